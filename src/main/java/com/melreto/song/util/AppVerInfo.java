/*
 * Holds an update type, None until set, and the newest version string.
 */
package com.melreto.song.util;

public class AppVerInfo
{
	public eUpdateType updateType;
	public String newest;
	public AppVerInfo()
	{
		updateType = eUpdateType.None;
	}
	public enum eUpdateType{ None, Normal, Critical };
}
