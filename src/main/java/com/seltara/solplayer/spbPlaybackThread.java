/*
 * Base for playback workers: start binds the shared SolPlayback, and interrupt only sets a
 * volatile flag that run loops poll.
 */
package com.seltara.solplayer;

class spbPlaybackThread extends Thread
{
	protected SolPlayback m_playback = null;
	private volatile boolean m_interrupted = false;

	public void start(SolPlayback playback)
	{
		m_playback = playback;
		m_interrupted = false;
		super.start();
	}

	@Override
	public void interrupt()
	{
		m_interrupted = true;
	}

	@Override
	public boolean isInterrupted()
	{
		return m_interrupted;
	}
}
