/*
 * A SurfaceView with only the three standard constructors and no behaviour of its own, so layouts
 * can inflate it under this class name.
 */
package com.melreto.song.activity.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The player's video surface (R.id.player_video).
 */
public class CaptureableSurfaceView extends SurfaceView
{
	public CaptureableSurfaceView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public CaptureableSurfaceView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public CaptureableSurfaceView(Context context)
	{
		super(context);
	}
}
