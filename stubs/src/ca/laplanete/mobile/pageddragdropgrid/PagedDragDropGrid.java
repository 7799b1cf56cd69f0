/*
 * A stand-in for the PagedDragDropGrid library's grid view, because that library is not served by
 * any registry here. A small working replacement with one page: it lays out the adapter's
 * itemCountInPage(0) views in rows of the given columns, reports a tap on a cell, and after a long
 * press a drop on another cell calls swapItems. It intercepts every touch, so cells' own clicks do
 * not swallow them.
 */
package ca.laplanete.mobile.pageddragdropgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class PagedDragDropGrid extends ViewGroup
{
	private int m_nColumns = 1;
	private int m_nCellWidth;
	private int m_nCellHeight;
	private PagedDragDropGridAdapter m_Adapter;
	private DragDropGrid.OnClickListener m_ClickListener;
	private int m_nDownPos = -1;
	private boolean m_bDragging = false;

	private final Runnable m_LongPress = new Runnable()
	{
		@Override
		public void run()
		{
			m_bDragging = true;
			getParent().requestDisallowInterceptTouchEvent(true);
			m_ClickListener.onLongClick();
		}
	};

	public PagedDragDropGrid(Context context)
	{
		super(context);
	}

	public PagedDragDropGrid(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public PagedDragDropGrid(Context context, AttributeSet attrs, int nDefStyle)
	{
		super(context, attrs, nDefStyle);
	}

	public void initGrid(int nColumns, ViewGroup wrapper)
	{
		m_nColumns = nColumns;
	}

	public int getColums()
	{
		return m_nColumns;
	}

	public void setAdapter(PagedDragDropGridAdapter adapter)
	{
		m_Adapter = adapter;
		notifyDataSetChanged();
	}

	public void setClickListener(DragDropGrid.OnClickListener listener)
	{
		m_ClickListener = listener;
	}

	public void notifyDataSetChanged()
	{
		removeAllViews();
		int nCount = m_Adapter.itemCountInPage(0);
		for (int i = 0; i < nCount; ++i)
			addView(m_Adapter.view(0, i));
	}

	@Override
	protected void onMeasure(int nWidthMeasureSpec, int nHeightMeasureSpec)
	{
		int nWidth = MeasureSpec.getSize(nWidthMeasureSpec);
		m_nCellWidth = (nWidth - getPaddingLeft() - getPaddingRight()) / m_nColumns;
		m_nCellHeight = 0;
		for (int i = 0; i < getChildCount(); ++i)
		{
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(m_nCellWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			m_nCellHeight = Math.max(m_nCellHeight, child.getMeasuredHeight());
		}
		if (m_nCellHeight == 0)
			m_nCellHeight = m_nCellWidth;
		int nRows = (getChildCount() + m_nColumns - 1) / m_nColumns;
		setMeasuredDimension(nWidth, nRows * m_nCellHeight + getPaddingTop() + getPaddingBottom());
	}

	@Override
	protected void onLayout(boolean bChanged, int l, int t, int r, int b)
	{
		for (int i = 0; i < getChildCount(); ++i)
		{
			int nLeft = getPaddingLeft() + (i % m_nColumns) * m_nCellWidth;
			int nTop = getPaddingTop() + (i / m_nColumns) * m_nCellHeight;
			getChildAt(i).layout(nLeft, nTop, nLeft + m_nCellWidth, nTop + m_nCellHeight);
		}
	}

	/** The cell under a point in this view's coordinates, or -1. */
	private int positionAt(float fX, float fY)
	{
		if (m_nCellWidth <= 0 || m_nCellHeight <= 0)
			return -1;
		float fCellX = fX - getPaddingLeft();
		float fCellY = fY - getPaddingTop();
		if (fCellX < 0 || fCellY < 0)
			return -1;
		int nColumn = (int) fCellX / m_nCellWidth;
		int nPos = ((int) fCellY / m_nCellHeight) * m_nColumns + nColumn;
		return nColumn < m_nColumns && nPos < getChildCount() ? nPos : -1;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int nPos = positionAt(event.getX(), event.getY());
		switch (event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			m_nDownPos = nPos;
			m_bDragging = false;
			if (nPos >= 0)
				postDelayed(m_LongPress, ViewConfiguration.getLongPressTimeout());
			break;
		case MotionEvent.ACTION_MOVE:
			// Leaving the pressed cell before the long press fires is no long press.
			if (!m_bDragging && nPos != m_nDownPos)
				removeCallbacks(m_LongPress);
			break;
		case MotionEvent.ACTION_UP:
			removeCallbacks(m_LongPress);
			if (m_bDragging)
			{
				m_bDragging = false;
				if (nPos >= 0 && nPos != m_nDownPos)
				{
					m_Adapter.swapItems(0, m_nDownPos, nPos);
					notifyDataSetChanged();
				}
				m_ClickListener.onDropped();
			}
			else if (nPos >= 0 && nPos == m_nDownPos)
			{
				m_ClickListener.onClick(nPos, getChildAt(nPos), event.getRawX(), event.getRawY());
			}
			m_nDownPos = -1;
			break;
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(m_LongPress);
			if (m_bDragging)
			{
				m_bDragging = false;
				m_ClickListener.onDropped();
			}
			m_nDownPos = -1;
			break;
		}
		return true;
	}
}
