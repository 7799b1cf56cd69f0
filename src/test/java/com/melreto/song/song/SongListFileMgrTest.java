/*
 * Round-trips the saved song list through the app's files directory. SongList.add writes the file,
 * and a new SongList's file manager reads it back as SongFileVOs. Image and preview paths come
 * from their URLs: the query, an underscore, then the last path segment. Hand-written files check
 * older entries without paths and reading that stops at a broken entry.
 */
package com.melreto.song.song;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The song list file: what SongList saves, SongListFileMgr reads back.
 */
@RunWith(RobolectricTestRunner.class)
public class SongListFileMgrTest
{
	private Context m_Context;
	private String m_strFilesDir;

	@Before
	public void setUp()
	{
		m_Context = RuntimeEnvironment.getApplication();
		m_strFilesDir = m_Context.getFilesDir().getPath();
	}

	@Test
	public void savedSongsAreReadBackInOrder()
	{
		SongList list = new SongList(m_Context);
		Song first = song("S1", "http://h/img/S1.png?ver=1");
		first.setSelected();
		first.setPrevUrl("http://h/loading/S1_loading.png");
		list.add(first);
		list.add(song("S2", "http://h/img/S2.png?ver=1"));

		// A new SongList reads from disk, so the values come from the file and not from the first
		// list's memory.
		ArrayList<SongListFileMgr.SongFileVO> read = new SongList(m_Context).getFileMgr().read();

		assertEquals(2, read.size());
		assertEquals("S1", read.get(0).fcid);
		assertEquals("http://h/img/S1.png?ver=1", read.get(0).imageUrl);
		// The selected flag and the preview URL survive the round trip only for the first song.
		assertTrue(read.get(0).isSelected);
		assertEquals("http://h/loading/S1_loading.png", read.get(0).prevUrl);
		assertEquals("S2", read.get(1).fcid);
		assertFalse(read.get(1).isSelected);
	}

	@Test
	public void saveNamesImageFileAfterQueryAndLastSegment()
	{
		SongList list = new SongList(m_Context);
		list.add(song("S1", "http://h/img/S1.png?ver=1"));

		SongListFileMgr.SongFileVO vo = list.getFileMgr().read().get(0);

		// "ver=1" from the query, then "_", then the last segment "S1.png" gives ver=1_S1.png.
		assertEquals(m_strFilesDir + "/ver=1_S1.png", vo.imagePath);
	}

	@Test
	public void saveLeavesOnlyTheListFile()
	{
		SongList list = new SongList(m_Context);
		list.add(song("S1", "http://h/img/S1.png?ver=1"));

		assertTrue(new File(m_strFilesDir, "songlist.dat").exists());
		// Saving leaves no songlist_1st.dat beside the list file.
		assertFalse(new File(m_strFilesDir, "songlist_1st.dat").exists());
	}

	@Test
	public void missingFileReadsAsEmptyList()
	{
		// No file yet reads as an empty list, not an error.
		assertTrue(new SongList(m_Context).getFileMgr().read().isEmpty());
	}

	@Test
	public void oldEntryWithoutPathsGetsThemFromUrls() throws Exception
	{
		// An older entry holding URLs but no imagePath or prevPath.
		write("{\"list\":[{\"fcid\":\"S1\",\"imageUrl\":\"http://h/i/a.png?id=7\",\"selected\":false,"
				+ "\"prevUrl\":\"http://h/p/b.png\"}]}");

		SongListFileMgr.SongFileVO vo = new SongList(m_Context).getFileMgr().read().get(0);

		assertEquals(m_strFilesDir + "/id=7_a.png", vo.imagePath);
		// The preview URL has no query, so its path is just the last segment b.png.
		assertEquals(m_strFilesDir + "/b.png", vo.prevPath);
	}

	@Test
	public void brokenEntryKeepsTheEntriesBeforeIt() throws Exception
	{
		// The second entry lacks selected and the preview fields.
		write("{\"list\":[{\"fcid\":\"S1\",\"imageUrl\":\"http://h/a.png\",\"imagePath\":\"/x/a.png\",\"selected\":true,"
				+ "\"prevUrl\":\"\",\"prevPath\":\"\"},{\"fcid\":\"S2\",\"imageUrl\":\"http://h/b.png\"}]}");

		ArrayList<SongListFileMgr.SongFileVO> read = new SongList(m_Context).getFileMgr().read();

		// Reading stops at the broken entry and keeps the one read before it.
		assertEquals(1, read.size());
		assertEquals("S1", read.get(0).fcid);
	}

	@Test
	public void reWriteRestoresMissingFile()
	{
		SongList list = new SongList(m_Context);
		list.add(song("S1", "http://h/img/S1.png?ver=1"));
		// The file goes away while the list still holds S1 in memory.
		new File(m_strFilesDir, "songlist.dat").delete();

		// reWrite writes the file again from the in-memory list.
		list.getFileMgr().reWrite();

		assertEquals("S1", list.getFileMgr().read().get(0).fcid);
	}

	private static Song song(String strFcId, String strImageUrl)
	{
		Song song = new Song(strFcId, true);
		song.setImageUrl(strImageUrl);
		return song;
	}

	private void write(String strContent) throws Exception
	{
		// The same private file the manager reads, written raw so the test controls its exact
		// JSON.
		try (FileOutputStream out = m_Context.openFileOutput("songlist.dat", Context.MODE_PRIVATE))
		{
			out.write(strContent.getBytes("UTF-8"));
		}
	}
}
