// A stand-in for the media engine SDK (com.seltara.solplayer), whose native library cannot be had
// here; it hands playback on to android.media.MediaPlayer. This is the engine's record of one
// cached song.
package com.seltara.solplayer;

public class CacheInfo
{
	public long KBytes;
	public String URL;
}
