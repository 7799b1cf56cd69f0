/*
 * Countdown on the wall clock. The deadline is the time of construction or of the last reset()
 * plus the delay in milliseconds, and isTimeUp() and getRemainTime() compare the current time
 * against it.
 */
package com.melreto.song.util;

public class TimeUpChecker {
	
	private long m_lUpTime;
	
	private long m_lDelay;
	
	public TimeUpChecker(long lDelay)
	{
		m_lDelay = lDelay;
		reset();
	}
	
	public void reset()
	{
		long lCurTime = System.currentTimeMillis();
		m_lUpTime = m_lDelay + lCurTime; 
	}
	
	public boolean isTimeUp() 
	{
		long lCurTime = System.currentTimeMillis();
		return (m_lUpTime <= lCurTime);
	}
	
	public long getRemainTime() 
	{
		long lCurTime = System.currentTimeMillis();
		// Clamped at zero; for example, a 3000 ms delay checked 3500 ms after reset gives 0, not
		// -500.
		return (m_lUpTime > lCurTime) ? m_lUpTime - lCurTime : 0; 
	}
}
