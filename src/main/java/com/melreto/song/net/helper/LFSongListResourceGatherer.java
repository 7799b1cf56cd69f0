/*
 * Requests the song list for one product and adds songs that are not yet in the global song list,
 * each with a local image path. It then starts thumbnail downloads and reports success only once a
 * shared counter signals that they are done. The request's own state lives in the NetProcess base.
 * The thumbnail downloader's incomplete count is added to it in isProcessing and isSuccess. A
 * timer polls Constant.g_nDownloadCnt and hands completion to a Handler, which calls onSuccess; a
 * failed request goes through the overridden setNetFail, which calls onFail.
 */
package com.melreto.song.net.helper;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.melreto.song.Constant;
import com.melreto.song.Global;
import com.melreto.song.net.Net;
import com.melreto.song.net.NetData;
import com.melreto.song.net.NetProcess;
import com.melreto.song.net.NetResponse;
import com.melreto.song.net.ProtocolBuilder;
import com.melreto.song.net.ProtocolParser;
import com.melreto.song.net.protocol.ProtocolSongList;
import com.melreto.song.net.protocol.ProtocolSongListResult;
import com.melreto.song.net.protocol.vo.SongVO;
import com.melreto.song.song.Song;
import com.melreto.song.song.SongList;
import com.melreto.song.util.LFLocale;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class LFSongListResourceGatherer extends NetProcess
{
	public interface Listener
	{
		void onSuccess();
		void onFail();
	}
	
	private Activity m_Activity;
	private Global m_Global;
	private String m_strProdId;
	private boolean m_bForceSongSelect;
	private boolean m_bAddSongFront;
	
	/**
	 * No-op default, so the callbacks can be invoked without a null check when setListener is
	 * never called.
	 */
	private Listener m_Listener = new Listener() {
		@Override
		public void onSuccess() {}

		@Override
		public void onFail() {}
	};
	
	public LFSongListResourceGatherer(Activity activity)
	{
		m_Activity = activity;
		m_Global = Global.get(activity);
	}

	public void setListener(Listener listener)
	{
		m_Listener = listener;
	}
	
	public void gather(String strProdId, boolean bForceSongSelect, boolean bAddSongFront)
	{
		// The flags are kept in fields because the asynchronous response handler reads them later.
		m_strProdId = strProdId;
		m_bForceSongSelect = bForceSongSelect;
		m_bAddSongFront = bAddSongFront;
		
		Net net = m_Global.getNet();

		ProtocolSongList songList = new ProtocolSongList();
		songList.deviceId = m_Global.getDeviceId_2();
		songList.prodId = strProdId;
		songList.locale = LFLocale.get();

		NetData send = ProtocolBuilder.build(songList);
			net.post(this, new Net.OnComleteListener() {
				@Override
				public void onComplete(NetData recv)
				{
					ProtocolSongListResult r = ProtocolParser.parseAs(recv, ProtocolSongListResult.class);

					// On a bad code nothing is added or downloaded, and the overridden setNetFail
					// also fires the listener's onFail.
					if(!NetResponse.isOk(r.code)) {
						setNetFail();
						return;
					}
					addSongsToGlobalSongList(r.songs);
					downloadSongImages(r.songs);
					// This marks the request done as soon as downloads are started, not when they
					// finish; isSuccess still waits for the downloader's incomplete count to reach
					// zero.
					setNetSuccess();
				}

				private void addSongsToGlobalSongList(ArrayList<SongVO> arSongVo)
				{
					SongList songList = m_Global.getSongList();
					// Entries are handled from last to first, so songs inserted with addFront end
					// up in the server's order.
					for(int i=arSongVo.size()-1; i>=0; --i) {
						SongVO vo = arSongVo.get(i);
						Song song = songList.getByFcId(vo.fcId);
						// Only ids not already in the list get a new Song; existing entries are
						// left unchanged.
						if(song.isNotSong()) {
							Song newSong = new Song(vo.fcId, true);
							newSong.setName(vo.fcName);
							newSong.setImageUrl(vo.imgUrl);
							newSong.setPrevUrl("");
							
							String strTemp = vo.imgUrl;
							// The file name is the URL's query string plus the last path segment,
							// with slashes replaced by underscores. For a URL ending in
							// /img/a.png?id=7 this gives id=7_a.png. Without a '?' the offset is
							// 0, and the whole URL becomes the prefix.
							int nOffset = strTemp.indexOf("?") + 1;
							strTemp = strTemp.substring(nOffset, strTemp.length());
							strTemp = strTemp + "_" + Uri.parse(vo.imgUrl).getLastPathSegment();
							strTemp = strTemp.replace('/', '_').replace('\\', '_');
							strTemp = m_Activity.getFilesDir().getPath() + "/" + strTemp;
							newSong.setImagePath(strTemp);
							
							if(m_bForceSongSelect)
								newSong.setSelected();
							if(m_bAddSongFront)
								songList.addFront(newSong);
							else
								songList.add(newSong);
							
							newSong.setCacheIfExist(m_Activity);
						}
					}
				}
		}, send);
	}

	@Override
	protected void setNetFail()
	{
		super.setNetFail();
		m_Listener.onFail();
	}
	
	@Override
	public boolean isProcessing()
	{
		// The downloader comes from Global and is shared, so incomplete downloads started
		// elsewhere also keep this true.
		return super.isProcessing() || m_Global.getSongThumbnailDownloader().getIncompleteCount() != 0;
	}

	@Override
	public boolean isSuccess()
	{
		return super.isSuccess() && m_Global.getSongThumbnailDownloader().getIncompleteCount() == 0;
	}
	
	private void downloadSongImages(ArrayList<SongVO> arSongVo)
	{
		// The counter starts at the song count; the timer reacts only to -1, which nothing in this
		// class writes.
		Constant.g_nDownloadCnt = arSongVo.size();

		for (SongVO vo : arSongVo)
		{
			// Every returned song is looked up again, including songs that were already present,
			// so their images are requested too.
			Song song = m_Global.getSongList().getByFcId(vo.fcId);
			m_Global.getSongThumbnailDownloader().downloadImageThread_new(song.getImagePath(), song.getImageUrl(), true); 
		}

		// Runs on the Timer thread, first after 2000 ms and then every 1000 ms. On -1 it resets
		// the counter to 0, posts message 1 and cancels itself.
		TimerTask task = new TimerTask()
		{
			@Override
			public void run()
			{
				if (Constant.g_nDownloadCnt == -1)
				{
					Constant.g_nDownloadCnt = 0;
					mHandler.sendEmptyMessage(1);
					cancel();
				}
			}
		};

		Timer timer = new Timer();
		timer.scheduleAtFixedRate(task, 2000, 1000);
	}
	
	/**
	 * The callback is posted through this Handler, which is tied to the looper of the thread that
	 * built this object, instead of being called from the Timer thread.
	 */
	Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if(msg.what == 1)
			{
				m_Listener.onSuccess();
			}
		}
	};

	public String getProdId()
	{
		return m_strProdId;
	}
	
	public boolean isSuccessed()
	{
		return !isFailed();
	}
}
