package com.melreto.song.songplayer;

import java.util.Locale;

/**
 * Play times as "mm:ss" strings.
 */
public class SongTimCalculater
{
	/**
	 * 65000 ms gives "01:05".
	 */
	public static String makePlayedTimeStr( int nMillis )
	{
		int nSec = nMillis / 1000;
		return String.format( Locale.US, "%02d:%02d", nSec / 60, nSec % 60 );
	}

	/**
	 * The time left: position 65000 of 200000 gives "02:15".
	 */
	public static String makeRemainTimeStr( int nPosition, int nDuration )
	{
		return makePlayedTimeStr( nDuration - nPosition );
	}
}
