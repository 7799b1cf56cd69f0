/*
 * Draws a fading trail of images where the finger goes and forwards every touch event to the
 * registered activity. Down and move events add at most one effect per 100 ms, each using a random
 * one of the three loaded bitmaps. A single self-reposting updater runs while m_Updater is set.
 * Every 33 ms it fades all effects, redraws, drops the finished ones and stops once none remain.
 */
package com.melreto.song.activity.player;

import android.app.Activity;
import android.content.Context;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.melreto.song.R;
import com.melreto.song.util.TimeUpChecker;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class TouchTraceImageView extends GestureOverlayView
{	
	
	private final long UPDATE_DELAY = 33L;
	/**
	 * With alpha starting at 255 and falling 10 per 33 ms tick, an effect is finished after 26
	 * ticks, about 0.86 s.
	 */
	private final int ALPHA_DECREASE = 10;
	/**
	 * One effect per 100 ms, so at most 10 per second.
	 */
	private final long TOUCH_EFFECT_CREATE_DELAY = 1000L/10;
	
	private List<Bitmap> m_listTouchEffectImages = new LinkedList<Bitmap>();
	private ArrayList<TouchEffect> m_arTouchEffects = new ArrayList<TouchEffect>();
	private TimeUpChecker m_touchEffectCreateTimer = new TimeUpChecker( TOUCH_EFFECT_CREATE_DELAY );
	private Activity m_TouchEventProcessActivity;
	private Random m_Random = new Random();
	
	public TouchTraceImageView( Context context, AttributeSet attrs )
	{
		super( context, attrs );
		// Turns off GestureOverlayView's own stroke drawing, so only the effects are shown.
		setGestureVisible( false );
		loadTouchEffectImages();
	}
	
	public void setTouchEventProcessActivity( Activity activity )
	{
		m_TouchEventProcessActivity = activity;
	}
	
	private void loadTouchEffectImages()
	{
		Bitmap img = BitmapFactory.decodeResource( getResources(), R.drawable.touch_effect_1 );
		m_listTouchEffectImages.add( img );
		
		img = BitmapFactory.decodeResource( getResources(), R.drawable.touch_effect_2 );
		m_listTouchEffectImages.add( img );
		
		img = BitmapFactory.decodeResource( getResources(), R.drawable.touch_effect_3 );
		m_listTouchEffectImages.add( img );
	}
	
	@Override
	public boolean onTouchEvent( MotionEvent event )
	{
		switch( event.getAction() )
		{
		case MotionEvent.ACTION_DOWN: case MotionEvent.ACTION_MOVE:
			if( canCreateTouchEffect() )
			{
				startUpdateIfNeeded();

				Bitmap touchImage = getRandomImage();
				float fTouchX = event.getX();
				float fTouchY = event.getY();
				// Moves the effect vertically by an integer resource offset from the raw touch
				// point.
				fTouchY -= m_TouchEventProcessActivity.getResources().getInteger( R.integer.palyer_trace_offset );
				TouchEffect effect = new TouchEffect( touchImage, fTouchX, fTouchY );
				effect.setAlphaDecrement( ALPHA_DECREASE );
				m_arTouchEffects.add( effect );

				onCreatedTouchEffect();
			}
			break;
		}

		// The return value comes from the activity, so that handler decides whether the event
		// counts as consumed.
		return m_TouchEventProcessActivity != null ? m_TouchEventProcessActivity.onTouchEvent( event ) : false;
	}

	private boolean canCreateTouchEffect()
	{
		return m_touchEffectCreateTimer.isTimeUp();
	}
	
	private void onCreatedTouchEffect()
	{
		m_touchEffectCreateTimer.reset();
	}
	
	private void startUpdateIfNeeded()
	{
		// A null m_Updater means no update is pending, so a loop is posted only then; a loop that
		// is already running picks up the new effect.
		if( m_Updater == null )
		{
			m_Updater = newUpdater();
			reserveUpdate();
		}
	}

	private void reserveUpdate()
	{
		postDelayed( m_Updater, UPDATE_DELAY );
	}
	
	private Bitmap getRandomImage()
	{
		// The bound of 3 matches the three images loaded in the constructor.
		int nImgIdx = m_Random.nextInt( 3 );
		return m_listTouchEffectImages.get( nImgIdx );
	}
	
	@Override
	public void onDraw( Canvas canvas )
	{
		for( TouchEffect effect : m_arTouchEffects )
			effect.draw( canvas );
	}
	
	private Runnable m_Updater;

	private Runnable newUpdater()
	{
		return new Runnable()
		{
			private ArrayList<TouchEffect> m_arFinishedEffects = new ArrayList<TouchEffect>();
			public void run()
			{
				updateEffects();				
				removeFinishedEffect();
				
				// Clearing m_Updater when nothing is left lets the next touch restart the loop.
				if( m_arTouchEffects.isEmpty() )
					m_Updater = null;
				else
					reserveUpdate();
			}
			
			private void removeFinishedEffect()
			{
				// Finished effects are gathered during the pass and removed afterwards, since
				// removing from m_arTouchEffects inside its for-each loop would throw
				// ConcurrentModificationException.
				for( TouchEffect effect : m_arFinishedEffects )
					m_arTouchEffects.remove( effect );
				
				m_arFinishedEffects.clear();
			}
			
			private void updateEffects()
			{
				for( TouchEffect effect : m_arTouchEffects )
				{
					effect.update();
					
					if( effect.isFinished() )
						m_arFinishedEffects.add( effect );
				}
				
				invalidate();				
			}
		};
	}
}
