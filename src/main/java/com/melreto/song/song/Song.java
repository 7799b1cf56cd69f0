/*
 * Models one entry of the song list: its fc id, selection flag, image and preview locations, and
 * download state. Download state rests on three references: a URL requester, a song downloader and
 * cached CacheInfo. isDownloading is true while either downloader is set, and isDownloadComplete
 * needs cache info above 2048 KBytes. download() creates the URL requester and queues the song on
 * the shared SPSongDownloadQ. In the URL callback it switches to the song downloader, fetches the
 * preview image and saves the song list. State changes are reported to the optional
 * OnStatusChangeListener.
 */
package com.melreto.song.song;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.melreto.song.Global;
import com.melreto.song.R;
import com.melreto.song.net.helper.LFRequestDownloadURL;
import com.melreto.song.net.protocol.vo.SongDownloadUrlVo;
import com.melreto.song.songplayer.solplayer.SPCacheMgr;
import com.melreto.song.songplayer.solplayer.SPSongDownloadQ;
import com.melreto.song.songplayer.solplayer.SPSongDownloader;
import com.melreto.song.util.Alert;
import com.melreto.song.util.Dev;
import com.seltara.solplayer.CacheInfo;

public class Song {
	/**
	 * Shared by all instances and bumped on each construction, so every Song starts with a
	 * distinct id unless setId overrides it.
	 */
	private static int m_nNextId = 0;
	/**
	 * False marks a placeholder entry, such as SongList's empty song; placeholders refuse
	 * setSelected.
	 */
	private boolean m_bRealSong;
	private boolean m_bSelected = false;
	private String        m_strName;
	private String        m_strFcId;
	/**
	 * Path and URL fields start as empty strings, which SongListFileMgr and SongCacheLoader read
	 * as "not yet derived" when filling in file paths.
	 */
	private String        m_strImageUrl = "";
	private String        m_strPrevUrl = "";
	private String        m_strPrevPath = "";
	private String m_strImagePath = "";
	private int    m_nId = 0;
	private LFRequestDownloadURL m_URLDownloader;
	private SPSongDownloader m_SongDownloader;
	/**
	 * Looked up through SPCacheMgr in setCacheIfExist; while null, getUrl returns "" and getKBytes
	 * returns 0.
	 */
	private CacheInfo    m_CacheInfo;

	private OnStatusChangeListener m_OnStatusChangeListener;
	
	public Song(String fcId, boolean bRealSong) {
		m_nId = m_nNextId++;
		m_strFcId = fcId;
		m_bRealSong = bRealSong;
	}
	
	public void setName(String strName) {
		m_strName = strName;
	}
	
	public void setImageUrl(String strImageUrl) {
		m_strImageUrl = strImageUrl;
	}


    public void setImagePath( String strImagePath )
    {
        m_strImagePath = strImagePath;
    }

	public String      getImageUrl() {
		return m_strImageUrl;
	}

    public String   getImagePath()
    {
        return m_strImagePath;
    }

	public long getId() {
		return m_nId;
	}
	
	public void setId(int nId) {
		m_nId = nId;
	}
	
	public String    getFcId() {
		return m_strFcId;
	}
	
	/**
	 * Placeholder songs ignore selection and fire no callback; real songs are flagged and the
	 * listener is notified even if they were already selected.
	 */
	public void    setSelected() {
		if(isNotSong()) {
			return;
		}
		
		m_bSelected = true;

		if(m_OnStatusChangeListener != null) {
			m_OnStatusChangeListener.onSelected();
		}
	}
	
	/**
	 * Unlike setSelected, this also applies to placeholder songs and always notifies the listener.
	 */
	public void    setDeselected() {
		m_bSelected = false;

		if(m_OnStatusChangeListener != null) {
			m_OnStatusChangeListener.onUnselected();
		}
	}
	
