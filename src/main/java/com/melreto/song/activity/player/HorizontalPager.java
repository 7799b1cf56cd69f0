/*
 * Lays its children out in a row, each measured exactly to the pager's size, and shows one by
 * keeping scroll X at page index times width. setCurrentScreen either jumps there or starts a
 * Scroller that computeScroll advances frame by frame. onLayout re-aligns the scroll to the
 * current page unless an animation is running.
 */
package com.melreto.song.activity.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pages side by side, each child one pager wide; setCurrentScreen scrolls to a page.
 */
public class HorizontalPager extends ViewGroup
{
	private int m_nCurrentScreen;
	private Scroller m_Scroller;
	private OnScreenSwitchListener m_Listener;

	public interface OnScreenSwitchListener
	{
		void onScreenSwitched(int screen);
	}

	public HorizontalPager(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		m_Scroller = new Scroller(context);
	}

	public HorizontalPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		m_Scroller = new Scroller(context);
	}

	public HorizontalPager(Context context)
	{
		super(context);
		m_Scroller = new Scroller(context);
	}

	public void setOnScreenSwitchListener(OnScreenSwitchListener listener)
	{
		m_Listener = listener;
	}

	public int getCurrentScreen()
	{
		return m_nCurrentScreen;
	}

	public void setCurrentScreen(int nScreen, boolean bAnimate)
	{
		m_nCurrentScreen = nScreen;
		// Distance from the current scroll: on a 1000 px pager scrolled to 500, page 2 gives 1500.
		int nDx = nScreen * getWidth() - getScrollX();
		if(bAnimate)
		{
			m_Scroller.startScroll(getScrollX(), 0, nDx, 0);
			invalidate();
		}
		else
		{
			// Stopping any running animation first keeps computeScroll from pulling the view back
			// toward the old target.
			m_Scroller.forceFinished(true);
			scrollTo(nScreen * getWidth(), 0);
		}

		// The listener hears of the switch at once, even before an animation reaches the page.
		if(m_Listener != null)
			m_Listener.onScreenSwitched(nScreen);
	}

	/**
	 * The last page, or null when there is none.
	 */
	public View getLastScreenView()
	{
		return getChildAt(getChildCount() - 1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int nChildWidthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int nChildHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for(int i = 0; i < getChildCount(); i++)
			getChildAt(i).measure(nChildWidthSpec, nChildHeightSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int nWidth = r - l;
		for(int i = 0; i < getChildCount(); i++)
			getChildAt(i).layout(i * nWidth, 0, (i + 1) * nWidth, b - t);

		// Skipped while animating, so a layout pass does not cut the animation short.
		if(m_Scroller.isFinished())
			scrollTo(m_nCurrentScreen * nWidth, 0);
	}

	@Override
	public void computeScroll()
	{
		if(m_Scroller.computeScrollOffset())
		{
			scrollTo(m_Scroller.getCurrX(), m_Scroller.getCurrY());
			// Asks for another frame until the Scroller reports it is done.
			postInvalidate();
		}
	}
}
