/*
 * Converts dips to whole pixels, rounding to the nearest.
 */
package com.melreto.song.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

public class Dip2Pixel
{
	public static int convert(Context context, int nResId)
	{
		Resources r = context.getResources();
		float px = r.getDimension(nResId);
		
		// getDimension already returns pixels, so this turns them back into dips for the other
		// overload: 24dp at density 2 gives 48px, then 24 dips, then 48.
		float fDip = px / r.getDisplayMetrics().density;
		
		return convert(context, fDip);
	}
	public static int convert(Context context, float fDip)
	{
		return Math.round( TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, fDip, context.getResources().getDisplayMetrics()) );
	}
}
