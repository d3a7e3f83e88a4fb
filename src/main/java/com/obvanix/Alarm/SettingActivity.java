/*
 * Settings screen: a back button in the title, a version label and two slide switches for clean
 * mode and flow mode. The switches start from the "SharedPreferences_Setting" file, defaulting to
 * on, but changes are written through Preferences.setCleanMode and setFlowMode. The saved state
 * only shows on the next visit if Preferences writes to that same file and keys. Feedback opens
 * the Umeng feedback screen, and About starts SettingAbout.
 */
package com.obvanix.Alarm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.leaking.slideswitch.SlideSwitch;
import com.obvanix.Alarm.utils.Preferences;
import com.obvanix.Alarm.widget.TitleLayout;
import com.umeng.fb.FeedbackAgent;

public class SettingActivity extends Activity {
   private static final   String TAG ="SettingActivity";
    private View feedback_item;
    private View about_item;
    private SlideSwitch clean_switch;
    private SlideSwitch flow_switch;
    /**
     * Public so other classes can read the same preference file and keys that seed the switches
     * here.
     */
    public static final String SharedPreferences_Setting="SharedPreferences_Setting";
    public static final String clean_name="clean_name";
    public static final String flow_name="flow_name";
    private TitleLayout main_title;
    private TextView version_num;
    private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext=this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		main_title=(TitleLayout) findViewById(R.id.main_title);
		main_title.setBackClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		feedback_item=findViewById(R.id.feedback_item);
		about_item=findViewById(R.id.about_item);
		clean_switch=(SlideSwitch)findViewById(R.id.clean_switch);
		flow_switch=(SlideSwitch)findViewById(R.id.flow_switch);
		version_num=(TextView) findViewById(R.id.version_num);
		version_num.setText("V"+getVersionName());
		SharedPreferences sharedPreferences =getSharedPreferences(SharedPreferences_Setting, Context.MODE_PRIVATE); //私有数据
		// Both options count as on when nothing has been stored yet.
		Boolean clean_boolean=sharedPreferences.getBoolean(clean_name, true);//第二个参数为默认
		Boolean flow_boolean=sharedPreferences.getBoolean(flow_name, true);
		clean_switch.setChecked(clean_boolean);
		flow_switch.setChecked(flow_boolean);
		
		feedback_item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FeedbackAgent agent = new FeedbackAgent(SettingActivity.this.mContext);
				agent.startFeedbackActivity();
			}
		});
		// The switch listeners only persist the new state; nothing else on this screen reacts to
		// it.
		clean_switch.setSlideListener(new SlideSwitch.SlideListener() {
			
			@Override
			public void open() {
				Preferences.setCleanMode(true);
			}
			
			@Override
			public void close() {
				Preferences.setCleanMode(false);
			}
		});
		flow_switch.setSlideListener(new SlideSwitch.SlideListener() {
			
			@Override
			public void open() {
				Preferences.setFlowMode(true);
			}
			
			@Override
			public void close() {
				Preferences.setFlowMode(false);
			}
		});
		about_item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent(mContext,SettingAbout.class);
				mContext.startActivity(i);
			}
		});
		
	}
	/**
	 * 获取版本号
	 * 
	 * @return 当前应用的版本号
	 */
	private String getVersionName() {
		PackageManager packageManager = getPackageManager();
		String code="V0.1.0";
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
					0);
			code = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return code;
	}

}