	/**
	 * Only songs that are cached above 2048 KB or still downloading toggle. After the toggle's
	 * onSelected or onUnselected, the listener also gets onChangeSelected. Example: a song with
	 * 1000 KB cached and no downloader does nothing.
	 */
	public void    flipSelected() {
		if(isDownloadComplete() || isDownloading()) {
			if(isSelected()) {
				setDeselected();
			} else {
				setSelected();
			}

			if(m_OnStatusChangeListener != null) {
				m_OnStatusChangeListener.onChangeSelected();
			}
		}
	}

	public void setSelectedBoxView() {
		if(m_OnStatusChangeListener != null) {
			m_OnStatusChangeListener.onSetSelectedBoxView();
		}
	}
	
	public void setCheckBoxHide() {
		if(m_OnStatusChangeListener != null) {
			m_OnStatusChangeListener.onCheckBoxHide();
		}		
	}
	
	public boolean isSelected() {
		return m_bSelected;
	}
	
	public boolean isNotSong() {
		return m_bRealSong == false;
	}

	public boolean isRealSong() {
		return m_bRealSong;
	}
	
	public LFRequestDownloadURL getUrlDownloader() {
		return m_URLDownloader;
	}
	
	/**
	 * Fires onStartDownloadUrl even when given null, which download() does once the URL has
	 * arrived.
	 */
	public void setUrlDownloader(LFRequestDownloadURL urlDownloader) {
		m_URLDownloader = urlDownloader;

		if(m_OnStatusChangeListener != null) {
			m_OnStatusChangeListener.onStartDownloadUrl();
		}
	}
	
	/**
	 * Also fires onStartDownloadSong for null, which happens when the song downloader refuses to
	 * start.
	 */
	public void setSongDownloader(SPSongDownloader songDownloader) {
		m_SongDownloader = songDownloader;

		if(m_OnStatusChangeListener != null) {
			m_OnStatusChangeListener.onStartDownloadSong();
		}
	}
	
	/**
	 * download() clears the URL requester and then immediately sets the song downloader, so this
	 * stays true across that hand-off.
	 */
	public boolean isDownloading() {
		return m_URLDownloader != null || m_SongDownloader != null;
	}
	
	public String getName() {
		return m_strName;
	}

	public SPSongDownloader getSongDownloader() {
		return m_SongDownloader;
	}
	
	/**
	 * Skipped while downloading and once cache info is held, so SPCacheMgr is queried only until
	 * it returns non-null; the listener hears only about a successful lookup.
	 */
	public void setCacheIfExist(Context context) {
		if(false == isDownloading()) {
			if(m_CacheInfo == null) {
				m_CacheInfo = SPCacheMgr.get(context, getFcId());
				
				if(m_CacheInfo != null) {
					if(m_OnStatusChangeListener != null) {
						m_OnStatusChangeListener.onSetSongCache();
					}
				}
			}
		}
	}
	
	/**
	 * Cache info must exist and exceed 2048 KBytes: 2048 is not complete, 2049 is.
	 */
	public boolean isDownloadComplete() {
		return (m_CacheInfo != null && m_CacheInfo.KBytes > 2048);
	}

	public void setOnStatusChangeListener(OnStatusChangeListener listener) {
		m_OnStatusChangeListener = listener;
	}
	
	/**
	 * setUrlDownloader must have been given a non-null requester first, otherwise this throws
	 * NullPointerException.
	 */
	public void startUrlDownload() {
		m_URLDownloader.request(this);
	}

	public String getUrl() {
		return ((m_CacheInfo == null) ? "" : m_CacheInfo.URL);
	}

