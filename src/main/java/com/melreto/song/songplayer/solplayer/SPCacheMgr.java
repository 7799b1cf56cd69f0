package com.melreto.song.songplayer.solplayer;

import android.content.Context;

import com.seltara.solplayer.CacheInfo;

import java.io.File;

/**
 * Looks up a downloaded song in SPCache's folder.
 */
public class SPCacheMgr
{
	/**
	 * Null when no complete file of fcId is there. URL is the path the player plays.
	 */
	public static CacheInfo get(Context context, String fcId)
	{
		File file = SPCache.getFile(context, fcId);
		if(!file.isFile())
		{
			return null;
		}

		CacheInfo info = new CacheInfo();
		info.KBytes = file.length() / 1024;
		info.URL = file.getPath();
		return info;
	}
}
