package com.obvanix.Alarm;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.obvanix.Alarm.service.VersionProxy;
import com.obvanix.Alarm.utils.Preferences;

/**
 * Guide shown on a new version and from the settings' about item. Confirming stores the running
 * version and answers RESULT_OK; leaving by back answers the default RESULT_CANCELED.
 */
public class SettingAbout extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		findViewById(R.id.btn_about).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Preferences.setVerNumber(SettingAbout.this, VersionProxy.getVersionNumber());
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
