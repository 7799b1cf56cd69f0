/*
 * Checks the file-backed product record managers. Each test writes with one instance and reads
 * with a fresh instance after load, so only what reached the file counts. The tests assume no file
 * from another test is present.
 */
package com.melreto.song.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The file-backed product records: what one instance adds, the next one loads.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductFilesTest
{
	private Context m_Context;

	@Before
	public void setUp()
	{
		m_Context = RuntimeEnvironment.getApplication();
	}

	//------------------------------------------------------------------ PurchasedProductMgr

	@Test
	public void purchasedProductIsKeptInFile()
	{
		// Added without a load; the next instance can only see it through the file.
		new PurchasedProductMgr(m_Context).add("P1");

		PurchasedProductMgr purchased = new PurchasedProductMgr(m_Context);
		purchased.load();

		assertTrue(purchased.isPurchased("P1"));
		assertFalse(purchased.isPurchased("P2"));
	}

	@Test
	public void nothingIsPurchasedBeforeTheFirstAdd()
	{
		PurchasedProductMgr purchased = new PurchasedProductMgr(m_Context);
		// Loading before any file exists must leave nothing purchased rather than fail.
		purchased.load();

		assertFalse(purchased.isPurchased("P1"));
	}

	//------------------------------------------------------------------ DownloadedProductMgr

	@Test
	public void downloadedProductIsKeptInFileOnce()
	{
		DownloadedProductMgr first = new DownloadedProductMgr(m_Context);
		first.load();
		// A repeated id and a null one must not add records, so the file holds a single entry.
		first.addProdId("P1");
		first.addProdId("P1");
		first.addProdId(null);

		DownloadedProductMgr downloaded = new DownloadedProductMgr(m_Context);
		downloaded.load();

		assertTrue(downloaded.isDownloaded("P1"));
		assertEquals(1, downloaded.count());
		assertEquals("P1", downloaded.get(0));
	}

	//------------------------------------------------------------------ InvitetoFreeProductMgr

	@Test
	public void invitedProductIsKeptInFile()
	{
		new InvitetoFreeProductMgr(m_Context).add("P2");

		InvitetoFreeProductMgr invited = new InvitetoFreeProductMgr(m_Context);
		invited.load();

		assertTrue(invited.isInvited("P2"));
		assertFalse(invited.isInvited("P1"));
	}

	//------------------------------------------------------------------ ProductBadgeMgr

	@Test
	public void badgeCountsEachNewProductOnce()
	{
		ProductBadgeMgr badges = new ProductBadgeMgr(m_Context);
		badges.load();
		// Three adds of two distinct ids count as 2 new products and make the badge show.
		badges.add("P1");
		badges.add("P1");
		badges.add("P2");

		assertEquals(2, badges.getNewProductCnt());
		assertTrue(badges.getDoesitshow());
	}

	@Test
	public void badgeDoesNotCountProductSeenInEarlierRun()
	{
		ProductBadgeMgr earlier = new ProductBadgeMgr(m_Context);
		earlier.load();
		earlier.add("P1");

		// P1 was stored by an earlier instance, so adding it again is not new and the badge stays
		// hidden.
		ProductBadgeMgr badges = new ProductBadgeMgr(m_Context);
		badges.load();
		badges.add("P1");

		assertEquals(0, badges.getNewProductCnt());
		assertFalse(badges.getDoesitshow());
	}
}
