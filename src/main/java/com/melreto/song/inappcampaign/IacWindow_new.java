/*
 * Non-view handler for the two buttons of the campaign alert shown by IacShower.showDialogue.
 * initButtonAction1 stores the positive button's type and link, and initButtonAction2 stores the
 * negative button's type and interval value. Both must run before the matching onClick method,
 * since each dispatch calls equals on its type. The positive button starts an action chosen by a
 * one-letter code. The negative button rewrites the interval and campaign-id preferences.
 */
package com.melreto.song.inappcampaign;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;

import com.melreto.song.Global;
import com.melreto.song.R;
import com.melreto.song.activity.main.MainBaseActivity;
import com.melreto.song.activity.main.shop.KakaoInstallDialog;
import com.melreto.song.activity.main.shop.MainShopActivity;
import com.melreto.song.net.helper.LFFriendInviter;
import com.melreto.song.net.helper.LFSongListResourceGatherer;
import com.melreto.song.store.Product;
import com.melreto.song.util.Alert;
import com.melreto.song.util.DownloadedProductMgr;
import com.melreto.song.util.activitychange.ActivityChanger;
import com.melreto.song.util.kakao.KakaoLinkSharedHelper;

public class IacWindow_new {


	private MainBaseActivity m_Activity;
	private String m_strButtonType1;
	private String m_strButtonType2;
	private String m_strButtonLink;
	private String m_strLating;
	/**
	 * Created once in the constructor and reused for the install check, the type query and the
	 * final invite.
	 */
	private KakaoLinkSharedHelper m_KakaoInviter;

	public void initButtonAction1(String strType, String strLink)
	{
		m_strButtonType1 = strType;
		m_strButtonLink = strLink;
	}

	public void initButtonAction2(String strType, String strLating)
	{
		m_strButtonType2 = strType;
		m_strLating = strLating;
	}

	public IacWindow_new(MainBaseActivity con)
	{
		m_Activity = con;
		m_KakaoInviter = new KakaoLinkSharedHelper(m_Activity);
	}

	/**
	 * Replaces only the activity; the Kakao helper keeps the activity it was built with.
	 */
	void setActivity(MainBaseActivity activity) {
		m_Activity = activity;
	}
	
	/**
	 * Set by downloadProductAsFree and set back to null by whichever callback cancels it first, so
	 * a later cancel is skipped.
	 */
	private ProgressDialog m_progressDialog;

	public void onClickLinkPositive()
	{
		// Codes: D free download, M shop, N news, S store listing, L open URL, K Kakao invite. Any
		// other code does nothing.
		if(m_strButtonType1.equals("D"))
		{
			downloadProductAsFree();
		}
		else if(m_strButtonType1.equals("M"))
		{
			showShop();
		}
		else if(m_strButtonType1.equals("N"))
		{
			showNews();
		}
		else if(m_strButtonType1.equals("S"))
		{
			gotoMarket();
		}
		else if(m_strButtonType1.equals("L"))
		{
			performLinkAction();
		}
		else if(m_strButtonType1.equals("K"))
		{
			inviteByKakao();
		}
	}

	public void onClickLinkNegative()
	{
		// 반복 주기 초기화
		Global.get(m_Activity).getPreference().setLong("lating_term", 0);
		// Both interval preferences are reset to 0 on every negative click, so only the F branch
		// leaves a nonzero interval.
		Global.get(m_Activity).getPreference().setLong("lating_start", 0);

		// C clears the saved id to "", while E stores the current one. The checks are independent,
		// but each compares the same string, so at most one of C, F and E matches.
		if(m_strButtonType2.equals("C"))
		{
			Global.get(m_Activity).getPreference().setStr("iac_id", "");
		}

		// 버튼 타입 F : 노출 간격 세팅
		if(m_strButtonType2.equals("F"))
		{
			// m_strLating must be a decimal long, and it is stored as given with no unit
			// conversion. A non-numeric value throws NumberFormatException after both preferences
			// were already reset to 0.
			long term = Long.parseLong(m_strLating);

			// 반복 주기 변경
			Global.get(m_Activity).getPreference().setLong("lating_term", term);
			// 반복 시작 시간 저장
			Global.get(m_Activity).getPreference().setLong("lating_start", System.currentTimeMillis());
		}

		if(m_strButtonType2.equals("E"))
		{ // 현재 로드된 iac id 저장
			Global.get(m_Activity).getPreference().setStr("iac_id", Global.get(m_Activity).getIacid());
		}
	}

