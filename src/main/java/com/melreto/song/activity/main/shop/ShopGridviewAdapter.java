/*
 * Feeds the shop grid: each cell shows one Store product's image and a download button whose label
 * and color follow the product's state. A click on either one first checks the network and then
 * branches on the kind of product. Another app is opened, or its store page is shown; a product
 * not yet downloaded plays a preview from the image. The button downloads free items, opens an
 * invite dialog for invitable ones, or hands paid ones to the activity's purchase method. One
 * click timer, shared by all cells, throttles the other-app launch.
 */
package com.melreto.song.activity.main.shop;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.melreto.song.Global;
import com.melreto.song.R;
import com.melreto.song.net.helper.LFSongListResourceGatherer;
import com.melreto.song.store.Product;
import com.melreto.song.store.Store;
import com.melreto.song.util.Alert;
import com.melreto.song.util.DownloadedProductMgr;
import com.melreto.song.util.TimeUpChecker;
import com.melreto.song.util.activitychange.ActivityChanger;

public class ShopGridviewAdapter extends BaseAdapter
{
	/**
	 * Wait given to TimeUpChecker. processAsApp ignores clicks until the checker reports that this
	 * time is up.
	 */
	private final long CLICK_DELAY = 1000;
	private TimeUpChecker m_ClickTimer = new TimeUpChecker(CLICK_DELAY);

	private MainShopActivity m_Activity;
	private Store m_Store;
	private Global  m_Global;

	public ShopGridviewAdapter(final MainShopActivity activity, final Store store)
	{
		m_Activity = activity;
		m_Store = store;
		m_Global = Global.get(m_Activity);
	}

	/**
	 * Reuses the recycled cell when one is given, then rebinds both click handlers and the image
	 * for this position. This way a recycled cell never keeps the previous product's listeners.
	 */
	@Override
	public View getView(final int nPosition, View convertView, ViewGroup viewGroup)
	{
		if (convertView == null)
		{
			convertView = newView();
		}

		Product product = m_Store.get(nPosition);
		setDownloadBtn(convertView, product);
		setProductImageClick(convertView, product);
		setProductImage(nPosition, convertView, null, product);

		return convertView;
	}

	/**
	 * Loads the image URL through AQuery with the file cache on and the memory cache off, keeping
	 * the aspect ratio. No fallback or preset bitmap is shown while it loads.
	 */
	private void setProductImage(final int nPosition, View convertView, final ViewGroup viewGroup, final Product product)
	{
		(new AQuery(convertView)).id(R.id.goods).image(product.getImageURL()
				, false/*memCache*/
				,  true/*fileCache*/
				,  0/*target*/
				,  0/*fallbackId*/
				,  null/*Bitmap preset*/
				,  0/*animId*/
				,  AQuery.RATIO_PRESERVE/*ratio*/
				);
	}

