/*
 * A stand-in for Google Analytics' Tracker, because Google Play services are not served by any
 * registry here. Plain: it only keeps the screen name; nothing is sent.
 */
package com.google.android.gms.analytics;

public class Tracker
{
	private String m_strScreenName;

	public Tracker()
	{
	}

	public void setScreenName(String strScreenName)
	{
		m_strScreenName = strScreenName;
	}
}
