/*
 * Sends the device's current language and locale to the server, but only when either differs from
 * the pair last saved in the app's private preferences. An unchanged locale therefore causes no
 * request.
 */
package com.melreto.song.net.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.melreto.song.Global;
import com.melreto.song.net.Net;
import com.melreto.song.net.NetData;
import com.melreto.song.net.NetProcess;
import com.melreto.song.net.ProtocolBuilder;
import com.melreto.song.net.protocol.ProtocolSetLanguage;
import com.melreto.song.util.AppVerInfo;
import com.melreto.song.util.LFLocale;

public class LFSetLanguage extends NetProcess
{
	public interface Listener
	{
		void onComplete(AppVerInfo appVerInfo);
	}
	
	private Activity m_Activity;
	
	public LFSetLanguage(Activity activity)
	{
		m_Activity = activity;
	}

	public void start()
	{
		SharedPreferences prefs = m_Activity.getSharedPreferences("MelreToAppSong", Context.MODE_PRIVATE);
		String strlang = prefs.getString("setlang", "");
		String strLocale = prefs.getString("setcountry", "");
		
		// A change in either the language or the country value is enough to resend both.
		if(!strlang.equals(LFLocale.getLang()) || !strLocale.equals(LFLocale.get()))
		{
			// The new values are saved before the request is posted and whatever its outcome, so a
			// failed post is not repeated on a later start with the same locale.
			prefs.edit().putString("setlang", LFLocale.getLang()).commit();
			prefs.edit().putString("setcountry", LFLocale.get()).commit();
			
			Global global = Global.get(m_Activity);
			Net net = global.getNet();

  			ProtocolSetLanguage setLanguage = new ProtocolSetLanguage();
  			setLanguage.deviceId = global.getDeviceId_2();
  			setLanguage.lang = LFLocale.getLang();
  			setLanguage.locale = LFLocale.get();
  			
  			NetData send = ProtocolBuilder.build(setLanguage);
  			// The reply is ignored; the empty callback only fills the listener argument that post
  			// requires.
  			net.post(this, new Net.OnComleteListener() {
  				@Override
  				public void onComplete(NetData recv) {
  				}
  			}, send);
		}
	}
}
