/*
 * Restores in-app purchases: it sets up the billing helper, queries the inventory, and sends each
 * owned purchase the app has not yet recorded to LFIapAuthorizer. m_nAuthSendedToLFServerCount
 * goes up for each authorization sent and down as downloads complete. When an authorization
 * succeeds, the count is at or below zero and no dialog is pending, a timer polls
 * Constant.g_nDownloadCnt. Once it reads -1, the timer posts to mHandler, which shows the success
 * dialog and calls onRestoreRedraw on OK. If the visit starts no authorization, the user is told
 * nothing was found.
 */
package com.melreto.song.util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabHelperInterface;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.android.vending.billing.util.SkuDetails;
import com.melreto.song.Constant;
import com.melreto.song.Global;
import com.melreto.song.R;
import com.melreto.song.activity.main.MainBaseActivity;
import com.melreto.song.net.helper.LFIapAuthorizer;
import com.melreto.song.store.Product;

import java.util.Timer;
import java.util.TimerTask;

public class PurchaseRestore {

	private MainBaseActivity m_Activity;
	private IabHelperInterface m_IabHelper;

	/**
	 * Null restores every owned SKU; otherwise only the purchase whose SKU equals this value is
	 * restored.
	 */
	private String strTargetSku;
	private Listener m_Listener;
	/**
	 * Stops a second polling timer and dialog from being scheduled while one is pending; cleared
	 * when the dialog's OK is pressed.
	 */
	private boolean m_bShowing = false;

	/**
	 * Reset to zero before the purchase visit, incremented per authorization sent, and decremented
	 * in onDownloadComplete.
	 */
	private int m_nAuthSendedToLFServerCount = 0;

	public PurchaseRestore(MainBaseActivity activity, IabHelperInterface helper, String strTargetSku, Listener listener){
		m_Activity = activity;
		m_IabHelper = helper;
		this.strTargetSku = strTargetSku;
		m_Listener = listener;
	}

	public void restore(){
		m_IabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				if (result.isFailure()) {
					Dev.alert(m_Activity, "Problem setting up in-app billing: " + result);
					return;
				}

				m_IabHelper.queryInventoryAsync(getQueryInventoryFinishedListener());
			}
		});
	}

	/**
	 * Created during construction, so the no-argument Handler binds to the constructing thread's
	 * Looper. The polling TimerTask runs on a timer thread and posts here so the dialog is built
	 * on that Looper's thread.
	 */
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// What 1 is the only message sent here, by the polling task.
			if(msg.what == 1)
			{
				AlertDialog.Builder bld = new AlertDialog.Builder(m_Activity);
				bld.setMessage(R.string.success_restore_product);
				bld.setCancelable(false);
				bld.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int nWhich) {
						m_Listener.onRestoreRedraw();
						m_bShowing = false;
					}
				});
				bld.create().show();			
			}
		}
	};

	private IabHelper.QueryInventoryFinishedListener getQueryInventoryFinishedListener() {
		return new IabHelper.QueryInventoryFinishedListener() {
			@Override
			public void onQueryInventoryFinished(IabResult result,
					Inventory inventory) {
				try {
					processResult(result, inventory);
				} finally {
					// Runs whether processResult returns early, completes or throws. Afterwards
					// m_IabHelper is null, so restore() can be called only once per instance.
					m_IabHelper = null;
				}
			}

			private void processResult(IabResult result, Inventory inventory) {
				if (result.isFailure()) {
					Dev.alert(m_Activity, "Failed to query inventory: " + result);
					return;
				}


				// This visit only logs each SKU's id.
				inventory.visit(new Inventory.SkuVisitor() {

					@Override
					public void onVisit(SkuDetails sku) {
						Dev.log("sku" + sku.getSku());
					}
				});

				m_nAuthSendedToLFServerCount = 0;


				inventory.visit(new Inventory.PurchaseVisitor() {

					@Override
					public void onVisit(Purchase purchase) {
						final String strOrderId = purchase.getOrderId();
						final String strIapProdId = purchase.getSku();

						final Product product = Global.get(m_Activity).getStore().getByIapProdId(strIapProdId);

						if(product == null)
							Dev.alert(m_Activity, "there is no product - iapid=" + strIapProdId);
						else{
							if(strTargetSku == null || strTargetSku.equals(strIapProdId)){
								final String strProdIdFinal = product.getProdId();

								// Products already in the local purchased list are skipped, so
								// only missing ones are sent for server authorization.
								if(!Global.get(m_Activity).getPurchasedProducts().isPurchased(strProdIdFinal)){

									LFIapAuthorizer auth = new LFIapAuthorizer(m_Activity, false, new LFIapAuthorizer.Listener() {

										@Override
										public void onSuccess() {

											// Records the product as both purchased and downloaded
											// before notifying the listener, so listener code
											// already sees it as owned.
											Global.get(m_Activity).getPurchasedProducts().add(strProdIdFinal);

											Global.get(m_Activity).getDownloadedProducts().addProdId(strProdIdFinal);

											m_Listener.onSuccess(product);
											m_Listener.onFinish();

											if(m_bShowing == false && m_nAuthSendedToLFServerCount <= 0)
											{
												m_bShowing = true;
												// Polls until the downloads are done, then shows the restore dialog
												final TimerTask task = new TimerTask(){
													@Override
													public void run()
													{
														// -1 on the shared download counter marks the
														// downloads as finished. The task resets it to 0,
														// posts once and cancels itself. Checks start 2000
														// ms after scheduling and repeat every 1000 ms.
														if(Constant.g_nDownloadCnt == -1){
															Constant.g_nDownloadCnt = 0;
															mHandler.sendEmptyMessage(1);
															cancel();
														}
													}
												};

												Timer timer = new Timer();
												timer.scheduleAtFixedRate(task, 2000, 1000);
											}

										}

										@Override
										public void onFail() {
											Dev.alert(m_Activity, "fail - request purchase to lf server is failed");
											m_Listener.onFinish();
										}

										@Override
										public void onDownloadStart() {
										}

										@Override
										public void onDownloadComplete() {
											--m_nAuthSendedToLFServerCount;
										}
									});

									LFIapAuthorizer.LFPurchase lfPurchase = auth.new LFPurchase();
									lfPurchase.prodId = product.getProdId();
									lfPurchase.iapProdId = strIapProdId;
									lfPurchase.strOrderNo = strOrderId;
									auth.auth(lfPurchase);
									// Incremented once auth() has been started; the zero check
									// after the visit reads this counter.
									++m_nAuthSendedToLFServerCount;
								}
							}
						}
					}
				});



				// A zero count after the visit counts as nothing to restore. The user sees the
				// no-purchase message, and onFinish runs once.
				if(m_nAuthSendedToLFServerCount == 0){
					Alert.show(m_Activity, R.string.no_purchase_found);
					m_Listener.onFinish();
				}
			}
		};
	}

	/**
	 * onSuccess fires per authorized product. onFinish fires after each authorization outcome or
	 * after a restore that found nothing. onRestoreRedraw fires when the success dialog is
	 * dismissed.
	 */
	public interface Listener{
		public void onSuccess(Product product);
		public void onFinish();
		public void onRestoreRedraw();
	}
}
