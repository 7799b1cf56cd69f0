/*
 * Checks the invite button in the shop's second cell, which is P002 when the campaign album is not
 * taken. Without the messaging package installed, two confirmations lead to a store intent for
 * that package. With it installed, the invite sends an intent to that package carrying the share
 * text. A link delivered back through newIntent then marks P002 purchased and changes the button
 * to free download. Starting the shop directly from that link makes the app exit once and come
 * back through the loading screen.
 */
package com.melreto.song.activity.main.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.GridView;
import android.widget.TextView;

import com.melreto.song.Global;
import com.melreto.song.R;
import com.melreto.song.activity.HostedApp;
import com.melreto.song.activity.loading.LoadingActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Inviting a friend on KakaoTalk to get a product free, and the link back from KakaoTalk.
 */
public class ShopInviteTest extends HostedApp
{
	@Test
	public void inviteWithoutKakaoTalkOffersItsStorePage() throws Exception
	{
		MainShopActivity shop = ShopStart.open(m_Host, false);
		inviteButton(shop).performClick();
		// The first dialog asks whether to invite a friend.
		assertEquals(shop.getString(R.string.invite_cacao_friend), ShopStart.message());
		ShopStart.tap(AlertDialog.BUTTON_POSITIVE);
		// Confirming without the package installed leads to a second dialog offering to install
		// it.
		assertEquals(shop.getString(R.string.ask_install_kakaotalk), ShopStart.message());
		ShopStart.tap(AlertDialog.BUTTON_POSITIVE);
		// Gives the app's clock time to send the store intent.
		m_Host.run(100);
		assertEquals("market://details?id=com.kakao.talk", m_Host.getOutsideIntents().get(0).getDataString());
	}

	@Test
	public void inviteGoesToKakaoTalkAndItsLinkBackMakesTheProductFree() throws Exception
	{
		MainShopActivity shop = ShopStart.open(m_Host, false);
		PackageInfo kakao = new PackageInfo();
		kakao.packageName = "com.kakao.talk";
		kakao.versionName = "9.0";
		// Installing the package through the shadow package manager sends the invite down the
		// messaging path.
		shadowOf(shop.getPackageManager()).installPackage(kakao);

		inviteButton(shop).performClick();
		ShopStart.tap(AlertDialog.BUTTON_POSITIVE);
		// The message intent is built asynchronously, so the test waits up to 30 s for it.
		assertTrue(m_Host.runUntil(30000, () -> !m_Host.getOutsideIntents().isEmpty()));
		Intent message = m_Host.getOutsideIntents().get(0);
		assertEquals("com.kakao.talk", message.getPackage());
		assertEquals("Let's sing Animal Friends together!", message.getData().getQueryParameter("text"));

		// Delivers the link to the running activity as a new intent; the product id P002 is the
		// link's last path segment.
		m_Host.current().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("kakaoexample://kakaolink/P002")));
		m_Host.run(200);
		// Once unlocked by the link, the invite cell offers a free download.
		assertEquals(shop.getString(R.string.free_download), ((TextView)inviteButton(shop)).getText().toString());
		assertTrue(Global.get(shop).getPurchasedProducts().isPurchased("P002"));
	}

	@Test
	public void coldStartFromKakaoLinkRestartsThroughTheLoadingScreen()
	{
		// Targets MainShopActivity explicitly, with no launch first, so the app's state has not
		// been loaded.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("kakaoexample://kakaolink/P002"))
				.setClass(RuntimeEnvironment.getApplication(), MainShopActivity.class);
		m_Host.start(link);
		// The shop ends the app once and the loading screen comes on top.
		assertEquals(1, m_Host.getExitCount());
		m_Host.run(100);
		assertTrue(m_Host.top() instanceof LoadingActivity);
	}

	private static android.view.View inviteButton(MainShopActivity shop)
	{
		// Cell 1 holds P002, the invite product, when the campaign album was not taken.
		return ((GridView)shop.findViewById(R.id.gridview)).getChildAt(1).findViewById(R.id.btn_download_text_in_popup_preview);
	}
}
