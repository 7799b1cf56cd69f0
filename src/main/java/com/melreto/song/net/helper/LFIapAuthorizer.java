/*
 * Sends one in-app purchase receipt to the server. When the server accepts it, the product is
 * recorded as purchased and downloaded, its songs go to the front of Global's song list, and their
 * thumbnail downloads start. An OK reply with authResult "0" or "[0,0,0]" runs the song loop; any
 * other reply or code goes through setNetFail, which reports onFail. The shared
 * Constant.g_nDownloadCnt is set to the song count, and m_bRestoreOrPurchase picks the ending.
 * With false, onDownloadComplete is reported at once. With true, a Timer polls the counter until
 * it reads -1 and then messages mHandler, which reports onSuccess and onDownloadComplete.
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
import com.melreto.song.net.protocol.ProtocolIapAuth;
import com.melreto.song.net.protocol.ProtocolIapAuthResult;
import com.melreto.song.net.protocol.vo.IabVo;
import com.melreto.song.net.protocol.vo.SongVO;
import com.melreto.song.song.Song;
import com.melreto.song.song.SongThumbnailDownloader;
import com.melreto.song.util.Dev;
import com.melreto.song.util.LFLocale;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class LFIapAuthorizer extends NetProcess
{
    private Activity m_Activity = null;
    private SongThumbnailDownloader m_SongThumbnailDownloader = null;
    private Listener m_Listener = null;
    private Global m_Global = null;
    private boolean m_bRestoreOrPurchase = false;
    /**
     * Product ID
     * Inapp Billing ID
     *
     */
    public class LFPurchase
    {
        /**
         * prodId is the id recorded in Global's purchased and downloaded sets; iapProdId and
         * strOrderNo are sent as the receipt's product id and transaction id.
         */
        public String prodId;
        public String iapProdId;
        public String strOrderNo;
    }

    /**
     * 프로세스 결과를 통지받기 위한 Listener 모듈
     */
    public interface Listener
    {
        void onSuccess();
        void onFail();
        void onDownloadStart();
        void onDownloadComplete();
    }

    public LFIapAuthorizer(Activity activity, boolean bRestoreOrPurchase, Listener listener)
    {
        super();
        this.m_Activity = activity;
        this.m_Listener = listener;
        this.m_bRestoreOrPurchase = bRestoreOrPurchase;
        m_Global = Global.get(this.m_Activity);
        m_SongThumbnailDownloader = new SongThumbnailDownloader();
    }

    /**
     * 구매 후 영수증 처리
     *
     */
    public void auth(final LFPurchase lfPurchase)
    {
        ProtocolIapAuth auth = new ProtocolIapAuth();
        auth.deviceId = m_Global.getDeviceId_2();
        auth.appUid = m_Global.getAppUid();

        if (Dev.isDevMode(m_Activity))
        {
            auth.appUid.isEmpty();
        }

        auth.locale = LFLocale.get();

        IabVo vo = new IabVo();
        vo.iapProdId = lfPurchase.iapProdId;
        vo.txId = lfPurchase.strOrderNo;
        auth.arIap.add(vo);

        NetData send = ProtocolBuilder.build(auth);
        Net net = m_Global.getNet();
        net.post(this, new Net.OnComleteListener() {
            @Override
            public void onComplete(NetData recv)
            {
                ProtocolIapAuthResult r = ProtocolParser.parseAs(recv, ProtocolIapAuthResult.class);
                if(NetResponse.isOk(r.code)==false)
                {
                    setNetFail();
                }
                else
                {
                    // The app uid is replaced with the server's value on every OK reply, before
                    // authResult is checked.
                    m_Global.setAppUid(r.appUid);

                    // These are exact string matches; any other authResult counts as a rejected
                    // purchase.
                    if(r.authResult.equals("0") || r.authResult.equals("[0,0,0]"))
                    {
                        // 00. Purchase Information
                        m_Global.getPurchasedProducts().add(lfPurchase.prodId);
                        m_Global.getDownloadedProducts().addProdId(lfPurchase.prodId);

                        m_Listener.onDownloadStart();

                        // 01. Save Song Download Status
                        Constant.g_nDownloadCnt = r.arSong.size();
                        // Walking from last to first while each song is added with addFront keeps
                        // the server's order at the front of the list: songs A, B, C are added as
                        // C, then B, then A, leaving A, B, C.
                        for (int i = r.arSong.size() - 1; i >= 0; i--)
                        {
                            SongVO vo = r.arSong.get(i);
                            Song song = new Song(vo.fcId, true);
                            song.setImageUrl(vo.imgUrl);
                            song.setName(vo.fcName);
                            String strTemp = vo.imgUrl;
                            // The local file name joins the query string and the last path
                            // segment: ".../img/a.png?id=7" gives "id=7_a.png". With no '?',
                            // indexOf returns -1, the offset is 0 and the whole URL becomes the
                            // prefix.
                            int nOffset = strTemp.indexOf("?") + 1;
                            strTemp = strTemp.substring(nOffset, strTemp.length());
                            strTemp = getImageFilePath(strTemp + "_" + Uri.parse(vo.imgUrl).getLastPathSegment());
                            song.setImagePath(strTemp);
                            m_Global.getSongList().addFront(song);
                            m_SongThumbnailDownloader.downloadImageThread_new(song.getImagePath(), song.getImageUrl(), true);
                        }

                        // On this path onSuccess is not called and setNetSuccess is not reached;
                        // only onDownloadStart and onDownloadComplete reach the listener.
                        if (m_bRestoreOrPurchase == false)
                        {
                            m_Listener.onDownloadComplete();
                        }
                        else
                        {
                            TimerTask task = new TimerTask()
                            {
                                public void run()
                                {
                                    if (Constant.g_nDownloadCnt == -1)
                                    {
                                        // The counter is reset to 0 before messaging, so the -1
                                        // state is not matched again.
                                        Constant.g_nDownloadCnt = 0;
                                        mHandler.sendEmptyMessage(1);
                                        this.cancel();
                                    }
                                }
                            };

                            Timer timer = new Timer();
                            // The first check runs after 2000 ms and then every 1000 ms on the
                            // Timer's thread, which is why the listener calls go through mHandler
                            // instead of running here.
                            timer.scheduleAtFixedRate(task, 2000, 1000);
                        }
                    }
                    else
                    {
                        setNetFail();
                    }
                }
            }
        }, send);
    }

    /**
     * A name is kept only if its canonical path stays strictly under the files directory;
     * otherwise, or if canonicalization throws, '/' and '\' become '_'. For example, "../x.png"
     * resolves outside the directory and becomes ".._x.png".
     */
    private String getImageFilePath(String strName)
    {
        String strBase = m_Activity.getFilesDir().getPath();
        String strPath = strBase + "/" + strName;
        try
        {
            String strCanonicalBase = new File(strBase).getCanonicalPath();
            if (new File(strPath).getCanonicalPath().startsWith(strCanonicalBase + File.separator))
            {
                return strPath;
            }
        }
        catch (IOException e)
        {
        }
        return strBase + "/" + strName.replace('/', '_').replace('\\', '_');
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object; only
     * message 1 is acted on.
     */
    Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            if (msg.what == 1)
            {
                if (m_bRestoreOrPurchase) {
                    m_Listener.onSuccess();
                    m_Listener.onDownloadComplete();
                }
                else {
                    m_Listener.onDownloadComplete();
                }
            }
        }
    };


    /**
     * @see com.melreto.song.net.NetProcess#setNetSuccess()
     */
    @Override
    protected void setNetSuccess()
    {
        super.setNetSuccess();
        m_Listener.onSuccess();
    }

    @Override
    protected void setNetFail()
    {
        super.setNetFail();
        // Reached on a non-OK code or a rejected authResult, so the listener hears onFail in both
        // cases.
        m_Listener.onFail();
    }
}
