/*
 * Plays one native media source through Android MediaCodec decoders. The constructor reads the
 * media info from the native handle. play() releases any earlier playback, optionally seeks
 * natively, and then _start() builds an AAC decoder that feeds an AudioTrack, optionally through a
 * tempo resampler, and/or an AVC decoder that renders to a surface. _start() then launches the
 * input threads, which pull frames through getFrame. Hold mode, queue-empty flags and the
 * end-of-stream flag are read and set through synchronized methods. The position fields pace video
 * by comparing 90 kHz timestamps with wall-clock milliseconds.
 */
package com.seltara.solplayer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.view.SurfaceHolder;

import java.nio.ByteBuffer;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SolPlayback
{

	/**
	 * Native source handle. When it is 0, play() only releases any playback and returns false.
	 */
	private long m_handle = 0;
	/**
	 * Gets _pbeos on end of stream, and postResume from the audio input thread when an audio-only
	 * stream may start.
	 */
	protected SolPlayer m_player = null;

	/**
	 * Filled by sp_getMediaInfo in the constructor. channel > 0 means an audio track is present
	 * and width > 0 means a video track is present; every start, seek and pacing branch tests
	 * these.
	 */
	protected spbMediaInfo m_media_info = null;

	protected MediaCodec m_aud_codec = null;
	protected MediaFormat m_aud_format = null;
	protected AudioTrack m_aud_player = null;
	protected SPExtensionTempo m_aud_resampler = null;
	protected ByteBuffer[] m_aud_input_buffer = null;
	/**
	 * Decoder buffer arrays, fetched again after each start or flush because those calls make the
	 * old arrays stale.
	 */
	ByteBuffer[] m_aud_output_buffer = null;

	protected MediaCodec m_vid_codec = null;
	protected MediaFormat m_vid_format = null;
	ByteBuffer[] m_vid_input_buffer = null;
	ByteBuffer[] m_vid_output_buffer = null;
  
	private spbAudioInputThread m_ai_thread = null;
	protected spbAudioOutputThread m_ao_thread = null;
	private spbVideoInputThread m_vi_thread = null;
	protected spbVideoOutputThread m_vo_thread = null;

	public static final int TRACK_AUDIO = 1;
	public static final int TRACK_VIDEO = 2;

	/**
	 * Hold states: HOLD_TEMPO is set only while changeTempo runs, and HOLD_PAUSE stops the audio
	 * input thread from reading frames.
	 */
	protected static final int HOLD_NONE = 0;
	protected static final int HOLD_TEMPO = 1;
	protected static final int HOLD_PAUSE = 2;
	protected int m_hold = HOLD_NONE;

	/**
	 * Changed only through setQueueEmpty; pause() waits until both flags are true.
	 */
	protected boolean m_aud_queue_empty = true;
	protected boolean m_vid_queue_empty = true;
	
	/**
	 * Lets endOfStream notify the player only once, even if both tracks end.
	 */
	protected boolean m_eos = false;
	/**
	 * Set at start and on seek. While it is set, the audio input thread queues no frames; with no
	 * video track, that thread clears the flag itself.
	 */
	protected boolean m_picseq_broken = false;
	
	/**
	 * m_pos is the last position given to updatePosition (-1 for none yet); m_pos_base and
	 * m_tt_base are the timestamp and the wall-clock time at the last clock reset (-1 when unset).
	 */
	private long m_pos;
	private long m_pos_base;
	private long m_tt_base;
	private float m_tempo;
	
	/**
	 * When true, getFrame reports 0 bytes without reading, which the audio input thread treats as
	 * no frame available yet.
	 */
	private boolean m_test_hold = false;

	/**
	 * Returns the native frame size: the audio input thread treats 0 as no frame yet and a
	 * negative size as end of stream.
	 */
	protected int getFrame(int track, ByteBuffer buf, spbFrameInfo info)
	{
		if (m_test_hold) return 0;	//disable

		return sp_getFrame(m_handle, track, buf, info);
	}

	protected int getConfig(int track, ByteBuffer buf)
	{
		return sp_getConfig(m_handle, track, buf);
	}

	/**
	 * Synchronized, so that when two tracks end together only the first call notifies the player.
	 */
	protected synchronized void endOfStream(int track)
	{
		if (!m_eos)
		{
			m_eos = true;
			m_player._pbeos();
		}
	}

	/**
	 * Decides whether a video frame with timestamp pos may be shown now. With audio, a frame more
	 * than 3600 ticks (40 ms) behind the audio position resets the clock to that position, less
	 * one 1024-sample frame; at 44100 Hz, 1024000/44100 gives 23 ms. Otherwise a frame waits until
	 * it is due: 9000 ticks after the base is 100 ms at tempo 1.0 and 50 ms at tempo 2.0.
	 */
	protected boolean checkVideoPosition(long pos)
	{
		boolean ret = false;
		if (getHold() == HOLD_PAUSE)
		{
			ret = true;
		}
		else if (m_media_info.channel > 0)
		{
			if (m_pos != -1)
			{
				long cur_tt = System.currentTimeMillis();
				if (Math.abs(pos - m_pos) > 3600)
				{
					if (pos < m_pos)
					{
						m_pos_base = m_pos;
						int delay = 0;
						if (m_media_info.samplerate > 0)
							delay = (1024 * 1000) / m_media_info.samplerate;
						m_tt_base = cur_tt - delay;
						ret = true;
					}
				}
				else
				{
					if (m_pos_base != -1 && (long) ((pos - m_pos_base) / 90.0 / m_tempo) + m_tt_base <= cur_tt)
					{
						ret = true;
					}
				}
			}
		}
		else
		{
			// Without audio, the first frame after a reset sets the clock base, and each frame
			// that is shown moves the position forward.
			long cur_tt = System.currentTimeMillis();
			if (m_pos_base == -1 || (long) ((pos - m_pos_base) / 90.0 / m_tempo) + m_tt_base <= cur_tt)
			{
				ret = true;
				if (m_pos_base == -1)
				{
					m_pos_base = pos;
					m_tt_base = cur_tt;
				}
				updatePosition(pos, cur_tt);
			}
		}
		
		return ret;
	}
	
	/**
	 * tt is unused here; only the timestamp is kept.
	 */
	protected void updatePosition(long pos, long tt)
	{
		m_pos = pos;
	}

	/**
	 * Converts 90 kHz ticks past ptsbase to milliseconds, so 900000 ticks gives 10000 ms; it
	 * returns 0 before the first position is known.
	 */
	protected int getCurrentPosition()
	{
		int ret;
		if (m_pos == -1)
			ret = 0;
		else
			ret = (int)((m_pos - m_media_info.ptsbase) / 90);
		
		return ret;
	}

	protected float getCurrentTempo() {
		return m_tempo;
	}

	/**
	 * The clock bases are reset even when the tempo is rejected. The hold is as before afterwards,
	 * so a paused playback stays paused.
	 */
	protected void changeTempo(float tempo) {
		int hold = getHold();
		setHold(HOLD_TEMPO);
		m_pos_base = -1;
		m_tt_base = -1;
		// Rounds to one decimal place, so 1.25 gives round(12.5) = 13, which is 1.3. Values
		// outside 0.5–2.0, or any value when no resampler exists, leave m_tempo unchanged.
		tempo = (float)Math.round(tempo * 10) / 10;
		if (m_aud_resampler != null && tempo >= 0.5f && tempo <= 2.0f) {
			m_tempo = tempo;
			m_aud_resampler.changeSpeed(tempo);
		}
		setHold(hold);
	}
	
	@SuppressLint("InlinedApi")
	protected boolean play(SurfaceHolder surface, boolean screenon, int astype, long pos, boolean usetempo)
	{
		// Stops all threads and frees the codecs before either branch runs; both start them again.
		release();
		boolean ret = false;
		// Returns false if the handle is 0 or the native seek fails. A pos of -1 keeps the current
		// native position.
		if (m_handle != 0)
		{
			if (pos != -1)
			{
				ret = sp_seek(m_handle, pos);
				if (ret)
					_start(surface, screenon, astype, usetempo);
			}
			else
			{
				_start(surface, screenon, astype, usetempo);
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * The audio decoder decides the answer when an audio track exists; otherwise the video decoder
	 * does.
	 */
	protected boolean isPlaying()
	{
		boolean ret = true;
		if (m_media_info.channel > 0)
		{
			if (m_aud_codec == null) ret = false;
		}
		else
		{
			if (m_vid_codec == null) ret = false;
		}
		return ret;
	}

	@SuppressLint("InlinedApi")
	protected void _start(SurfaceHolder surface, boolean screenon, int astype, boolean usetempo)
	{
		try
		{
			// Resets the clock and end-of-stream state. Marking the picture sequence broken makes
			// the audio input thread hold frames until it is cleared.
			m_pos = -1;
			m_tempo = 1.0f;
			m_pos_base = -1;
			m_tt_base = -1;
			m_eos = false;
			m_picseq_broken = true;
			
			if (m_media_info.channel > 0)
			{
				m_aud_codec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
				m_aud_format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC,
						m_media_info.samplerate, m_media_info.channel);
				// Frames have no ADTS headers; the codec setup data comes from the input thread as
				// a CODEC_CONFIG buffer.
				m_aud_format.setInteger(MediaFormat.KEY_IS_ADTS, 0);
				m_aud_codec.configure(m_aud_format, null, null, 0);
				if (usetempo)
				{
					m_aud_resampler = new SPExtensionTempo(m_media_info.samplerate, m_media_info.channel);
				}
				else
				{
					m_aud_resampler = null;
				}
				int apMinBufSize = AudioTrack.getMinBufferSize(
						m_media_info.samplerate,
						(m_media_info.channel == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO),
						AudioFormat.ENCODING_PCM_16BIT);
				// Raises the buffer to at least 16384 bytes. This also replaces a negative error
				// code from getMinBufferSize.
				if (apMinBufSize < 16384)
					apMinBufSize = 16384;
				m_aud_player = new AudioTrack(astype, m_media_info.samplerate,
						(m_media_info.channel == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO),
						AudioFormat.ENCODING_PCM_16BIT, apMinBufSize, AudioTrack.MODE_STREAM);
				m_aud_codec.start();
				m_aud_input_buffer = m_aud_codec.getInputBuffers();
				m_aud_output_buffer = m_aud_codec.getOutputBuffers();
				if (usetempo && m_tempo != 1.0f)
				{
					m_aud_resampler.changeSpeed(m_tempo);
				}
			}
			if (m_media_info.width > 0)
			{
				surface.setKeepScreenOn(screenon);
				m_vid_codec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
				m_vid_format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, m_media_info.width,
						m_media_info.height);
				// The decoder renders straight onto the surface, so no video frames are copied in
				// Java.
				m_vid_codec.configure(m_vid_format, surface.getSurface(), null, 0);
				m_vid_codec.start();
				m_vid_input_buffer = m_vid_codec.getInputBuffers();
				m_vid_output_buffer = m_vid_codec.getOutputBuffers();
			}
			// Codecs are started and their buffer arrays fetched before any thread starts, because
			// the threads index those arrays.
			if (m_media_info.channel > 0)
			{
				m_aud_player.play();
				m_ai_thread = new spbAudioInputThread();
				m_ai_thread.start(this);
			}
			if (m_media_info.width > 0)
			{
				m_vi_thread = new spbVideoInputThread();
				m_vi_thread.start(this);
			}
		}
		catch (Throwable t)
		{
			// Any failure, checked ones such as an IOException from createDecoderByType included,
			// goes to the caller unwrapped.
			throw rethrow(t);
		}
	}

	protected synchronized int getHold()
	{
		return m_hold;
	}

	protected synchronized void setHold(int hold)
	{
		m_hold = hold;
	}

	protected synchronized boolean isQueueEmpty()
	{
		return m_aud_queue_empty && m_vid_queue_empty;
	}
	
	/**
	 * Clears the clock bases, so video pacing restarts from the next frame instead of counting the
	 * time spent paused.
	 */
	protected void resume()
	{
		m_pos_base = -1;
		m_tt_base = -1;
		setHold(HOLD_NONE);
	}
	
	/**
	 * Polls every 1 ms until both queues report empty; an interrupt ends the wait early.
	 */
	protected void pause()
	{
		setHold(HOLD_PAUSE);
		while (!isQueueEmpty())
		{
			try
			{
				Thread.sleep(1);
			}
			catch (Exception e)
			{
				break;
			}
		}
	}
	
	/**
	 * Pauses first, then for video stops both video threads, flushes the decoder and starts a new
	 * input thread before the native seek. The hold stays HOLD_PAUSE; nothing here resumes
	 * playback.
	 */
	protected boolean seek(long pos)
	{
		if (getHold() != HOLD_PAUSE)
		{
			pause();
		}
		if (m_media_info.width > 0)
		{
			m_picseq_broken = true;
			if (m_vi_thread != null)
			{
				if (m_vi_thread.isAlive())
				{
					try
					{
						m_vi_thread.interrupt();
						m_vi_thread.join();
					}
					catch (InterruptedException e)
					{
					}
				}
				m_vi_thread = null;
			}
			if (m_vo_thread != null)
			{
				if (m_vo_thread.isAlive())
				{
					try
					{
						m_vo_thread.interrupt();
						m_vo_thread.join();
					}
					catch (InterruptedException e)
					{
					}
				}
				m_vo_thread = null;
			}
			// The flush drops pending decoder buffers, so the arrays are fetched again before the
			// new input thread uses them.
			m_vid_codec.flush();
			m_vid_input_buffer = m_vid_codec.getInputBuffers();
			m_vid_output_buffer = m_vid_codec.getOutputBuffers();
			m_vi_thread = new spbVideoInputThread();
			m_vi_thread.start(this);
		}

		return sp_seek(m_handle, pos);
	}

	/**
	 * When the audio flag changes, the AudioTrack is paused, flushed and restarted, which drops
	 * any PCM it holds. The video flag is only stored.
	 */
	protected synchronized void setQueueEmpty(int track, boolean empty)
	{
		if (track == TRACK_AUDIO)
		{
			if (m_aud_queue_empty != empty)
			{
				m_aud_player.pause();	//audio off
				m_aud_player.flush();	//buffer clear
				m_aud_player.play();	//audio on
				m_aud_queue_empty = empty;
			}
		}
		else
		{
			m_vid_queue_empty = empty;
		}
	}
  
  /**
   * Joins all four threads before it stops the codecs and the AudioTrack, so no thread still uses
   * a released object. It then resets the hold to HOLD_NONE.
   */
  protected void release()
  {
    if (m_ai_thread != null)
    {
      if (m_ai_thread.isAlive())
      {
        try
        {
          m_ai_thread.interrupt();
          m_ai_thread.join();
        } catch (InterruptedException e)
        {
        }
      }
      m_ai_thread = null;
    }
    if (m_ao_thread != null)
    {
      if (m_ao_thread.isAlive())
      {
        try
        {
          m_ao_thread.interrupt();
          m_ao_thread.join();
        } catch (InterruptedException e)
        {
        }
      }
      m_ao_thread = null;
    }
    if (m_vi_thread != null)
    {
      if (m_vi_thread.isAlive())
      {
        try
        {
          m_vi_thread.interrupt();
          m_vi_thread.join();
        } catch (InterruptedException e)
        {
        }
      }
      m_vi_thread = null;
    }
    if (m_vo_thread != null)
    {
      if (m_vo_thread.isAlive())
      {
        try
        {
          m_vo_thread.interrupt();
          m_vo_thread.join();
        } catch (InterruptedException e)
        {
        }
      }
      m_vo_thread = null;
    }
    if (m_aud_codec != null)
    {
      m_aud_codec.flush();
      m_aud_codec.stop();
      m_aud_codec.release();
      m_aud_codec = null;
    }
    if (m_aud_player != null)
    {
      m_aud_player.stop();
      m_aud_player.flush();
      m_aud_player.release();
      m_aud_player = null;
    }
    if (m_aud_resampler != null) {
    	m_aud_resampler.release();
    	m_aud_resampler = null;
    }
    m_aud_format = null;
    m_aud_input_buffer = null;
    m_aud_output_buffer = null;
//-----------------------------------------------------------------
    if (m_vid_codec != null)
    {
      m_vid_codec.flush();
      m_vid_codec.stop();
      m_vid_codec.release();
      m_vid_codec = null;
    }
    m_vid_format = null;
    m_vid_input_buffer = null;
    m_vid_output_buffer = null;

    m_hold = HOLD_NONE;

  }

  private native boolean sp_getMediaInfo(long handle, spbMediaInfo mediainfo);

  private native int sp_getConfig(long handle, int track, ByteBuffer buf);
  
  private native int sp_getFrame(long handle, int track, ByteBuffer buf, spbFrameInfo info);
  
  private native boolean sp_seek(long handle, long position);

  // rethrows a checked exception without wrapping it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    // The cast is unchecked and erased, so the original throwable goes on unchanged; the
    // RuntimeException return type only lets callers write throw rethrow(t).
    throw (T) thrown;
  }
  
  static {
	    // Loads the native library when the class is initialized, before any native method can be
	    // called.
	    System.loadLibrary("solplayer");
	  }
	  /**
	   * Media info is read once here, and it decides every later audio/video branch.
	   */
	  public SolPlayback(long handle, SolPlayer player) {
	    m_handle = handle;
	    m_player = player;
	    m_media_info = new spbMediaInfo();
	    sp_getMediaInfo(m_handle, m_media_info);
	  }
	  
}
