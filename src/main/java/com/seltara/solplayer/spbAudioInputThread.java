/*
 * Feeds the audio decoder from the native source. The first input buffer carries codec setup data
 * from getConfig. Later buffers get frames from getFrame, queued with their timestamps. When no
 * buffer or frame is ready, the thread sleeps 1 ms and tries again. While the picture sequence is
 * broken, frames wait: with no video track, the thread clears the flag and calls postResume;
 * otherwise it keeps polling. A negative size queues end-of-stream and ends the thread.
 */
package com.seltara.solplayer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.os.Build;

import java.nio.ByteBuffer;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
class spbAudioInputThread extends spbPlaybackThread 
{
	@SuppressLint("NewApi")
	public void run() {
	    boolean cfg = false;
		spbFrameInfo finfo = new spbFrameInfo();
		while (!isInterrupted())
		{
			// While paused, no input buffer is taken and no frame is read.
			if (m_playback.getHold() == SolPlayback.HOLD_PAUSE) {
				continue;
			}
			int index = m_playback.m_aud_codec.dequeueInputBuffer(0);
			if (index >= 0) {
				ByteBuffer buf = m_playback.m_aud_input_buffer[index];
				if (cfg) {
					int size = -1;
					while (!isInterrupted()) {
						size = m_playback.getFrame(SolPlayback.TRACK_AUDIO, buf, finfo);
						if (size != 0) {
							if (m_playback.m_picseq_broken) {
								if (m_playback.m_media_info.width == 0) {
									m_playback.m_picseq_broken = false;
									m_playback.m_player.postResume();
									break;
								}
								// wait until the picture sequence is restored
							} else
								break;
						}
						try {
							Thread.sleep(1);
						} catch (Exception e) {
							break;
						}
					}
					if (size < 0) {
						m_playback.m_aud_codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
					} else {
						m_playback.m_aud_codec.queueInputBuffer(index, 0, size, finfo.pts, 0);
					}
					// The output thread is created after the first frame is queued and stored in
					// the playback, so seek and release can stop it.
					if (m_playback.m_ao_thread == null) {
						m_playback.m_ao_thread = new spbAudioOutputThread();
						m_playback.m_ao_thread.start(m_playback);
					}

					if (size < 0) {
						break;
					}
				} else {
					// setup codec data
					int size = m_playback.getConfig(SolPlayback.TRACK_AUDIO, buf);
					m_playback.m_aud_codec.queueInputBuffer(index, 0, size, 0, MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
					cfg = true;
				}
			} else {
				try {
					Thread.sleep(1);
				} catch (Exception e) {
					break;
				}
			}
		}
	}
}
