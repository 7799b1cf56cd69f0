/*
 * Pairs the sender and the reader of the news URL for PopupNewsActivity. makeIntent stores it
 * under a private key and getUrl reads it back from the receiving activity's intent, so both sides
 * always use one key.
 */
package com.melreto.song.util.activitychange;

import android.app.Activity;
import android.content.Intent;

import com.melreto.song.activity.popup.PopupNewsActivity;

public class ShowPopupNews
{

    private static final String NEWS_URL_INTENT_KEY = "news url";

    public static Intent
    makeIntent(Activity activityFrom, String strNewsUrl)
    {
        Intent intent = new Intent(activityFrom, PopupNewsActivity.class);
        intent.putExtra(NEWS_URL_INTENT_KEY, strNewsUrl);
        return intent;
    }

    public static String
    getUrl(Activity activity)
    {
        return activity.getIntent().getStringExtra(NEWS_URL_INTENT_KEY);
    }

}
