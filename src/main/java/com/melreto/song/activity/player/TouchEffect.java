/*
 * Holds one fading sprite of the touch trail: update lowers the paint alpha by the step, draw
 * paints the bitmap centred on the touch point, and the effect is finished once alpha drops below
 * zero.
 */
package com.melreto.song.activity.player;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class TouchEffect
{
	private Bitmap m_Bitmap;
	private Paint m_Paint;
	private float m_fX, m_fY;
	private int m_nAlpha;
	private int m_nAlphaDecrease;

	public TouchEffect( Bitmap bm, float fTouchX, float fTouchY )
	{
		m_Paint = new Paint();
		m_Bitmap = bm;
		
		// Centres the bitmap: a 40 px wide image touched at x = 100 is drawn from x = 80.
		m_fX = fTouchX - bm.getWidth()/2;
		m_fY = fTouchY - bm.getHeight()/2;
		
		m_nAlpha = 255;
		m_nAlphaDecrease = 1;
	}
	
	public void draw( Canvas canvas )
	{
		canvas.drawBitmap( m_Bitmap, m_fX, m_fY, m_Paint );
	}

	public void update()
	{
		m_nAlpha -= m_nAlphaDecrease;
		m_Paint.setAlpha( m_nAlpha );
	}

	public boolean isFinished()
	{
		return m_nAlpha < 0;
	}

	public void setAlphaDecrement( int alphaDecrease )
	{
		m_nAlphaDecrease = alphaDecrease;
	}
}
