/*
 * Keeps one instance of each app-wide service for the process, reachable from any Context through
 * get(). onCreate builds them in dependency order. init() loads the stored product lists and sets
 * the flag that onTerminate clears. getNet builds the network client on its first call. The other
 * members either return those objects or read and write single values through the shared
 * Preference, while the IAC id, IAC info and SKU details are only held in fields.
 */
package com.melreto.song;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.android.vending.billing.util.SkuDetails;
import com.melreto.song.inappcampaign.IacInfo;
import com.melreto.song.net.Net;
import com.melreto.song.song.SongList;
import com.melreto.song.song.SongThumbnailDownloader;
import com.melreto.song.songplayer.solplayer.SPSongDownloadQ;
import com.melreto.song.songplayer.solplayer.SPSongDownloader;
import com.melreto.song.sound.BgmAndSePlayer;
import com.melreto.song.store.Store;
import com.melreto.song.util.App;
import com.melreto.song.util.AppVersion;
import com.melreto.song.util.DownloadedProductMgr;
import com.melreto.song.util.InvitetoFreeProductMgr;
import com.melreto.song.util.ProductBadgeMgr;
import com.melreto.song.util.PurchasedProductMgr;
import com.melreto.song.util.preference.Preference;
import com.melreto.song.util.preference.saver.AppUidSaver;
import com.melreto.song.util.preference.saver.DeviceIdSaver;
import com.melreto.song.util.preference.saver.PayPasswordSaver;
import com.melreto.song.util.preference.saver.PurchaseResotredStatusSaver;
import com.melreto.song.util.preference.saver.PushAddrSaver;

import java.util.HashMap;
import java.util.Map;

/**
 * The application: holds the app-wide managers. All but Net are made in onCreate; init() loads the
 * file-backed product managers and is called once per launch by LoadingActivity.
 */
public class Global extends Application
{
	/**
	 * False until init() finishes all four loads; onTerminate sets it back, so isInitialized tells
	 * a caller whether init() still has to run.
	 */
	private boolean m_bInitialized;
	private Preference m_Pref;
	private Net m_Net;
	private AppVersion m_AppVer;
	private SongList m_SongList;
	private SongThumbnailDownloader m_SongThumbnailDownloader;
	private SPSongDownloadQ m_SongDownloadQ;
	private SPSongDownloader m_SongDownloader;
	private BgmAndSePlayer m_BgmSePlayer;
	private Store m_Store;
	private ProductBadgeMgr m_ProductBadgeMgr;
	private PurchasedProductMgr m_Purchased;
	private DownloadedProductMgr m_Downloaded;
	private InvitetoFreeProductMgr m_Invited;
	/**
	 * Held in memory only: setIacid replaces it and no saver stores it.
	 */
	private String m_strIacid = "";
	private IacInfo m_IacInfo;
	/**
	 * Keyed by each detail's SKU, so storing a second detail with the same SKU replaces the first,
	 * and an unknown SKU reads as null.
	 */
	private Map<String, SkuDetails> m_mapSkuDetails = new HashMap<String, SkuDetails>();

	public static Global get(Context context)
	{
		// The cast holds only while this class is the app's Application object; otherwise it
		// throws ClassCastException.
		return (Global)context.getApplicationContext();
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		// Made first because AppVersion is built on it and every saver accessor below reads
		// through it.
		m_Pref = new Preference(this);
		m_AppVer = new AppVersion(this, m_Pref);
		m_SongList = new SongList(this);
		m_SongThumbnailDownloader = new SongThumbnailDownloader();
		m_SongDownloadQ = new SPSongDownloadQ();
		m_SongDownloader = new SPSongDownloader(this);
		m_BgmSePlayer = new BgmAndSePlayer(this);
		m_Downloaded = new DownloadedProductMgr(this);
		// DownloadedProductMgr is created just above because Store is handed it here.
		m_Store = new Store(m_Downloaded);
		m_ProductBadgeMgr = new ProductBadgeMgr(this);
		m_Purchased = new PurchasedProductMgr(this);
		m_Invited = new InvitetoFreeProductMgr(this);
	}

