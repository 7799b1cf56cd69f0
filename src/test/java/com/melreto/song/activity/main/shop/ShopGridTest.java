/*
 * Drives the shop screen, opened through ShopStart.open, and checks its product grid by reading
 * each cell's image URL tag, button text and button text colour. The first test takes the campaign
 * album. It checks the grid's order and colours, then downloads the free product in the third cell
 * and checks that the grid reorders, the song tab shows a badge and the songs screen gains the new
 * songs. The second test stops the server before a free download and checks that nothing is
 * recorded. The third checks that a product that is another app sends a store intent and stops the
 * background music, and that once that app is installed the cell launches it instead.
 */
package com.melreto.song.activity.main.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.melreto.song.Global;
import com.melreto.song.R;
import com.melreto.song.activity.HostedApp;
import com.melreto.song.activity.main.song.MainSongsActivity;
import com.melreto.song.host.AppHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The shop grid, a free download and a product that is another app.
 */
public class ShopGridTest extends HostedApp
{
	/** The stand-in server's gray product image. */
	private static final int GRAY = 0xff9a9a9a;

	@Test
	public void gridShowsProductsThenDownloadedOnesAndAFreeDownloadReachesTheSongsScreen() throws Exception
	{
		MainShopActivity shop = ShopStart.open(m_Host, true);
		GridView grid = (GridView)shop.findViewById(R.id.gridview);
		// Images load asynchronously, so the test waits until every cell shows one before reading
		// URL tags and colours.
		assertTrue(m_Host.runUntil(30000, () -> allImagesShown(grid)));
		// the campaign's album P001 is downloaded: last, gray, in the downloaded colour
		assertEquals(Arrays.asList("P002", "P003", "P004", "P005", "P001_gray"), products(grid));
		// Texts follow the same cell order as the products above; the downloaded P001 still reads
		// "Free" and is told apart only by its colour.
		assertEquals(Arrays.asList("Invite", "\u20a91,100", "Free", "Free", "Free"), AppHost.texts(grid));
		assertEquals(colours(shop.getResources(), R.color.store_product_btn_font_color_invite, R.color.store_product_btn_font_color_price,
				R.color.store_product_btn_font_color_free_download, R.color.store_product_btn_font_color_free_download,
				R.color.store_product_btn_font_color_downloaded), colours(grid));

		// Cell 2 is P004, a free product; once it is downloaded it moves behind P001, since
		// downloaded products are sorted last.
		button(grid, 2).performClick();
		assertTrue(m_Host.runUntil(ShopStart.SONGS_MS, () -> isAlert(shop.getString(R.string.freesong_add_myalbum))));
		ShopStart.tap(AlertDialog.BUTTON_NEUTRAL);
		assertTrue(m_Host.runUntil(30000, () -> allImagesShown(grid)));
		assertEquals(Arrays.asList("P002", "P003", "P005", "P001_gray", "P004_gray"), products(grid));
		// Index 4 now holds P004, which has taken the downloaded colour.
		assertEquals(shop.getResources().getColor(R.color.store_product_btn_font_color_downloaded), (int)colours(grid).get(4));
		assertEquals(View.VISIBLE, shop.findViewById(R.id.btn_tab_song_badge).getVisibility());
		// The song tab's badge becomes visible and reads 2 after the two downloads in this test.
		assertEquals("2", ((TextView)shop.findViewById(R.id.badge_text)).getText().toString());

		// The top-left pixel of the last cell's image matching GRAY confirms that the gray image
		// named in the list above is the one actually drawn.
		assertEquals(GRAY, ((BitmapDrawable)((ImageView)grid.getChildAt(4).findViewById(R.id.goods)).getDrawable()).getBitmap().getPixel(0, 0));
		// The two songs from the later download come before the campaign's three.
		assertEquals(Arrays.asList("S010", "S011", "S001", "S002", "S003"), ShopPurchaseTest.fcIds(Global.get(shop).getSongList()));

		shop.findViewById(R.id.btn_tab_song).performClick();
		// Half a second lets the tab switch start MainSongsActivity before the top activity is
		// checked.
		m_Host.run(500);
		assertTrue(m_Host.top() instanceof MainSongsActivity);
		// All five songs are in the list but none is downloaded, so each cell shows the
		// pre-download cover.
		assertEquals(5, songCells((ViewGroup)m_Host.top().findViewById(R.id.gridview)));
	}

