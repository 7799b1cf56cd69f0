/*
 * Requests an invite link and message texts for a target and product, then hands them to the
 * caller's Listener. invite builds ProtocolInviteFriend from Global's device id, the arguments and
 * the locale, and posts it through Global's Net. On an OK reply the listener gets the link,
 * subject, send message, message and product id. A non-OK reply calls only setNetFail, and the
 * listener is not called.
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
import com.melreto.song.net.protocol.ProtocolInviteFriend;
import com.melreto.song.net.protocol.ProtocolInviteFriendResult;
import com.melreto.song.util.LFLocale;

public class LFFriendInviter extends NetProcess
{
    private Activity m_Activity = null;

    public LFFriendInviter(Activity activity)
    {
        super();
        this.m_Activity = activity;
    }

    /**
     * Send Invite url 받을 리스너
     *
     */
    public interface Listener
    {
        void onRecvInviteUrl(final String strLinkUrl, final String strSubject, final String strSendMsg, final String strMsg, final String strProdId);
    }


    /**
     * invite url을 얻기위한 요청을 한다.
     */
    public void invite(final String strTargetType, final String strTargetId, final String strProdId, final Listener listener)
    {
        final Global global = Global.get(m_Activity);

        ProtocolInviteFriend invite = new ProtocolInviteFriend();
        invite.deviceId = global.getDeviceId_2();
        invite.targetType = strTargetType;
        invite.targetId = strTargetId;
        invite.prodId = strProdId;
        invite.locale = LFLocale.get();
        NetData send = ProtocolBuilder.build(invite);

        Net net = global.getNet();
        net.post(this, new Net.OnComleteListener() {
            @Override
            public void onComplete(NetData recv)
            {
                ProtocolInviteFriendResult r = ProtocolParser.parseAs(recv, ProtocolInviteFriendResult.class);
                if(NetResponse.isOk(r.code)==false)
                {
                    setNetFail();
                }
                else
                {
                    // The product id comes from the invite argument, not the reply, so the
                    // callback carries the same id the caller asked with.
                    listener.onRecvInviteUrl(r.linkUrl, r.subject, r.sendMsg, r.msg, strProdId);
                }
            }
        }, send);
    }
}