	public void init()
	{
		// The loads run here rather than in onCreate, and the flag turns true only after all four
		// return without throwing.
		m_Purchased.load();
		m_Downloaded.load();
		m_Invited.load();
		m_ProductBadgeMgr.load();
		m_bInitialized = true;
	}

	public boolean isInitialized()
	{
		return m_bInitialized;
	}

	/**
	 * Called when the user leaves the app from a main screen: the music and downloads stop, and
	 * the next launch goes through init() again.
	 */
	@Override
	public void onTerminate()
	{
		m_BgmSePlayer.stopBGM();
		m_SongDownloadQ.stop();
		m_bInitialized = false;
		super.onTerminate();
	}

	/**
	 * Made on first use, so that the server setting (Net's system property) is read then.
	 */
	public Net getNet()
	{
		// Checked on each call, so the client is built once and every later call gets the same
		// object.
		if(m_Net == null)
		{
			// Takes the short app name, installed versionName, device model and OS release at the
			// moment of first use.
			m_Net = new Net(getString(R.string.app_short_name), App.getVersion(this), Build.MODEL, Build.VERSION.RELEASE);
		}
		return m_Net;
	}

	public Preference getPreference()
	{
		return m_Pref;
	}

	public String getDeviceId_2()
	{
		// Each of these accessors passes straight through to a saver class over the shared
		// Preference and keeps no copy in this object.
		return DeviceIdSaver.get(m_Pref);
	}

	public void setDeviceId(String strDeviceId)
	{
		DeviceIdSaver.set(m_Pref, strDeviceId);
	}

	public String getAppUid()
	{
		return AppUidSaver.get(m_Pref);
	}

	public void setAppUid(String strAppUid)
	{
		AppUidSaver.set(m_Pref, strAppUid);
	}

	public String getPushAddr()
	{
		return PushAddrSaver.get(m_Pref);
	}

	public String getPayPassword()
	{
		return PayPasswordSaver.get(m_Pref);
	}

	/**
	 * null removes the stored password, which turns the purchase lock off.
	 */
	public void setPayPassword(String strPw)
	{
		PayPasswordSaver.set(m_Pref, strPw);
	}

	public void setResotred()
	{
		// Takes no value: it only marks the restored state through its saver.
		PurchaseResotredStatusSaver.set(m_Pref);
	}

	public String getIacid()
	{
		return m_strIacid;
	}

	public void setIacid(String strIacid)
	{
		m_strIacid = strIacid;
	}

	public IacInfo getIacInfo()
	{
		return m_IacInfo;
	}

	public void setIacInfo(IacInfo info)
	{
		m_IacInfo = info;
	}

	public SkuDetails getSkuDetails(String strSku)
	{
		return m_mapSkuDetails.get(strSku);
	}

	public void setSkuDetails(SkuDetails detail)
	{
		m_mapSkuDetails.put(detail.getSku(), detail);
	}

	public AppVersion getAppVer()
	{
		return m_AppVer;
	}

	public SongList getSongList()
	{
		return m_SongList;
	}

	public SongThumbnailDownloader getSongThumbnailDownloader()
	{
		return m_SongThumbnailDownloader;
	}

	public SPSongDownloadQ getSongDownloadQ()
	{
		return m_SongDownloadQ;
	}

	public SPSongDownloader getSongDownloader()
	{
		return m_SongDownloader;
	}

	public BgmAndSePlayer getBgmSePlayer()
	{
		return m_BgmSePlayer;
	}

	public Store getStore()
	{
		return m_Store;
	}

	public ProductBadgeMgr getProductBadgeMgr()
	{
		return m_ProductBadgeMgr;
	}

	public PurchasedProductMgr getPurchasedProducts()
	{
		return m_Purchased;
	}

	public DownloadedProductMgr getDownloadedProducts()
	{
		return m_Downloaded;
	}

	public InvitetoFreeProductMgr getInvitedPrducts()
	{
		return m_Invited;
	}
}