	private void setProductImageClick(final View convertView, final Product product)
	{
		(new AQuery(convertView)).id(R.id.goods).clicked(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Ask for connection first when users click on the shop items.
						if (!Global.get(m_Activity).getNet().isAvailable(m_Activity)) {
							Alert.show(m_Activity, R.string.net_disconnect);
						} else {
							if (product.isAnotherApp())
							{
								processAsApp(product);
							}
							else
							{
								// Here the product's own isDownloaded() decides, whereas the
								// button checks DownloadedProductMgr by product id.
								if (product.isDownloaded() == true)
								{
									// downloaded products are not opened from here.
								}
								else
								{ // not downloaded yet: its preview plays.
									ActivityChanger.toPreview(m_Activity, product.getPreviewURL(), null);
								}
							}
						} // end of if isAvailable
						}
				});
	}

	private void setDownloadBtn(View convertView, final Product product)
	{
		AQuery aq = new AQuery(convertView);
		aq.id(R.id.btn_download_text_in_popup_preview).clicked(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Ask for connection first when users click on the shop items.
				if (!Global.get(m_Activity).getNet().isAvailable(m_Activity)) {
					Alert.show(m_Activity, R.string.net_disconnect);
				} else {

					if (product.isAnotherApp()) {
						processAsApp(product);
					} else {
						String strProdId = product.getProdId();
						DownloadedProductMgr downloaded = m_Global.getDownloadedProducts();
						// The order of checks matters. A downloaded product does nothing even if
						// it is free, and a product that is both free and invitable is downloaded
						// instead of reaching the invite dialog.
						if (downloaded.isDownloaded(strProdId)) {
							// already downloaded; nothing to do.
						} else if (product.isFree()) {
							downloadFree(strProdId, downloaded);
						} else if (product.canInviteToFree()) {
							String strTargetId = "";
							(new InviteFriendDialog(m_Activity)).show(strTargetId, strProdId);
						} else {
							m_Activity.purchase(convertView, product);
						}
					}
				} // end of if isAvailable
			}

			// Starts gathering the song resources for the id and then shows the purchase progress.
			// On success the activity is told first; then the id joins the purchased set and the
			// downloaded list. On failure the progress is hidden and an error is shown.
			private void downloadFree(final String strProdId, final DownloadedProductMgr downloaded)
			{
				final boolean bForceSongSelect = false;
				final boolean bAddSongFront  = true;
				LFSongListResourceGatherer gatherer = new LFSongListResourceGatherer(m_Activity);
				gatherer.setListener(new LFSongListResourceGatherer.Listener()
					{
						@Override
						public void onSuccess()
						{
							m_Activity.onPurchaseComplete(product);
							m_Global.getPurchasedProducts().add(strProdId);
							downloaded.addProdId(strProdId);
							Alert.show(m_Activity, R.string.freesong_add_myalbum);
						}

						@Override
						public void onFail()
						{
							m_Activity.hideProgress();
							Alert.show(m_Activity, R.string.failed_buy_product);
						}
					});

				gatherer.gather(strProdId, bForceSongSelect, bAddSongFront);
				m_Activity.showPurchaseProgress(false);
			}
		});

		// A null or empty label leaves the button's current text alone. Otherwise the label is
		// looked up again and the color is applied.
		String strBtnText = getBtnText(product);
		if (strBtnText != null && !strBtnText.isEmpty())
		{
			aq.id(R.id.btn_download_text_in_popup_preview).text(getBtnText(product)).textColor(getBtnTextColor(product));
		}
	}

	private View newView()
	{
		return LayoutInflater.from(m_Activity).inflate(R.layout.grid_item_shop, null);
	}

	/**
	 * The checks run in order: a free product shows the free-download text even if it is
	 * invitable, and another-app products share that text. Only the remaining paid products show
	 * their price.
	 */
	private String getBtnText(final Product product)
	{
		return product.isFree() ? m_Activity.getResources().getString(R.string.free_download)
				: product.canInviteToFree() ? m_Activity.getResources().getString(R.string.invite)
				: product.isAnotherApp() ? m_Activity.getResources().getString(R.string.free_download)
				: product.getPrice();
	}

	/**
	 * Downloaded state is tested first here but not in getBtnText, so a downloaded paid product
	 * shows its price in the downloaded color.
	 */
	private int getBtnTextColor(Product product)
	{
		return product.isDownloaded() ?     m_Activity.getResources().getColor(R.color.store_product_btn_font_color_downloaded)
				: product.isFree()          ?  m_Activity.getResources().getColor(R.color.store_product_btn_font_color_free_download)
				: product.canInviteToFree() ?  m_Activity.getResources().getColor(R.color.store_product_btn_font_color_invite)
				: product.isAnotherApp()    ?  m_Activity.getResources().getColor(R.color.store_product_btn_font_color_another_app)
				:                                 m_Activity.getResources().getColor(R.color.store_product_btn_font_color_price);
	}

	@Override
	public int getCount()
	{
		return m_Store.count();
	}

	@Override
	public Object getItem(final int position)
	{
		return m_Store.get(position);
	}

	@Override
	public long getItemId(final int position)
	{
		return position;
	}

	/**
	 * getPackageInfo throws NameNotFoundException when the fixed package is absent, and that turns
	 * the result to false.
	 */
	private boolean isInstalled(final Product product)
	{
		boolean bInstalled = true;
		try
		{
			m_Activity.getPackageManager().getPackageInfo("net.melreto.lf_app_fragment", PackageManager.GET_ACTIVITIES);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
			bInstalled = false;
		}
		return bInstalled;
	}

	private void processAsApp(final Product product)
	{
		// A click goes through only after the timer has run out. reset() restarts the wait, so a
		// second tap within the delay is dropped.
		if (m_ClickTimer.isTimeUp())
		{
			m_ClickTimer.reset();
			Global.get(m_Activity).getBgmSePlayer().stopBGM(); // stop bgm.
			if (isInstalled(product))
			{ // 이미 설치되어 있는 경우....
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("littlefoxstory://"));
				// Opens the other app through its custom URI scheme, with request code 1.
				m_Activity.startActivityForResult(i, 1);
			}
			else
			{
				// The market URI opens the store's page for that package.
				final String strUri = "market://details?id=net.melreto.lf_app_fragment";
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(strUri));
				m_Activity.startActivity(i);
			}
		}
	}
}
