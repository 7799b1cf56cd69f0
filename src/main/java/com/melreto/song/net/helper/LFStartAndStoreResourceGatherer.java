/*
 * Starts the app-start request and the store product-list request, then loads each product's
 * images and, through in-app billing, its price. The start callback compares the installed version
 * with the newest one and shows a normal or critical update dialog; while it is up,
 * m_bBlockProcessingByAlert keeps isProcessing true. The product callback rebuilds the global
 * store, badges products that are in service and queues two image downloads per product. Only then
 * does it set up billing to query prices. gather must run before the status methods, which
 * dereference the two helpers it creates.
 */
package com.melreto.song.net.helper;

import android.app.Activity;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabHelperInterface;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.SkuDetails;
import com.melreto.song.Global;
import com.melreto.song.activity.intro.UpdateCritical;
import com.melreto.song.activity.intro.UpdateNormal;
import com.melreto.song.net.protocol.vo.ProductVO;
import com.melreto.song.store.Product;
import com.melreto.song.store.Store;
import com.melreto.song.util.AppVerInfo;
import com.melreto.song.util.AppVersion;
import com.melreto.song.util.Dev;
import com.melreto.song.util.Iab;

import java.util.ArrayList;
import java.util.List;

public class LFStartAndStoreResourceGatherer
{
	private Activity m_Activity;
	private Global m_Global;
	
	private LFAppStarter m_LFAppStarter;
	private LFProductListGatherer m_LFProductListGatherer;
	
	private int m_nRemainDownloadStoreImageCount;
	
	// 업데이트 알림이 떠 있는 동안 처리를 막는다.
	private boolean m_bBlockProcessingByAlert;
	
	public void gather(Activity activity_)
	{
		m_Activity = activity_;
		m_Global = Global.get(m_Activity);
		
		requestServerStartApp();
		
		requestServerStoreProductList();
	}
	
	public boolean isProcessing()
	{
		return m_LFAppStarter.isProcessing() || m_LFProductListGatherer.isProcessing() 
				|| m_nRemainDownloadStoreImageCount != 0 || m_bBlockProcessingByAlert;
	}
	
	public boolean isSuccess()
	{
		// The alert flag is not checked here, so this can be true while an update dialog still
		// blocks processing.
		return !m_LFAppStarter.isFailed() && !m_LFProductListGatherer.isFailed() 
				&& m_nRemainDownloadStoreImageCount == 0; 
	}
	
	public boolean isFailed()
	{
		return !isSuccess();
	}
	
	private void requestServerStartApp()
	{
		m_LFAppStarter = new LFAppStarter(m_Activity);
		m_LFAppStarter.start(new LFAppStarter.Listener() {
			
			@Override
			public void onComplete(AppVerInfo appVerInfo)
			{
				AppVersion systemAppVer = Global.get(m_Activity).getAppVer();
				// Nothing happens when the installed version is the newest. Otherwise processing
				// is blocked, and only cancelling the normal dialog clears the block. A critical
				// update, a normal one while the activity is finishing, or any other update type
				// leaves isProcessing true.
				if(!systemAppVer.isNewest()) {
					m_bBlockProcessingByAlert = true;
					
					if(AppVerInfo.eUpdateType.Normal == appVerInfo.updateType) {
						if(!m_Activity.isFinishing())
						{
							UpdateNormal updateNormal = new UpdateNormal(m_Activity);
							updateNormal.show(new UpdateNormal.Listener() {
								
								@Override
								public void onCancel()
								{
									m_bBlockProcessingByAlert = false;
								}
							});
						}
					} else if(AppVerInfo.eUpdateType.Critical == appVerInfo.updateType) {
						UpdateCritical updateCritical = new UpdateCritical(m_Activity);
						updateCritical.show();
					}
				}
			}
		});
	}
	
	private void requestServerStoreProductList()
	{
		m_LFProductListGatherer = new LFProductListGatherer(m_Activity, new LFProductListGatherer.Listener() {
			
			@Override
			public void onComplete(ArrayList<ProductVO> arProductVo)
			{
				Store store = m_Global.getStore();
				// Clearing first ensures products from an earlier call do not remain.
				store.clear();
				for(ProductVO vo : arProductVo) {
					
					Product p = new Product(vo, m_Global);
					store.add(p);
					// Only a service state of exactly Y adds the product id to the badge manager;
					// a null state would throw here.
					if(p.getServicestate().equals("Y"))
					{
						Global.get(m_Activity).getProductBadgeMgr().add(p.getProdId());
					}
					
					// The colour file is fetched from the original image URL and the gray file
					// from the downloaded-image URL.
					Global.get(m_Activity).getSongThumbnailDownloader().downloadImageThread_new(p.getFilePath(), p.getOriginalImageURL(), true);
					Global.get(m_Activity).getSongThumbnailDownloader().downloadImageThread_new(p.getFilePath_gray(), p.getDownloadedImageURL(), true);
				}
				
				// Billing setup starts right after the downloads are queued, without waiting for
				// them to finish.
				requestProductPrice();
			}
		});
		
		m_LFProductListGatherer.gather();
	}

	private void requestProductPrice()
	{
		final IabHelperInterface iabHelper = Iab.get(m_Activity);
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) 
            {
                // Prices are queried only after setup succeeds; on failure an alert is shown and
                // no product gets a price.
                if (!result.isFailure()) {
                	getProductPrices(iabHelper);
                }
                else {
                	Dev.alert(m_Activity, "Problem setting up in-app billing: " + result);
                }
            }
        });
	}
	
	private void getProductPrices(final IabHelperInterface iabHelper)
	{
		final Store store = m_Global.getStore();
		
        final List<String> listSkus = new ArrayList<String>();
    	for(int i=0; i<store.count_restore(); ++i) {
    		Product p = store.get_restore(i);
    		final String strSku = p.getIapProdId();
    		// Only products that have a store SKU and no price yet are queried, so products
    		// already priced are skipped on a repeat call.
    		if(!strSku.isEmpty() && p.getPrice() == null) { // 구글 스토어 상품이면
    			listSkus.add(strSku);
    		}
    	}
    	
        /**
         * 인벤토리를 쿼리한다.
         */
        boolean bQueryDetails = true;
        iabHelper.queryInventoryAsync(bQueryDetails, listSkus, new IabHelper.QueryInventoryFinishedListener() 
        {
        	@Override
            public void onQueryInventoryFinished(IabResult result, Inventory inv)
			{
        		if(result.isFailure()) {
        			// 에러는 아니다.
        			// 상품가격을 가져오지 못해서 상품가격표시를 안할뿐
        			Dev.log("failed get product's price, msg=" + result.getMessage());
        		} else {
        			// The loop covers all products in the restore list, not just the queried SKUs,
        			// so any product whose details the inventory holds gets a price.
        			for(int i=0; i<store.count_restore(); ++i) {
						Product p = store.get_restore(i);
						String strSku = p.getIapProdId();

						if (strSku.isEmpty()) {
							Dev.log("empty sku");
							continue;
						}

						SkuDetails detail = inv.getSkuDetails(strSku);
						if (detail == null) {
							Dev.log("error null sku=" + strSku);
							continue;
						}
						m_Global.setSkuDetails(detail);
						p.setPrice(detail.getPrice());
						iabHelper.dispose();
					}
				}
			}
		});
    }
}