	@Test
	public void failedFreeDownloadShowsTheFailedAlert() throws Exception
	{
		// Without the campaign album nothing is downloaded, so cell 0 is P001's free download.
		MainShopActivity shop = ShopStart.open(m_Host, false);
		// With the server stopped, the download request fails.
		m_Server.stop();
		button((GridView)shop.findViewById(R.id.gridview), 0).performClick();
		assertTrue(m_Host.runUntil(20000, () -> isAlert(shop.getString(R.string.failed_buy_product))));
		// A failed download leaves neither a download record nor any songs.
		assertFalse(Global.get(shop).getDownloadedProducts().isDownloaded("P001"));
		assertEquals(0, Global.get(shop).getSongList().size());
	}

	@Test
	public void anotherAppOpensItsStorePageOrTheAppAndStopsTheBgm() throws Exception
	{
		MainShopActivity shop = ShopStart.open(m_Host, false);
		GridView grid = (GridView)shop.findViewById(R.id.gridview);
		// Waits up to 10 s for the music to start; the assertion after it then fails clearly if it
		// never did.
		m_Host.runUntil(10000, () -> Global.get(shop).getBgmSePlayer().isBGMPlaying());
		assertTrue(Global.get(shop).getBgmSePlayer().isBGMPlaying());

		m_Host.run(1000);
		// Cell 4 is P005, the product that is another app; it is not installed yet, so tapping it
		// opens its store page.
		button(grid, 4).performClick();
		m_Host.run(1000);
		assertEquals("market://details?id=net.melreto.lf_app_fragment", m_Host.getOutsideIntents().get(0).getDataString());
		assertFalse(Global.get(shop).getBgmSePlayer().isBGMPlaying());

		PackageInfo app = new PackageInfo();
		app.packageName = "net.melreto.lf_app_fragment";
		// Registers the package with the shadow package manager, so the app now finds it
		// installed.
		shadowOf(shop.getPackageManager()).installPackage(app);
		m_Host.run(1000);
		// This test taps the cell's image rather than its button; with the package present, that
		// launches the app through its own scheme.
		grid.getChildAt(4).findViewById(R.id.goods).performClick();
		m_Host.run(500);
		assertEquals("littlefoxstory://", m_Host.getOutsideIntents().get(1).getDataString());
	}

	/** Cells of the songs grid that show a song (not downloaded yet: with the pre-download cover). */
	private static int songCells(ViewGroup songsGrid)
	{
		int nCount = 0;
		for(int i = 0; i < songsGrid.getChildCount(); i++)
		{
			// Counts a cell only when its pre-download overlay is visible.
			nCount += songsGrid.getChildAt(i).findViewById(R.id.item_song_predownload_overlapped).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		return nCount;
	}

	private static boolean allImagesShown(GridView grid)
	{
		for(int i = 0; i < grid.getChildCount(); i++)
		{
			if(((ImageView)grid.getChildAt(i).findViewById(R.id.goods)).getDrawable() == null)
			{
				return false;
			}
		}
		// An empty grid counts as not ready, so waiting goes on until cells are laid out.
		return grid.getChildCount() > 0;
	}

	/** Each cell's product, from the image it shows. */
	private static List<String> products(GridView grid)
	{
		List<String> products = new ArrayList<>();
		for(int i = 0; i < grid.getChildCount(); i++)
		{
			String strUrl = (String)grid.getChildAt(i).findViewById(R.id.goods).getTag(AQuery.TAG_URL);
			// Keeps the last path segment without ".png": ".../P001_gray.png" gives "P001_gray".
			products.add(strUrl.substring(strUrl.lastIndexOf('/') + 1, strUrl.length() - ".png".length()));
		}
		return products;
	}

	private static List<Integer> colours(GridView grid)
	{
		List<Integer> colours = new ArrayList<>();
		for(int i = 0; i < grid.getChildCount(); i++)
		{
			// Reads the colour the button's text is drawn in, which reflects its current state.
			colours.add(((TextView)button(grid, i)).getCurrentTextColor());
		}
		return colours;
	}

	private static List<Integer> colours(Resources res, int... arColourIds)
	{
		List<Integer> colours = new ArrayList<>();
		for(int nId : arColourIds)
		{
			// Resolves each colour id in the given order, so the list can be compared with
			// colours(grid) cell by cell.
			colours.add(res.getColor(nId));
		}
		return colours;
	}

	private static View button(GridView grid, int nPosition)
	{
		// Looks up the button inside the cell at this grid position, counted among the grid's
		// current children.
		return grid.getChildAt(nPosition).findViewById(R.id.btn_download_text_in_popup_preview);
	}
}
