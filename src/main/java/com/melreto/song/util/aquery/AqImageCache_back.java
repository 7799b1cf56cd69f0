/*
 * Looks up images in AQuery's file cache by URL. isExist checks whether a cached file exists, get
 * resolves the cache file for the URL, and load and loadReduced decode that file into a Bitmap.
 * The loaders expect the file to be present already. On IOException they print the trace and
 * return null.
 */
package com.melreto.song.util.aquery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.androidquery.AQuery;
import com.androidquery.util.AQUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * image cache.
 */
public class AqImageCache_back
{
    /**
     * Shared by every method so that existence checks and reads resolve the same cache directory.
     */
    private static final int CACHE_POLICY = AQuery.CACHE_DEFAULT;

    /**
     * is cached
     * 
     * @param ctx context
     * @param strUrl origin url
     * @return true : mean already cached.
     */
    public static boolean
    isExist(Context ctx, String strUrl)
    {
        File diskCacheDir = AQUtility.getCacheDir(ctx, CACHE_POLICY);

        File file = AQUtility.getExistedCacheByUrl(diskCacheDir, strUrl);
        // A null from getExistedCacheByUrl means no cached file for this URL.
        if(file == null)
        {
            return false;
        }
        else
        {
            return true;
        }

    }

    /**
     * 이미 캐쉬에 있는지 확인 후 사용
     * 
     * @param context
     * @param strUrl
     * @return
     */
    public static Bitmap
    load(Context context, String strUrl)
    {
        Bitmap bitmap = null;
        File file = get(context, strUrl);
        try (InputStream is = new FileInputStream(file))
        {
            // decodeStream returns null rather than throwing when the bytes are not a decodable
            // image.
            bitmap = BitmapFactory.decodeStream(is);
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static Bitmap
    loadReduced(Context ctx, String prevUrl, int nReduceFactor)
    {
        Bitmap bitmap = null;

        File file = get(ctx, prevUrl);
        try (InputStream is = new FileInputStream(file))
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at 1/nReduceFactor of the width and height. For example, 2 makes 800×600
            // 400×300.
            options.inSampleSize = nReduceFactor;
            options.inPurgeable = true;

            // With inSampleSize 4, a 1600×1200 image decodes as 400×300, using about one sixteenth
            // of the pixel memory.
            bitmap = BitmapFactory.decodeStream(is, null, options);
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static File
    get(Context ctx, String strUrl)
    {
        File diskCacheDir = AQUtility.getCacheDir(ctx, CACHE_POLICY);

        return AQUtility.getCacheFile(diskCacheDir, strUrl);
    }

}
