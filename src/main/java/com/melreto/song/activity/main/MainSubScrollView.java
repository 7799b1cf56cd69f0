/*
 * Reports only crossings of the scroll top to a single listener from onScrollChanged; with no
 * listener set it scrolls like a plain ScrollView.
 */
package com.melreto.song.activity.main;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells when it leaves the top and when it is back at the top.
 */
public class MainSubScrollView extends ScrollView
{
	private Listener m_Listener;

	public interface Listener
	{
		void onGettingDown();
		void onStopTop();
	}

	public MainSubScrollView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public MainSubScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public MainSubScrollView(Context context)
	{
		super(context);
	}

	public void setListener(Listener listener)
	{
		m_Listener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);
		if(m_Listener == null)
			return;

		// Only a crossing fires: t going from 0 to 40 calls onGettingDown, 40 to 80 calls nothing,
		// 80 to 0 calls onStopTop; a negative t counts as the top.
		if(t > 0 && oldt <= 0)
			m_Listener.onGettingDown();
		else if(t <= 0 && oldt > 0)
			m_Listener.onStopTop();
	}
}
