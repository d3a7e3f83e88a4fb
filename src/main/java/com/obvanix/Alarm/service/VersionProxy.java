/*
 * Reads this app's version name and version code from the PackageManager, through the AlarmApp
 * singleton. getVersionName passes lookup failures on to its caller. getVersionNumber instead
 * catches a missing package and returns 0.
 */
package com.obvanix.Alarm.service;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.obvanix.Alarm.AlarmApp;

public class VersionProxy {


    private static final String UPDATE_APK_URL="http://update.example/upgrade";

    private String path2;

    public static final int ERROR_CODE_SUCCESS = 0;
    public static final int ERROR_CODE_FAILED = 10;

    public static String getVersionName() throws Exception {
        PackageManager packageManager =  AlarmApp.getInstance().getPackageManager();
        // Flags 0 asks for no extra package details; versionName and versionCode are filled either
        // way.
        PackageInfo packInfo = packageManager.getPackageInfo(AlarmApp.getInstance().getPackageName(), 0);
        String version = packInfo.versionName;
        int code = packInfo.versionCode;
        Log.d("MySettingActivity", "version:"+version+"code:"+code);
        return version;
    }


    public static int getVersionNumber() {
        PackageManager packageManager =  AlarmApp.getInstance().getPackageManager();
        // This stays 0 when the lookup fails, which is also the default Preferences.getVerNumber
        // returns when nothing is stored.
        int versionCode = 0;
        try{
            PackageInfo packInfo = packageManager.getPackageInfo(AlarmApp.getInstance().getPackageName(), 0);
            versionCode = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }



}
