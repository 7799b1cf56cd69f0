/*
 * Drains decoded PCM from the audio MediaCodec held by the shared SolPlayback and writes it to its
 * audio player, going through the tempo resampler when one is set up and the tempo is not 1.0.
 * Each pass polls the decoder without blocking, marks the audio queue empty when nothing is ready,
 * and refreshes the output buffer array when it changes. The loop ends when the thread is
 * interrupted or a dequeued buffer carries the end-of-stream flag.
 */
package com.seltara.solplayer;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;

import java.nio.ByteBuffer;

//オーディオ出力スレッド
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
class spbAudioOutputThread extends spbPlaybackThread
{
	public void run()
	{
		MediaCodec.BufferInfo binfo = new MediaCodec.BufferInfo();
		ByteBuffer pcmbuf = null;

		// Zeroing the flags keeps the end-of-stream check at the bottom of the loop from firing
		// before any real buffer is dequeued.
		binfo.set(0, 0, 0, 0);

		while(!isInterrupted() )
		{
			// A timeout of 0 returns at once, and negative results are status codes handled by the
			// cases below.
			int index = m_playback.m_aud_codec.dequeueOutputBuffer(binfo, 0);

			switch(index)
			{
			case MediaCodec.INFO_TRY_AGAIN_LATER:
				m_playback.setQueueEmpty(SolPlayback.TRACK_AUDIO, true );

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
				m_playback.m_aud_output_buffer = m_playback.m_aud_codec.getOutputBuffers();
				break;

			default:
				if(binfo.size > 0)
				{

					m_playback.setQueueEmpty(SolPlayback.TRACK_AUDIO, false );

					ByteBuffer buf = m_playback.m_aud_output_buffer[index];

					// HOLD_PAUSE skips writing, but the buffer is still released below. Any other
					// nonzero hold waits here until it clears or the thread is stopped.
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

						if(pcmbuf == null)
						{
							// Allocated once, sized for one second of 16-bit PCM from the track
							// format, e.g. 44100 Hz × 2 channels × 2 bytes = 176400 bytes.
							pcmbuf = ByteBuffer.allocateDirect( m_playback.m_aud_format.getInteger(MediaFormat.KEY_SAMPLE_RATE) * m_playback.m_aud_format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) * 2 );
						}

						//m_media_info.samplerateがデコーダ出力のサンプリングレートと同一でなければ
						if(m_playback.m_media_info.samplerate != m_playback.m_aud_codec.getOutputFormat().getInteger(MediaFormat.KEY_SAMPLE_RATE))
						{
							//m_media_info.samplerateをデコーダ出力のサンプリングレートに設定し、AudioTrackのPlaybackRateも変更する
							m_playback.m_media_info.samplerate = m_playback.m_aud_codec.getOutputFormat().getInteger(MediaFormat.KEY_SAMPLE_RATE);
							m_playback.m_aud_player.setPlaybackRate(m_playback.m_media_info.samplerate);
							//ReSamplerもあれば作りなおす
							if(m_playback.m_aud_resampler != null)
							{
								m_playback.m_aud_resampler.release();
								m_playback.m_aud_resampler = new SPExtensionTempo(m_playback.m_media_info.samplerate, m_playback.m_media_info.channel);
							}
						}

						if(m_playback.getCurrentTempo() != 1.0f && m_playback.m_aud_resampler != null)
						{
							m_playback.m_aud_resampler.putSamples(buf, binfo.size);

							// The resampler may hold samples back, so a result of 0 writes nothing
							// for this buffer.
							int rsmpl_res = m_playback.m_aud_resampler.getResamples(pcmbuf, false);
							if(rsmpl_res > 0)
								m_playback.m_aud_player.write(pcmbuf.array(), 0, rsmpl_res);
						}
						else
						{
							buf.get(pcmbuf.array(), 0, binfo.size);
							// Resets the codec buffer's position so it reads from the start when
							// it is dequeued again.
							buf.clear();

							m_playback.m_aud_player.write(pcmbuf.array(), 0, binfo.size);
						}

						m_playback.updatePosition(binfo.presentationTimeUs, 0);
					}
				}
				m_playback.m_aud_codec.releaseOutputBuffer(index, false);
				break;
			}

			// Runs after status codes too, relying on binfo still holding the last real buffer's
			// flags.
			if( (binfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
			{
				//ストリーム終了
				m_playback.endOfStream(SolPlayback.TRACK_AUDIO);
				break;
			}
		}
	}
}
