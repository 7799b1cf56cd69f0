package com.melreto.song;

/**
 * App-wide flags shared between screens.
 */
public class Constant
{
	/**
	 * Thumbnails still to come from the latest song list; -1 once it has counted down to 0.
	 */
	public static int g_nDownloadCnt = 0;
	/**
	 * Set to close the next main screen that resumes.
	 */
	public static boolean g_bFinishActivity = false;
	/**
	 * Set by the shop when songs were added, so the songs screen redraws its grid.
	 */
	public static boolean g_bAlbumRedraw = false;
	/**
	 * True while the songs grid is in select mode.
	 */
	public static boolean g_bMainSelectSongActivity = false;
}
