/*
 * Keeps an ordered list of songs, a current index and a repeat mode. getNext moves the index on
 * according to the mode, wrapping to 0 at the end of the list or when the song reached is
 * unselected.
 */
package com.melreto.song.songplayer;

import com.melreto.song.song.Song;

import java.util.ArrayList;
import java.util.List;

/**
* 플레이 리스트 관리
* 
*/
public class PlayList
{
	public enum eRepeatMode
	{
		AllSongs,
		OneSong,
		No,
	}
	
	private List<Song> 	m_listSong 		= new ArrayList<Song>();
	/**
	 * The index starts at 0, so getCurrent on an empty list throws IndexOutOfBoundsException.
	 */
	private int 		m_nCurPlayIdx	;
	private eRepeatMode m_RepeatMode 	= eRepeatMode.AllSongs;

	public void add( Song song )	{	m_listSong.add( song );	}
	public void setRepeatMode( eRepeatMode mode )	{	m_RepeatMode = mode;	}
	public eRepeatMode getRepeatMode()	{	return m_RepeatMode;	}

	public void setCurrent( int nIndex )	{	m_nCurPlayIdx = nIndex;	}
	public Song getCurrent()	{	return m_listSong.get( m_nCurPlayIdx );	}
	public int getCurrentIndex(){   return m_nCurPlayIdx;   }
	
	public Song getNext()
	{
		Song nextSong = null;
		if( eRepeatMode.OneSong == m_RepeatMode )
		{
			nextSong = m_listSong.get( m_nCurPlayIdx );
		}
		else
		{
			m_nCurPlayIdx++;
			if( eRepeatMode.No == m_RepeatMode )
			{
				// In No mode, reaching the end resets the index and returns null.
				if( m_nCurPlayIdx == m_listSong.size() )
				{
					m_nCurPlayIdx = 0;
				}
				else
				{
					nextSong = m_listSong.get( m_nCurPlayIdx );
					if( !nextSong.isSelected() )
					{
						// The index goes back to 0, but the song returned is still the unselected
						// one reached.
						m_nCurPlayIdx = 0;
					}
				}
			}
			else if( eRepeatMode.AllSongs == m_RepeatMode )
			{
				if( m_nCurPlayIdx == m_listSong.size() )
				{
					m_nCurPlayIdx = 0;
				}

				nextSong = m_listSong.get( m_nCurPlayIdx );
				// Example: from index 0, the index moves to 1; if song 1 is unselected, the index
				// becomes 0 and song 0 is returned.
				if( !nextSong.isSelected() )
				{
					m_nCurPlayIdx = 0;
				}

				nextSong = m_listSong.get( m_nCurPlayIdx );
			}
		}

		return nextSong;
	}
	
	public boolean isEmpty(){	return m_listSong.isEmpty();}
	public Song getSong( int nIdx )	{	return m_listSong.get( nIdx );		}
	public int size()	{	return m_listSong.size();	}

	public void freeList()
	{
		if( !m_listSong.isEmpty() )
		{
			m_listSong.clear();
		}
	}
}
