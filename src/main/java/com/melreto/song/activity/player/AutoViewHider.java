/*
 * Auto-hide runs as a chain of posted checks. readyHide posts a check and touches only record a
 * time. Each check either hides the view or posts another check for the rest of the period, and
 * m_bHideTried keeps just one check pending.
 */
package com.melreto.song.activity.player;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.melreto.song.R;

/*
 * Hides the given view once it has not been touched for
 * R.integer.hide_player_control_sec seconds after readyHide().
 * show() makes it visible and clickable again.
 */
public class AutoViewHider {
	private View m_View;
	private long m_lLastTouchEventTime;
	private boolean m_bHideTried = false;
	private int m_nAnimId;

	public AutoViewHider(View view, int nAnimId) {
		m_View = view;
		m_nAnimId = nAnimId;

		m_View.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				onTouched();

				// Returns false so the touch is not consumed and the view still handles it.
				return false;
			}
		});
	}

	public void readyHide() {
		readyHide(getHideTime());
	}

	private void readyHide(final long lDelay) {
		if (m_bHideTried) {
			return;
		}
		
		m_bHideTried = true;
		
		m_View.postDelayed(new Runnable() {
		
			@Override
			public void run() {
				m_bHideTried = false;
				
				// E.g. with 3 s, a check posted at 0 and a touch at 1000 ms fires at 3000 ms and
				// waits 1000 ms more.
				if (0 == m_lLastTouchEventTime) {
					m_View.setClickable(false);
					m_View.setVisibility(View.GONE);
					m_View.setAnimation(AnimationUtils.loadAnimation(m_View.getContext(), m_nAnimId));
					return;
				}

				long lNextHideTime = 
						m_lLastTouchEventTime +
						getHideTime();
				
				long lCurTime = System.currentTimeMillis();

				if (lNextHideTime <= lCurTime) {
					readyHide(getHideTime());
				} else {
					long lDelay = (lNextHideTime - lCurTime);
					
					readyHide(lDelay);
				}
			}
		}, lDelay);
		
		// Cleared after posting, so only touches after this call put the hide off.
		m_lLastTouchEventTime = 0;
	}

	private int getHideTime() {
		return 1000 *
				m_View.getContext().getResources().
				getInteger(R.integer.hide_player_control_sec);
	}

	public void onTouched() {
		m_lLastTouchEventTime = System.currentTimeMillis();
	}

	/**
	 * Starts no timer; call readyHide again to hide the view later.
	 */
	public void show() {
		m_View.setClickable(true);
		m_View.setVisibility(View.VISIBLE);
	}
}
