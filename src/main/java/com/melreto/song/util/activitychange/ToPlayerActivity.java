/*
 * Carries a song fcid to PlayerActivity. makeIntent puts it under a private key, and getFcid reads
 * it from the receiving activity's intent.
 */
package com.melreto.song.util.activitychange;

import android.app.Activity;
import android.content.Intent;

import com.melreto.song.activity.player.PlayerActivity;

public class ToPlayerActivity
{
    // song fcid
    private static final String SONG_FCID_INTENT_KEY = "song fcid";

    /**
     * song fcid
     * @param activityFrom
     * @param strSongFcId
     * @return
     */
    public static Intent
    makeIntent(Activity activityFrom, String strSongFcId)
    {
        Intent intent = new Intent(activityFrom, PlayerActivity.class);
        intent.putExtra(SONG_FCID_INTENT_KEY, strSongFcId);
        return intent;
    }

    public static String
    getFcid(Activity activity)
    {
        // getStringExtra returns null when the extra is absent, e.g. when PlayerActivity was
        // started without makeIntent.
        return activity.getIntent().getStringExtra(SONG_FCID_INTENT_KEY);
    }
}
