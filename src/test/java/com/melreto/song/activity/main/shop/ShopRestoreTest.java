/*
 * Restores purchases from the shop's submenu. restartToRestore goes through the menu, the parents'
 * question, the restore item and its confirmation. It then checks that the app exited once, that
 * the loading screen is on top and that the "restoreProduct" preference is 1. After the restart,
 * the songs screen shows the restore result. With nothing owned, that is a no-purchase alert, the
 * flag becomes 0 and the earlier campaign download is gone. With P003 owned, P003 is purchased and
 * its four songs are added.
 */
package com.melreto.song.activity.main.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.vending.billing.util.PaidBilling;
import com.melreto.song.Global;
import com.melreto.song.R;
import com.melreto.song.activity.HostedApp;
import com.melreto.song.activity.loading.LoadingActivity;
import com.melreto.song.activity.main.song.MainSongsActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

/**
 * Restoring purchases from the submenu: the app wipes its files, restarts, and on the next main
 * screen asks the billing stand-in's inventory.
 */
public class ShopRestoreTest extends HostedApp
{
	@After
	public void tearDown()
	{
		// PaidBilling's state is static and would otherwise carry into the next test.
		PaidBilling.clear();
	}

	@Test
	public void restoreWipesRestartsAndFindsNoPurchase() throws Exception
	{
		// The campaign album is taken, so P001 was downloaded before the restore wipes it.
		MainShopActivity shop = ShopStart.open(m_Host, true);
		restartToRestore(shop);
		assertFalse(Global.get(shop).getDownloadedProducts().isDownloaded("P001"));
		assertTrue(m_Host.runUntil(ShopStart.SONGS_MS, () -> isAlert(shop.getString(R.string.no_purchase_found))));
		assertTrue(m_Host.top() instanceof MainSongsActivity);
		// The default of -1 tells a missing key apart from the 0 the app writes once the restore
		// check is done.
		assertEquals(0, prefs(shop).getInt("restoreProduct", -1));
	}

	@Test
	public void restoreAddsTheOwnedProducts() throws Exception
	{
		PaidBilling.own("GPA.0001", "song.album.p003");
		MainShopActivity shop = ShopStart.open(m_Host, false);
		restartToRestore(shop);
		assertTrue(m_Host.runUntil(ShopStart.SONGS_MS, () -> isAlert(shop.getString(R.string.success_restore_product))));
		assertTrue(Global.get(shop).getPurchasedProducts().isPurchased("P003"));
		// Only P003's songs remain, since the campaign album was not taken.
		assertEquals(Arrays.asList("S006", "S007", "S008", "S009"), ShopPurchaseTest.fcIds(Global.get(shop).getSongList()));
	}

	/** Submenu (after the parents' question) → restore → yes: the app exits and starts loading. */
	private void restartToRestore(Activity screen)
	{
		// The submenu opens only after the parents' question is answered.
		screen.findViewById(R.id.btn_menu_in_nevbar).performClick();
		ShopStart.answer(true);
		screen.findViewById(R.id.menu3_restore1).performClick();
		assertEquals(screen.getString(R.string.restore_purchased_confirm), ShopStart.message());
		shownAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// A short run lets the confirmation exit the app and start the loading screen.
		m_Host.run(50);
		assertEquals(1, m_Host.getExitCount());
		assertTrue(m_Host.top() instanceof LoadingActivity);
		// The default of 0 makes a missing key fail the check for 1.
		assertEquals(1, prefs(screen).getInt("restoreProduct", 0));
	}

	private static SharedPreferences prefs(Context context)
	{
		// Must match the preferences file name the app writes.
		return context.getSharedPreferences("MelreToAppSong", Context.MODE_PRIVATE);
	}
}
