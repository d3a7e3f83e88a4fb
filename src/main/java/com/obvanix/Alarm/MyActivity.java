/*
 * Shows the user's alarm clocks as a list and lets each one be switched on or off, edited,
 * previewed or added. On create it builds the list and title bar and schedules the next alert, and
 * on a version upgrade it first opens the about screen. Each time the activity resumes,
 * `refreshData` reloads every clock from `AlarmClocks` into both `alarms` and `mDataList`, so the
 * two lists share one order. The adapter's click and switch handlers use a row position to index
 * back into `alarms`. Turning a switch on or off saves the clock, asks `MyAlarmManager` to
 * reschedule, and reloads the list.
 */
package com.obvanix.Alarm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.leaking.slideswitch.SlideSwitch;
import com.obvanix.Alarm.database.AlarmClocks;
import com.obvanix.Alarm.service.VersionProxy;
import com.obvanix.Alarm.utils.CommonAdapter;
import com.obvanix.Alarm.utils.Preferences;
import com.obvanix.Alarm.utils.ViewHolder;
import com.obvanix.Alarm.widget.DynamicHeightImageView;
import com.obvanix.Alarm.widget.TitleLayout;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyActivity extends Activity {
	private static final String TAG = "MyActivity";
	private Context mContext;
	private ListView mListView;
	/**
	 * Read only by `showModeChanged`; the pager starts hidden in `onCreate`, so the list is the
	 * first view shown.
	 */
	private boolean mListVisible = true;
	private ClockViewPager mViewPager;
	private TitleLayout mTitle;
	private ListViewAdapter mListViewAdapter;
	private ArrayList<EventItem> mDataList;
	private SimpleDateFormat mSdformat;
	/**
	 * Records loaded by the last `refreshData`, kept so row handlers can save or open the same
	 * record a row was built from.
	 */
	private List<AlarmClocks> alarms;
	
	/**
	 * Fifteen colour strings that rise from light to dark and back again, in mirrored order.
	 */
	public static String[] colors = {
		"#99dadf","#87d0cc","#47c3c0","#3bbac8","#148fb6",
		"#417aad","#245086","#0e3761","#245086","#417aad",
		"#148fb6","#3bbac8","#47c3c0","#87d0cc","#99dadf"
		};
	
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		mContext = this;
		// Runs before the views are set up, so a version upgrade opens the about screen on top of
		// this activity at once.
		initHelpTab();
		
		mListView = (ListView) findViewById(R.id.listView);
		Drawable divider = new ColorDrawable(getResources().getColor(R.color.divider_color));
		mListView.setDivider(divider);
		mListView.setDividerHeight(1);
		mDataList = new ArrayList<EventItem>();
		mListViewAdapter = new ListViewAdapter(this, mDataList, R.layout.actions_item);
		mListView.setAdapter(mListViewAdapter);
		
		mTitle = (TitleLayout) findViewById(R.id.main_title);
		mTitle.setMenu("Add");
		mTitle.setBackClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				Intent i = new Intent(mContext, SettingActivity.class);
				mContext.startActivity(i);
			}
		});
		mTitle.setBackResource(R.drawable.btn_setting);
		mTitle.setMenuClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				addClock();
			}
		});

		mTitle.setMenuBackgroundResource(R.drawable.btn_add);
		// Only hour and minute are shown, so the calendar date stored in a clock's time never
		// reaches the list.
		mSdformat = new SimpleDateFormat("HH:mm");
		
		mViewPager = (ClockViewPager)findViewById(R.id.pager_list);
		mViewPager.setVisibility(View.GONE);
		
		// Re-arms the system alarm whenever the activity is created, so the pending alert matches
		// the stored clocks.
		MyAlarmManager.getInstance().setNextAlert(mContext);
	}
	 
	/**
	 * Switches between the list and the pager, and sets the title's back icon to the mode the user
	 * can switch to next.
	 */
	private void showModeChanged(boolean listVisible) {
		if(listVisible) {
			mListView.setVisibility(View.VISIBLE);
			mViewPager.setVisibility(View.GONE);
			mTitle.setBackResource(R.drawable.btn_pager);
		} else {
			mListView.setVisibility(View.GONE);
			mViewPager.setVisibility(View.VISIBLE);
			mTitle.setBackResource(R.drawable.btn_list);
		}
	}
	
	@Override protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyActivity");
		MobclickAgent.onResume(mContext);
		// Reloads on every resume, so changes made in the edit or add screens appear when the user
		// returns.
		refreshData();
	};
	
	@Override protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyActivity");
		MobclickAgent.onPause(mContext);
	};
	
	/**
	 * Rebuilds the row data from the database in place, so the adapter keeps the same list object
	 * and only needs a change notification. The pager gets that same list.
	 */
	private void refreshData() {
		mDataList.clear();
		alarms = AlarmClocks.getAll();
		Log.d(TAG, "alarms size:" + alarms.size());
		for(AlarmClocks alarm : alarms) {
			EventItem item = new EventItem();
			item.name = alarm.name;
			item.time = alarm.time;
			item.repeat = alarm.repeat;
			item.status = alarm.status;
			item.genreName = alarm.genre_name;
			item.previewUrl = alarm.preview_image_url;
			mDataList.add(item);
		}
		mListViewAdapter.notifyDataSetChanged();
		mViewPager.setData(mDataList);
	}
	
	private void addClock() {
		MobclickAgent.onEvent(this, "onButtonClick","MyActivity_ADD");
		Intent i = new Intent(this, SelectTypeActivity2.class);
		startActivity(i);
	}
	
	public static String getRepeatDesc(String repeat) {
		// Two exact patterns get fixed labels and an empty pattern gets the "once" label.
		// Otherwise each digit 1 to 7 becomes a weekday character, 1 being Sunday's. For example,
		// "[1,3,5]" becomes "[1/3/5]", then "日/二/四" once the brackets are removed. A null argument
		// throws, so callers check for null first.
		return repeat.equals("[2,3,4,5,6]")? AlarmApp.getInstance().getResources().getString(R.string.workday) :
				repeat.equals("[1,2,3,4,5,6,7]") ? AlarmApp.getInstance().getResources().getString(R.string.every_day) :
			isOnceTimeClock(repeat) ? "单次" :
				repeat.replace(",", "/").replace("1", "日")
				.replace("2", "一").replace("3", "二")
				.replace("4", "三").replace("5", "四")
				.replace("6", "五").replace("7", "六")
				.replace("[", "").replace("]", "");
	}
	
	/**
	 * True for null, "" and "[]": the brackets are stripped before the empty check.
	 */
	public static boolean isOnceTimeClock(String repeat) {
		if(repeat != null) {
			repeat = repeat.replace("[", "").replace("]", "");
		}
		
		return repeat == null || repeat.length() == 0;
	}

	private void initHelpTab() {
		int currentVerCode = VersionProxy.getVersionNumber();
		int lastVerCode = Preferences.getVerNumber(this);
		// A stored version lower than the running one means a first run after an install or
		// upgrade.
		if(lastVerCode < currentVerCode) {
			Intent intent = new Intent(this,SettingAbout.class);
			// Request code 0; `onActivityResult` reacts only to the result code, not to this code.
			startActivityForResult(intent, 0);
		}
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// leaving the about screen without confirming closes the app
		if (resultCode == RESULT_CANCELED) {
			finish();
		}
	}
	
	public class ListViewAdapter extends CommonAdapter<EventItem> {
		
		public ListViewAdapter(Context context, List<EventItem> mDatas,
				int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}
		
		/**
		 * `position` indexes `alarms` as well as the row data, because `refreshData` fills both
		 * lists in the same order. The image is set only when a preview URL exists.
		 */
		@Override public void convert(ViewHolder helper, EventItem item, final int position) {
			if(item.previewUrl != null) {
				((DynamicHeightImageView) helper.getView(R.id.imageView)).setImageURI(Uri.parse(item.previewUrl));
			}
			Date date = new Date();
			date.setTime(item.time);
			String LgTime = mSdformat.format(date);
			helper.setText(R.id.time, LgTime);
			
			if (item.name!=null) {
				helper.setText(R.id.name, item.name);
			}
			else {
				helper.setText(R.id.name, "");
			}
			if (item.repeat != null) {
				helper.setText(R.id.repeat, getRepeatDesc(item.repeat));
			}
			else {
				helper.setText(R.id.repeat, "");
			}
			
			((SlideSwitch)helper.getView(R.id.switch1)).setChecked(item.status == AlarmClocks.STATUS_ON);
			((SlideSwitch)helper.getView(R.id.switch1)).setSlideListener(new SlideSwitch.SlideListener() {
				
				@Override
				public void open() {
					// Saving the status comes first, because `setNextAlert` reads every clock from
					// the database to pick the next one.
					alarms.get(position).status = AlarmClocks.STATUS_ON;
					alarms.get(position).save();
					DownloadManager.clockStateChanged(MyActivity.this);
					MyAlarmManager.getInstance().setNextAlert(MyActivity.this);
					refreshData();
					MobclickAgent.onEvent(MyActivity.this, "onButtonClick", "MyActivity_SWITCH");
				}
				
				@Override
				public void close() {
					alarms.get(position).status = AlarmClocks.STATUS_OFF;
					alarms.get(position).save();
					DownloadManager.clockStateChanged(MyActivity.this);
					// `cancelAlarm` itself calls `setNextAlert`, so another enabled clock is
					// scheduled in place of this one.
					MyAlarmManager.getInstance().cancelAlarm(MyActivity.this, alarms.get(position).getId());
					refreshData();
					MobclickAgent.onEvent(MyActivity.this, "onButtonClick", "MyActivity_SWITCH");
				}
			});
			
			helper.getView(R.id.imageClick).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(MyActivity.this, "onButtonClick", "MyActivity_PREVIEW");
					// Opens the music editor through an action string, passing the clock's id and
					// genre so the screen can load them.
					Intent i = new Intent("android.intent.action.alarm.edit.music");
					i.putExtra("ALARM_CLOCK_ID", alarms.get(position).getId());
					i.putExtra("ALARM_GENRENAME", alarms.get(position).genre_name);
					i.putExtra("ALARM_GENREID", alarms.get(position).genre_id);
					startActivity(i);
				}
			});
			helper.getView(R.id.content_list_clocks).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent("android.intent.action.alarm.edit.update");
					i.putExtra("ALARM_CLOCK_ID", alarms.get(position).getId());
					startActivity(i);
					MobclickAgent.onEvent(MyActivity.this, "onButtonClick", "MyActivity_EDITE");
				}
			});
			if (item.genreName != null) {
				((TextView)helper.getView(R.id.genre_name_view)).setText(item.genreName.replace("，", "\n"));
			}
		}
	}
}
