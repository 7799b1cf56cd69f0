/*
 * Marks an IntroActivity launch as coming from LoadingActivity. makeIntent sets a boolean extra to
 * true, and check reads it back, giving false when the activity was started any other way.
 */
package com.melreto.song.util.activitychange;

import android.app.Activity;
import android.content.Intent;

import com.melreto.song.activity.intro.IntroActivity;
import com.melreto.song.activity.loading.LoadingActivity;

public class StartFromLoadingActivity
{
    private static final String INTENT_KEY_STR = "start from loading activity";

    public static Intent
    makeIntent(LoadingActivity activityFrom)
    {
        Intent intent = new Intent(activityFrom, IntroActivity.class);
        intent.putExtra(INTENT_KEY_STR, true);
        return intent;
    }

    public static boolean
    check(Activity activity)
    {
        return activity.getIntent().getBooleanExtra(INTENT_KEY_STR, false);
    }

}
