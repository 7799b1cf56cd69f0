/*
 * Sends the app-start request and, on an OK reply, stores the app uid, campaign id and version
 * info in Global. It then hands the version info to the caller's Listener and starts an
 * LFInAppCampaignResourceGatherer. The request carries Global's device id and push address, the OS
 * release, the lowercased screen size class and the locale. A non-OK reply calls only setNetFail,
 * and the listener is not called.
 */
package com.melreto.song.net.helper;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;

import com.melreto.song.Global;
import com.melreto.song.net.Net;
import com.melreto.song.net.NetData;
import com.melreto.song.net.NetProcess;
import com.melreto.song.net.NetResponse;
import com.melreto.song.net.ProtocolBuilder;
import com.melreto.song.net.ProtocolParser;
import com.melreto.song.net.protocol.ProtocolStart;
import com.melreto.song.net.protocol.ProtocolStartResult;
import com.melreto.song.util.AppVerInfo;
import com.melreto.song.util.AppVersion;
import com.melreto.song.util.LFLocale;

/**
 * App Starting할 때 관련 일을 한다.
 * 
 */
public class LFAppStarter extends NetProcess
{
    private Activity m_Activity = null;
    /**
     * Kept as a field so the gatherer started after a successful reply stays referenced by this
     * instance.
     */
    private LFInAppCampaignResourceGatherer m_LFInAppCampaignResourceGatherer = null;

    public LFAppStarter(Activity activity)
    {
        this.m_Activity = activity;
    }

    /**
     * Listener
     * 프로세스 결과를 통지받기 위한 Listener 모듈
     */
    public interface Listener
    {
        void onComplete(AppVerInfo appVerInfo);
    }

    /**
     * 앱을 시작한다
     *
     */
    public void start(final Listener listener)
    {
        final Global global = Global.get(m_Activity);
        Net net = global.getNet();

        ProtocolStart start = new ProtocolStart();
        start.deviceId = global.getDeviceId_2();
        start.osName = "Android";
        start.osVer = Build.VERSION.RELEASE;
        start.pushAddr = global.getPushAddr();
        // getDeviceType returns "Phone" or "Tablet", so the server receives "phone" or "tablet".
        start.device_type = getDeviceType().toLowerCase();
        start.locale = LFLocale.get();

        NetData send = ProtocolBuilder.build(start);
        net.post(this, new Net.OnComleteListener() {
            @Override
            public void onComplete(NetData recv)
            {
                ProtocolStartResult r = ProtocolParser.parseAs(recv, ProtocolStartResult.class);
                if (NetResponse.isOk(r.code) == false)
                {
                    setNetFail();
                }
                else
                {
                    global.setAppUid(r.appUID);

                    global.setIacid(r.iacid);

                    // The version info and the listener callback come before the campaign gather,
                    // so listener.onComplete runs before that request is posted.
                    setGlobalAppVerInfo(r);
                    
                    m_LFInAppCampaignResourceGatherer = new LFInAppCampaignResourceGatherer(m_Activity);
                    m_LFInAppCampaignResourceGatherer.gather();
                }
            }

            private void setGlobalAppVerInfo(ProtocolStartResult r)
            {
                AppVerInfo verInfo = new AppVerInfo();
                verInfo.newest = r.appVer.newestVer;
                // Matching ignores case: "C" or "c" gives Critical, "N" or "n" gives Normal, and
                // any other value leaves updateType at AppVerInfo's default.
                if (r.appVer.updateType.equalsIgnoreCase("C"))
                {
                    verInfo.updateType = AppVerInfo.eUpdateType.Critical;
                }
                if (r.appVer.updateType.equalsIgnoreCase("N"))
                {
                    verInfo.updateType = AppVerInfo.eUpdateType.Normal;
                }
                AppVersion systemAppVer = Global.get(m_Activity).getAppVer();
                systemAppVer.setInfo(verInfo);
                // The listener receives the same AppVerInfo object that was just set on Global's
                // AppVersion.
                listener.onComplete(verInfo);
            }
        }, send);
    }

    private String getDeviceType()
    {
        int screenLayout = m_Activity.getResources().getConfiguration().screenLayout;
        String type_name = "";
        if ((screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE)
        {
            type_name = "Phone";
        } else
        {
            type_name = "Tablet";
        }
        return type_name;
    }
}
