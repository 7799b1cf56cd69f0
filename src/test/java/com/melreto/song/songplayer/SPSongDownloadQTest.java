/*
 * Drives SPSongDownloadQ with three songs whose URL downloader only records the fcId it is asked
 * for. The list m_Started therefore shows which songs began and in what order. The test steps
 * through tryDownloadNext, onComplete, stop, onFailed and resume, checking the list after each
 * step.
 */
package com.melreto.song.songplayer;

import static org.junit.Assert.assertEquals;

import com.melreto.song.net.helper.LFRequestDownloadURL;
import com.melreto.song.net.protocol.vo.SongDownloadUrlVo;
import com.melreto.song.song.Song;
import com.melreto.song.songplayer.solplayer.SPSongDownloadQ;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Songs queued for download start their URL request one at a time, in order; a stopped queue
 * starts none until it resumes.
 */
@RunWith(RobolectricTestRunner.class)
public class SPSongDownloadQTest
{
	private List<String> m_Started = new ArrayList<String>();

	@Test
	public void startsOneSongAtATimeInOrderAndHoldsWhileStopped()
	{
		SPSongDownloadQ q = new SPSongDownloadQ();
		q.add(queuedSong("a"));
		q.add(queuedSong("b"));
		q.add(queuedSong("c"));

		q.tryDownloadNext();
		// A second try while a is still running must start nothing.
		q.tryDownloadNext();
		assertEquals(Arrays.asList("a"), m_Started);

		// Completing a frees the queue, so the next try starts b.
		q.onComplete();
		q.tryDownloadNext();
		assertEquals(Arrays.asList("a", "b"), m_Started);

		// While stopped, neither the failure of b nor another try may start c.
		q.stop();
		q.onFailed();
		q.tryDownloadNext();
		assertEquals(Arrays.asList("a", "b"), m_Started);

		// resume by itself starts c, without a further tryDownloadNext.
		q.resume();
		assertEquals(Arrays.asList("a", "b", "c"), m_Started);
	}

	/**
	 * A song whose URL request only notes that it started.
	 */
	private Song queuedSong(String fcId)
	{
		Song song = new Song(fcId, true);
		// The overridden request never calls through, so null as the first argument and the empty
		// listener are never used.
		song.setUrlDownloader(new LFRequestDownloadURL(null, new LFRequestDownloadURL.Listener()
		{
			@Override
			public void OnComplete(SongDownloadUrlVo vo)
			{
			}

			@Override
			public void onFailed()
			{
			}
		})
		{
			@Override
			public void request(Song s)
			{
				m_Started.add(s.getFcId());
			}
		});
		return song;
	}
}
