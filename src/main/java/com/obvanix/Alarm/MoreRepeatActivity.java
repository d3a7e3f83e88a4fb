/*
 * Lets the user choose how an alarm repeats and edits a RepeatDays object shared through the
 * static Constant.repeatDays. On start, restoreViews reads that object and either ticks one of
 * nine preset rows or shows a text summary of a custom rule. Tapping a row ticks only that row and
 * clears the repeat fields. Confirming calls getRpeatFromView, which rebuilds the fields from the
 * ticked row, then hands the object back through Constant.repeatDays. A date dialog sets the start
 * time, and a custom dialog can replace the whole object.
 */
package com.obvanix.Alarm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvanix.Alarm.database.RepeatDays;
import com.obvanix.Alarm.utils.Constant;
import com.obvanix.Alarm.widget.ChooseDateDialog;
import com.obvanix.Alarm.widget.ChooseRepeatDialog;
import com.obvanix.Alarm.widget.TitleLayout;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 选择时间周期
 * 
 */
public class MoreRepeatActivity extends Activity  implements OnClickListener {
	
	private static final String TAG = "MoreRepeatActivity"; 
	/**
	 * Working copy of the repeat rule; it is assigned only from Constant.repeatDays in onCreate or
	 * from the custom dialog, and every handler below reads or writes it.
	 */
	private RepeatDays repeatDays_activity;//获取传值
	//=============================更多重复时间定义
	private LinearLayout set1,set2,set3,set4,set5,set6,set7,set8,set9;
	/**
	 * Each setNimg is the tick mark for row setN; a row counts as chosen when its tick is VISIBLE,
	 * and getRpeatFromView reads these ticks rather than any separate flag.
	 */
	private ImageView set1img,set2img,set3img,set4img,set5img,set6img,set7img,set8img,set9img,btn_custom_define;
	/**
	 * set6Every and set7Every show the start date's weekday inside the weekly and fortnightly
	 * labels, so they change whenever the start date changes.
	 */
	private TextView set6Every,set7Every,txt_date,txt_custom_define,txt_custom_define_content;
	private RelativeLayout btn_date;
	private TitleLayout main_title; //头标题
	/**
	 * Created only in restoreViews; getCurrentWeekDay overwrites its date each time it is called.
	 */
	private Calendar mCalendar;
	//======================================对应日期
	private int year,month,day;
	//====================================所有布局初始化
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_repeat);
        //===================================初始化更多重复
		set1=(LinearLayout)findViewById(R.id.set1);
		set2=(LinearLayout)findViewById(R.id.set2);
		set3=(LinearLayout)findViewById(R.id.set3);
		set4=(LinearLayout)findViewById(R.id.set4);
		set5=(LinearLayout)findViewById(R.id.set5);
		set6=(LinearLayout)findViewById(R.id.set6);
		set7=(LinearLayout)findViewById(R.id.set7);
		set8=(LinearLayout)findViewById(R.id.set8);
		set9=(LinearLayout)findViewById(R.id.set9);

		//图片
		set1img=(ImageView)findViewById(R.id.set1img);
		set2img=(ImageView)findViewById(R.id.set2img);
		set3img=(ImageView)findViewById(R.id.set3img);
		set4img=(ImageView)findViewById(R.id.set4img);
		set5img=(ImageView)findViewById(R.id.set5img);
		set6img=(ImageView)findViewById(R.id.set6img);
		set7img=(ImageView)findViewById(R.id.set7img);
		set8img=(ImageView)findViewById(R.id.set8img);
		set9img=(ImageView)findViewById(R.id.set9img);
	
		set1.setOnClickListener(this);
		set2.setOnClickListener(this);
		set3.setOnClickListener(this);
		set4.setOnClickListener(this);
		set5.setOnClickListener(this);
		set6.setOnClickListener(this);
		set7.setOnClickListener(this);
		set8.setOnClickListener(this);
		set9.setOnClickListener(this);
		
		//标题
		set6Every=(TextView)findViewById(R.id.set6Every);
		set7Every=(TextView)findViewById(R.id.set7Every);
		txt_date=(TextView)findViewById(R.id.txt_date);
		
		main_title=(TitleLayout)findViewById(R.id.main_title);
		
		// A second left-menu listener is set further down as well.
		main_title.setLeftMenuClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MoreRepeatActivity.this.finish();
			}
		});
		
		//====================================标题点击事件
    	main_title.setMenuClickListener(new OnClickListener() {
    		
			@Override
			public void onClick(View v) {
				// Writes the ticked preset into repeatDays_activity first, so the caller sees the
				// rule as displayed; the result Intent carries no extras, and the rule travels
				// through Constant.repeatDays.
				getRpeatFromView();
				Intent intent=new Intent();//返回结果
				Constant.repeatDays = repeatDays_activity;
				setResult(RESULT_OK, intent);
				finish();
			}
		});
    	
    	main_title.setLeftMenuClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    	
    	btn_date=(RelativeLayout)findViewById(R.id.btn_date);
    	btn_date.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog takes a zero-based month, so the one-based month field is reduced by
				// one here and increased by one on return; picking March gives times[1]=2 and
				// month=3.
				final ChooseDateDialog dialog = new ChooseDateDialog(MoreRepeatActivity.this, year,month-1,day);
				
				dialog.show();
				dialog.setOnPositiveListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int[] times = dialog.getDate();
						year = times[0];
						month = times[1] + 1;
						day = times[2];
						
						txt_date.setText(year+"年"+month+"月"+day+"日");
						// Re-parses the new year, month and day, which also refreshes the weekday
						// labels, and the returned midnight time becomes the start time.
						Date date=UpdateTextViewTime();
						long Startseconds=date.getTime();
						Log.e(TAG, "开始时间"+Startseconds);
						repeatDays_activity.setStartTime(Startseconds);
						dialog.dismiss();
					}
				});
				dialog.setOnNegativeListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.setCanceledOnTouchOutside(false);
			}
		});
    	
    	
    	txt_custom_define = (TextView) findViewById(R.id.txt_custom_define);
    	btn_custom_define = (ImageView) findViewById(R.id.btn_custom_define);
    	txt_custom_define_content = (TextView) findViewById(R.id.txt_custom_define_content);
    	
    	txt_custom_define.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e(TAG, repeatDays_activity.toString());
				// Folds the currently ticked preset into the object first, so the dialog opens
				// with the rule the screen shows.
				getRpeatFromView();
				final ChooseRepeatDialog dialog = new ChooseRepeatDialog(MoreRepeatActivity.this, repeatDays_activity);
				dialog.show();
				dialog.setCanceledOnTouchOutside(false);
				
				dialog.setOnPositiveListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						repeatDays_activity = dialog.getRepeatDays();
						Log.e(TAG, "确认=" + repeatDays_activity.toString());
						
						// hideAll must come before restoreViews so that performClick inside it
						// finds the row unticked and ticks it, instead of toggling it off.
						hideAll();
						restoreViews();
						dialog.dismiss();
					}
				});
				
				dialog.setOnNegativeListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.e(TAG, "取消=" + repeatDays_activity.toString());
						dialog.dismiss();
					}
				});
				
			}
		});
    	//得到传过来的数据
		if(Constant.repeatDays != null)
		{
			repeatDays_activity = Constant.repeatDays;
			hideAll();
			restoreViews();
		}
    }
    
    
	/**
	 * Builds a zero-padded yyyy-MM-dd string from the year, month and day fields and parses it to
	 * midnight in the default time zone; month 3 and day 7 become "-03-07". It then maps
	 * DAY_OF_WEEK (1 is Sunday through 7 is Saturday) to a label for rows 6 and 7. It returns null
	 * if parsing fails.
	 */
	private Date UpdateTextViewTime() {
		Date date= new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			if(month < 10)
			{
			if ( day<10) {
				  date=	 sdf.parse(year + "-0" + month + "-0" + day);
				} else {
				  date=	 sdf.parse(year + "-0" + month + "-" + day);
						}
			} else {
			if ( day<10) {
				  date=	 sdf.parse(year + "-" + month + "-0" + day);
				} else {
				  date=	 sdf.parse(year + "-" + month + "-" + day);
					}
			}
			//==========根据所选时间得到星期
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			int weekNum=calendar.get(Calendar.DAY_OF_WEEK);
			String weekStr="";
			switch (weekNum) {
			case 1:
				weekStr="周日";
				break;
			case 2:
				weekStr="周一";
				break;
			case 3:
				weekStr="周二";
				break;
			case 4:
				weekStr="周三";
				break;
			case 5:
				weekStr="周四";
				break;
			case 6:
				weekStr="周五";
				break;
			case 7:
				weekStr="周六";
				break;
			}
			set6Every.setText("每周("+weekStr+")");
			set7Every.setText("每两周("+weekStr+")");
			return date;
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		return null;
	}
	
	/**
	* @Description作用：设置工作日(星期一 - 星期五) 
	* @return
	 */
	private List<Integer> setWorkDay() {
		// Fills Calendar weekday numbers 2 to 6, Monday to Friday.
		List<Integer> repeatDaysOfWeek = new ArrayList<Integer>();
		for (int i=2;i<7;i++) {
			repeatDaysOfWeek.add(i);
		}
		return repeatDaysOfWeek;
	}
	
	private boolean checkWorkDay(List<Integer> repeatDaysOfWeek) {
		boolean result = false;
		// True only for exactly five entries that are Monday through Friday; with that size and
		// all five present, no other day can be in the list.
		if(repeatDaysOfWeek.size() == 5) {
			for(int i = 2; i < 7; i++) {
				if(!repeatDaysOfWeek.contains(i)) {
					return result;
				}
			}
			result = true;
		}
		return result;
	}
	private List<Integer> setEveryDay() {
		// Fills all seven Calendar weekday numbers, 1 to 7.
		List<Integer> repeatDaysOfWeek = new ArrayList<Integer>();
		for (int i=1;i<8;i++) {
			repeatDaysOfWeek.add(i);
		}
		return repeatDaysOfWeek;
	}
	
	private boolean checkEveryDay(List<Integer> repeatDaysOfWeek) {
		boolean result = false;
		if(repeatDaysOfWeek.size() == 7) {
			for(int i = 1; i < 8; i++) {
				if(!repeatDaysOfWeek.contains(i)) {
					return result;
				}
			}
			result = true;
		}
		return result;
	}
	/**
	* @Description作用：设定周周末(星期六 - 星期天) 
	* @return
	 */
	private List<Integer> setWeekend() {
		// Sunday is 1 and Saturday is 7 in Calendar numbering.
		List<Integer> repeatDaysOfWeek = new ArrayList<Integer>();
		repeatDaysOfWeek.add(1);
		repeatDaysOfWeek.add(7);
		return repeatDaysOfWeek;
	}
	
	private boolean checkWeekend(List<Integer> repeatDaysOfWeek) {
		boolean result = false;
		if(repeatDaysOfWeek.size() == 2 && repeatDaysOfWeek.contains(1) && repeatDaysOfWeek.contains(7)) {
			result = true;
		}
		return result;
	}
	
	private boolean checkOneWeek(List<Integer> repeatDaysOfWeek) {
		// True only for a single weekday equal to the start date's weekday; for a start date on a
		// Wednesday (4), [4] matches and [5] falls through to the custom text.
		if(repeatDaysOfWeek.size() == 1) {
			int targetDay = repeatDaysOfWeek.get(0);
			if(targetDay == getCurrentWeekDay()) {
				return true;
			}
		}
		return false;
	}
	
	private void restoreViews() {
		// Every field is copied into locals before any performClick below, because each row click
		// calls resetRepeat and zeroes these fields on the object; start time is not reset.
		int every_day = repeatDays_activity.getEvery_day();
		int every_week = repeatDays_activity.getEvery_week();
		List<Integer> repeatDaysOfWeek = repeatDays_activity.getRepeatDaysOfWeek();
		int every_month = repeatDays_activity.getEvery_month();
		List<Integer> repeatDaysOfMonth = repeatDays_activity.getRepeatDaysOfMonth();
		List<Integer> repeatWeeksOfMonth = repeatDays_activity.getRepeatWeekOfMonth();
		long milliseconds=repeatDays_activity.getStartTime();
		//=============初始化从那天开始
		mCalendar = Calendar.getInstance(); 
		if(milliseconds > 0) {
			Date date = new Date(milliseconds);
			mCalendar.setTime(date);
		} else {
			mCalendar.setTime(new Date());
		}
		// year, month (made one-based) and day must be set before UpdateTextViewTime and
		// getCurrentWeekDay, which both read them.
		year = mCalendar.get(Calendar.YEAR);
		month = mCalendar.get(Calendar.MONTH)+1;//月份 
		day = mCalendar.get(Calendar.DAY_OF_MONTH);
		UpdateTextViewTime();
		txt_date.setText(year+"年"+month+"月"+day+"日");
		
		// 初始化时若没有设置开始时间，则默认为当天
		if(milliseconds <= 0) {
			Date date= new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				if(month < 10)
				{
				if ( day<10) {
					  date=	 sdf.parse(year + "-0" + month + "-0" + day);
					} else {
					  date=	 sdf.parse(year + "-0" + month + "-" + day);
							}
				} else {
				if ( day<10) {
					  date=	 sdf.parse(year + "-" + month + "-0" + day);
					} else {
					  date=	 sdf.parse(year + "-" + month + "-" + day);
						}
				}
				long Startseconds = date.getTime();
				Log.e(TAG, "开始时间" + Startseconds);
				repeatDays_activity.setStartTime(Startseconds);
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
		}
		//=================带显示的重复
		if(every_month == 0 && every_week == 0 && every_day == 0) {
			set1.performClick();
		} else if(every_week == 1) {
			if(checkWorkDay(repeatDaysOfWeek)) {
				set3.performClick();
			} else if(checkEveryDay(repeatDaysOfWeek)) {
				set4.performClick();
			} else if(checkWeekend(repeatDaysOfWeek)) {
				set5.performClick();
			} else if(checkOneWeek(repeatDaysOfWeek)) {
				set6.performClick();
			} else { // 自定义
				handleRepeatDaysOfWeek(every_week, repeatDaysOfWeek);
			}
		} else if(every_week == 2) {
			if(checkOneWeek(repeatDaysOfWeek)) {
				set7.performClick();
			} else { // 自定义
				handleRepeatDaysOfWeek(every_week, repeatDaysOfWeek);
			}
		} else if(every_week > 2) { // 自定义:每三周/每周以上
			handleRepeatDaysOfWeek(every_week, repeatDaysOfWeek);
		} else if(every_day > 0) {
			// No preset exists for an every-N-days rule, so only the summary text is shown.
			hideAll();
			
			btn_custom_define.setVisibility(View.VISIBLE);
			txt_custom_define_content.setVisibility(View.VISIBLE);
			txt_custom_define_content.setText("每" + every_day + "天重复响铃");
		} else if(every_month > 0) {
			if(every_month == 1) {
				// The monthly preset matches only when the single day of the month equals the
				// start date's day, the same day getRpeatFromView stores for row 8.
				if(repeatDaysOfMonth != null && repeatDaysOfMonth.size() == 1  && day == repeatDaysOfMonth.get(0)) {
					set8.performClick();
				} else if(repeatDaysOfMonth != null && repeatDaysOfMonth.size() > 0) { // 自定义
					handleRepeatDaysOfMonth(every_month, repeatDaysOfMonth);
				}else if(repeatWeeksOfMonth != null && repeatWeeksOfMonth.size()>0){//每月多少个星期
					handleRepeatWeeksOfMonth(every_month,repeatWeeksOfMonth);
				}
			} else { // 自定义
				if(repeatDaysOfMonth != null && repeatDaysOfMonth.size() > 0) {
					handleRepeatDaysOfMonth(every_month, repeatDaysOfMonth);
				}else if(repeatWeeksOfMonth != null && repeatWeeksOfMonth.size()>0){//每月多少个星期
					handleRepeatWeeksOfMonth(every_month,repeatWeeksOfMonth);
				}else if(every_month == 12) { // 每年: getRpeatFromView sets no list for it
					set9.performClick();
				}
			}
		}
	}
	
	/**
	 * 处理重复月的星期
	 * @param every_month
	 * @param repeatWeeksOfMonth
	 */
	private void handleRepeatWeeksOfMonth(int every_month,List<Integer> repeatWeeksOfMonth){
		// The list is read as [ordinal, weekday]: an ordinal of 1 to 5 names the nth week and 6
		// names the last, and the weekday uses Calendar numbering, so at least two elements are
		// needed. With every_month 1, [2,2] gives 每1月第二个星期一.
		if(repeatWeeksOfMonth.size() > 0) {
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("每" + every_month + "月");
			int num = repeatWeeksOfMonth.get(0);
			if(num==1){
				stringBuilder.append("第一个");
			}else if(num == 2){
				stringBuilder.append("第二个");
			}else if(num==3){
				stringBuilder.append("第三个");
			}else if(num==4){
				stringBuilder.append("第四个");
			}else if(num==5){
				stringBuilder.append("第五个");
			}else if(num==6){
				stringBuilder.append("最后一个");
			}
			
			int week  = repeatWeeksOfMonth.get(1);
			if(week == 1){
				stringBuilder.append("星期日");
			}else if(week == 2){
				stringBuilder.append("星期一");
			}else if(week ==3){
				stringBuilder.append("星期二");
			}else if(week == 4){
				stringBuilder.append("星期三");
			}else if(week == 5){
				stringBuilder.append("星期四");
			}else if(week == 6){
				stringBuilder.append("星期五");
			}else if(week ==7){
				stringBuilder.append("星期六");
			}
			
			hideAll();
			btn_custom_define.setVisibility(View.VISIBLE);
			txt_custom_define_content.setVisibility(View.VISIBLE);
			txt_custom_define_content.setText(stringBuilder.toString());
		}
	}
	
	/**
	* @Description作用：处理月重复自定义(包括最后一天) 
	* @param every_month
	* @param repeatDaysOfMonth
	 */
	private void handleRepeatDaysOfMonth(int every_month, List<Integer> repeatDaysOfMonth){
		// The value 32 is shown as the last day of the month. Each entry is followed by a comma
		// and the final comma is removed, so [1,15,32] with every_month 1 becomes 每1月1,15,最后一天.
		if(repeatDaysOfMonth.size() > 0) {
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("每" + every_month + "月");
			for(int i = 0; i < repeatDaysOfMonth.size(); i++) {
				if(repeatDaysOfMonth.get(i) == 32) {
					stringBuilder.append("最后一天,");
				} else {
					stringBuilder.append(repeatDaysOfMonth.get(i)+",");
				  } 
			}
			stringBuilder.deleteCharAt(stringBuilder.length()-1);
			
			hideAll();
			btn_custom_define.setVisibility(View.VISIBLE);
			txt_custom_define_content.setVisibility(View.VISIBLE);
			txt_custom_define_content.setText(stringBuilder.toString());
		}
	}
	
	/**
	 * 处理重复周的星期
	 * @param every_week
	 * @param repeatDaysOfWeek
	 */
	
	private void handleRepeatDaysOfWeek(int every_week,List<Integer> repeatDaysOfWeek){
		
		// Each weekday label is followed by 、 and the last one is removed; every_week 3 with [2,4]
		// gives 每3周周一、周三, and a value of 1 drops the count, giving 每周.
		if(repeatDaysOfWeek.size() > 0) {
			StringBuilder stringBuilder = new StringBuilder();
			if(every_week == 1) {
				stringBuilder.append("每周");
			} else {
				stringBuilder.append("每" + every_week + "周");
		
			}
			for(int i = 0; i < repeatDaysOfWeek.size(); i++) {
				Log.e(TAG, "" + repeatDaysOfWeek.get(i));
				switch(repeatDaysOfWeek.get(i)) {
				case Calendar.SUNDAY :
					stringBuilder.append("周日、");
					break;
				case Calendar.MONDAY :
					stringBuilder.append("周一、");
					break;
				case Calendar.TUESDAY :
					stringBuilder.append("周二、");
					break;
				case Calendar.WEDNESDAY :
					stringBuilder.append("周三、");
					break;
				case Calendar.THURSDAY :
					stringBuilder.append("周四、");
					break;
				case Calendar.FRIDAY :
					stringBuilder.append("周五、");
					break;
				case Calendar.SATURDAY :
					stringBuilder.append("周六、");
					break;
				}
			}
			stringBuilder.deleteCharAt(stringBuilder.length()-1);
			
			hideAll();
			btn_custom_define.setVisibility(View.VISIBLE);
			txt_custom_define_content.setVisibility(View.VISIBLE);
			txt_custom_define_content.setText(stringBuilder.toString());
		}
	}
	
	/**
	 * Clears all nine ticks and the custom summary, so the caller can show exactly one choice.
	 */
	private void hideAll(){
		set1img.setVisibility(View.INVISIBLE);
		set2img.setVisibility(View.INVISIBLE);
		set3img.setVisibility(View.INVISIBLE);
		set4img.setVisibility(View.INVISIBLE);
		set5img.setVisibility(View.INVISIBLE);
		set6img.setVisibility(View.INVISIBLE);
		set7img.setVisibility(View.INVISIBLE);
		set8img.setVisibility(View.INVISIBLE);
		set9img.setVisibility(View.INVISIBLE);

		btn_custom_define.setVisibility(View.INVISIBLE);
		txt_custom_define_content.setVisibility(View.INVISIBLE);
	}
	
	/**
	* @Description作用：得到当前星期几 
	* @return
	 */
	private int getCurrentWeekDay() {
		// Moves the shared mCalendar to the start date and returns its DAY_OF_WEEK (1 Sunday to 7
		// Saturday), so the weekly presets follow the chosen start date rather than today.
		mCalendar.set(Calendar.YEAR, year);
		mCalendar.set(Calendar.MONTH, month-1);
		mCalendar.set(Calendar.DAY_OF_MONTH, day); 
		return mCalendar.get(Calendar.DAY_OF_WEEK);
	}

	@Override
	public void onClick(View v) 
	{
			int currentId=v.getId();
			  
		// Every row behaves the same way. Tapping a ticked row only unticks it and leaves the
		// fields, so with no row ticked, getRpeatFromView writes nothing and the fields keep their
		// values. Rows 1 and 2 have no branch in getRpeatFromView, so choosing them leaves the
		// zeroed rule from resetRepeat.
		switch (currentId) {
		case R.id.set1:
			// Tapping a ticked row only unticks it and leaves the repeat fields
			// alone. Picking another row clears all ticks and resets the repeat fields.
			if(set1img.getVisibility()==View.VISIBLE)
			{
				set1img.setVisibility(View.INVISIBLE);
			}
			else
			{
				hideAll();
				set1img.setVisibility(View.VISIBLE);
				
				resetRepeat();
			}
			break;
		case R.id.set2:
			if(set2img.getVisibility()==View.VISIBLE)
			{
				set2img.setVisibility(View.INVISIBLE);
			}
			else
			{
				hideAll();
				set2img.setVisibility(View.VISIBLE);
				
				resetRepeat();
			}
			break;
		case R.id.set3:
			if(set3img.getVisibility()==View.VISIBLE)
			{
				set3img.setVisibility(View.INVISIBLE);
			}
			else
			{
				hideAll();
				set3img.setVisibility(View.VISIBLE);
				resetRepeat();
			}
			break;
		case R.id.set4:
			if(set4img.getVisibility()==View.VISIBLE)
			{
				set4img.setVisibility(View.INVISIBLE);
			}
			else
			{
				hideAll();
				set4img.setVisibility(View.VISIBLE);
				
				resetRepeat();
			}
			break;
		case R.id.set5:
			if(set5img.getVisibility()==View.VISIBLE)
			{
				set5img.setVisibility(View.INVISIBLE);
			}
			else
			{
				hideAll();
				set5img.setVisibility(View.VISIBLE);
				
				resetRepeat();
			}
			break;
		case R.id.set6:
			if(set6img.getVisibility()==View.VISIBLE)
			{
				set6img.setVisibility(View.INVISIBLE);
			}
			else
			{
				hideAll();
				set6img.setVisibility(View.VISIBLE);
				
				resetRepeat();
			}
			break;
		case R.id.set7:
			if(set7img.getVisibility()==View.VISIBLE)
			{
				set7img.setVisibility(View.INVISIBLE);
			}
			else
			{
				hideAll();
				set7img.setVisibility(View.VISIBLE);
				
				resetRepeat();
			}
			break;
		case R.id.set8:
			if(set8img.getVisibility()==View.VISIBLE)
			{
				set8img.setVisibility(View.INVISIBLE);
			}
			else
			{
				hideAll();
				set8img.setVisibility(View.VISIBLE);
				
				resetRepeat();
			}
			break;
		case R.id.set9:
			if(set9img.getVisibility()==View.VISIBLE)
			{
				set9img.setVisibility(View.INVISIBLE);
			}
			else
			{
				hideAll();
				set9img.setVisibility(View.VISIBLE);
				
				resetRepeat();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Zeroes the three intervals and nulls the three lists; the start time is kept.
	 */
	private void resetRepeat() {
		repeatDays_activity.setEvery_day(0);
		repeatDays_activity.setEvery_month(0);
		repeatDays_activity.setEvery_week(0);
		
		repeatDays_activity.setRepeatDaysOfMonth(null);
		repeatDays_activity.setRepeatDaysOfWeek(null);
		repeatDays_activity.setRepeatWeekOfMonth(null);
	}
	
	/**
	 * The branches are separate ifs, but only one tick can be visible because ticking a row first
	 * calls hideAll. Each branch runs after resetRepeat has cleared the other fields, so it sets
	 * only its own interval and list.
	 */
	private void getRpeatFromView() {
		// 每工作日
		if(set3img.getVisibility() == View.VISIBLE) {
			repeatDays_activity.setEvery_week(1);
			List<Integer> repeatDaysOfWeek = setWorkDay();
			repeatDays_activity.setRepeatDaysOfWeek(repeatDaysOfWeek);
		}
		// 每天
		if(set4img.getVisibility() == View.VISIBLE) {
			repeatDays_activity.setEvery_week(1);
			List<Integer> repeatDaysOfWeek = setEveryDay();
			repeatDays_activity.setRepeatDaysOfWeek(repeatDaysOfWeek);
		}
		// 每周周末
		if(set5img.getVisibility() == View.VISIBLE) {
			repeatDays_activity.setEvery_week(1);
			List<Integer> repeatDaysOfWeek = setWeekend();
			repeatDays_activity.setRepeatDaysOfWeek(repeatDaysOfWeek);
		}
		// 每周
		if(set6img.getVisibility() == View.VISIBLE) {
			// Weekly and fortnightly presets store the start date's weekday, so changing the date
			// before confirming changes the stored day.
			int weekDay = getCurrentWeekDay();
			repeatDays_activity.setEvery_week(1);
			List<Integer> repeatDaysOfWeek = new ArrayList<Integer>();
			repeatDaysOfWeek.add(weekDay);
			repeatDays_activity.setRepeatDaysOfWeek(repeatDaysOfWeek);
		}
		// 每两周
		if(set7img.getVisibility() == View.VISIBLE) {
			int weekDay = getCurrentWeekDay();
			repeatDays_activity.setEvery_week(2);
			List<Integer> repeatDaysOfWeek = new ArrayList<Integer>();
			repeatDaysOfWeek.add(weekDay);
			repeatDays_activity.setRepeatDaysOfWeek(repeatDaysOfWeek);
		}
		// 每月
		if(set8img.getVisibility() == View.VISIBLE) {
			repeatDays_activity.setEvery_month(1);
			List<Integer> repeatDaysOfMonth =new ArrayList<Integer>();
			// Uses the start date's day of the month, which restoreViews compares against to tick
			// this row again.
			repeatDaysOfMonth.add(day);
			repeatDays_activity.setRepeatDaysOfMonth(repeatDaysOfMonth);
		}
		// 每年
		if(set9img.getVisibility() == View.VISIBLE) {
			// Sets no list; restoreViews treats 12 with both month lists empty as this row.
			repeatDays_activity.setEvery_month(12);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the call in onPause so the analytics agent can time how long this screen is
		// shown.
		MobclickAgent.onResume(this);
	}


	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
