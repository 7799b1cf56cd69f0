package com.melreto.song.songplayer.solplayer;

import com.melreto.song.song.Song;

import java.util.LinkedList;

/**
 * Songs waiting to be downloaded, one at a time in the order added. A stopped queue lets the
 * running download end but starts no new one until resume.
 */
public class SPSongDownloadQ
{
	private LinkedList<Song> m_Queue = new LinkedList<Song>();
	private boolean m_bDownloading = false;
	private boolean m_bStopped = false;

	public void add(Song song)
	{
		m_Queue.add(song);
	}

	/**
	 * Starts the next song's URL request when none is running and the queue is not stopped.
	 */
	public void tryDownloadNext()
	{
		if(m_bStopped || m_bDownloading || m_Queue.isEmpty())
		{
			return;
		}

		m_bDownloading = true;
		m_Queue.poll().startUrlDownload();
	}

	public void onComplete()
	{
		m_bDownloading = false;
	}

	public void onFailed()
	{
		m_bDownloading = false;
	}

	public void stop()
	{
		m_bStopped = true;
	}

	public void resume()
	{
		m_bStopped = false;
		tryDownloadNext();
	}
}
