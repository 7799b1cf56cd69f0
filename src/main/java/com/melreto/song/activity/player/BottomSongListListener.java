/*
 * Turns bottom strip events into player actions: a song click stores 0 under "play time", reserves
 * play time 0 and plays that index, and any strip touch is passed to PlayerActivity through
 * onBottomBarTouched.
 */
package com.melreto.song.activity.player;

import com.androidquery.AQuery;
import com.melreto.song.Global;
import com.melreto.song.R;
import com.melreto.song.songplayer.SPlayer;

public class BottomSongListListener implements BottomSongListLayout.Listener {
    private PlayerActivity m_Activity;
    private SPlayer m_Player;
    private AQuery m_aq;
    
    BottomSongListListener(PlayerActivity activity, SPlayer player, AQuery aq) {
        m_Activity = activity;
        m_Player = player;
        m_aq = aq;
    }
    
    @Override
    public void onClickSong(int songIndex) {
        m_Activity.setSongPreviewImageAsBackground();
        
        Global.get(m_Activity).getPreference().setLong("play time", 0);
        m_Player.reservePlayTime(0);
        
        // The background and play time are reset even when play is blocked; onBottomBarTouched is
        // skipped then.
        if ( m_Player.isBlockedPlay() )
            return;
        
        // The stop icon is shown only when play reports success.
        if ( m_Player.play(songIndex) ) {
            m_aq.id(R.id.btn_play_or_stop).image(R.drawable.btn_stop);
        }
        
        m_Activity.onBottomBarTouched();
    }

    @Override
    public void onSomeTouchEvent() {
        m_Activity.onBottomBarTouched();
    }
    
}
