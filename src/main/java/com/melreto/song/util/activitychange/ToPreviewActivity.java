/*
 * Carries a preview URL to PopupPreviewActivity. makeIntent and getUrl share one key, which is
 * public so other code can also set or read the extra directly.
 */
package com.melreto.song.util.activitychange;

import android.app.Activity;
import android.content.Intent;

import com.melreto.song.activity.popup.PopupPreviewActivity;

public class ToPreviewActivity
{
    // preview url
    public static final String PREVIEW_URL_INTENT_KEY = "preview url";

    public static Intent
    makeIntent(Activity activityFrom, String strPreviewURL)
    {
        Intent intent = new Intent(activityFrom, PopupPreviewActivity.class);
        intent.putExtra(PREVIEW_URL_INTENT_KEY, strPreviewURL);
        return intent;
    }

    public static String
    getUrl(Activity activity)
    {
        return activity.getIntent().getStringExtra(PREVIEW_URL_INTENT_KEY);
    }
}
