/*
 * Shows an animated drawable as this layout's background and sizes the view so that background
 * keeps its aspect ratio at whatever width the parent offers. Each constructor loads the same
 * drawable, and onMeasure reads its intrinsic size.
 */
package com.melreto.song.activity.main;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.melreto.song.R;

public class MainTopAni extends RelativeLayout
{
	private final AnimationDrawable logo;
  public MainTopAni(Context context)
  {
  	super(context);
  	logo = (AnimationDrawable)context.getResources().getDrawable(R.drawable.ani_main_top);
  	setBackgroundDrawable(logo);
  }
  
  public MainTopAni(Context context, AttributeSet attrs)
  {
  	super(context, attrs);
  	// In the layout editor no drawable is loaded and logo stays null, so onMeasure must skip every
  	// use of it in that mode.
  	if( !isInEditMode() )
  		logo = (AnimationDrawable)context.getResources().getDrawable(R.drawable.ani_main_top);
  	else
  		logo = null;
  	setBackgroundDrawable(logo);
  }
  
  public MainTopAni(Context context, AttributeSet attrs, int defStyle)
  {
  	super(context, attrs, defStyle);
  	logo = (AnimationDrawable)context.getResources().getDrawable(R.drawable.ani_main_top);
  	setBackgroundDrawable(logo);
  }
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
  	// In edit mode the size is a fixed 100x100 and no drawable is read.
  	int width = 100, height = 100;
  	if( !isInEditMode() )
  	{
	  	width = MeasureSpec.getSize(widthMeasureSpec);
	  	// Height scales with width and truncates: a 720x200 drawable at width 1080 gives 200 *
	  	// 1080 / 720 = 300. The height spec is ignored.
	  	height = logo.getIntrinsicHeight() * width / logo.getIntrinsicWidth();
  	}
  	setMeasuredDimension(width, height);
  }
}
