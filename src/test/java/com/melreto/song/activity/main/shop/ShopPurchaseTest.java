/*
 * Buys the paid product in the shop's third cell, P003 when the campaign album is not taken. The
 * parents' check asks for the password when one is set with setPayPassword, and otherwise asks a
 * question that ShopStart.answer looks up and answers. PaidBilling holds static billing state that
 * each test sets up (pay, own) before opening the shop. tearDown clears that state so it does not
 * carry into the next test. The tests cover a refused check, a cancelled purchase tried twice, a
 * purchase after leaving the shop, a paid purchase that adds songs, and an already owned item.
 */
package com.melreto.song.activity.main.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.GridView;

import com.android.vending.billing.util.PaidBilling;
import com.melreto.song.Global;
import com.melreto.song.R;
import com.melreto.song.activity.HostedApp;
import com.melreto.song.song.SongList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * Buying a paid product: the parents' check, then the billing stand-in's purchase flow.
 */
public class ShopPurchaseTest extends HostedApp
{
	@After
	public void tearDown()
	{
		// PaidBilling's state is static and would otherwise carry into the next test.
		PaidBilling.clear();
	}

	@Test
	public void parentCheckRefusesAWrongPasswordOrAnswer() throws Exception
	{
		MainShopActivity shop = ShopStart.open(m_Host, false);
		// With a password set, the parents' check asks for it instead of a question.
		Global.get(shop).setPayPassword("1234");
		priceButton(shop).performClick();
		assertEquals(shop.getString(R.string.verify_payauth_locked_password), ShopStart.message());
		ShopStart.enter("4321");
		assertEquals(shop.getString(R.string.failed_password_auth), ShopStart.message());
		// Dismisses the failure alert so the next price tap opens a fresh dialog.
		ShopStart.tap(AlertDialog.BUTTON_NEUTRAL);

		// Clearing the password switches the check to a question.
		Global.get(shop).setPayPassword(null);
		priceButton(shop).performClick();
		// A wrong answer is always "0".
		ShopStart.answer(false);
		assertEquals(shop.getString(R.string.incorrect_answer), ShopStart.message());
	}

	@Test
	public void unpaidPurchaseIsCancelledAndTheHelperIsSetUpAgain() throws Exception
	{
		MainShopActivity shop = ShopStart.open(m_Host, false);
		// A second round shows that another purchase reaches the same alert after the first one
		// was cancelled.
		for(int n = 0; n < 2; n++)
		{
			priceButton(shop).performClick();
			ShopStart.answer(true);
			assertTrue(m_Host.runUntil(2000, () -> isAlert(shop.getString(R.string.canceled_purchasing))));
			ShopStart.tap(AlertDialog.BUTTON_NEUTRAL);
			m_Host.run(100);
		}
		// Cancelled purchases add no songs.
		assertEquals(0, Global.get(shop).getSongList().size());
	}

	@Test
	public void purchaseAfterLeavingAndComingBackAsksTheStore() throws Exception
	{
		MainShopActivity shop = ShopStart.open(m_Host, false);
		// The same purchase is then tried after leaving the shop and returning to it.
		leaveAndReturn();
		priceButton(shop).performClick();
		ShopStart.answer(true);
		assertTrue(m_Host.runUntil(2000, () -> isAlert(shop.getString(R.string.canceled_purchasing))));
	}

	@Test
	public void paidPurchaseIsRecordedAndAddsItsSongs() throws Exception
	{
		// Set before the shop opens, so the billing flow completes as paid.
		PaidBilling.pay();
		MainShopActivity shop = ShopStart.open(m_Host, false);
		Global.get(shop).setPayPassword("1234");
		priceButton(shop).performClick();
		ShopStart.enter("1234");
		// The wait is long because the success alert comes only after the product's songs arrive.
		assertTrue(m_Host.runUntil(ShopStart.SONGS_MS, () -> isAlert(shop.getString(R.string.successed_purchasing))));
		assertTrue(Global.get(shop).getPurchasedProducts().isPurchased("P003"));
		assertTrue(Global.get(shop).getDownloadedProducts().isDownloaded("P003"));
		assertEquals(Arrays.asList("S006", "S007", "S008", "S009"), fcIds(Global.get(shop).getSongList()));
		// Once downloaded, P003 sorts to the last of the five store positions.
		assertEquals("P003", Global.get(shop).getStore().get(4).getProdId());
	}

	@Test
	public void alreadyOwnedOffersARestoreOfThatItem() throws Exception
	{
		// Marks the billing item for P003 as already owned under an order id.
		PaidBilling.own("GPA.0001", "song.album.p003");
		MainShopActivity shop = ShopStart.open(m_Host, false);
		Global.get(shop).setPayPassword("1234");
		priceButton(shop).performClick();
		ShopStart.enter("1234");
		assertTrue(m_Host.runUntil(2000, () -> isAlert(shop.getString(R.string.already_purchased))));
		// The already-purchased alert confirms with its positive button, labelled confirm.
		assertEquals(shop.getString(R.string.confirm), shownAlert().getButton(AlertDialog.BUTTON_POSITIVE).getText());
	}

	private static View priceButton(MainShopActivity shop)
	{
		// Cell 2 holds P003, the priced product, when the campaign album was not taken.
		return ((GridView)shop.findViewById(R.id.gridview)).getChildAt(2).findViewById(R.id.btn_download_text_in_popup_preview);
	}

	/**
	 * Package-private so the other shop tests can compare song lists by id in order.
	 */
	static List<String> fcIds(SongList songs)
	{
		List<String> fcIds = new ArrayList<>();
		for(int i = 0; i < songs.size(); i++)
		{
			fcIds.add(songs.get(i).getFcId());
		}
		return fcIds;
	}
}