	/**
	 * Runs a two-stage download: first fetch the download URL, then hand it to the shared song
	 * downloader. Each stage reports success or failure to the queue, which then tries the next
	 * song.
	 */
	public void download(final Activity activity) {
		final Global global = Global.get(activity);

		// Without a network, this alerts and returns before anything is queued.
		if(global.getNet().isAvailable(activity) == false) {
			Alert.show(activity, R.string.net_disconnect);
			return;
		}

		// A song that is already downloading is not queued twice.
		if(isDownloading() == true) {
			return;
		}

		final SPSongDownloadQ songDownloadQ = global.getSongDownloadQ();

		LFRequestDownloadURL urlDownloader =
				new LFRequestDownloadURL(activity, new LFRequestDownloadURL.Listener() {
					@Override
					public void OnComplete(final SongDownloadUrlVo urlVo) {
						// The song downloader comes from Global and is shared, which is why its
						// listeners are cleared below before this song's listener is added.
						SPSongDownloader songDownloader = global.getSongDownloader();

						SPSongDownloader.Listener listener = new SPSongDownloader.Listener() {
							@Override
							public void OnProgress(int nPercent) {
							}

							@Override
							public void OnComplete() {
								// The queue records the result first, then is asked to start the
								// next song.
								songDownloadQ.onComplete();
								songDownloadQ.tryDownloadNext();
							}

							@Override
							public void OnCacheExpired()
							{
								Dev.toast(activity, "OnCacheExpired");
							}

							@Override
							public void OnCacheChanged()
							{
								Dev.toast(activity, "OnCacheChanged");
							}

							@Override
							public void OnError(String msg, int nwhat)
							{
								Dev.toast(activity, "OnError : " + msg);
								// Only code -26 adds a user-facing alert; every error still marks
								// a failure and advances the queue.
								if(-26 == nwhat)
								{
									Alert.show(activity, activity.getResources().getString(R.string.downloadfailed_bynomedia));
								}
								songDownloadQ.onFailed();
								songDownloadQ.tryDownloadNext();
							}
						};

						// Clearing first drops any listener left by an earlier song, so only this
						// song's callbacks drive the queue.
						songDownloader.clearListener();
						songDownloader.addListener(listener);
						setUrlDownloader(null);
						setSongDownloader(songDownloader);
						m_strPrevUrl = urlVo.prevImgUrl;
						// The preview file goes in the app files dir, named after the URL's last
						// path segment: a URL ending in /img/p1.jpg gives filesDir + "/p1.jpg".
						m_strPrevPath = global.getFilesDir().getPath() + "/" +  Uri.parse(m_strPrevUrl).getLastPathSegment();
						SongThumbnailDownloader songThumbnailDownloader = new SongThumbnailDownloader();
						songThumbnailDownloader.downloadImageThread_new(m_strPrevPath,m_strPrevUrl,true);
						final SongList songList = global.getSongList();
						// Saved here so the new preview URL and path reach the list file.
						songList.save();
						// If start refuses, the song downloader is cleared so the song no longer
						// counts as downloading.
						if(songDownloader.start(
								Song.this,
								urlVo.url
								) == false)
						{
							setSongDownloader(null);
							Dev.toast(activity, "error music download");
						}
					}

					@Override
					public void onFailed() {
						songDownloadQ.onFailed();
						songDownloadQ.tryDownloadNext();
					}
				});

		// Set before queuing, so isDownloading is already true and a repeated call returns early.
		setUrlDownloader(urlDownloader);

		songDownloadQ.add(this);
		songDownloadQ.tryDownloadNext();

	}

	/**
	 * Receives selection, cache and download-state notifications; every call comes from a method
	 * of Song.
	 */
	public interface OnStatusChangeListener {
	  	void onSelected();
	  	void onUnselected();
	  	void onChangeSelected();
	  	void onSetSelectedBoxView();	
	  	void onCheckBoxHide();
	  	void onSetSongCache();
	  	void onStartDownloadUrl();
	  	void onStartDownloadSong();
	}

	public String getPrevUrl()
	{
		return m_strPrevUrl;
	}
	public void setPrevUrl(String strPrevUrl)
	{
		this.m_strPrevUrl = strPrevUrl;
	}

	public String getPrevPath()
	{
		return m_strPrevPath;
	}

	public void setPrevPath(String strPrevPath)
	{
		this.m_strPrevPath = strPrevPath;
	}

	public long getKBytes() {
		return ((m_CacheInfo == null) ? 0 : m_CacheInfo.KBytes);
	} 
	
}
