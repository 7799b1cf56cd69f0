/*
 * A full-screen LinearLayout popup, inflated from popup_iac, that acts on one configured button.
 * The constructor wires click handlers by method name through AQuery, so onClickLink and
 * onClickRootLayout must stay public, take a View and keep their names. Before a link click,
 * initButtonAction must set the type and link, and setActivity must set the host activity, or the
 * dispatch and actions hit null fields. Depending on the type, the link string is used as a
 * product id, URL, package name or news path.
 */
package com.melreto.song.inappcampaign;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.melreto.song.Global;
import com.melreto.song.R;
import com.melreto.song.activity.main.MainBaseActivity;
import com.melreto.song.activity.main.shop.MainShopActivity;
import com.melreto.song.net.helper.LFSongListResourceGatherer;
import com.melreto.song.store.Product;
import com.melreto.song.util.activitychange.ActivityChanger;
import com.melreto.song.util.kakao.KakaoLinkSharedHelper;

public class IacWindow extends LinearLayout {

	private MainBaseActivity m_Activity;

	private String m_strButtonType;
	private String m_strButtonLink;


	void initButtonAction(String strType, String strLink)
	{
		m_strButtonType = strType;
		m_strButtonLink = strLink;
	}

	public IacWindow(Context context) {
		super(context);
		inflate(context, R.layout.popup_iac, this);
		setTag("iac window");
		initClickCloseBtn();
		initClickLinkBtn();
	}

	private void initClickLinkBtn() {
		@SuppressWarnings("deprecation")
		AQuery aq = new AQuery(this);
		aq.id(R.id.link_button).clicked(this, "onClickLink");
	}
	
	void setActivity(MainBaseActivity activity) {
		m_Activity = activity;
	}
	
	private void initClickCloseBtn() {
		@SuppressWarnings("deprecation")
		AQuery aq = new AQuery(this);
		// The close button and the four bk_ views all just hide the window; it stays in its parent
		// with visibility GONE.
		aq.id(R.id.btn_close).clicked(this, "onClickRootLayout");
		aq.id(R.id.bk_l).clicked(this, "onClickRootLayout");
		aq.id(R.id.bk_r).clicked(this, "onClickRootLayout");
		aq.id(R.id.bk_t).clicked(this, "onClickRootLayout");
		aq.id(R.id.bk_b).clicked(this, "onClickRootLayout");
	}
	
	public void onClickRootLayout(View v) {
		setVisibility(View.GONE);
	}
	
	public void onClickLink(View v) {
		// Dispatch on the type code: AT00 free download, AT01 shop, AT02 news, AT03 store listing,
		// AT04 open URL, AT05 Kakao invite. An unknown code does nothing, and a null type throws
		// at equals.
		if(m_strButtonType.equals("AT00"))
		{
			downloadProductAsFree();
		}
		else if(m_strButtonType.equals("AT01"))
		{
			showShop();
		}
		else if(m_strButtonType.equals("AT02"))
		{
			showNews();
		}
		else if(m_strButtonType.equals("AT03"))
		{
			gotoMarket();
		}
		else if(m_strButtonType.equals("AT04"))
		{
			performLinkAction();
		}
		else if(m_strButtonType.equals("AT05"))
		{ // 추천하기지만 link 문자열에 실어온 url로 kakao 바로 처리.
			inviteByKakao();
		}
	}

	private void inviteByKakao() {

			KakaoLinkSharedHelper inviter = new KakaoLinkSharedHelper(m_Activity);
			// The same link string is passed as both invite arguments.
			inviter.invite(m_strButtonLink, m_strButtonLink);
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
		// A trailing slash is appended, so a link "news/12" is passed as "news/12/".
		ActivityChanger.showPopupNews(m_Activity, m_strButtonLink +"/");
	}

	private void showShop()
	{
		ActivityChanger.newAlbumShopToggle(m_Activity, MainShopActivity.class);

		m_Activity.m_bChangingActivity = true;
	}


	private void downloadProductAsFree() {

		// Here the link is looked up as a product id in the store.
		final Product product = Global.get(m_Activity).getStore().getByProdId(m_strButtonLink);
		boolean bForceSongSelect = false;
		boolean bAddSongFront = true;
		LFSongListResourceGatherer gatherer = new LFSongListResourceGatherer(m_Activity);
		gatherer.setListener(new LFSongListResourceGatherer.Listener() {
			@Override
			public void onSuccess() {
				m_Activity.onPurchaseComplete(product);
			}
			
			@Override
			public void onFail() {
			}
		});
		gatherer.gather(product.getProdId(), bForceSongSelect, bAddSongFront);
		// The window hides as soon as gathering starts, without waiting for the result. Because
		// onFail is empty, a failed gather gives no feedback.
		setVisibility(View.GONE);
	}

}
