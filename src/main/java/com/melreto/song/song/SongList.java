/*
 * Keeps the ordered in-memory song list together with a SongListFileMgr that persists it. add
 * skips songs whose fc id is already present, compared without case. add, change,
 * arrangeSelectedToFront and addFront save right after changing the list. Lookups that miss return
 * a shared placeholder song with id -1 instead of null. Bulk selection and view calls touch only
 * songs whose download is complete.
 */
package com.melreto.song.song;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SongList {
	/**
	 * Returned for out-of-range or unmatched lookups; as a non-real song it cannot be selected.
	 */
	private Song m_SongEmpty = new Song("", false);
	private List<Song> m_listSong = new LinkedList<Song>();
	private SongListFileMgr m_SongListFileMgr;

	
	public SongList(Context context) {
		m_SongEmpty.setName("");
		m_SongEmpty.setId(-1);
		m_SongListFileMgr = new SongListFileMgr(this, context);
	}
	
	/**
	 * A duplicate fc id is dropped silently and nothing is saved.
	 */
	public void    add(Song song) {
		if(isContain(song) == false) {
			m_listSong.add(song);
			save();
		}
	}

	public void	addWithoutSaveListToFile(Song song) {
		if(isContain(song) == false) {
			m_listSong.add(song);
		}
	}

	/**
	 * A linear scan that compares fc ids ignoring case, so ABC and abc count as the same song.
	 */
	public boolean isContain(Song song) {
		boolean bFound = false;
		
		for(Song curSong : m_listSong) {
			if(curSong.getFcId().equalsIgnoreCase(song.getFcId())) {
				bFound = true;
				break;
			}
		}
		
		return bFound;
	}
	
	public boolean isContainByFcid(String strFcid) {
		boolean bFound = false;
		
		for(Song curSong : m_listSong) {
			if(curSong.getFcId().equalsIgnoreCase(strFcid)) {
				bFound = true;
				break;
			}
		}
		
		return bFound;
	}
		
	public int size() {
		return m_listSong.size();
	}
	
	public void setVisibleEmpySong() {
	}
	
	/**
	 * Any index outside 0..size-1 yields the placeholder: with size 3, index 3 returns
	 * m_SongEmpty.
	 */
	public Song get(int index) {
		if(index < 0) {
			return m_SongEmpty;
		}
		
		if(index < m_listSong.size()) {
			return m_listSong.get(index);
		}

		return m_SongEmpty;
	}
    
    public Song getByFcId(String strFcId) {

        for(int i = 0; i < m_listSong.size(); i++)
        {
            Song tmpSong = m_listSong.get(i);
			if(tmpSong.getFcId().equalsIgnoreCase(strFcId))
			{
				return tmpSong;
			}
        }
        return m_SongEmpty;
    }
	
	/**
	 * Swaps two positions and saves; an index at or past size, or two equal indexes, leave the
	 * list unchanged and unsaved.
	 */
	public void change(int l, int r) {
		if(l >= m_listSong.size() || r >= m_listSong.size()) {
			return;
		}
		
		if(l == r) {
			return;
		}
		
		Song lSong = m_listSong.get(l);
		Song rSong = m_listSong.get(r);
		
		m_listSong.set(l, rSong);
		m_listSong.set(r, lSong);

		save();
	}
	
	/**
	 * Only completed songs are selected; placeholders would be refused by setSelected anyway.
	 */
	public void selectAll() {
		for(Song song : m_listSong) {
			if(song.isDownloadComplete())
				song.setSelected();
		}
	}

	/**
	 * Moves each unselected song to the end, keeping the relative order within both groups: [A*,
	 * B, C*, D] becomes [A*, C*, B, D]. Collecting them first avoids changing m_listSong while
	 * iterating over it.
	 */
	public void arrangeSelectedToFront() {
		List<Song> listUnselectedSong = new ArrayList<Song>();
		
		for(Song song : m_listSong) {
			if(song.isSelected() == false) {
				listUnselectedSong.add(song);
			}
		}
		
		for(Song song : listUnselectedSong) {
			m_listSong.remove(song);
			m_listSong.add(song);
		}
		
		save();
	}
	
	public SongListFileMgr getFileMgr() {
		return m_SongListFileMgr;
	}
	
	public ArrayList<Song> getSelectSongs() {
		ArrayList<Song> r = new ArrayList<Song>();
		
		for(Song song : m_listSong) {
			if(song.isSelected()) {
				r.add(song);
			}
		}
		
		return r;
	}
	
	/**
	 * Unlike add, this does no duplicate check.
	 */
	public void addFront(Song song) {
		m_listSong.add(0, song);
		save();
	}
	
	/**
	 * True only if at least one completed song exists and every completed song is selected;
	 * unfinished songs are ignored, and an empty list gives false.
	 */
	public boolean isAllSelected() {		
		int nSelectedCount = 0;
		
		for(Song song : m_listSong) {
			if(song.isDownloadComplete()) {
				if(false == song.isSelected()) {
					return false;
				}
				++nSelectedCount;
			}
		}

		if( nSelectedCount == 0 )
			return false;

		return true;
	}

	public void deselectAll() {
		for(Song song : m_listSong) {
			if(song.isDownloadComplete()) {
				song.setDeselected();
			}
		}
	}

	/**
	 * Re-applies each completed song's current flag, which fires onSelected or onUnselected again
	 * for its listener.
	 */
	public void selectedMode() {
		for(Song song : m_listSong) {
			if(song.isDownloadComplete()) {
				if(song.isSelected())
					song.setSelected();
				else
					song.setDeselected();
			}
		}
	}

	public void setSelectedBoxView() {
		for(Song song : m_listSong) {
			if(song.isDownloadComplete()) {
				song.setSelectedBoxView();
			}
		}		
	}

	public void setCheckBoxHide() {
		for(Song song : m_listSong) {
			if(song.isDownloadComplete()) {
				song.setCheckBoxHide();
			}
		}
	}

	/**
	 * Writes the temporary file and moves it over the main file only after a successful write, so
	 * a failed write leaves the previous songlist.dat in place.
	 */
	public void save() {
		if(m_SongListFileMgr.save()) {
			if(m_SongListFileMgr.rename()) {
				m_SongListFileMgr.delete( m_SongListFileMgr.SONG_LIST_FILE_NAME_1ST );
			}
		}
	}	
}
