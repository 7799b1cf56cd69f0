/*
 * Takes decoded frames from the video decoder and releases each one to the output once
 * checkVideoPosition accepts its presentation time. A frame first waits while the hold is neither
 * none nor pause. Under pause it is released without rendering. End of stream is reported to
 * SolPlayback and ends the loop.
 */
package com.seltara.solplayer;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.os.Build;

//ビデオ出力スレッド
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
class spbVideoOutputThread extends spbPlaybackThread
{
	public void run()
	{
		MediaCodec.BufferInfo binfo = new MediaCodec.BufferInfo();

		binfo.set(0, 0, 0, 0);

		while(!isInterrupted() )
		{
			int index = m_playback.m_vid_codec.dequeueOutputBuffer(binfo, 0);

			switch(index)
			{
			case MediaCodec.INFO_TRY_AGAIN_LATER:
				m_playback.setQueueEmpty(SolPlayback.TRACK_VIDEO, true);

				try
				{
					Thread.sleep(1);
				}
				catch(Exception e)
				{
				}

				break;

			case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
				break;

			case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
				m_playback.m_vid_output_buffer = m_playback.m_vid_codec.getOutputBuffers();
				break;

			default:
				m_playback.setQueueEmpty(SolPlayback.TRACK_VIDEO, false);

				if(m_playback.getHold() != SolPlayback.HOLD_PAUSE )
				{
					while(m_playback.getHold() != SolPlayback.HOLD_NONE && !isInterrupted())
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

					if( (binfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0)
					{
						// The end-of-stream buffer skips the timing wait and is released at once.
						while(!m_playback.checkVideoPosition(binfo.presentationTimeUs) && !isInterrupted())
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

				if(!isInterrupted())
					m_playback.m_vid_codec.releaseOutputBuffer(index, (m_playback.getHold() != SolPlayback.HOLD_PAUSE));
				break;
			}

			if( (binfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
			{
				//ストリーム終了
				m_playback.endOfStream(SolPlayback.TRACK_VIDEO);
				break;
			}
		}
	}
}
