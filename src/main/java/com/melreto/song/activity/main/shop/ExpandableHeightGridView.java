/*
 * Measures its height either the way the parent asks or, after setExpanded(true), as the full
 * height of every row, and writes that height into its layout params.
 */
package com.melreto.song.activity.main.shop;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that, when expanded, takes the height of all its rows, so it can sit inside a
 * ScrollView.
 */
public class ExpandableHeightGridView extends GridView
{
	private boolean m_bExpanded;

	public ExpandableHeightGridView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public ExpandableHeightGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ExpandableHeightGridView(Context context)
	{
		super(context);
	}

	public void setExpanded(boolean bExpanded)
	{
		m_bExpanded = bExpanded;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		if(m_bExpanded)
		{
			// Integer.MAX_VALUE >> 2 is larger than any grid yet still fits in the size bits of a
			// MeasureSpec, so AT_MOST lets the grid measure all its rows.
			int nExpandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, nExpandSpec);
			// Storing the measured height keeps the full height for the parent's next layout pass.
			getLayoutParams().height = getMeasuredHeight();
		}
		else
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
