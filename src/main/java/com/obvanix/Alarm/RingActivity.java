/*
 * Full-screen ringing screen for one alarm clock, shown over the lock screen and turning the
 * display on. onCreate reads the clock id, genre id and snooze minutes from the launching intent,
 * loads the AlarmClocks record, starts the hint animations, requests a weather forecast and starts
 * playback. Playback plays a lead-in music file, then the genre file; after two plays it schedules
 * a snooze and finishes. Pulling the door fully, flinging or a short Home press dismisses through
 * closeFinish, while clicking the door snoozes; both paths first send usage stats with the elapsed
 * ring seconds. Phone-state, audio-focus and weather registrations made during creation are
 * released in onDestroy.
 */
package com.obvanix.Alarm;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocalDayWeatherForecast;
import com.amap.api.location.AMapLocalWeatherForecast;
import com.amap.api.location.AMapLocalWeatherListener;
import com.amap.api.location.AMapLocalWeatherLive;
import com.amap.api.location.LocationManagerProxy;
import com.obvanix.Alarm.database.AlarmClocks;
import com.obvanix.Alarm.service.RingProxy;
import com.obvanix.Alarm.utils.MediaStorage;
import com.obvanix.Alarm.widget.PullDoorView;
import com.obvanix.Alarm.widget.PullDoorView.OnFinishListener;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;

/**
 * Implements the AMap weather listener itself, so forecast results are delivered to
 * onWeatherForecaseSearched on this activity.
 */
