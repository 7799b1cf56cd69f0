/*
 * Carries one frame's timestamps and its sync flag, filled in by getFrame.
 */
package com.seltara.solplayer;

class spbFrameInfo
{
	public long pts;
	public long dts;
	public boolean sync;
}
