/*
 * Lets the user create a new alarm or edit a stored one, then save or delete it. The launching
 * intent's action picks the mode: in edit mode restoreView loads the stored AlarmClocks row into
 * the time picker, day squares, label, snooze bar and sound button, while create mode preselects
 * Monday to Friday and disables the sound chooser. The UI listeners keep the shared fields
 * myWeekDays, snoozeTime and the genre and image fields current. Saving runs setClock, which
 * builds the record in getClock, stores it and reschedules the next alert. Deleting removes the
 * row and cancels its alarm.
 */
package com.obvanix.Alarm;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.BounceInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvanix.Alarm.database.AlarmClocks;
import com.obvanix.Alarm.utils.Constant;
import com.obvanix.Alarm.utils.DaysOfWeek;
import com.obvanix.Alarm.widget.BtnBg43;
import com.obvanix.Alarm.widget.BtnBg50;
import com.obvanix.Alarm.widget.SquareRepeatEdit;
import com.obvanix.Alarm.widget.TimePicker;
import com.obvanix.Alarm.widget.TitleLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

/**
 *  添加或编辑闹钟的界面
 */
public class AddClockActivity extends Activity {

	/**
	 * Log tag used when the clock id passed for editing has no stored row.
	 */
	private static final String TAG = "AddClockActivity";

	/**
	 * Shared calendar: restoreView loads the stored alarm time into it for the picker, and
	 * getClock overwrites its fields to build the time that is saved.
	 */
	private Calendar c = Calendar.getInstance();
	private AlarmManager alarmManager;
	private LinearLayout mContent;
	private BtnBg43 mBtnChooseSound;
	private BtnBg50 mBtnDelete;
	private ImageView mImgViewThumb;
	private Context mContext;

	private SeekBar mSeekBar;
	private EditText mEdtLabel;
	private TextView mBtnDeleteLabel;
	private TitleLayout main_title;

	//七个星期按钮
	private SquareRepeatEdit mSquareRepeatEdit0;
	private SquareRepeatEdit mSquareRepeatEdit1;
	private SquareRepeatEdit mSquareRepeatEdit2;
	private SquareRepeatEdit mSquareRepeatEdit3;
	private SquareRepeatEdit mSquareRepeatEdit4;
	private SquareRepeatEdit mSquareRepeatEdit5;
	private SquareRepeatEdit mSquareRepeatEdit6;

	//TimePicker
	private TimePicker mTimePicker;
	//Snooze textView
	private TextView mTxtSnooze;


	//闹铃延迟时间枚举
	public enum SleepTimeEnum {
		ZERO_MINUTE, FIVE_MINUTE, TEN_MINUTE
	}

	/**
	 * Intent action that selects the mode; onCreate and restoreView compare it with the update and
	 * create action strings.
	 */
	private String action;
	/**
	 * Name and id of the chosen sound, taken first from the intent, then from the stored clock in
	 * edit mode, and last from the chooser's result.
	 */
	private String mGenreName;
	private int mGenreId;
	// 选中闹铃的url
	private String imageURL;
	/**
	 * Image URLs of the chosen sound, from the launching intent or the chooser's result; getClock
	 * copies them to the clock only when at least one is non-null.
	 */
	private String previewImageURL;

	private String MClockType = null;

	//闹铃的重复模式
	private Set<WeekDaysEnum> myWeekDays = new HashSet<WeekDaysEnum>();

	/**
	 * Day order runs Sunday first; getClock and restoreView turn these into codes 1 for Sunday
	 * through 7 for Saturday.
	 */
	public enum WeekDaysEnum {
		sunday, monday, tuesday, wednesday, thursday, friday, saturday
	}

