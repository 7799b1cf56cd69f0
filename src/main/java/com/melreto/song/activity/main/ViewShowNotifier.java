/*
 * Fires a one-shot callback once this view has drawn ten times and keeps frames coming until then
 * by invalidating from inside onDraw. reset re-arms it, and the count then starts again from zero.
 */
package com.melreto.song.activity.main;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class ViewShowNotifier extends View
{
	private boolean m_bNotified;
	private int m_nDrawCount;
	/**
	 * This must be set before the tenth draw, because onDraw calls it directly.
	 */
	private Listener m_Listener;

	public interface Listener
	{
		public void onShow();
	}
	public ViewShowNotifier(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}
	public ViewShowNotifier(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	@SuppressWarnings("UnusedDeclaration")
	public ViewShowNotifier(Context context) {
		super(context);
		
	}
	
	public void setListener(Listener listener) {
		this.m_Listener = listener;
	}

	@SuppressWarnings("UnusedDeclaration")
	public void reset()
	{
		m_bNotified = false;
		m_nDrawCount = 0;
	}
	
	@Override
	public void onDraw(Canvas c)
	{
		super.onDraw(c);
		if( !m_bNotified )
		{
			// Asking for another frame from within onDraw keeps draws coming until the count
			// reaches 10. After the notification the loop stops.
			invalidate();
			m_nDrawCount++;
			if( 10 == m_nDrawCount )
			{
				m_Listener.onShow();
				m_bNotified = true;
			}
		}
	}

}
