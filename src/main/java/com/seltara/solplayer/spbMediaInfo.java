/*
 * Holds picture size, audio channel count, sample rate and a timestamp base.
 */
package com.seltara.solplayer;

class spbMediaInfo
{
	//映像要素
	public int width;
	public int height;
	//音声要素
	public int channel;
	public int samplerate;

	public long ptsbase;
}
