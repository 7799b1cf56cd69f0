/*
 * Feeds compressed video into the video decoder. The first input buffer gets codec configuration
 * from getConfig, and later buffers get frames from getFrame, polled every millisecond until one
 * arrives. The video output thread is started once, after the first frame is queued. A negative
 * size from getFrame queues an end-of-stream buffer and ends this thread.
 */
package com.seltara.solplayer;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.os.Build;

import java.nio.ByteBuffer;

//ビデオ入力スレッド
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
class spbVideoInputThread extends spbPlaybackThread
{
	public void run()
	{
		boolean cfg = false;
		spbFrameInfo finfo = new spbFrameInfo();

		while(!isInterrupted())
		{
			// While paused, no input buffer is taken.
			if(m_playback.getHold() == SolPlayback.HOLD_PAUSE)
				continue;

			int index = m_playback.m_vid_codec.dequeueInputBuffer(0);

			if(index >= 0)
			{
				int size;
				ByteBuffer buf = m_playback.m_vid_input_buffer[index];

				if(!cfg)
				{
					size = m_playback.getConfig(SolPlayback.TRACK_VIDEO, buf);

					m_playback.m_vid_codec.queueInputBuffer(index, 0, size, 0, MediaCodec.BUFFER_FLAG_CODEC_CONFIG);

					cfg = true;
				}
				else
				{
					size = -1;
					while(!isInterrupted())
					{
						size = m_playback.getFrame(SolPlayback.TRACK_VIDEO, buf, finfo);
						// A size of 0 means no frame yet. While m_picseq_broken is set, only a
						// sync frame ends the wait; other frames are read over in the same buffer
						// and dropped.
						if(size != 0)
						{
							if(m_playback.m_picseq_broken && size > 0)
							{
								if(finfo.sync)
								{
									m_playback.m_picseq_broken = false;
									m_playback.m_player.postResume();
									break;
								}
							}
							else break;
						}

						try
						{
							Thread.sleep(1);
						}
						catch(Exception e)
						{
							break;
						}
					}

					// A negative size from getFrame is queued as an empty end-of-stream buffer.
					if(size < 0)
						m_playback.m_vid_codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
					else
						m_playback.m_vid_codec.queueInputBuffer(index, 0, size, finfo.pts, finfo.sync?MediaCodec.BUFFER_FLAG_KEY_FRAME:0);

					if(m_playback.m_vo_thread == null)
					{
						m_playback.m_vo_thread = new spbVideoOutputThread();
						m_playback.m_vo_thread.start(m_playback);
					}

					if(size < 0)
						return;
				}
			}
			else
			{
				try
				{
					Thread.sleep(1);
				}
				catch(Exception e)
				{
					break;
				}
			}
		}
	}
}
