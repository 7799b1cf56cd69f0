/*
 * Asks the server for the download URL of one song, identified by its fc id and Global's app uid,
 * and reports the first URL entry to the Listener. request calls setNetProcessing before posting.
 * On an OK reply the listener's OnComplete runs first, then setNetSuccess; on a non-OK reply
 * onFailed runs first, then setNetFail.
 */
package com.melreto.song.net.helper;

import android.app.Activity;

import com.melreto.song.Global;
import com.melreto.song.net.Net;
import com.melreto.song.net.NetData;
import com.melreto.song.net.NetProcess;
import com.melreto.song.net.NetResponse;
import com.melreto.song.net.ProtocolBuilder;
import com.melreto.song.net.ProtocolParser;
import com.melreto.song.net.protocol.ProtocolDownloadUrl;
import com.melreto.song.net.protocol.ProtocolDownloadUrlResult;
import com.melreto.song.net.protocol.vo.SongDownloadUrlVo;
import com.melreto.song.song.Song;
import com.melreto.song.util.LFLocale;

public class LFRequestDownloadURL extends NetProcess
{
    private Activity m_Activity = null;
    private Listener m_Listener = null;

    public LFRequestDownloadURL(Activity activity, Listener listener)
    {
        super();
        this.m_Activity = activity;
        this.m_Listener = listener;
    }

    /**
     * 노래 Download URL을 위한 리스너
     *
     */
    public interface Listener
    {
        void OnComplete(SongDownloadUrlVo songDownloadUrlVo);
        void onFailed();
    }

    /**
     * 노래 Download URL 요청을 한다.
     *
     */
    public void request(final Song song)
    {
        final Global global = Global.get(m_Activity);

        // The base process is marked as in progress before the request is built and posted.
        setNetProcessing();

        Net net = global.getNet();

        ProtocolDownloadUrl downloadUrl = new ProtocolDownloadUrl();
        // Only this one id is sent, and only index 0 of the reply is read.
        downloadUrl.arFcId.add(song.getFcId());
        downloadUrl.appUID = global.getAppUid();
        downloadUrl.locale = LFLocale.get();
        NetData send = ProtocolBuilder.build(downloadUrl);

        net.post(this, new Net.OnComleteListener() {
            @Override
            public void onComplete(NetData recv)
            {
                ProtocolDownloadUrlResult r = ProtocolParser.parseAs(recv, ProtocolDownloadUrlResult.class);
                if(!NetResponse.isOk(r.code))
                {
                    m_Listener.onFailed();
                    setNetFail();
                }
                else
                {
                    // An empty arUrl makes get(0) throw IndexOutOfBoundsException before either
                    // the listener or setNetSuccess is reached.
                    m_Listener.OnComplete(r.arUrl.get(0));
                    setNetSuccess();
                }
            }
        }, send);
    }
}
