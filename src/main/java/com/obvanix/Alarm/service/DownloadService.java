/*
 * Downloads a genre's audio for a clock's calendar day into the media folder. As an IntentService,
 * it handles intents one at a time on a worker thread. onHandleIntent reads the genre id, clock
 * time and URL from the intent and derives the target name through MediaStorage. It then hands the
 * transfer to a ClientHTTPConnection, with this service as the DownloadListener. A static map from
 * file name to URL marks the download being handled, so isQueued can report it, and the finally
 * block clears that entry once handling ends.
 */
package com.obvanix.Alarm.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.obvanix.Alarm.utils.MediaStorage;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class DownloadService extends IntentService implements DownloadListener{

    public final static String ACTION_DOWNLOAD_GENRE = "com.obvanix.alarm.action.DOWNLOAD_GENRE";

    private static final String TAG = DownloadService.class.getSimpleName();

    public final static String ACTION_DOWNLOAD_URL = "com.obvanix.alarm.action.DOWNLOAD_URL";
    public final static String GENRE_ID = "GENRE_ID";
    public final static String CLOCK_TIME = "CLOCK_TIME";

    private ClientHTTPConnection mDownloadClient;
    /**
     * Keyed by MediaStorage.getFileName, so two intents for the same genre on the same calendar
     * day share one key. It is static, so every instance of the service shares it.
     */
    private static final Map<String, String> sQueue = new LinkedHashMap<String, String>();

    private int mGenreId;
    private long mClockTime;
    private Context mContext;
    private long mTotalBytes;
    private String url;
    private String mFileName;

    /**
     * The id must be a name from MediaStorage.getFileName, since those are the keys. The result is
     * true only between the put and the finally block in onHandleIntent.
     */
    public static boolean isQueued(String id) {
        return sQueue.containsKey(id);
    }

    public DownloadService() {
        super(DownloadService.class.getSimpleName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(TAG, "onHandleIntent action:" + intent.getAction());
        // Any other action, including ACTION_DOWNLOAD_URL, falls through and does nothing.
        if (ACTION_DOWNLOAD_GENRE.equals(intent.getAction()))  {
            mGenreId = intent.getIntExtra(GENRE_ID, -1);
            mClockTime = intent.getLongExtra(CLOCK_TIME, 0);
            mFileName = MediaStorage.getFileName(mGenreId, mClockTime);
            Uri uri =  intent.getData();
            url = uri.toString();
            if (sQueue.get(mFileName) == null) {
                if (mDownloadClient == null) {
                    // Created on first use and kept for later intents handled by this same
                    // instance.
                    mDownloadClient = new ClientHTTPConnection(this, null, null);
                }
                try {
                    MediaStorage.MEDIA_ROOT.mkdirs();
                    if (sQueue.get(mFileName) == null) {
                        sQueue.put(mFileName, url);
                        mDownloadClient.downloadFile(url, MediaStorage.getFile(mGenreId, mClockTime), this);
                    } else {
                        Log.w(TAG, "have in queue return");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // This runs whether the download succeeds or throws, so a failed name does not
                    // stay marked as queued. It also resets the genre and time fields before the
                    // next intent.
                    sQueue.remove(mFileName);
                    mGenreId = -1;
                    mClockTime = 0;
                }
            }
        }
    }




    /**
     * This only records the expected total size; it posts no notification.
     */
    public void startForeground(long totalBytes) {
        Log.d(TAG, "starting foreground progress notification");
        mTotalBytes = totalBytes;
    }


    private void foregroundNotification(int progress) {
    }

    /**
     * Service.stopForeground(true) removes any foreground notification, and then the recorded
     * total is cleared.
     */
    public void stopForeground() {
        stopForeground(true);
        mTotalBytes = 0;
    }


    @Override
    public void start(String url, File path, long contentLength) {
    }

    @Override
    public void progress(String url, File path, long bytesRead) {
        // Yields the worker thread between chunks and does nothing with the byte count.
        Thread.yield();
    }

    @Override
    public void completed(String url, String hash, File path) {
        // Ends any foreground state once the transfer reports completion.
        stopForeground();
    }

    @Override
    public void error(String url, File path, Throwable t) {
    }

    private void errorNotification(String ticker, String text) {
    }




}