	private void inviteByKakao() {

		// If Kakao is not installed, an install dialog is shown and no invite request is made.
		if (!m_KakaoInviter.isKakaoInstalled()) {
			new KakaoInstallDialog(m_Activity).show();
			return;
		}

		LFFriendInviter inviter = new LFFriendInviter(m_Activity);
		// The inviter is asked for an invite URL for the helper's type. Only in its callback is
		// the Kakao invite sent, using the received URL and message; the other received values are
		// ignored.
		inviter.invite(m_KakaoInviter.getType(), "", "", new LFFriendInviter.Listener() {
			@Override
			public void onRecvInviteUrl(String strUrl, String strSubject, String strSendMsg
					, String strMsg, String strProdId) {
				m_KakaoInviter.invite(strUrl, strMsg);
			}

		});
	}


	private void performLinkAction()
	{
		Uri uri = Uri.parse(m_strButtonLink);

		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		m_Activity.startActivity(intent);
	}

	private void gotoMarket()
	{
		Uri uri = Uri.parse("market://details?id="+ m_strButtonLink);

		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		m_Activity.startActivity(intent);
	}

	private void showNews()
	{
		ActivityChanger.showPopupNews(m_Activity, m_strButtonLink +"/");
	}

	private void showShop()
	{
		ActivityChanger.newAlbumShopToggle(m_Activity, MainShopActivity.class);

		m_Activity.m_bChangingActivity = true;
	}


	private void downloadProductAsFree()
	{
		String message = m_Activity.getResources().getString(R.string.processing);
		// Indeterminate dialog. It is cancelled from the alert after a successful gather, or when
		// the gather fails.
		m_progressDialog = ProgressDialog.show(m_Activity, null, message, true);

		// Here the link is used as a product id in the store.
		final Product product = Global.get(m_Activity).getStore().getByProdId(m_strButtonLink);
		boolean bForceSongSelect = false;
		boolean bAddSongFront = true;
		LFSongListResourceGatherer gatherer = new LFSongListResourceGatherer(m_Activity);
		gatherer.setListener(new LFSongListResourceGatherer.Listener() {
			@Override
			public void onSuccess() {
				m_Activity.onPurchaseComplete(product);
				// On success the product is reported to the activity and added to both the
				// purchased and downloaded lists. The downloaded entry makes
				// IacShower.showDialogue skip a later dialog whose first link equals this product
				// id.
				Global.get(m_Activity).getPurchasedProducts().add(product.getProdId());
				DownloadedProductMgr downloaded = Global.get(m_Activity).getDownloadedProducts();
				downloaded.addProdId(product.getProdId());

				Alert.show(m_Activity, R.string.freesong_add_myalbum, new Alert.Listener()
				{
					@Override
					public void onClickOk()
					{
						if(m_progressDialog != null) {
							m_progressDialog.cancel();
							m_progressDialog = null;
						}
					}
					
					@Override
					public void onCancel() {
						if(m_progressDialog != null) {
							m_progressDialog.cancel();
							m_progressDialog = null;
						}
					}

				});
			}
			
			@Override
			public void onFail() {
				// On failure no alert is shown; only the progress dialog is closed.
				if(m_progressDialog != null) {
					m_progressDialog.cancel();
					m_progressDialog = null;
				}
			}
		});
		gatherer.gather(product.getProdId(), bForceSongSelect, bAddSongFront);
	}


}
