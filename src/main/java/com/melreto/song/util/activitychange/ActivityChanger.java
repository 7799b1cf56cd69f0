package com.melreto.song.util.activitychange;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melreto.song.activity.loading.LoadingActivity;

/**
 * Static helpers that start activities. Where overridePendingTransition(0, 0) follows a start or
 * finish, the animation is suppressed.
 */
public class ActivityChanger
{

    /**
     * go to
     * 
     * @param activityFrom
     * @param clsToActivity
     */
    public static void
    to(Context activityFrom, Class<?> clsToActivity)
    {
        // FLAG_ACTIVITY_CLEAR_TOP : 이미 있는 스택이면 없어질때까지 끝낸다. TaskHome을 제외하곤 모두 끝남
        // FLAG_ACTIVITY_SINGLE_TOP : 이미 최 상위의 task가 onCreate하지 않고 실행되게 한다.
        // -> 이두개를 함께 사용하면 현재 액티비티는 깨끗하게 사라지고 Home외에는 안쌓이게 된다.
        activityFrom.startActivity(new Intent(activityFrom, clsToActivity).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));

    }

    public static void
    toWithoutTransition(Activity activityFrom, Class<?> clsToActivity)
    {
        ActivityChanger.to(activityFrom, clsToActivity);
        // This has to come right after startActivity so it applies to that transition.
        activityFrom.overridePendingTransition(0, 0);
    }

    /**
     * finish and go anther activity
     * 
     * @param activityFrom
     * @param clsToActivity
     */
    public static void
    finishAndGoTo(Activity activityFrom, Class<?> clsToActivity)
    {
        activityFrom.startActivity(new Intent(activityFrom, clsToActivity).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        activityFrom.overridePendingTransition(0, 0);
        // Finishing after the start removes the current activity even when it isn't above the
        // target in the stack.
        activityFrom.finish();
    }

    /**
     * 목적 액티비티의 이름에 따라 현재 액티비티를 끝내거나 새 태스크로 이동한다.
     * 
     * @param activityFrom
     * @param clsToActivity
     */
    public static void
    newAlbumShopToggle(Activity activityFrom, Class<?> clsToActivity)
    {
        // Matches by simple class name only. Any other name falls through with no effect, and so
        // does a renamed class.
        String destClassName = clsToActivity.getSimpleName();
        if(destClassName.equals("MainSongsActivity"))
        {
            // MainSongsActivity is never started here. Finishing simply reveals whatever is below
            // in the stack.
            activityFrom.finish();
            activityFrom.overridePendingTransition(0, 0);
        }
        else if(destClassName.equals("MainShopActivity"))
        {
            // NEW_TASK without CLEAR_TOP, so the current activity stays alive.
            activityFrom.startActivity(new Intent(activityFrom, clsToActivity).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            activityFrom.overridePendingTransition(0, 0);
        }
        else if(destClassName.equals("MainSelectSongActivity"))
        {
            activityFrom.startActivity(new Intent(activityFrom, clsToActivity).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            activityFrom.overridePendingTransition(0, 0);

        }

    }

    /**
     * from loading to intro
     * 
     * @param activityFrom
     */
    public static void
    toIntroFromLoading(LoadingActivity activityFrom)
    {
        Intent intent = StartFromLoadingActivity.makeIntent(activityFrom);
        // setFlags replaces any flags already on the intent rather than adding to them.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activityFrom.startActivity(intent);
        activityFrom.overridePendingTransition(0, 0);
        activityFrom.finish();
    }

    /**
     * to preview
     * 
     * @param activityFrom
     * @param strPreviewURL
     */
    public static void
    toPreview(Activity activityFrom, String strPreviewURL, String strPreviewImageUrl)
    {
        Intent intent = ToPreviewActivity.makeIntent(activityFrom, strPreviewURL);
        activityFrom.startActivity(intent);
    }

    /**
     * 플레이어 액티비티로 이동한다.
     * 
     * @param activityFrom 현재 액티비티
     * @param strSongFcId 노래의 fcid
     */

    public static void
    gotoPlayerActivity(Activity activityFrom, String strSongFcId)
    {
        // No flags are set, so each call stacks a new PlayerActivity on top.
        Intent intent = ToPlayerActivity.makeIntent(activityFrom, strSongFcId);
        activityFrom.startActivity(intent);
    }

    /**
     * 뉴스 팝업 액티비티를 보여준다
     * @param activityFrom
     * @param strNewsUrl
     */

    public static void
    showPopupNews(Activity activityFrom, String strNewsUrl)
    {
        // No flags are set, so each call stacks a new popup on top.
        Intent intent = ShowPopupNews.makeIntent(activityFrom, strNewsUrl);
        activityFrom.startActivity(intent);
    }
}
