// A stand-in for the media engine SDK (com.seltara.solplayer), whose native library cannot be had
// here; it hands playback on to android.media.MediaPlayer. The tempo changer is a plain
// pass-through: samples come back unchanged, whatever the speed.
package com.seltara.solplayer;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public class SPExtensionTempo
{
	private ByteArrayOutputStream m_Samples = new ByteArrayOutputStream();

	public SPExtensionTempo(int sampleRate, int channels)
	{
	}

	public void changeSpeed(float speed)
	{
	}

	public void putSamples(ByteBuffer buf, int size)
	{
		byte[] samples = new byte[size];
		buf.get(samples, 0, size);
		m_Samples.write(samples, 0, size);
	}

	/**
	 * Writes the held samples from the start of out, as many as fit, and returns their count.
	 */
	public int getResamples(ByteBuffer out, boolean flush)
	{
		byte[] samples = m_Samples.toByteArray();
		int size = Math.min(samples.length, out.capacity());
		out.clear();
		out.put(samples, 0, size);
		m_Samples.reset();
		m_Samples.write(samples, size, samples.length - size);
		return size;
	}

	public void release()
	{
		m_Samples.reset();
	}
}
