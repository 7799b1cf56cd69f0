/*
 * A stand-in for Google Analytics' Tracker, because Google Play services are not served by any
 * registry here. Plain: the screen name is dropped; nothing is sent.
 */
package com.google.android.gms.analytics;

public class Tracker
{
	public void setScreenName(String strScreenName)
	{
	}
}
