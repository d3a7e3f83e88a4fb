/*
 * Keeps ring media downloaded before alarms go off. Each start of the service, through
 * networkChanged or clockStateChanged, runs one sync pass over all clocks, and the service then
 * stops itself. For every clock not switched off, the pass picks target days, skips days whose
 * file MediaStorage already holds and asks RingProxy for a content URL. On success that URL goes
 * to DownloadService, unless mobile throttling blocks it.
 */
package com.obvanix.Alarm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.obvanix.Alarm.database.AlarmClocks;
import com.obvanix.Alarm.service.DownloadService;
import com.obvanix.Alarm.service.GetContentReq;
import com.obvanix.Alarm.service.GetContentResp;
import com.obvanix.Alarm.service.RingProxy;
import com.obvanix.Alarm.utils.JsonUtils;
import com.obvanix.Alarm.utils.MediaStorage;
import com.obvanix.Alarm.utils.Preferences;

import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class DownloadManager extends Service {

    public static final String TAG = "DownloadManager";

    private static DownloadManager sInstance;

    public static final int MESSAGE_NETWORK_STATE_CHANGED = 0;

    public static final int MESSAGE_CLOCK_STATE_CHANGED = 1;

    /**
     * Messages 0 and 1 both run the same sync on the thread that created the service; any other
     * code is only logged.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;

            Log.d(TAG, "handleMessage " + what);
            if(MESSAGE_NETWORK_STATE_CHANGED == what ||
                    MESSAGE_CLOCK_STATE_CHANGED == what){
                sycnRing();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // handleIntent ignores the intent's contents, so every start does a full sync.
        handleIntent(intent);
        // The sync only hands requests on, so the service is done once it returns.
        stopSelf(startId);
        return super.onStartCommand(intent, flags, startId);
    }

    private void handleIntent(Intent intent) {
        sycnRing();
    }

    /**
     * Both static entry points start the service with the same bare intent, so they trigger the
     * same full sync.
     */
    public static void networkChanged(Context context) {
        Intent i = new Intent(context, DownloadManager.class);
        context.startService(i);
    }

    public static void clockStateChanged(Context context) {
        Intent i = new Intent(context, DownloadManager.class);
        context.startService(i);
    }


    private void sycnRing(){
        List<AlarmClocks> alarms = AlarmClocks.getAll();

        Calendar c;

        for(AlarmClocks alarm:alarms){
            // Any status other than STATUS_OFF counts as active.
            if(alarm.status == AlarmClocks.STATUS_OFF) continue;

            c = Calendar.getInstance();
            long currentTime = System.currentTimeMillis();
            // oneDay is an int, and the largest product oneDay*j is 4 × 86,400,000 = 345,600,000,
            // which stays below the int limit before it is added to the long.
            int oneDay = 24*60*60*1000;//一天毫秒
            String repeat = alarm.repeat;
            String[] splits = repeat.split(",");
            // "[]" is a one-time clock; a single day such as "[3]" takes the repeating branch.
            if(MyActivity.isOnceTimeClock(repeat)){
                Log.d(TAG,"once time clock");
                if(compareCurrentTime(alarm.time)){//今天还有闹钟,便下载今天的
                    c.setTimeInMillis(currentTime);
                }else{//今天已经走时闹钟，便下载第二天的
                    c.setTimeInMillis(currentTime+oneDay);
                }

                // The same timestamp c is used for both the existence check and the request, so
                // they refer to the same day's file.
                if(!MediaStorage.isExists(alarm.genre_id, c.getTimeInMillis())){
                    startDownload(alarm.genre_id,c.getTimeInMillis());
                }

            }else{
                // Checks the next five days, today included (j = 0 to 4).
                for(int j=0;j<5;j++){
                    c.setTimeInMillis(currentTime+(oneDay*j));
                    boolean isExits = MediaStorage.isExists(alarm.genre_id, c.getTimeInMillis());
                    if (isExits) {
                        Log.d(TAG,"find file:"+MediaStorage.getFileName(alarm.genre_id, c.getTimeInMillis()));
                        continue;
                    }
                    Log.d(TAG, "Repeat clock "+alarm.time+" "+repeat);
                    // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and contains is a
                    // substring test. For example, repeat "[2,4]" checked on a Monday matches at
                    // j=0 (2) and at j=2 (Wednesday, 4).
                    String way = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
                    if(repeat.contains(way)){
                        startDownload(alarm.genre_id, c.getTimeInMillis());
                    }
                }
            }
        }
    }

    /**
     * Asynchronous: the request goes out through RingProxy, and the captured genre_id and time go
     * with the result into startDownloadService.
     */
    public void startDownload(final int genre_id,final long time){

        GetContentReq req = new GetContentReq();
        req.setGenreId(genre_id);
        req.setPlayTime(time);

        RingProxy.getContent(DownloadManager.this,
                req,
                new RingProxy.RingCallback() {

                    @Override
                    public void onResult(int errorCode, JSONObject response) {
                        // An error code of 0 means the content URL is parsed out; a parse
                        // exception is printed and dropped. The file is then still missing, so the
                        // next sync asks for it again.
                        if(errorCode == 0){
                            try {
                                GetContentResp resp = JsonUtils.parseRespInfo(response, GetContentResp.class);
                                String url = resp.contentUrl;
                                startDownloadService(genre_id, time, url);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else{
                            Log.w(TAG,"GetContent Error:"+errorCode);
                        }
                    }
                });

    }

    /**
     * Static, and it uses AlarmApp.getInstance() as its context, so the application's onCreate
     * must already have run.
     */
    public static void startDownloadService(int genreId, long time, String url){
        ConnectivityManager cm = (ConnectivityManager)AlarmApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Downloads are skipped only when there is an active network, flow mode is on and the
        // network is mobile. With no active network the intent is still sent.
        if(info != null  && Preferences.getFlowMode()){
            if(info.getType() == ConnectivityManager.TYPE_MOBILE){
                Log.w(TAG,"throttling on mobile network");
                return;
            }
        }

        Intent i = new Intent(AlarmApp.getInstance(), DownloadService.class);
        // The request goes out as this action with the GENRE_ID and CLOCK_TIME extras, and the
        // content URL as the intent's data.
        i.setAction("com.obvanix.alarm.action.DOWNLOAD_GENRE");
        i.putExtra("GENRE_ID", genreId);
        i.putExtra("CLOCK_TIME", time);
        i.setData(Uri.parse(url));
        AlarmApp.getInstance().startService(i);
    }

    /**
     * Returns true if the clock's hour and minute are still ahead today. With a clock at 07:30, a
     * check at 06:00 returns true and sync downloads today's ring; a check at 08:00 returns false
     * and sync targets the same moment 24 hours later.
     */
    private boolean compareCurrentTime(long clockTime) {
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(clockTime);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        c.set(Calendar.HOUR_OF_DAY, mCalendar.get(Calendar.HOUR_OF_DAY));
        c.set(Calendar.MINUTE, mCalendar.get(Calendar.MINUTE));
        c.set(Calendar.SECOND, 0);
        return c.getTimeInMillis() > System.currentTimeMillis();
    }
}
