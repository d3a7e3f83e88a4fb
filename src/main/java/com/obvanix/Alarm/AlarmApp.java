/*
 * Sets up process-wide state when the application starts. It publishes itself through getInstance,
 * opens the ActiveAndroid database, initialises Preferences and the Umeng analytics and feedback
 * agents, adds a default clock on the first run, loads ring data from MediaStorage and starts
 * Fresco with an OkHttp image pipeline. Code elsewhere that calls getInstance depends on onCreate
 * having run.
 */
package com.obvanix.Alarm;

import android.app.Application;
import android.util.Log;

import com.activeandroid.ActiveAndroid;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.obvanix.Alarm.configs.ImagePipelineConfigFactory;
import com.obvanix.Alarm.utils.MediaStorage;
import com.obvanix.Alarm.utils.Preferences;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

public class AlarmApp extends Application {

    private static final String TAG = "AlarmApp";

	private static AlarmApp sInstance;

    public static AlarmApp getInstance() {
        return sInstance;
    }
    
    @Override
    public void onCreate() {
		super.onCreate();

		// Assigned first so every later step, and static helpers elsewhere, can reach the
		// application context through getInstance.
		sInstance = this;
		ActiveAndroid.initialize(this);
		Preferences.init(this);

		// Analytics logs in debug mode, and automatic per-activity duration tracking is turned
		// off.
		MobclickAgent.setDebugMode(true);
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		FeedbackAgent agent = new FeedbackAgent(this);
		agent.sync();
		
		// 判断是否初次运行
		Log.v(TAG, "Preferences.isFirstIn==" + Preferences.isFirstIn(this));
		if (Preferences.isFirstIn(this)) {
			Log.v(TAG, "Preferences.isFirstIn==" + Preferences.isFirstIn(this));
			Preferences.setFirstIn(this, false);
			MyAlarmManager.getInstance().addDefaultClcok();
		}
		MediaStorage.loadDefalutRing(this);
		MediaStorage.loadRreMusicRing(this);
		MediaStorage.loadRreType(this);
		if(Preferences.getCleanMode()){
			MediaStorage.cleanSomeFile();
		}

        Fresco.initialize(this, ImagePipelineConfigFactory.getOkHttpImagePipelineConfig(this));
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        ActiveAndroid.dispose();
    }

}
