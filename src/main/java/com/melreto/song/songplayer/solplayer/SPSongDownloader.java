package com.melreto.song.songplayer.solplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.melreto.song.song.Song;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Downloads one song at a time into SPCache's folder, on a background thread. The file is written
 * under a temporary name and renamed once complete, so SPCacheMgr never finds a partial song.
 * Listeners are called on the main thread.
 */
public class SPSongDownloader
{
	/**
	 * OnError's what for a failed download.
	 */
	private static final int ERROR_DOWNLOAD = -1;
	private static final String TEMP_SUFFIX = ".part";

	private Context m_Context;
	private Handler m_Handler = new Handler(Looper.getMainLooper());
	private ArrayList<Listener> m_arListener = new ArrayList<Listener>();
	private boolean m_bRunning = false;
	private int m_nPercent = 0;

	public interface Listener
	{
		void OnProgress(int nPercent);
		void OnComplete();
		void OnCacheExpired();
		void OnCacheChanged();
		/**
		 * nWhat -26: no storage medium.
		 */
		void OnError(String msg, int nWhat);
	}

	public SPSongDownloader(Context context)
	{
		m_Context = context;
	}

	public void clearListener()
	{
		m_arListener.clear();
	}

	public void addListener(Listener listener)
	{
		m_arListener.add(listener);
	}

	public int getDownloadPercent()
	{
		return m_nPercent;
	}

	/**
	 * False when a download is already running.
	 */
	public boolean start(Song song, final String strUrl)
	{
		if(m_bRunning)
		{
			return false;
		}

		m_bRunning = true;
		m_nPercent = 0;
		final File file = SPCache.getFile(m_Context, song.getFcId());

		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				download(strUrl, file);
			}
		}).start();
		return true;
	}

	private void download(String strUrl, File file)
	{
		File temp = new File(file.getPath() + TEMP_SUFFIX);
		HttpURLConnection conn = null;
		try
		{
			conn = (HttpURLConnection) new URL(strUrl).openConnection();
			long nTotal = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			byte[] buf = new byte[8192];
			long nRead = 0;
			int nPercent = 0;
			int n;
			while((n = in.read(buf)) != -1)
			{
				out.write(buf, 0, n);
				nRead += n;
				if(nTotal > 0 && nPercent != (int) (nRead * 100 / nTotal))
				{
					nPercent = (int) (nRead * 100 / nTotal);
					postProgress(nPercent);
				}
			}
			out.close();
			in.close();

			if(!temp.renameTo(file))
			{
				throw new IOException("cannot rename " + temp);
			}
			postComplete();
		}
		catch(IOException e)
		{
			temp.delete();
			postError(e.toString(), ERROR_DOWNLOAD);
		}
		finally
		{
			if(conn != null)
			{
				conn.disconnect();
			}
		}
	}

	private void postProgress(final int nPercent)
	{
		m_Handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				m_nPercent = nPercent;
				for(Listener listener : new ArrayList<Listener>(m_arListener))
				{
					listener.OnProgress(nPercent);
				}
			}
		});
	}

	/**
	 * The downloader is free again before the listeners run, so one of them may start the next
	 * song.
	 */
	private void postComplete()
	{
		m_Handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				m_bRunning = false;
				m_nPercent = 100;
				for(Listener listener : new ArrayList<Listener>(m_arListener))
				{
					listener.OnComplete();
				}
			}
		});
	}

	private void postError(final String msg, final int nWhat)
	{
		m_Handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				m_bRunning = false;
				for(Listener listener : new ArrayList<Listener>(m_arListener))
				{
					listener.OnError(msg, nWhat);
				}
			}
		});
	}
}
