/*
 * Uses a static background drawable and sizes the view so that drawable keeps its aspect ratio at
 * the width the parent allows. All three constructors load the same resource, and onMeasure
 * derives the height from it.
 */
package com.melreto.song.activity.main;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.melreto.song.R;

public class MainTopBg2 extends RelativeLayout
{
	private final Drawable logo;
  public MainTopBg2(Context context)
  {
  	super(context);
  	logo = context.getResources().getDrawable(R.drawable.bg_main_2);
  	setBackgroundDrawable(logo);
  }
  
  public MainTopBg2(Context context, AttributeSet attrs)
  {
  	super(context, attrs);
  	// The editor preview gets no drawable, so logo is null there and onMeasure must not read it.
  	if( !isInEditMode() )
  		logo = context.getResources().getDrawable(R.drawable.bg_main_2);
  	else
  		logo = null;
  	setBackgroundDrawable(logo);
  }
  
  public MainTopBg2(Context context, AttributeSet attrs, int defStyle)
  {
  	super(context, attrs, defStyle);
  	logo = context.getResources().getDrawable(R.drawable.bg_main_2);
  	setBackgroundDrawable(logo);
  }
  
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
  	// With no drawable in edit mode, a fixed 100x100 stands in.
  	int width = 100, height = 100;
  	if( !isInEditMode() )
  	{
	  	width = MeasureSpec.getSize(widthMeasureSpec);
	  	// Integer math truncates: a 1080x400 drawable at width 720 gives 400 * 720 / 1080 = 266.
	  	height = logo.getIntrinsicHeight() * width / logo.getIntrinsicWidth();
  	}
  	setMeasuredDimension(width, height);
  }
}
