package com.melreto.song.songplayer.solplayer;

import android.content.Context;

import java.io.File;

/**
 * The folder where downloaded songs are kept, one file per fc id.
 */
public class SPCache
{
	private static final String DIR_NAME = "spcache";

	/**
	 * Creates the folder when it is missing.
	 */
	public static String getDir(Context context)
	{
		File dir = new File(context.getFilesDir(), DIR_NAME);
		dir.mkdirs();
		return dir.getPath();
	}

	/**
	 * The complete song file for fcId.
	 */
	static File getFile(Context context, String fcId)
	{
		return new File(getDir(context), fcId);
	}
}
