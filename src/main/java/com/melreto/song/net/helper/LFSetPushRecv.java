/*
 * Tells the server whether this device should receive push messages by sending Y or N with the
 * device id and locale. It parses the reply's result code and reports success or failure through
 * the caller's Listener.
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
import com.melreto.song.net.protocol.ProtocolSetPushRecv;
import com.melreto.song.net.protocol.ProtocolStartResult;
import com.melreto.song.util.LFLocale;

public class LFSetPushRecv extends NetProcess
{
public interface Listener
{
	void onSuccess();
	void onFail();
}

private Activity m_Activity;

public LFSetPushRecv(Activity activity)
{
	m_Activity = activity;
}

public void set(boolean bSet, final Listener listener)
{
	Global global = Global.get(m_Activity);
	Net net = global.getNet();

		ProtocolSetPushRecv set = new ProtocolSetPushRecv();
	set.deviceId = global.getDeviceId_2();
	set.recvYN = bSet ? "Y" : "N";
	set.locale = LFLocale.get();
		
		NetData send = ProtocolBuilder.build(set);
	net.post(this, new Net.OnComleteListener() {
		@Override
		public void onComplete(NetData recv)
		{
			// The reply is parsed as a start-result structure and only its code is checked.
			ProtocolStartResult r = ProtocolParser.parseAs(recv, ProtocolStartResult.class);
			
			if(!NetResponse.isOk(r.code)) {
				// The base failure state is set before onFail runs, so the listener already sees
				// this process as failed.
				setNetFail();
				listener.onFail();
				return;
			}
			
			listener.onSuccess();
		}
	}, send);
}
}
