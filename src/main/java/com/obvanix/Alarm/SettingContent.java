/*
 * Shows a static settings guide image and, on devices from three recognized vendor brands that
 * also have that vendor's security app installed, a button that opens the app. getPackageName
 * picks a package from Build.BRAND and getPackage confirms it is installed; onCreate shows or
 * hides the button from that result, and a click runs the detection again and launches the package
 * through sendPackage.
 */
package com.obvanix.Alarm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.obvanix.Alarm.widget.DynamicHeightImageView;
import com.obvanix.Alarm.widget.TitleLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SettingContent extends Activity{

	private static final String TAG = SettingContent.class.getSimpleName();

	private TitleLayout main_title;
	private DynamicHeightImageView imageView;
	private Button button;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = SettingContent.this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content);

		//标题栏，返回事件
		main_title = (TitleLayout) findViewById(R.id.main_title);
		main_title.setBackClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		imageView = (DynamicHeightImageView) findViewById(R.id.imageView);
		imageView.setBackgroundResource(R.drawable.set_content);
		button = (Button) findViewById(R.id.button);
		// A null package name means no supported brand or app was found, so the button is hidden.
		if(getPackageName(mContext)!=null){
			button.setVisibility(View.VISIBLE);
		}else{
			button.setVisibility(View.GONE);
		}
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendPackage(mContext, getPackageName(mContext));
			}
		});

	}

	// 设备厂家
	public static String getPackageName(Context context) {
		// Brands are compared as lowercase substrings and the first matching brand whose app is
		// installed wins; a matching brand without its app, or a null brand, gives null.
		String Name = null;
		String BRAND = Build.BRAND;// 获取手机品牌
		if (BRAND != null) {
			// 如果系统是以下几个系统
			if (BRAND.toLowerCase()
					.contains("Xiaomi".toLowerCase())// 小米手机
					&& getPackage(context, "com.miui.securitycenter")) {// 判断是否有这个包名
				Name = "com.miui.securitycenter";
			} else if (BRAND.toLowerCase().contains("meizu".toLowerCase())
					&& getPackage(context, "com.meizu.safe")) {// 魅族手机
				Name = "com.meizu.safe";
			} else if (BRAND.toLowerCase().contains("oppo".toLowerCase())
					&& getPackage(context, "com.color.safecenter")) {// OPPO手机
				Name = "com.color.safecenter";
			}
		}
		return Name;
	}

	/**
	 * 根据包名启动相应的程序
	 */
	public static void sendPackage(Context context, String packageName) {
		PackageManager packageManager = context.getPackageManager();
		// The launch intent comes from the package manager and opens the package's launcher entry.
		Intent intent = packageManager.getLaunchIntentForPackage(packageName);
		context.startActivity(intent);
	}

	/**
	 * 判断手机是否安装该包名的软件
	 */
	public static boolean getPackage(Context context, String packageName) {
		// A null name returns false; otherwise every installed package is scanned until one
		// matches exactly.
		if (packageName != null) {
			PackageManager packageManager = context.getPackageManager();
			List<PackageInfo> paklist = packageManager.getInstalledPackages(0);
			for (int i = 0; i < paklist.size(); i++) {
				PackageInfo pak = paklist.get(i);
				if (packageName.equals(pak.packageName)) {
					return true;
				}
			}
		}
		return false;
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Analytics session tracking, paired with the call in onResume.
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
