/*
 * Produces a darkened copy of a bitmap. It draws the source through a multiply colour filter onto
 * a new ARGB_8888 bitmap of the same size, with an identity matrix, and leaves the input bitmap
 * untouched.
 */
package com.melreto.song.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

public class MakeAdjustedTinkImage {


	public static Bitmap tint(Bitmap bitmap) {
		String colorcode = "#FF858585";

		Bitmap alteredBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap
				.getHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(alteredBitmap);

		Paint paint = new Paint();
		// MULTIPLY scales each colour channel by 0x85/0xFF, about 0.52, so white becomes gray
		// 0x858585. The filter's alpha is FF, so pixel alpha is kept.
		ColorFilter cf = new PorterDuffColorFilter(Color.parseColor(colorcode), PorterDuff.Mode.MULTIPLY);
		paint.setColorFilter(cf);

		Matrix matrix = new Matrix();

		canvas.drawBitmap(bitmap, matrix, paint);

		return alteredBitmap;
	}
}