	//闹铃延迟时间，默认为5分钟
	private SleepTimeEnum currentTime = SleepTimeEnum.FIVE_MINUTE;
	/**
	 * Snooze length in minutes; the seek bar's progress is ten times this value, and 0 means no
	 * snooze.
	 */
	private int snoozeTime = 5;
	/**
	 * -1 means no stored clock; only restoreView sets a real id, in edit mode, and the delete
	 * button acts only when it is not -1.
	 */
	private long clockId = -1;
	/**
	 * Row being edited, loaded by restoreView; it stays null in create mode until getClock makes a
	 * new one.
	 */
	private AlarmClocks clock;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};


	private int seekbarPaddingLeft ;
	private int seekbarPaddingRight ;

	private int seekbarThumbWidth;
	private int seekbarWidth;
	private int seekbarMax;

	/**
	 * Time the user touched the seek bar, compared on release to choose which thumb animation
	 * plays.
	 */
	long seekbarStartTime;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must be called before setContentView, since Android rejects window feature requests once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题栏
		setContentView(R.layout.activity_set_clock);
		
		mContent = (LinearLayout) findViewById(R.id.layout_set_clock);
		// The soft keyboard is hidden on entry so the label field does not raise it.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		//隐藏软键盘
		imm.hideSoftInputFromWindow(mContent.getWindowToken(), 0);

		Intent intent = getIntent();

		action = intent.getAction();
		mGenreName = intent.getStringExtra("ALARM_GENRENAME");
		mGenreId = intent.getIntExtra("ALARM_GENREID", 0);

		imageURL = intent.getStringExtra("IMAGE_URL");
		previewImageURL = intent.getStringExtra("PREVIEW_IMAGE_URL");

		mBtnChooseSound = (BtnBg43) findViewById(R.id.btn_souce_choose);
		mImgViewThumb = (ImageView) findViewById(R.id.seekbar_thumb_copy);

		// Shows the sound name from the intent; in edit mode restoreView later replaces it with
		// the stored name.
		if (mGenreName != null) {
			mBtnChooseSound.setText(mGenreName);
		}
		main_title = (TitleLayout) findViewById(R.id.main_title);
		// Back closes without saving or setting a result, and raises a shared flag for the screen
		// that is returned to.
		main_title.setBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//选择类型后的返回标志
				Constant.SelectType2BackAddClock = true;
				finish();
			}
		});
		//设置保存菜单
		main_title.setMenuClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The clock is saved and rescheduled before RESULT_OK is returned, so the caller
				// sees the stored change.
				setClock();
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			}
		});


		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		mContext = this;

		mEdtLabel = (EditText) findViewById(R.id.edt_label);

		mBtnDeleteLabel = (TextView) findViewById(R.id.delete_edit);
		mBtnDeleteLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mEdtLabel.setText("");
			}
		});

		mTxtSnooze = (TextView) findViewById(R.id.txt_snooze);
		mSeekBar = (SeekBar) findViewById(R.id.seekbar_edit);


		mSquareRepeatEdit0 = (SquareRepeatEdit) findViewById(R.id.sunday);
		mSquareRepeatEdit1 = (SquareRepeatEdit) findViewById(R.id.monday);
		mSquareRepeatEdit2 = (SquareRepeatEdit) findViewById(R.id.tuesday);
		mSquareRepeatEdit3 = (SquareRepeatEdit) findViewById(R.id.wednesday);
		mSquareRepeatEdit4 = (SquareRepeatEdit) findViewById(R.id.thursday);
		mSquareRepeatEdit5 = (SquareRepeatEdit) findViewById(R.id.friday);
		mSquareRepeatEdit6 = (SquareRepeatEdit) findViewById(R.id.saturday);

		mTimePicker = (TimePicker) findViewById(R.id.time_picker_edit);
		mBtnDelete = (BtnBg50) findViewById(R.id.btn_delete_clock_edit);

		// All seven day listeners follow one pattern: the chosen day is added to or removed from
		// myWeekDays and its square is coloured to match, so the set and the view stay in step.
		mSquareRepeatEdit0.setListener(new SquareRepeatEdit.SquareRepeatListener() {
			@Override
			public void selecte(boolean select) {
				if (select) {
					myWeekDays.add(WeekDaysEnum.sunday);
					mSquareRepeatEdit0.selectColor();
				} else {
					myWeekDays.remove(WeekDaysEnum.sunday);
					mSquareRepeatEdit0.withdrawColor();
				}
			}
		});

		mSquareRepeatEdit1.setListener(new SquareRepeatEdit.SquareRepeatListener() {
			@Override
			public void selecte(boolean select) {
				if (select) {
					myWeekDays.add(WeekDaysEnum.monday);
					mSquareRepeatEdit1.selectColor();
				} else {
					myWeekDays.remove(WeekDaysEnum.monday);
					mSquareRepeatEdit1.withdrawColor();
				}
			}
		});

		mSquareRepeatEdit2.setListener(new SquareRepeatEdit.SquareRepeatListener() {

			@Override
			public void selecte(boolean select) {
				if (select) {
					myWeekDays.add(WeekDaysEnum.tuesday);
					mSquareRepeatEdit2.selectColor();
				} else {
					myWeekDays.remove(WeekDaysEnum.tuesday);
					mSquareRepeatEdit2.withdrawColor();
				}
			}
		});

		mSquareRepeatEdit3.setListener(new SquareRepeatEdit.SquareRepeatListener() {

			@Override
			public void selecte(boolean select) {
				if (select) {
					myWeekDays.add(WeekDaysEnum.wednesday);
					mSquareRepeatEdit3.selectColor();
				} else {
					myWeekDays.remove(WeekDaysEnum.wednesday);
					mSquareRepeatEdit3.withdrawColor();
				}
			}
		});

		mSquareRepeatEdit4.setListener(new SquareRepeatEdit.SquareRepeatListener() {

			@Override
			public void selecte(boolean select) {
				if (select) {
					myWeekDays.add(WeekDaysEnum.thursday);
					mSquareRepeatEdit4.selectColor();
				} else {
					myWeekDays.remove(WeekDaysEnum.thursday);
					mSquareRepeatEdit4.withdrawColor();
				}
			}
		});

		mSquareRepeatEdit5.setListener(new SquareRepeatEdit.SquareRepeatListener() {

			@Override
			public void selecte(boolean select) {
				if (select) {
					myWeekDays.add(WeekDaysEnum.friday);
					mSquareRepeatEdit5.selectColor();
				} else {
					myWeekDays.remove(WeekDaysEnum.friday);
					mSquareRepeatEdit5.withdrawColor();
				}
			}
		});

		mSquareRepeatEdit6.setListener(new SquareRepeatEdit.SquareRepeatListener() {

			@Override
			public void selecte(boolean select) {
				if (select) {
					myWeekDays.add(WeekDaysEnum.saturday);
					mSquareRepeatEdit6.selectColor();
				} else {
					myWeekDays.remove(WeekDaysEnum.saturday);
					mSquareRepeatEdit6.withdrawColor();
				}
			}
		});

		mBtnDelete.setListener(new BtnBg50.ClickListener() {
			@Override
			public void click50() {
				// The row is deleted before the alarm is cancelled: cancelAlarm sets the next alert
				// from the stored clocks, which must no longer hold this one.
				if (clockId != -1) {
					AlarmClocks clock = AlarmClocks.load(AlarmClocks.class, clockId);
					if (clock != null) {
						clock.delete();
						MyAlarmManager.getInstance().cancelAlarm(mContext,
								clockId);
					}
				}
				// finish runs in every case, so with no stored clock the button only closes the
				// screen.
				finish();
			}
		});

		// restoreView runs before the seek bar listener is attached, so setting the stored snooze
		// there moves the bar without thumb updates or animations.
		restoreView(intent);

		//=========================初始化抓动条数据===========================
		seekbarPaddingLeft = mSeekBar.getPaddingLeft();
		seekbarPaddingRight = mSeekBar.getPaddingRight();
		seekbarWidth = mSeekBar.getWidth();
		seekbarMax = mSeekBar.getMax();

		seekbarThumbWidth = mImgViewThumb.getWidth();

		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				Log.e("JACKY", "stop");
				long seekbarStopTime = System.currentTimeMillis();
				// A touch shorter than one second plays grow then shrink; a longer drag already
				// grew the thumb at touch start, so only the shrink plays.
				if (seekbarStopTime - seekbarStartTime < 1000) {
					//两种动画都播放
					seekbarTumbBothAnim();
				} else {
					//抬起手指执行的动画
					seekbarThumbDispAnim();
				}

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Touch start is timed here and the thumb image is placed over the bar and grown.
				seekbarStartTime = System.currentTimeMillis();
				Log.e("JACKY", "start");
				//开始触摸的时候要执行放大动画
				updateThumbLocation(snoozeTime, seekBar, true);
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				Log.e("JACKY", "progress");
				// Progress maps to minutes with halves rounded up: progress 45 gives 4.5 and then
				// 5 minutes; progress 44 gives 4.
				float sleepTime = progress / 10.0f;
				BigDecimal time = new BigDecimal(sleepTime).setScale(0, BigDecimal.ROUND_HALF_UP);
				snoozeTime = time.intValue();
				// The thumb moves without animation, then updateSnoozeTxt sets progress to snooze
				// * 10, snapping the bar to whole minutes; with 45 the bar jumps to 50, and the
				// repeat callback settles because 50 gives 5 again.
				updateThumbLocation(snoozeTime, seekBar, false);
				updateSnoozeTxt(snoozeTime);


			}
		});





		//如果闹钟为编辑状态
		if (action.equals("android.intent.action.alarm.edit.update")) {
			// The sound chooser receives the current sound and the clock id, and its request code
			// 202 is the one onActivityResult handles.
			mBtnChooseSound.setListener(new BtnBg43.ClickListener() {
				@Override
				public void click43() {
					Intent intent = new Intent(AddClockActivity.this, SelectTypeActivity2.class);
					intent.putExtra("ALARM_GENRENAME", mGenreName);
					intent.putExtra("ALARM_GENREID", mGenreId);
					intent.putExtra("ALARM_CLOCK_ID",clockId);
					startActivityForResult(intent, 202);
				}
			});
			//如果为创建闹钟状态
		} else if (action.equals("android.intent.action.alarm.edit.create")) {
			// In create mode the sound cannot be changed and is greyed out, and delete is hidden
			// because no row exists yet.
			mBtnChooseSound.setUnClick();
			mBtnChooseSound.setTextColor(Color.parseColor("#68696e"));

			mBtnDelete.setVisibility(View.GONE);

			mSquareRepeatEdit1.selectColor();
			mSquareRepeatEdit2.selectColor();
			mSquareRepeatEdit3.selectColor();
			mSquareRepeatEdit4.selectColor();
			mSquareRepeatEdit5.selectColor();


			// Weekdays are put into both the set and the squares, so a save with no taps repeats
			// Monday to Friday; selecteTime is the call restoreView also makes for each stored
			// day.
			myWeekDays.add(WeekDaysEnum.monday);
			myWeekDays.add(WeekDaysEnum.tuesday);
			myWeekDays.add(WeekDaysEnum.wednesday);
			myWeekDays.add(WeekDaysEnum.thursday);
			myWeekDays.add(WeekDaysEnum.friday);
			mSquareRepeatEdit1.selecteTime();
			mSquareRepeatEdit2.selecteTime();
			mSquareRepeatEdit3.selecteTime();
			mSquareRepeatEdit4.selecteTime();
			mSquareRepeatEdit5.selecteTime();
		}

	}


	/**
	 * -1 marks the thumb's travel width as not yet computed; the first updateThumbLocation call
	 * fills it in, and later calls reuse it.
	 */
	private int width = -1;

	//按当前进度移动拖动条上的图标
	private void updateThumbLocation(float sleepTime, SeekBar seekBar, boolean anim) {

		mImgViewThumb.setVisibility(View.VISIBLE);

		if (width == -1) {
			// Travel is the bar width minus both paddings and the thumb image width: a 400 px bar
			// with 20 px paddings and a 40 px thumb gives 320 px.
			width = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight() - mImgViewThumb.getWidth();
		}


		// Multiplying before dividing keeps the integer result exact enough: with 320 px travel,
		// progress 50 and max 100, the thumb sits at 20 + 160 = 180 px.
		int thumbPos = seekBar.getPaddingLeft() + width * seekBar.getProgress() / seekBar.getMax();

		mImgViewThumb.setX(thumbPos);


		if (anim) {
			//如果是开始的时候，执行放大动画
			mImgViewThumb.clearAnimation();
			// Only the grow plays at touch start; the shrink is chosen on release.
			seekbarThumbAppAnim();
		}

	}

	/**
	 *  放大+缩小动效
	 */
	public void seekbarTumbBothAnim() {
		// The thumb grows to 1.3 times its size and then returns to normal scale, each step taking
		// one second with a bounce, played in sequence for two seconds.
		Log.e("JACKY", "执行bothAmin");
		mImgViewThumb.clearAnimation();
		AnimatorSet mAnimatorSets = new AnimatorSet();
		ObjectAnimator mAnimatorApp = ObjectAnimator.ofPropertyValuesHolder(mImgViewThumb, PropertyValuesHolder.ofFloat("scaleX", 1.3f), PropertyValuesHolder.ofFloat("scaleY", 1.3f));
		mAnimatorApp.setDuration(1000).setInterpolator(new BounceInterpolator());

		ObjectAnimator mAnimationdisp = ObjectAnimator.ofPropertyValuesHolder(mImgViewThumb, PropertyValuesHolder.ofFloat("scaleX", 1.0f), PropertyValuesHolder.ofFloat("scaleY", 1.0f));
		mAnimationdisp.setDuration(1000).setInterpolator(new BounceInterpolator());

		mAnimatorSets.playSequentially(mAnimatorApp, mAnimationdisp);
		mAnimatorSets.start();

	}

	/**
	 *  放大动效
	 */
	public void seekbarThumbAppAnim() {

		// Scales the thumb image up to 1.3 times over one second with a bounce.
		ObjectAnimator mAnimatorApp = ObjectAnimator.ofPropertyValuesHolder(mImgViewThumb, PropertyValuesHolder.ofFloat("scaleX", 1.3f), PropertyValuesHolder.ofFloat("scaleY", 1.3f));
		mAnimatorApp.setDuration(1000).setInterpolator(new BounceInterpolator());
		mAnimatorApp.start();

	}

	/**
	 * 缩小动效
	 */
	public void seekbarThumbDispAnim() {

		// Returns the thumb image to normal scale over one second with a bounce.
		ObjectAnimator mAnimationdisp = ObjectAnimator.ofPropertyValuesHolder(mImgViewThumb, PropertyValuesHolder.ofFloat("scaleX", 1.0f), PropertyValuesHolder.ofFloat("scaleY", 1.0f));
		mAnimationdisp.setDuration(1000).setInterpolator(new BounceInterpolator());
		mAnimationdisp.start();

	}


	public void restoreView(Intent intent) {
		// action is checked for null here; in edit mode the clock id comes from the intent, with
		// -1 when absent.
		if (action != null && action.equals("android.intent.action.alarm.edit.update")) {
			clockId = intent.getLongExtra("ALARM_CLOCK_ID", -1);
			clock = AlarmClocks.load(AlarmClocks.class, clockId);
			// With no row for the id, the screen keeps its defaults and clock stays null, so a
			// later save creates a new record.
			if (clock == null) {
				Log.e(TAG, "unknow clockid:" + clockId);
			} else {
				snoozeTime = clock.snooze;
				c.setTimeInMillis(clock.time);
				mTimePicker.setCalendar(c);

                //设置重复模式
                try {
                    // Repeat is a JSON array of day codes 1 for Sunday through 7 for Saturday;
                    // other codes are skipped, and a parse error only leaves the days unselected
                    // while the rest of the restore continues.
                    JSONArray jsonArray = new JSONArray(clock.repeat);
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            int weekDay = (Integer) jsonArray.get(i);
                            switch (weekDay) {
                                case 1:
                                    myWeekDays.add(WeekDaysEnum.sunday);
                                    mSquareRepeatEdit0.selecteTime();
                                    mSquareRepeatEdit0.selectColor();
                                    break;
                                case 2:
                                    myWeekDays.add(WeekDaysEnum.monday);
                                    mSquareRepeatEdit1.selecteTime();
                                    mSquareRepeatEdit1.selectColor();
                                    break;
                                case 3:
                                    myWeekDays.add(WeekDaysEnum.tuesday);
                                    mSquareRepeatEdit2.selecteTime();
                                    mSquareRepeatEdit2.selectColor();
                                    break;
                                case 4:
                                    myWeekDays.add(WeekDaysEnum.wednesday);
                                    mSquareRepeatEdit3.selecteTime();
                                    mSquareRepeatEdit3.selectColor();
                                    break;
                                case 5:
                                    myWeekDays.add(WeekDaysEnum.thursday);
                                    mSquareRepeatEdit4.selecteTime();
                                    mSquareRepeatEdit4.selectColor();
                                    break;
                                case 6:
                                    myWeekDays.add(WeekDaysEnum.friday);
                                    mSquareRepeatEdit5.selecteTime();
                                    mSquareRepeatEdit5.selectColor();
                                    break;
                                case 7:
                                    myWeekDays.add(WeekDaysEnum.saturday);
                                    mSquareRepeatEdit6.selecteTime();
                                    mSquareRepeatEdit6.selectColor();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The label, snooze and sound name are restored after the days.
                mEdtLabel.setText(clock.name);
				//设置延迟时间
				updateSnoozeTxt(clock.snooze);

				// 设置鸣铃名字 genre
				mGenreName = clock.genre_name;
				mGenreId = clock.genre_id;
				mBtnChooseSound.setText(clock.genre_name);
			}
		} else if (action != null && action.equals("android.intent.action.alarm.edit.create")) {
			// Create mode reads the sound id with -1 as default, replacing the 0 default read in
			// onCreate.
			mGenreId = intent.getIntExtra("ALARM_GENREID", -1);
			mGenreName = intent.getStringExtra("ALARM_GENRENAME");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// 202 is the request code used when the sound chooser is opened in edit mode.
		if (requestCode == 202) {
			if (resultCode == RESULT_OK) {
				String name = intent.getStringExtra("ALARM_GENRENAME");
				// A missing or blank name is ignored. The previous sound, id and image URLs are
				// then kept.
				if (name != null && name.trim().length() > 0) {
					mGenreId = intent.getIntExtra("ALARM_GENREID", -1);
					mGenreName = name;
					mBtnChooseSound.setText(mGenreName);

					imageURL = intent.getStringExtra("IMAGE_URL");
					previewImageURL = intent.getStringExtra("PREVIEW_IMAGE_URL");
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Keeps the bar and the text in step: 0 sets progress 0 and shows the no-snooze text, and 5
	 * sets progress 50 and shows 5 minutes.
	 */
	public void updateSnoozeTxt(int snooze) {
		if (snooze == 0) {
			mSeekBar.setProgress(0);
			mTxtSnooze.setText("不睡");
		} else {
			mSeekBar.setProgress(snooze * 10);
			mTxtSnooze.setText(snooze + "分钟");
		}
	}


	public void resetCheckBox() {
	}


	/**
	 * Weekday codes are 1 for Sunday through 7 for Saturday, the same numbering restoreView reads
	 * back. The list is sorted so the stored JSON array is always ascending, whatever order the
	 * HashSet yields.
	 */
	//encode week days
	public void getClock() {
		// Starts with no days set; the switch below uses index 0 for Monday through 6 for Sunday.
		DaysOfWeek mNewDaysOfWeek = new DaysOfWeek(0);

		// Only hour and minute come from the picker; year, month and day are fixed and seconds set
		// to 0, so the saved time carries just the time of day.
		c.set(Calendar.HOUR_OF_DAY, mTimePicker.getHour());
		c.set(Calendar.MINUTE, mTimePicker.getMinute());
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.YEAR, 1980);
		c.set(Calendar.MONTH, 1);
		c.set(Calendar.DAY_OF_MONTH, 1);

		long time = c.getTimeInMillis();
		String title = mEdtLabel.getText().toString();


		// With no day selected nothing is added, and daysOfWeek is coded from the empty
		// DaysOfWeek.
		if (myWeekDays.size() > 0) {//有重复的星期时，对星期排序，压入json数组
			List<Integer> myWeekDaysList  = new ArrayList<Integer>() ;
			for (WeekDaysEnum one: myWeekDays) {
				switch (one) {
					case sunday:
						myWeekDaysList.add(1) ;
						break;
					case monday:
						myWeekDaysList.add(2) ;
						break;
					case tuesday:
						myWeekDaysList.add(3) ;
						break;
					case wednesday:
						myWeekDaysList.add(4) ;
						break;
					case thursday:
						myWeekDaysList.add(5) ;
						break;
					case friday:
						myWeekDaysList.add(6) ;
						break;
					case saturday:
						myWeekDaysList.add(7) ;
						break;
				}
			}
			Collections.sort(myWeekDaysList, new Comparator<Integer>() {
				@Override
				public int compare(Integer lhs, Integer rhs) {
					return lhs.compareTo(rhs);
				}
			}) ;

			// Each code goes into the JSON array and also sets its DaysOfWeek index: Monday,
			// Wednesday and Sunday give JSON [1,2,4] and indexes 6, 0 and 2.
			for (int one:myWeekDaysList) {
				switch (one){
					case 1:
						jsonArray.put(1);
						mNewDaysOfWeek.set(6,true);
						break;
					case 2:
						jsonArray.put(2);
						mNewDaysOfWeek.set(0,true);
						break;
					case 3:
						jsonArray.put(3);
						mNewDaysOfWeek.set(1,true);
						break;
					case 4:
						jsonArray.put(4);
						mNewDaysOfWeek.set(2,true);
						break;
					case 5:
						jsonArray.put(5);
						mNewDaysOfWeek.set(3,true);
						break;
					case 6:
						jsonArray.put(6);
						mNewDaysOfWeek.set(4,true);
						break;
					case 7:
						jsonArray.put(7);
						mNewDaysOfWeek.set(5,true);
						break;

				}
			}
		}

		// In create mode this makes the new row; in edit mode the loaded row is updated in place.
		if (clock == null) {
			clock = new AlarmClocks();
		}

		clock.name = title;
		clock.repeat = jsonArray.toString();
		clock.ring = "0";
		clock.time = time;
		clock.snooze = snoozeTime;
		// Status is set on at each save, so saving an edited clock turns it on again.
		clock.status = AlarmClocks.STATUS_ON;
		clock.genre_id = mGenreId;
		clock.genre_name = mGenreName;
		clock.hour = mTimePicker.getHour();
		clock.minutes = mTimePicker.getMinute();
		clock.daysOfWeek = mNewDaysOfWeek.getCoded();

		// When both URLs are null, the clock keeps the image URLs it already had.
		if (imageURL != null || previewImageURL != null) {
			clock.image_url = imageURL;
			clock.preview_image_url = previewImageURL;
		}
	}



	/**
	 * Receives the repeat codes in getClock and is written to clock.repeat as text.
	 */
	JSONArray jsonArray = new JSONArray();


	//点击保存菜单时调用
	private void setClock() {
		// The record is saved before the next alert is set, so the stored row already holds the
		// new time and days when alarms are scheduled.
		getClock();
		clock.save();
		MyAlarmManager.getInstance().setNextAlert(this);
		DownloadManager.clockStateChanged(this);
	}


	@Override
	protected void onResume() {
		super.onResume();
	}






}
