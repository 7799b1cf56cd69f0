/*
 * Downloads a thumbnail from a URL to a local path, but only when no file is already there. Each
 * download runs on a two-thread pool: a separate thread does the fetch, and the pool thread waits
 * up to 30 seconds for it. The shared static Constant.g_nDownloadCnt drops once per request,
 * whether the request was skipped or run, and is set to -1 when it reaches zero. Each started
 * request also restarts an 8-second TimeUpChecker, which isComplete reads. shutdown stops the pool
 * and resets both counters and the timer.
 */
package com.melreto.song.song;

import com.melreto.song.Constant;
import com.melreto.song.util.Dev;
import com.melreto.song.util.TimeUpChecker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class SongThumbnailDownloader
{
	private int 			 m_nRemainDownloadStoreImageCount = 0;
	private TimeUpChecker 	 m_requestTimeout;
	
	final ExecutorService 	 backgroundExecutor = Executors.newFixedThreadPool(2);
	
	
	public void setListener(OnSongThumbnailDownloader listener)
	{
	}
	
	/**
	* Thumbnail 다운로드 (파일이 없을 때만, 30초 제한)
	*/	
	public void downloadImageThread_new(String path, String url, boolean blockmode)
	{
		final String strPath = path;
		final String strUrl =  url;
		
		// A path that already holds a file skips the download but still takes one off the global
		// count. For example, a count of 1 goes to 0 and then to -1.
		if( !isDownLoad(path) )
		{
			Constant.g_nDownloadCnt--;
			if( Constant.g_nDownloadCnt == 0 )
			{
				Constant.g_nDownloadCnt= -1;
			}
			return;
		}
		// Restarting the timer on every request keeps isComplete false until 8 seconds have passed
		// since the latest request.
		resetTimer();
		m_nRemainDownloadStoreImageCount++;
		backgroundExecutor.execute(new Runnable()
		{

			@Override
			public void run() 
			{	
				Callable callable = Executors.callable(new Runnable() 
				{

					@Override
					public void run() 
					{
						// The file is checked again on the worker thread, because another queued
						// request for the same path may have written it in the meantime.
						if( isDownLoad(strPath) )
						{
							DownloadAndSaveImage(strUrl, strPath);	
						}
					}
				}, null);

				FutureTask<Integer> task = new FutureTask<>(callable);
				// The fetch runs on its own thread so that this pool thread can bound the wait
				// with get and, on timeout or interruption, interrupt the fetch through cancel.
				Thread thread = new Thread(task);
				thread.start();
				
				try
				{
					task.get(30000, TimeUnit.MILLISECONDS );	
					// The pending count drops only when the download ends within the limit. After a
					// timeout or interruption, it stays raised; the global count drops either way.
					m_nRemainDownloadStoreImageCount--;
				} 
				catch (InterruptedException e)
				{
					task.cancel(true);
				}
				catch (ExecutionException e)
				{
				}
				catch (TimeoutException e)
				{	
					task.cancel(true);
				}
				finally
				{
					// The finally block lowers the global count once per queued request, also
					// after a timeout, an interruption or a failure.
					Constant.g_nDownloadCnt--;
					if( Constant.g_nDownloadCnt == 0 )
					{
						Constant.g_nDownloadCnt = -1;
					}
				}
			}
		});
	}
	
	public void shutdown()
	{
		backgroundExecutor.shutdown();
		m_nRemainDownloadStoreImageCount = 0;
		m_requestTimeout = null;
		Constant.g_nDownloadCnt = 0;
	}
	
	public static boolean isDownLoad(String strPath) 
	{
		boolean blnRtn = false;

		// isFilexistent returns false for a directory, after first deleting it.
		if ( !SongThumbnailDownloader.isFilexistent(strPath)) 
		{
			blnRtn = true;
		}

		return blnRtn;

	}
	
	public static void deleteFile(String strPath) 
	{
		File objFile = new File(strPath);
		objFile.delete();
	}
	
	public static boolean isFilexistent(String strPath) 
	{
		boolean blnRtn = false;

		File objFile = new File(strPath);

		if (objFile != null && objFile.exists()) 
		{
			blnRtn = true;
		}

		// 같은 경로에 디렉터리가 있으면 지우고 없는 것으로 처리
		if(objFile.isDirectory())
		{
			objFile.delete();
			blnRtn = false;
		}
		
		return blnRtn;

	}
	
	private boolean DownloadAndSaveImage(String strUrl, String strPath) 
	{
		boolean blnRtn = false;
		int downloadedSize = 0;
		int totalSize = 0;
		
		try
		{
			URL url = new URL(strUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(8000);
			conn.setDoInput(true);

			conn.connect();
			InputStream input = conn.getInputStream();
			// getContentLength returns -1 when the response carries no length.
			totalSize = conn.getContentLength();

			File file = new File(strPath);
			FileOutputStream output = new FileOutputStream(file);
		
			byte[] buffer = new byte[2048];
			int bufferLength = 0;

			while ((bufferLength = input.read(buffer)) > 0) 
			{
				output.write(buffer, 0, bufferLength);
				downloadedSize += bufferLength;
			}

			output.close();
			// The byte count must equal Content-Length. An unknown length (-1) therefore always
			// yields false; a known one that was not reached leaves no file.
			if (downloadedSize != totalSize) 
			{
				if (totalSize >= 0)
					deleteFile(strPath);
				return blnRtn;
			}
			blnRtn = true;
		}
		catch ( Exception e )
		{
			// A broken download leaves no file, so a later existence check fetches it again.
			deleteFile(strPath);
		}

		return blnRtn;
	}

	public int getIncompleteCount() 
	{	
		
		return m_nRemainDownloadStoreImageCount;
	}
	
	public boolean isComplete() 
	{	
		boolean bRtn = true;	
		// A null timer means no request has been made since construction or shutdown, or a time-up
		// was already seen; both cases count as complete.
		if(m_requestTimeout == null)
		{
			Dev.log("complete : null timer");
		}
		else 
		{	
			// After a time-up the timer is dropped, so later calls take the null branch.
			if (m_requestTimeout.isTimeUp())
			{
				m_requestTimeout = null;
			}
			else
			{
				Dev.log("incomplete : timer=" + m_requestTimeout.getRemainTime());
				bRtn = false;
			}
			
		}
		
		return bRtn;
	}
	
	private void resetTimer() 
	{
		m_requestTimeout = new TimeUpChecker(8000);
		
	}
	
	
	public interface OnSongThumbnailDownloader
	{
		public void onShutDown();
		public void onRedrawGrid();
	}
}
