/*
 * Maps a font-size code string to a pixel size. Codes "1" to "4" pick the xsmall, small, medium
 * and large dimension resources, and every other code falls back to medium.
 */
package com.melreto.song.inappcampaign;

import android.content.Context;

import com.androidquery.util.AQUtility;
import com.melreto.song.R;

public class IacFontSize {

	/**
	 * A null fontSize throws NullPointerException at the first equals call. An unknown code such
	 * as "5" returns the medium size.
	 */
	public static float resolve(Context context, String fontSize) {
		return
				fontSize.equals("1") ? xsmallSize(context) :
				fontSize.equals("2") ? smallSize(context) :
				fontSize.equals("3") ? mediumSize(context) :
				fontSize.equals("4") ? largeSize(context) : mediumSize(context);
	}
	
	private static float largeSize(Context context) {
		float nSize = context.getResources().getDimension(R.dimen.iacamp_font_size_large);
		// The resource dimension goes through AQUtility.dip2pixel before it is returned; each size
		// helper follows this same two-step pattern.
		return AQUtility.dip2pixel(context, nSize);
	}

	private static float mediumSize(Context context) {
		float nSize = context.getResources().getDimension(R.dimen.iacamp_font_size_medium);
		return AQUtility.dip2pixel(context, nSize);
	}

	private static float smallSize(Context context) {
		float nSize = context.getResources().getDimension(R.dimen.iacamp_font_size_small);
		return AQUtility.dip2pixel(context, nSize);
	}

	private static float xsmallSize(Context context) {
		float nSize = context.getResources().getDimension(R.dimen.iacamp_font_size_xsmall);
		return AQUtility.dip2pixel(context, nSize);
	}
}
