/*
 * Fetches in-app campaign content for the campaign id held in Global and stores it there as an
 * IacInfo. gather skips the request and reports success when the id is empty or equals the
 * "iac_id" preference. Otherwise it posts ProtocolInAppCampaign with the device id, campaign id
 * and locale. On an OK reply it copies the result through buildIapInfo_new, stores the IacInfo
 * with setIacInfo and then calls setNetSuccess; a non-OK reply calls setNetFail and stores
 * nothing.
 */
package com.melreto.song.net.helper;

import android.app.Activity;

import com.melreto.song.Global;
import com.melreto.song.inappcampaign.IacInfo;
import com.melreto.song.net.Net;
import com.melreto.song.net.NetData;
import com.melreto.song.net.NetProcess;
import com.melreto.song.net.NetResponse;
import com.melreto.song.net.ProtocolBuilder;
import com.melreto.song.net.ProtocolParser;
import com.melreto.song.net.protocol.ProtocolInAppCampaign;
import com.melreto.song.net.protocol.ProtocolInAppCampaignResult;
import com.melreto.song.util.AppVerInfo;
import com.melreto.song.util.LFLocale;

/**
 * App 초기 로딩에서 Inapp Campaign Info를 얻기 위한 일을 한다.
 *
 * 
 */
public class LFInAppCampaignResourceGatherer extends NetProcess
{
    private Activity m_Activity = null;
    /**
     * Starts true and gather can only clear it, so once a gather has skipped, later gather calls
     * on the same instance skip too.
     */
    private boolean m_bRequestIacResource = true;

    public LFInAppCampaignResourceGatherer(Activity activity)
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
     * Inapp Campaign Info를 받아서 설정한다
     *
     */
    public void gather()
    {
        // Example: an id of "" skips, an id equal to the stored "iac_id" preference skips, and any
        // other id leads to a request.
        if (Global.get(m_Activity).getIacid().isEmpty() || Global.get(m_Activity).getIacid().equals(Global.get(m_Activity).getPreference().getStr("iac_id")))
            m_bRequestIacResource = false;

        if (m_bRequestIacResource == false)
        {
            setNetSuccess();
        }
        else
        {
            final Global g = Global.get(m_Activity);
            Net net = g.getNet();

            ProtocolInAppCampaign inAppCampaign = new ProtocolInAppCampaign();
            inAppCampaign.deviceId = g.getDeviceId_2();
            inAppCampaign.iacid = g.getIacid();
            inAppCampaign.locale = LFLocale.get();

            NetData send = ProtocolBuilder.build(inAppCampaign);
            net.post(this, new Net.OnComleteListener() {
                @Override
                public void onComplete(NetData recv)
                {
                    ProtocolInAppCampaignResult r = ProtocolParser.parseAs(recv, ProtocolInAppCampaignResult.class);
                    if (NetResponse.isOk(r.code) == false)
                    {
                        setNetFail();
                    }
                    else
                    {
                        IacInfo info = buildIapInfo_new(r);
                        g.setIacInfo(info);
                        // The info is stored in Global before setNetSuccess runs, so whatever
                        // reacts to success can already read it.
                        setNetSuccess();
                    }
                }
            }, send);

        }
    }

    /**
     * Applies the same field mapping as buildIapInfo_new: one setter per result string, passed
     * through unchanged.
     */
    protected IacInfo buildIapInfo(ProtocolInAppCampaignResult r)
    {
        IacInfo info = new IacInfo();

        info.setiac_when(r.m_striac_when);
        info.setiac_title(r.m_striac_title);
        info.setiac_content(r.m_striac_content);
        info.setiac_function(r.m_striac_function);
        info.setbtn1_text(r.m_strbtn1_text);
        info.setbtn2_text(r.m_strbtn2_text);
        info.setbtn1_mode(r.m_strbtn1_mode);
        info.setbtn2_mode(r.m_strbtn2_mode);
        info.setbtn1_link(r.m_strbtn1_link);
        info.setbtn1_icon(r.m_strbtn1_icon);
        info.setbtn2_icon(r.m_strbtn2_icon);
        info.setbtn1_useyn(r.m_strbtn1_useyn);
        info.setbtn2_useyn(r.m_strbtn2_useyn);
        info.setlating_date(r.m_strlating_date);

        return info;
    }

    /**
     * This is the builder gather uses; each m_str field goes to the setter with the same suffix,
     * for example m_strbtn1_text to setbtn1_text, with no conversion or null checks.
     */
    protected IacInfo buildIapInfo_new(ProtocolInAppCampaignResult r)
    {
        IacInfo info = new IacInfo();

        info.setiac_when(r.m_striac_when);
        info.setiac_title(r.m_striac_title);
        info.setiac_content(r.m_striac_content);
        info.setiac_function(r.m_striac_function);
        info.setbtn1_text(r.m_strbtn1_text);
        info.setbtn2_text(r.m_strbtn2_text);
        info.setbtn1_mode(r.m_strbtn1_mode);
        info.setbtn2_mode(r.m_strbtn2_mode);
        info.setbtn1_link(r.m_strbtn1_link);
        info.setbtn1_icon(r.m_strbtn1_icon);
        info.setbtn2_icon(r.m_strbtn2_icon);
        info.setbtn1_useyn(r.m_strbtn1_useyn);
        info.setbtn2_useyn(r.m_strbtn2_useyn);
        info.setlating_date(r.m_strlating_date);

        return info;
    }
}
