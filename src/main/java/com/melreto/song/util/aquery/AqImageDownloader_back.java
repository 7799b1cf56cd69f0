/*
 * Fetches images through AQuery, serving cached copies at once and otherwise starting an async
 * request whose callback reports to a per-request listener. Each network request increments a
 * shared pending counter and restarts an 8-second timer. Each callback decrements the counter and,
 * at zero, fires the all-complete listener and clears the timer. isComplete is polled to learn
 * whether the batch is done. Once the timer has run out, it gives up on pending requests, zeroes
 * the counter and fires the all-complete listener itself.
 */
package com.melreto.song.util.aquery;

import android.app.Activity;
import android.graphics.Bitmap;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.melreto.song.util.Dev;
import com.melreto.song.util.TimeUpChecker;

import java.io.File;

/**
 * image download job. complete one && complete all
 */
public class AqImageDownloader_back
{
    // listener

    public interface CompleteListener
    {
        /**
         * Receives the decoded bitmap, whether it came from the cache or from the network.
         */
        void onDownload(Bitmap image);

        /**
         * Called when a network response carries no image.
         */
        void onDownloadFailed();
    }

    public interface CompleteFileListener
    {
        void onDownload(File file);

        void onDownloadFailed();
    }

    public interface CompleteAllListener
    {
        void onComplete();
    }

    /**
     * Set to a no-op in the constructor so callbacks can call onComplete before any setListener
     * call.
     */
    private CompleteAllListener m_Listener;

    /**
     * set complete listener
     * 
     * @param listener
     */
    public void
    setListener(CompleteAllListener listener)
    {
        m_Listener = listener;
    }

    // timer
    private TimeUpChecker m_requestTimeout;
    /**
     * Counted from the most recent request start, since each new request replaces the timer.
     */
    private final long REQUEST_TIMEOUT = 8000L;

    /**
     * Number of network requests started and not yet answered, and cache hits never change it.
     */
    private int m_nRemainDownloadCount;

    public AqImageDownloader_back()
    {
        m_Listener = new CompleteAllListener()
        {

            @Override
            public void
            onComplete()
            {
                // empty
            }
        };
    }

    /**
     * download image
     * 
     * @param activity activity
     * @param strUrl url
     * @param listener
     */
    public void
    download(Activity activity, final String strUrl, final CompleteListener listener)
    {
        // Cache hits call back synchronously and are not counted, so they never trigger
        // onComplete.
        if(AqImageCache_back.isExist(activity, strUrl))
        {
            listener.onDownload(AqImageCache_back.load(activity, strUrl));
        }
        else
        {
            Dev.log("try download image=" + strUrl);

            resetTimer();

            m_nRemainDownloadCount++;

            long lThisMeansAlwaysUsecache = 0;
            new AQuery(activity).ajax(strUrl, Bitmap.class, lThisMeansAlwaysUsecache, new AjaxCallback<Bitmap>()
            {
                @Override
                public void
                callback(String url, Bitmap image, AjaxStatus status)
                {
                    Dev.log("complete download image=" + url);
                    // isComplete counted off every request when the time ran out.
                    if(m_nRemainDownloadCount > 0)
                        m_nRemainDownloadCount--;
                    if(image != null)
                    {
                        listener.onDownload(image);
                    }
                    else
                    {
                        // 해당이미지가 다운로드 불가능
                        Dev.log("recv null image from server: url=" + url);
                        listener.onDownloadFailed();
                    }

                    // Only a response that leaves no counted request fires onComplete. Clearing
                    // the timer then makes isComplete return true.
                    if(m_nRemainDownloadCount == 0)
                    {
                        m_Listener.onComplete();
                        m_requestTimeout = null;
                    }

                }
            });
        }
    }

    /**
     * download image as file
     * 
     * @param activity activity
     * @param strUrl image full url
     */
    public void
    downloadAsFile(Activity activity, String strUrl)
    {
        // Neither outcome is acted on, yet a network request still counts toward the batch and its
        // onComplete.
        CompleteFileListener listener = new CompleteFileListener()
        {

            @Override
            public void
            onDownload(File file)
            {
                // 그냥받아서 넣어두기만함

            }

            @Override
            public void
            onDownloadFailed()
            {
                // 그냥받아서 넣어두기만함
            }
        };
        downloadAsFile(activity, strUrl, listener);
    }

    /**
     * dowload image as file
     * 
     * @param activity activity
     * @param strUrl image full url
     * @param listener complete listener
     */
    public void
    downloadAsFile(Activity activity, final String strUrl, final CompleteFileListener listener)
    {
        if(AqImageCache_back.isExist(activity, strUrl))
        {
            listener.onDownload(AqImageCache_back.get(activity, strUrl));
        }
        else
        {
            Dev.log("try download image as file=" + strUrl);

            resetTimer();

            m_nRemainDownloadCount++;

            long lThisMeansAlwaysUseCache = 0;
            new AQuery(activity).ajax(strUrl, File.class, lThisMeansAlwaysUseCache, new AjaxCallback<File>()
            {
                @Override
                public void
                callback(String url, File file, AjaxStatus status)
                {
                    Dev.log("completetry download image as file=" + url);
                    // isComplete counted off every request when the time ran out.
                    if(m_nRemainDownloadCount > 0)
                        m_nRemainDownloadCount--;
                    if(file != null)
                    {
                        listener.onDownload(file);
                    }
                    else
                    {
                        // 해당이미지가 다운로드 불가능
                        Dev.log("recv null file from server: url=" + url);
                        listener.onDownloadFailed();
                    }

                    // Unlike download, this also checks for null, since setListener may have
                    // replaced the default listener with null.
                    if(m_nRemainDownloadCount == 0 && m_Listener != null)
                    {
                        m_Listener.onComplete();
                        m_requestTimeout = null;
                    }
                }

            });
        }
    }

    public boolean
    isComplete()
    {
        boolean bComplete = false;
        // A null timer means no network request was started, or the last batch finished or timed
        // out.
        if(m_requestTimeout == null)
        {
            Dev.log("complete : null timer");
            bComplete = true;
        }
        else if(! m_requestTimeout.isTimeUp())
        {
            Dev.log("incomplete : timer=" + m_requestTimeout.getRemainTime());
            bComplete = false;
        }
        else
        {
            // 타임아웃이 되었다면.. cancel한다.
            bComplete = true;
            // On timeout, outstanding requests are abandoned: the counter is zeroed and completion
            // is reported here, without waiting for their callbacks.
            m_requestTimeout = null;
            m_nRemainDownloadCount = 0;
            m_Listener.onComplete();
        }
        return bComplete;
    }

    private void
    resetTimer()
    {
        // Each call pushes the deadline to 8 s after the latest start. For example, requests at 0
        // s and 5 s time out together at 13 s.
        m_requestTimeout = new TimeUpChecker(REQUEST_TIMEOUT);
    }
}
