/*
 * Gates a song download behind several checks. It first lets the song pick up any existing cache,
 * and only if the download is still incomplete does it test free space. It then either shows a
 * not-enough-storage dialog or hands off to the non-Wi-Fi confirmation, whose onOk starts the
 * download. checkStorageSize reuses the same free-space test with a different message. Space is
 * measured on the song cache directory, falling back to external storage.
 */
package com.melreto.song.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.StatFs;

import com.melreto.song.R;
import com.melreto.song.song.Song;
import com.melreto.song.songplayer.solplayer.SPCache;

/**
 * do download song
 */
public class TryDownloadSong
{

    /**
     * do download
     * 
     * @param activity current activity
     * @param song song
     */
    public static void
    download(final Activity activity, final Song song)
    {
        // Runs before the completeness check so isDownloadComplete can see a cache found here and
        // skip the download.
        song.setCacheIfExist(activity);
        if(! song.isDownloadComplete())
        {
            // check storage size -> check nonwifi -> download

            if(! isStorageEnoughToDownload(activity))
            {
                showNotEnoughStorage(activity, R.string.not_enough_sdcard_space_msg);
            }
            else
            {
                // song.download runs only from onOk, so nothing is fetched unless the non-Wi-Fi
                // check calls back.
                new AlertDownlodInNonWifiCheck().check(activity, new AlertDownlodInNonWifiCheck.Listener()
                {

                    @Override
                    public void
                    onOk()
                    {
                        song.download(activity);
                    }
                });
            }
        }
    }

    /**
     * check current storage space. -> if show dialog
     * 
     * @param activity
     */
    public static void
    checkStorageSize(Activity activity)
    {
        if(! isStorageEnoughToDownload(activity))
        {
            showNotEnoughStorage(activity, R.string.not_enough_sdcard_space_onresume_msg);
        }
    }

    private static void
    showNotEnoughStorage(Activity activity, int messageResId)
    {
        // A single confirm button only dismisses the dialog, and the download is simply not
        // started.
        new AlertDialog.Builder(activity).//
                setTitle(R.string.app_short_name).//
                setCancelable(true).//
                setMessage(messageResId).//
                setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener()
                {

                    @Override
                    public void
                    onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                }).show();
    }

    private static boolean
    isStorageEnoughToDownload(Activity activity)
    {
        StatFs stat = newStatFs(activity);

        // The casts to long come before the multiply so big volumes don't overflow int. For
        // example, 1,000,000 blocks of 4096 bytes is 4,096,000,000 bytes, past int range, which
        // becomes 3906 MB below.
        long nFree = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();

        // Convert to Megabytes
        nFree = nFree / 1048576L;

        int minMega = activity.getResources().getInteger(R.integer.min_download_song_storage_mega);
        // Integer division truncates, so 99.9 MB free counts as 99, and a value equal to the
        // resource minimum passes.
        return nFree >= minMega;
    }

    /**
     * 캐시 디렉토리의 StatFs를 만들고, 실패하면 외부 저장소의 StatFs를 만든다.
     * 
     * @param activity
     * @return
     */
    private static StatFs
    newStatFs(Activity activity)
    {
        StatFs stat_fs = null;
        // If the cache directory lookup or StatFs on it throws, the external storage root is
        // measured instead, and an exception there reaches the caller.
        try
        {
            String path = SPCache.getDir(activity);
            stat_fs = new StatFs(path);
        }
        catch(Exception e)
        {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            stat_fs = new StatFs(path);
        }

        return stat_fs;
    }
}