public class RingActivity extends Activity implements
		AMapLocalWeatherListener {

	private static final String TAG = "RingActivity";
	private Bitmap mBitmap = null;
	private Bitmap overlay = null;
	private int mWidth;
	private int mHeight;
	private int xx;
	private int yy;
	private MediaPlayer mMediaPlayer;
	private AudioManager audio;
	int   startx,starty;
    private GestureDetector mGestureDetector;
    /**
     * Counts plays started; the completion listener replays the genre file until this reaches 2.
     * With a working lead-in file: play 1 is the lead-in, play 2 is the genre file, then snooze.
     * If the lead-in fails to load, the fallback sets 1, so only one play happens.
     */
    private int mVoiceTimes=0;
    /**
     * Filled from the first forecast day; stays null if stats are sent before the weather answer
     * arrives.
     */
    private String mCity=null;
    private long  mClockId;
    public static String[] weeks={"周日","周一","周二","周三","周四","周五","周六"};
	/**
	 * 天气
	 */
	private TextView weather_text;
	private TextView clock_name;
	private TextView day_temp_text;
	private TextView night_temp_text;
	private ImageView weather_image;
	private PullDoorView ring_main;
	private TextView ic_pull;
	private TextView tvHint;
    private Context mContext;
    AnimationDrawable animationDrawable;
    /**
     * 定位管理对象
     */
    private LocationManagerProxy mLocationManagerProxy;
    private TelephonyManager mTelephonyManager;
    private int mInitialCallState;
    private String mText;
    private File mFile;
    private File mPreMusicFile;
    /**
     * Snooze interval in minutes; 5 when the intent lacks the extra, and 0 means no snooze is
     * scheduled.
     */
    private int mSnooze;
    private int mGenreId;
    /**
     * Wall-clock start of ringing, used for both the reported duration and the snooze alignment in
     * takeNap.
     */
    long   firstTime,endtime;
    /**
     * Elapsed ringing seconds as text, set just before each addstats call.
     */
    private String duration;
    /**
     * Loaded once in onCreate; null for an unknown id, in which case no name is shown and addstats
     * sends nothing.
     */
    private AlarmClocks mAlarmClocks;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		mContext=this;
		super.onCreate(savedInstanceState);
		mGestureDetector=new GestureDetector(this,new MyGestureListener() );
		// Lets the window appear above the keyguard and wake the screen, since the alarm usually
		// fires while the device is locked.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				|WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				|WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		setContentView(R.layout.activity_ring);
		mTelephonyManager=(TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		// Call state at launch, so the listener can tell a new call from one already in progress.
		mInitialCallState=mTelephonyManager.getCallState();
		audio=(AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Asks for transient focus on the alarm stream; the result is only logged and playback
		// starts whatever it is.
		int temp=audio.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_ALARM, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		Log.v(TAG,"temp==="+temp);
		firstTime = System.currentTimeMillis();

		Intent  intent= this.getIntent();
		// Missing extras give genre 0 and clock id 0; snooze falls back to 5 minutes.
		mGenreId = intent.getIntExtra("ALARM_GENREID",0);
		mClockId = intent.getLongExtra("ALARM_CLOCK_ID", 0);
		mSnooze = intent.getIntExtra("ALARM_SNOOZE", 5);
		ring_main=(PullDoorView) findViewById(R.id.ring_main);
		weather_text = (TextView)findViewById(R.id.weather_text);
		day_temp_text = (TextView)findViewById(R.id.day_temp_text);
		night_temp_text = (TextView)findViewById(R.id.night_temp_text);
		weather_image =  (ImageView)findViewById(R.id.weather_image);
		tvHint = (TextView)findViewById(R.id.tvHint);
		ic_pull = (TextView)findViewById(R.id.ic_pull);
		clock_name=(TextView) findViewById(R.id.clock_name);
		mAlarmClocks=AlarmClocks.getClockById(mClockId);
		if(mAlarmClocks!=null){
			clock_name.setText(mAlarmClocks.name);
		}
		
       // OnFinished fires when the door is pulled all the way and dismisses; OnClicked snoozes
       // instead.
       ring_main.addFinishListener(new OnFinishListener() {
			
			@Override
			public void OnFinished() {
				endtime = System.currentTimeMillis();
				// Integer division truncates to whole seconds, e.g. 95400 ms becomes "95".
				duration = String.valueOf((endtime - firstTime)/1000);
				addstats(0);
				closeFinish();
			}
			@Override
			public void OnClicked() {
				endtime = System.currentTimeMillis();
				duration = String.valueOf((endtime - firstTime)/1000);
				// takeNap finishes on its own when mSnooze is 0; the later finish call covers the
				// other case.
				takeNap(endtime-firstTime);
				addstats(1);
				finish();
			}
		});
        //设置动画
       Animation ani=new AlphaAnimation(0.0f,1.0f);
       ani.setDuration(1500);
       ani.setRepeatMode(Animation.REVERSE);
       ani.setRepeatCount(Animation.INFINITE);
       tvHint.startAnimation(ani);
		//加载图片资源
       animationDrawable=(AnimationDrawable) ic_pull.getBackground();
       animationDrawable.start();
       
        initWeather();
        playAlarm();
	}
	/**
	 * 
	 * @param num
	 * @param minLen  不够时前面用0补齐
	 * @return
	 */
	private String addZero(int num,int minLen){
		StringBuffer s =new StringBuffer();
		s.append(num);
		while(s.length()<minLen){
			s.insert(0, "0");
		}
		return s.toString();
	}
	/**
	 * 显示天气信息
	 * @param info
	 */
	private void setWeather(AMapLocalDayWeatherForecast info){
		// Night temperature gets a leading slash so the two labels read as day / night.
		weather_text.setText(info.getDayWeather());
		day_temp_text.setText(info.getDayTemp()+"°");
		night_temp_text.setText("/  "+info.getNightTemp()+"°");
		// Only known condition names change the icon; an unmatched name leaves the layout's image,
		// and several names share one drawable.
		if(info.getDayWeather()!=null){
			if(info.getDayWeather().equals("晴")){
				weather_image.setImageResource(R.drawable.weather_5);
			}else if(info.getDayWeather().equals("多云")){
				weather_image.setImageResource(R.drawable.weather_2);
			}else if(info.getDayWeather().equals("阴")){
				weather_image.setImageResource(R.drawable.weather_7);
			}else if(info.getDayWeather().equals("大雨")){
				weather_image.setImageResource(R.drawable.weather_1);
			}else if(info.getDayWeather().equals("中雨")){
				weather_image.setImageResource(R.drawable.weather_9);
			}else if(info.getDayWeather().equals("小雨")){
				weather_image.setImageResource(R.drawable.weather_9);
			}else if(info.getDayWeather().equals("浮尘")){
				weather_image.setImageResource(R.drawable.weather_4);
			}else if(info.getDayWeather().equals("雾")){
				weather_image.setImageResource(R.drawable.weather_4);
			}else if(info.getDayWeather().equals("大雪")){
				weather_image.setImageResource(R.drawable.weather_3);
			}else if(info.getDayWeather().equals("小雪")){
				weather_image.setImageResource(R.drawable.weather_6);
			}else if(info.getDayWeather().equals("雨夹雪")){
				weather_image.setImageResource(R.drawable.weather_8);
			}else if(info.getDayWeather().equals("冰雹")){
				weather_image.setImageResource(R.drawable.weather_10); 
			}else if(info.getDayWeather().equals("雷阵雨")){
				weather_image.setImageResource(R.drawable.weather_11);
			}
		}
	}

	private boolean mCurrentStates=false;
	private PhoneStateListener mPhoneStateListener =new PhoneStateListener(){

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			if (state != TelephonyManager.CALL_STATE_IDLE&&state!=mInitialCallState){
			}
		}
	};
	/**
	 * Called from onResume and undone in onPause, so Home presses are only watched while this
	 * screen is in the foreground.
	 */
	private void registerHomeKeyReceiver(Context context) {  
	    Log.v(TAG, "registerHomeKeyReceiver");  
	    mHomeKeyReceiver = new HomeWatcherReceiver();  
	    final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);  
	    context.registerReceiver(mHomeKeyReceiver, homeFilter);  
	}  
	private void unregisterHomeKeyReceiver(Context context) {  
	    Log.i(TAG, "unregisterHomeKeyReceiver");  
	    if (null != mHomeKeyReceiver) {  
	        context.unregisterReceiver(mHomeKeyReceiver);  
	    }  
	}  
	private HomeWatcherReceiver mHomeKeyReceiver = null;  
	/**
	 * Home presses reach apps only as ACTION_CLOSE_SYSTEM_DIALOGS with a "reason" extra; only the
	 * "homekey" reason acts, dismissing exactly as a full door pull does.
	 */
	public class HomeWatcherReceiver extends BroadcastReceiver {  
	    private static final String LOG_TAG = "HomeReceiver";  
	    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";  
	    private static final String SYSTEM_DIALOG_REASON_ASSIST = "assist";  
	    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";  
	    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";  
	    private static final String SYSTEM_DIALOG_REASON_LOCK = "lock";  
	    @Override  
	    public void onReceive(Context context, Intent intent) {  
	        String action = intent.getAction();  
	        Log.i(LOG_TAG, "onReceive: action: " + action);  
	        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {  
	            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);  
	            Log.i(LOG_TAG, "reason: " + reason);  
	              
	            if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {  
	                // 短按Home键   
	            	endtime = System.currentTimeMillis();
	    			duration = String.valueOf((endtime - firstTime)/1000);
	    			addstats(0);
	    			closeFinish();
	            }  
	            else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {  
	                // 长按Home键 或者 activity切换键   
	            }  
	            else if (SYSTEM_DIALOG_REASON_LOCK.equals(reason)) {  
	                // 锁屏  
	            }  
	            else if (SYSTEM_DIALOG_REASON_ASSIST.equals(reason)) {  
	                // 长按Home键    
	            }  
	        }  
	    }  
	}  
	@Override
	protected void onResume() {
		super.onResume();
		registerHomeKeyReceiver(this); 
	}
	@Override
	protected void onPause() {
		unregisterHomeKeyReceiver(this);
		super.onPause();
		// Asks MyAlarmManager to release its wake lock every time this screen is paused.
		MyAlarmManager.getInstance().releaseWakeLock();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onDestroy() {

		// Undoes the phone listener and audio focus from onCreate and frees the player and
		// location proxy.
		mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		audio.abandonAudioFocus(mAudioFocusListener);
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer=null;
			}
		if(mLocationManagerProxy!=null) mLocationManagerProxy.destroy();
		super.onDestroy();
	}

	/**
	 * Transient loss pauses and sets mCurrentStates, so regaining focus resumes only a player that
	 * was paused here. Permanent loss releases the player, after which no completion callback
	 * runs, so no automatic snooze follows.
	 */
	private OnAudioFocusChangeListener mAudioFocusListener = new OnAudioFocusChangeListener(){
		@Override
		public void onAudioFocusChange(int focusChange) {
			Log.v(TAG, "focusChange=="+focusChange);
			switch (focusChange) {
			case AudioManager.AUDIOFOCUS_GAIN:
				if (mMediaPlayer!=null&&mCurrentStates) mMediaPlayer.start();
				
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
			{
			if (mMediaPlayer!=null&&mMediaPlayer.isPlaying()) { 
				mMediaPlayer.pause();
				mCurrentStates=true;
				}
			}
				break;
			case AudioManager.AUDIOFOCUS_LOSS:
			{
			if(mMediaPlayer!=null) {
				mMediaPlayer.stop();
				mMediaPlayer.release();
				mMediaPlayer=null;
				}
			}
				break;
			default:
				break;
			}
		}
		
	};
	
	
	/**
	 * 初始化天气
	 */
	private void initWeather() {
		// Disables GPS for the proxy and asks for forecast-type weather; the answer arrives in
		// onWeatherForecaseSearched, and onDestroy destroys the proxy.
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		mLocationManagerProxy.setGpsEnable(false);
		// 2: 天气预报
		mLocationManagerProxy.requestWeatherUpdates(2,this);
	}
	/**
	 * Live weather is not requested, so this callback stays empty.
	 */
	@Override
	public void onWeatherLiveSearched(AMapLocalWeatherLive arg0) {
		
	}
	@Override
	public void onWeatherForecaseSearched(AMapLocalWeatherForecast info) {
		// Only an error code of 0 is accepted, and the first entry of the list is taken as today.
		if(info != null && info.getAMapException().getErrorCode()==0){
			List<AMapLocalDayWeatherForecast> forcasts = info.getWeatherForecast();
			if(forcasts.size()>0){
				AMapLocalDayWeatherForecast forcast = forcasts.get(0);
				mCity=forcast.getCity();
				setWeather(forcast);
			}
		}
	}
	/**
	 * mCurrentStates is reset so a stale pause flag cannot resume the new player.
	 */
	private void playAlarm(){
		mCurrentStates=false;
        // The genre file is picked by genre id and the current time; a null file from either call
        // falls back to the system default alarm tone.
        mFile=MediaStorage.getMediaFile(mGenreId,System.currentTimeMillis());
        mPreMusicFile=MediaStorage.getRreMusicFile();
		mMediaPlayer=new MediaPlayer();
		mMediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
		Uri alert;
        if(mFile==null)alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        else  alert=Uri.parse(mFile.getAbsolutePath());
        
        Uri preAlert;
        if(mPreMusicFile==null)preAlert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        else  preAlert=Uri.parse(mPreMusicFile.getAbsolutePath());
        
        Log.v(TAG,"alert=="+alert.toString());
        Log.v(TAG,"preAlert=="+preAlert.toString());
        // Data sources are tried in order: lead-in file, then genre file, then system default
        // alarm tone. reset is needed after a failed setDataSource before another one. Each
        // fallback sets mVoiceTimes to 1, so only one play follows.
        try {
        		mMediaPlayer.setDataSource(mContext,preAlert);
            } catch (Exception e) {
            	try {
                    mMediaPlayer.reset();
                    mMediaPlayer.setDataSource(mContext,alert);
                    mVoiceTimes=1;
            	}catch (Exception e3) {
            		try {
                        mMediaPlayer.reset();
                        mMediaPlayer.setDataSource(mContext, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
                        mVoiceTimes=1;
            	} catch (IOException e2) {
                    e2.printStackTrace();
                }
			}
			e.printStackTrace();
		}
        // Playback starts only once asynchronous preparation completes; each start counts toward
        // mVoiceTimes.
        mMediaPlayer.setOnPreparedListener(new OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				mVoiceTimes++;
				mp.start();
			} 
		});
        // Captured as final so the completion listener can reload the genre file for the second
        // play.
        final Uri uri=alert;
        mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				// stop and reset return the player to the idle state, which setDataSource
				// requires.
				mp.stop();
				mp.reset();
				if(mVoiceTimes>=2)  {
					takeNap(System.currentTimeMillis() - firstTime);
					finish();
				}else{
                       try {
                    	mp.setDataSource(mContext,uri);
    					mp.setAudioStreamType(AudioManager.STREAM_ALARM);
						mp.prepareAsync();
					} catch (IOException e) {
						e.printStackTrace();
					} 
				}
			}
		});
			// The stream type must be set before preparing; prepareAsync returns at once and
			// playback begins in onPrepared.
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
			try {
				mMediaPlayer.prepareAsync();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and Menu are consumed so they cannot leave the alarm; volume keys adjust the alarm
		// stream with the system UI shown; Home ends the process.
		boolean handled = true;
		Log.v(TAG, "onKeyDown=="+keyCode);
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
		case KeyEvent.KEYCODE_BACK:
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			audio.adjustStreamVolume(AudioManager.STREAM_ALARM, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
	        break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audio.adjustStreamVolume(AudioManager.STREAM_ALARM, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
	        break;
		case KeyEvent.KEYCODE_HOME:
			System.exit(0);
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}
	

	/**
	 * Posts notification 110 that shows the snooze time; tapping it broadcasts "cancelSnap" with
	 * the clock id to AlarmInitReceiver. Request code 0 with FLAG_UPDATE_CURRENT makes a later
	 * call replace the extras of the earlier pending intent.
	 */
	private void sentNotify(String ss){
		Log.v(TAG, "111111111111111111111");
		Intent mAlarmIntent=new Intent(mContext,AlarmInitReceiver.class);
		mAlarmIntent.setAction("cancelSnap");
		mAlarmIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		mAlarmIntent.putExtra("ALARM_CLOCK_ID", mClockId);
        PendingIntent pi = PendingIntent.getBroadcast(AlarmApp.getInstance(), 0, mAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext.getApplicationContext())
		.setSmallIcon(R.drawable.ic_launcher)
		.setAutoCancel(true)
		.setContentTitle(ss+"(点击取消再响)")
		.setContentIntent(pi)
		.setContentText("闹钟");
		Notification n=mBuilder.build();
		nm.notify(110, n);
	}
	/**
	 * Aligns the snooze to multiples of the interval from ring start. With mSnooze 5 the period is
	 * 300000 ms; after 70000 ms of ringing voicetime is 230000, so it rings again at 5 minutes.
	 * After 320000 ms it is 280000, i.e. at 10 minutes, and an exact multiple gives a full period,
	 * never 0.
	 */
	private void takeNap(long mTime) {
		long voicetime ;
		if (mSnooze == 0) {
			finish();
		} else {
			alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			long triggerAtTime=mSnooze*60*1000;
			Log.v(TAG, "mTime=="+mTime+"  mSnooze==="+mSnooze+"  triggerAtTime=="+triggerAtTime);
			voicetime=triggerAtTime-mTime%(triggerAtTime);
			Calendar mCalendar=Calendar.getInstance();
			mCalendar.setTimeInMillis(System.currentTimeMillis()+voicetime);
			// The notification title shows the wall-clock HH:mm of the snooze, computed from now
			// plus voicetime.
			sentNotify(addZero(mCalendar.get(Calendar.HOUR_OF_DAY),2)+":"+addZero(mCalendar.get(Calendar.MINUTE),2)+"再响");
			Intent mAlarmIntent=new Intent(mContext,AlarmReceiver.class);
			mAlarmIntent.putExtra("ALARM_CLOCK_ID", mClockId);
	        // Request code 1 keeps this separate from the notification intent; FLAG_UPDATE_CURRENT
	        // makes a new snooze reuse the pending broadcast to AlarmReceiver.
	        PendingIntent pi = PendingIntent.getBroadcast(mContext, 1, mAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	        // On KitKat and later plain set may be deferred and batched, so setExact is used to
	        // ring on time.
	        if(MyAlarmManager.isKitKatOrLater()){
	        	// Elapsed-realtime timing is not shifted by wall-clock changes, and the WAKEUP
	        	// type wakes the device.
	        	alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP,SystemClock.elapsedRealtime()+ voicetime, pi);
	        }else{
	        	alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,SystemClock.elapsedRealtime()+ voicetime, pi);
	        }
			
			
	}
	}
	private AlarmManager alarmManager;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// All touches go to the gesture detector, so a fling anywhere on the window dismisses.
		return mGestureDetector.onTouchEvent(event);
	}
	/**
	 * Any fling dismisses, whatever its direction or speed.
	 */
	class MyGestureListener extends SimpleOnGestureListener{
		
		/**
         * 第一个参数是滑动起点事件，第二个参数是滑动终点事件
         * velocityX代表沿X轴每秒钟移动的像素值
         **/
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			{
				Log.d(TAG, "onFling---------------------------------------------------");
				closeFinish();
			}
			return super.onFling(e1, e2, velocityX, velocityY);
		}
		
	}
	NotificationManager nm;
	/**
	 * A clock with daysOfWeek 0 does not repeat, so it is switched off, saved and its alarm
	 * cancelled; repeating clocks stay scheduled. Notification 110, the snooze notice, is removed
	 * before finishing.
	 */
	private void closeFinish(){
		AlarmClocks mAlarmClocks=AlarmClocks.getClockById(mClockId);
		if (mAlarmClocks != null && mAlarmClocks.daysOfWeek == 0) {
			mAlarmClocks.status=AlarmClocks.STATUS_OFF;
			mAlarmClocks.save();
			MyAlarmManager.getInstance().cancelAlarm(mContext, mClockId);
		}
		nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(110);
		finish();
	}
	/**
	 * snap is 0 for dismiss and 1 for snooze. The label joins today's year, zero-padded month and
	 * day with the clock's own hour and minutes, which are not padded.
	 */
	private void addstats(int snap){
		if(mAlarmClocks==null)return;
		Calendar mCalendar=Calendar.getInstance();
		mCalendar.setTimeInMillis(System.currentTimeMillis());
		StringBuffer buf = new StringBuffer();
		buf.append(mCalendar.get(Calendar.YEAR)).append("年").append(addZero(mCalendar.get(Calendar.MONTH)+1,2)).append("月")
        .append(addZero(mCalendar.get(Calendar.DAY_OF_MONTH),2)).append("日")
        .append(mAlarmClocks.hour).append("时")
        .append(mAlarmClocks.minutes).append("分");
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		// Sends the device ID, city, label, duration, snooze flag and the clock's genre name and
		// name to RingProxy.AddStats.
		String imei=tm.getDeviceId();
		RingProxy.AddStats(mContext, imei,mCity, buf.toString(), duration,String.valueOf(snap), mAlarmClocks.genre_name ,
				mAlarmClocks.name);
	}
}
