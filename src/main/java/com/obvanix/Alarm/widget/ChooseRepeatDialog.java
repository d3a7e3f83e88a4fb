/*
 * Lets the user choose how an alarm repeats: every N days, every N weeks on chosen weekdays, or
 * every N months on chosen dates or on an ordinal weekday. All of this is read from and written
 * back to the RepeatDays object passed to the constructor. The constructor inflates the layout and
 * wires the spinners, grids, pickers and mode buttons. restoreView then replays the saved
 * RepeatDays by simulating clicks, so the matching panel and selections appear. Choices collect in
 * currentType, weeksChoose, daysChoose and the two month_week fields, and getRepeatDays folds them
 * into the same RepeatDays, clearing the other modes' fields. Positions are 0-based inside the
 * dialog and stored 1-based; listAddOne and listSubstractOne convert between the two.
 */
package com.obvanix.Alarm.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvanix.Alarm.R;
import com.obvanix.Alarm.database.RepeatDays;
import com.obvanix.Alarm.service.AbstractSpinerAdapter;
import com.obvanix.Alarm.service.RepeatMonthAdapter;
import com.obvanix.Alarm.service.RepeatWeekAdapter;
import com.obvanix.Alarm.service.RepeatWeekViewHolder;
import com.obvanix.Alarm.service.SpinerPopWindow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChooseRepeatDialog extends Dialog {

    private static final String TAG = "ChooseRepeatDialog";
    private LinearLayout content;
    /**
     * Drop-down lists for the interval count. Each list's item handler writes the picked number
     * into its spinner TextView, and getRepeatDays later parses that text.
     */
    private SpinerPopWindow popWindowWeek;
    private TextView day_spinner;
    private TextView week_spinner;
    private TextView month_spinner;
    private SpinerPopWindow popWindowDay;
    private SpinerPopWindow popWindowMonth;

    /**
     * At most one of the first three panels is visible, switched by showDay, showWeek and
     * showMonth. month2_content holds the two pickers and alternates with rv_days.
     */
    private LinearLayout day_content, week_content, month_content,month2_content;
    private RecyclerView weekRV;
    private RepeatWeekAdapter weekAdapter;
    /**
     * One flag per cell of the nine-cell weekday grid, in weeksArray order, which the adapter
     * reads to mark selected cells. Every update here replaces entries in place or rebuilds all
     * nine, so the size stays nine.
     */
    private List<Boolean> shows_week;
    private RepeatMonthAdapter monthAdapter;
    /**
     * Ticked weekday positions, 0 for Sunday through 6 for Saturday. Being a Set, re-adding a
     * position is harmless; getRepeatDays sorts it before saving.
     */
    private Set<Integer> weeksChoose = new HashSet<>();
    /**
     * Ticked day positions 0..30 from the month grid, plus 31 when the separate last-day cell is
     * on.
     */
    private Set<Integer> daysChoose = new HashSet<>();
    /**
     * Decides which mode getRepeatDays builds. The mode buttons and the two month tabs set it.
     */
    private TypeEnum currentType = TypeEnum.week;
    private LinearLayout ll_select_date;
    private LinearLayout ll_select_week;
    private TextView btn_select_week;
    private TextView btn_select_date;
    private Button btn_every_day;
    private Button btn_every_week;
    private Button btn_every_month;
    private TextView txt_day_last;
    private TextView txt_day_31;
    private TextView txt_day_30;
    private TextView txt_day_29;

    /**
     * repeatDays must be assigned before setCustomDialog, because restoreView at the end of that
     * chain reads it; a null argument would throw there.
     */
    public ChooseRepeatDialog(Context context,RepeatDays repeatDays) {
        super(context, R.style.custom_dialog);
        this.repeatDays = repeatDays;
        setCustomDialog();
    }

    /**
     * Container of the day-of-month grid. It is hidden while the ordinal-weekday tab is active.
     */
    private RelativeLayout rv_days;

    /**
     * 得到设备屏幕的宽度
     */
    private int getScreenWidth() {
        // Reads the full display width in pixels and returns it less 20dp. For example, 1080 px at
        // density 3 gives 1080 − 60 = 1020.
        DisplayMetrics metric = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels; // 屏幕宽度（像素）
        int height = metric.heightPixels; // 屏幕高度（像素）
        float density = metric.density; // 屏幕密度（0.75 / 1.0 / 1.5）
        int densityDpi = metric.densityDpi; // 屏幕密度DPI（120 / 160 / 240）
        return width - dp2px(20);
    }

    /**
     * 得到设备屏幕的宽度
     */
    private int getDayWidth() {
        // Same reading as getScreenWidth but with 40dp taken off. For example, 1080 px at density
        // 3 gives 1080 − 120 = 960.
        DisplayMetrics metric = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels; // 屏幕宽度（像素）
        int height = metric.heightPixels; // 屏幕高度（像素）
        float density = metric.density; // 屏幕密度（0.75 / 1.0 / 1.5）
        int densityDpi = metric.densityDpi; // 屏幕密度DPI（120 / 160 / 240）
        return width - dp2px(40);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px
     */
    private int dp2px(int dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating. For
        // example, 35dp at density 1.5 is 52.5, plus 0.5 gives 53.
        float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private void setCustomDialog() {
        View mView = LayoutInflater.from(getContext()).inflate(
                R.layout.dialog_choose_repeat, null);
        // Goes straight to the superclass because this class's own setContentView overrides are
        // empty and would drop the view.
        super.setContentView(mView);
        content = (LinearLayout) findViewById(R.id.content);
        int width = getScreenWidth();
        // Widens the content panel to screen width minus 20dp. The cast requires content's parent
        // in the layout to be a FrameLayout, or it throws ClassCastException.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) content.getLayoutParams();
        lp.width = width;
        content.setLayoutParams(lp);
        positiveButton = (TextView) findViewById(R.id.btn_positive);
        negativeButton = (TextView) findViewById(R.id.btn_negative);
        day_content = (LinearLayout) findViewById(R.id.day_content);
        week_content = (LinearLayout) findViewById(R.id.week_content);
        month_content = (LinearLayout) findViewById(R.id.month_content);
        month2_content = (LinearLayout) findViewById(R.id.month_picker);
        btn_select_week = (TextView) findViewById(R.id.btn_select_week);
        btn_select_date = (TextView) findViewById(R.id.btn_select_date);
        ll_select_date = (LinearLayout) findViewById(R.id.ll_select_date);
        ll_select_week = (LinearLayout) findViewById(R.id.ll_select_week);
        txt_day_last = (TextView) findViewById(R.id.txt_day_last);
        rv_days = (RelativeLayout) findViewById(R.id.rv_days);
        month_number = (NumberPicker) findViewById(R.id.month_number);
        month_weekdays = (NumberPicker) findViewById(R.id.month_weekdays);
        // Picker values 1..6 map to these labels in order, so value 6 means the last such weekday
        // of the month.
        String[] numberContent = new String[]{getContext().getResources().getString(R.string.first),
                getContext().getResources().getString(R.string.second),
                getContext().getResources().getString(R.string.third),
                getContext().getResources().getString(R.string.forth),
                getContext().getResources().getString(R.string.fifth),
                getContext().getResources().getString(R.string.last)};
        // Picker values 1..7 run Sunday to Saturday, the same 1-based numbering the stored
        // weekdays use.
        String[] weekdaysContent = new String[]{getContext().getResources().getString(R.string.sunday2),
                getContext().getResources().getString(R.string.monday2),
                getContext().getResources().getString(R.string.tuesday2),
                getContext().getResources().getString(R.string.wednesday2),
                getContext().getResources().getString(R.string.thursday2),
                getContext().getResources().getString(R.string.friday2),
                getContext().getResources().getString(R.string.saturday2)};
        month_number.setTxtContent(numberContent);
        month_number.setMinValue(1);
        month_number.setMaxValue(6);
        month_weekdays.setTxtContent(weekdaysContent);
        month_weekdays.setMinValue(1);
        month_weekdays.setMaxValue(7);
        // restoreView has to come last. It clicks buttons wired in initThreeButton and touches the
        // pop-ups and adapters built by the three init methods. initMonth in turn relies on the
        // pickers looked up above.
        initWeek();
        initDay();
        initMonth();
        initThreeButton();
        restoreView();
    }

    /**
     * 首先判断哪一个类型的重复，在对其重复的时间进行设置
     * 设置完毕之后，在选择弹出一次的时候需要也给恢复
     */
    private void restoreView() {
        // A count of zero or less means that mode is unset; the reset methods write -1. Day, week
        // and month are tested in that order, so the first positive count wins.
        int every_day = repeatDays.getEvery_day();
        int every_week = repeatDays.getEvery_week();
        int every_month = repeatDays.getEvery_month();
        //没有设置任何东西
        if (every_day <= 0 && every_week <= 0 && every_month <= 0) {
            // With nothing saved, week mode is shown with no weekday ticked.
            btn_every_week.performClick();
        } else {
            if (every_day > 0) {
                currentType = TypeEnum.day;
                // performClick runs the mode button's handler, switching panel and button styling
                // exactly as a tap would.
                btn_every_day.performClick();
                popWindowDay.setSelecte(every_day);
                // The spinner text must hold the count, because getRepeatDays parses it back.
                day_spinner.setText(every_day + "");
            } else if (every_week > 0) {
                currentType = TypeEnum.week;
                btn_every_week.performClick();
                popWindowWeek.setSelecte(every_week);
                week_spinner.setText(every_week + "");
                List<Integer> repeatDaysOfWeek = repeatDays.getRepeatDaysOfWeek();
                // Stored weekdays are 1-based (1 = Sunday); subtracting one gives the 0-based
                // positions used by weeksChoose and the grid. listSubstractOne works on a copy, so
                // the stored list keeps its values, and passes null through.
                repeatDaysOfWeek = listSubstractOne(repeatDaysOfWeek);
                if (null != repeatDaysOfWeek && repeatDaysOfWeek.size() > 0) {
                    for (int i = 0; i < repeatDaysOfWeek.size(); i++) {
                        Log.e(TAG, "每周周-" + repeatDaysOfWeek.get(i));
                        // The (int) cast makes this a remove by index rather than by value. Remove
                        // then add at the same index swaps in true without changing the size. For
                        // example, stored [2, 6] becomes positions 1 and 5, which sets those flags
                        // and makes weeksChoose {1, 5}.
                        shows_week.remove((int) repeatDaysOfWeek.get(i));
                        shows_week.add(repeatDaysOfWeek.get(i), true);
                        weeksChoose.add(repeatDaysOfWeek.get(i));
                    }
                    weekAdapter.setShows(shows_week);
                    weekAdapter.notifyDataSetChanged();

                }

            } else if (every_month > 0) {
                // The month button's handler also clicks the date tab, so date mode is the
                // default. It is overridden below when a week-of-month rule is stored.
                btn_every_month.performClick();
                popWindowMonth.setSelecte(every_month);
                month_spinner.setText(every_month + "");

                List<Integer> repeatDaysOfMonth = repeatDays.getRepeatDaysOfMonth();
                repeatDaysOfMonth = listSubstractOne(repeatDaysOfMonth);
                if (null != repeatDaysOfMonth && repeatDaysOfMonth.size() > 0) {
                    //第一步：需要选中正确的tab
                    currentType = TypeEnum.month_date;
                    ll_select_date.performClick();
                    //第二步：需要选中正确的天数
                    for (int i = 0; i < repeatDaysOfMonth.size(); i++) {
                        // The last-day marker 31 has no grid cell; txt_day_last shows it below.
                        if (repeatDaysOfMonth.get(i) < shows_day.size()) {
                            // Same in-place swap as in the weekly branch, keeping shows_day at 31
                            // entries.
                            shows_day.remove((int) repeatDaysOfMonth.get(i));
                            shows_day.add(repeatDaysOfMonth.get(i), true);
                        }
                        daysChoose.add(repeatDaysOfMonth.get(i));
                    }

                    monthAdapter.setShows(shows_day);
                    monthAdapter.notifyDataSetChanged();
                    // Stored day lists are saved sorted ascending, so the last-day marker, if
                    // present, is the final element. For example, stored [5, 32] becomes [4, 31]
                    // here.
                    if (repeatDaysOfMonth.get(repeatDaysOfMonth.size() - 1) == 31) {
                        //选择了每月的最后一天
                        txt_day_last.setBackgroundResource(R.drawable.bg_repeat_week);
                    } else {
                        txt_day_last.setBackgroundResource(0);
                    }
                }
                // Stored as [ordinal, weekday], both already 1-based like the picker values, so
                // nothing is subtracted. For example, [2, 3] selects the second-ordinal label and
                // the Tuesday label.
                List<Integer> repeatWeekOfMonth = repeatDays.getRepeatWeekOfMonth();
                if (null != repeatWeekOfMonth && repeatWeekOfMonth.size() > 0) {
                    currentType = TypeEnum.month_week;
                    ll_select_week.performClick();
                    List<Integer> repeatWeeksOfMonth = repeatDays.getRepeatWeekOfMonth();
                    month_number.setValue(repeatWeeksOfMonth.get(0));
                    month_weekdays.setValue(repeatWeeksOfMonth.get(1));
                    // Copies the values into the fields getRepeatDays reads, so the result matches
                    // the pickers even if the user never touches them.
                    month_week_num = repeatWeeksOfMonth.get(0);
                    month_week_week = repeatWeeksOfMonth.get(1);
                }
            }

        }
        Log.d(TAG, repeatDays.toString());
    }

    /**
     * 每天重复的时候，需要重置其他的type
     */
    private void resetRepeatDays() {
        // Keeps every_day and clears the other modes. The -1 matches the zero-or-less "unset" test
        // in restoreView.
        repeatDays.setEvery_month(-1);
        repeatDays.setEvery_week(-1);
        repeatDays.setRepeatDaysOfMonth(null);
        repeatDays.setRepeatDaysOfWeek(null);
        repeatDays.setRepeatWeekOfMonth(null);
    }

    /**
     * 每周重复的时候，需要重置
     */
    private void resetRepeatWeeks() {
        // Keeps every_week and repeatDaysOfWeek. getRepeatDays sets the weekday list before
        // calling this, so clearing it here would lose the selection.
        repeatDays.setEvery_month(-1);
        repeatDays.setEvery_day(-1);
        repeatDays.setRepeatDaysOfMonth(null);
        repeatDays.setRepeatWeekOfMonth(null);
    }

    /**
     * 每月第几周，第几天
     */
    private void resetRepeatMonthWeek() {
        // Keeps every_month and repeatWeekOfMonth, so a month rule holds either a week-of-month
        // pair or a date list, never both.
        repeatDays.setEvery_week(-1);
        repeatDays.setEvery_day(-1);
        repeatDays.setRepeatDaysOfWeek(null);
        repeatDays.setRepeatDaysOfMonth(null);
    }

    private void resetRepeatMonthDate() {
        // Keeps every_month and repeatDaysOfMonth, and drops the week-of-month pair.
        repeatDays.setEvery_week(-1);
        repeatDays.setEvery_day(-1);
        repeatDays.setRepeatDaysOfWeek(null);
        repeatDays.setRepeatWeekOfMonth(null);
    }


    /**
     * 31 flags, where index 0..30 stands for days 1..31; initMonth builds it.
     */
    private List<Boolean> shows_day;

    private void initDay() {
        /**
         * 创建spinner依赖的数据
         */
        List<Integer> daysNum = new ArrayList<Integer>();
        // Counts 1..365. List position p stands for count p + 1, which the item handler below
        // relies on.
        for (int i = 1; i < 366; i++) {
            daysNum.add(i);
        }
        /**
         * 创建spinner依赖的适配器
         */
        AbstractSpinerAdapter spinnerAdapter = new WeekSpinnerAdapter(getContext());

        spinnerAdapter.refreshData(daysNum, 0);
        popWindowDay = new SpinerPopWindow(getContext());
        popWindowDay.setAdatper(spinnerAdapter);

        day_spinner = (TextView) findViewById(R.id.day_spinner);
        day_spinner.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Matches the pop-up to the spinner's width at tap time so the drop-down lines up
                // under it.
                popWindowDay.setWidth(day_spinner.getWidth());
                popWindowDay.showAsDropDown(day_spinner);
            }
        });
        popWindowDay.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            public void onItemClick(int pos) {
                // pos is the 0-based list index, so pos 6 gives a count of 7.
                int nDay = pos + 1;
                popWindowDay.setSelecte(nDay);
                day_spinner.setText(nDay + "");
                Toast.makeText(getContext(), nDay + "", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Adds nothing beyond AbstractSpinerAdapter's constructor; all three count spinners use it.
     */
    class WeekSpinnerAdapter extends AbstractSpinerAdapter {

        public WeekSpinnerAdapter(Context context) {
            super(context);
        }
    }

    private void initWeek() {

        // Nine cells: the seven weekdays at 0..6 starting with Sunday, then the weekend preset at
        // 7 and the working-day preset at 8.
        String[] weeksArray = new String[]{
                getContext().getResources().getString(R.string.sunday),
                getContext().getResources().getString(R.string.monday),
                getContext().getResources().getString(R.string.tuesday),
                getContext().getResources().getString(R.string.wednesday),
                getContext().getResources().getString(R.string.thursday),
                getContext().getResources().getString(R.string.friday),
                getContext().getResources().getString(R.string.saturday),
                getContext().getResources().getString(R.string.weekend),
                getContext().getResources().getString(R.string.workingday)};
        shows_week = new ArrayList<>();
        List<String> weeks = new ArrayList<String>();
        for (int i = 0; i < weeksArray.length; i++) {
            weeks.add(weeksArray[i]);
            shows_week.add(false);
        }
        weekRV = (RecyclerView) findViewById(R.id.rv_week);
        // Three columns, so the nine cells form three rows.
        weekRV.setLayoutManager(new GridLayoutManager(getContext(), 3));
        weekRV.setItemAnimator(new DefaultItemAnimator());
        weekAdapter = new RepeatWeekAdapter(getContext(), weeks, shows_week);
        weekRV.setAdapter(weekAdapter);

        weekAdapter.setOnItemClickListener(new RepeatWeekAdapter.OnItemClickListener() {
            public void onItemLongClick(RepeatWeekViewHolder view, int pos) {


            }

            public void onItemClick(RepeatWeekViewHolder view, int pos) {
                // A preset replaces the whole selection: it clears both collections and rebuilds
                // all nine flags. The preset cells themselves therefore never show as selected or
                // enter weeksChoose.
                if (pos == 7) {
                    //全选  周六日
                    weeksChoose.clear();
                    shows_week.clear();
                    for (int i = 0; i < weeksArray.length; i++) {
                        // Weekend means positions 0 (Sunday) and 6 (Saturday).
                        if (i == 0 || i == 6) {
                            weeksChoose.add(i);
                            shows_week.add(true);
                        } else {
                            shows_week.add(false);
                        }

                    }
                    weekAdapter.setShows(shows_week);
                    weekAdapter.notifyDataSetChanged();
                } else if (pos == 8) {
                    //工作日
                    weeksChoose.clear();
                    shows_week.clear();
                    for (int i = 0; i < weeksArray.length; i++) {
                        // Working days are positions 1 to 5, Monday through Friday.
                        if (i == 1 || i == 2 || i == 3 || i == 4 || i == 5) {
                            weeksChoose.add(i);
                            shows_week.add(true);
                        } else {
                            shows_week.add(false);
                        }
                    }
                    weekAdapter.setShows(shows_week);
                    weekAdapter.notifyDataSetChanged();
                } else {

                    // Toggles a single weekday. It repaints only the tapped cell's background
                    // directly rather than going through shows_week.
                    if (weeksChoose.contains(pos)) {
                        weeksChoose.remove(pos);
                        view.tv.setBackgroundResource(0);
                    } else {
                        weeksChoose.add(pos);
                        view.tv.setBackgroundResource(R.drawable.bg_repeat_week);
                    }
                }
            }

            public void onItemX(RepeatWeekViewHolder view, int pos, float x) {

            }
        });

        /**
         * 创建spinner依赖的数据
         */
        List<Integer> weeksNum = new ArrayList<Integer>();
        // Week intervals from 1 to 100, mapped the same way as the day spinner.
        for (int i = 1; i < 101; i++) {
            weeksNum.add(i);
        }
        /**
         * 创建spinner依赖的适配器
         */
        AbstractSpinerAdapter spinnerAdapter = new WeekSpinnerAdapter(getContext());

        spinnerAdapter.refreshData(weeksNum, 0);
        popWindowWeek = new SpinerPopWindow(getContext());
        popWindowWeek.setAdatper(spinnerAdapter);

        week_spinner = (TextView) findViewById(R.id.week_spinner);
        week_spinner.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                popWindowWeek.setWidth(week_spinner.getWidth());
                popWindowWeek.showAsDropDown(week_spinner);
            }
        });
        popWindowWeek.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            public void onItemClick(int pos) {
                int nDay = pos + 1;
                popWindowWeek.setSelecte(nDay);
                week_spinner.setText(nDay + "");
                Toast.makeText(getContext(), nDay + "", Toast.LENGTH_SHORT).show();
            }
        });

    }

    private NumberPicker month_number;
    private NumberPicker month_weekdays;

    private void initMonth() {

        /**
         * 创建spinner依赖的数据
         */
        List<Integer> monthNum = new ArrayList<Integer>();
        // Month intervals from 1 to 12.
        for (int i = 1; i < 13; i++) {
            monthNum.add(i);
        }
        shows_day = new ArrayList<>();
        // Flags start all false; restoreView marks the saved days.
        for (int i = 0; i < 31; i++) {
            shows_day.add(false);
        }
        /**
         * 创建spinner依赖的适配器
         */
        AbstractSpinerAdapter spinnerAdapter = new WeekSpinnerAdapter(getContext());

        spinnerAdapter.refreshData(monthNum, 0);
        popWindowMonth = new SpinerPopWindow(getContext());
        popWindowMonth.setAdatper(spinnerAdapter);

        month_spinner = (TextView) findViewById(R.id.month_spinner);

        month_spinner.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                popWindowMonth.setWidth(month_spinner.getWidth());
                popWindowMonth.showAsDropDown(month_spinner);
            }
        });
        popWindowMonth.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            public void onItemClick(int pos) {
                int nDay = pos + 1;
                popWindowMonth.setSelecte(nDay);
                month_spinner.setText(nDay + "");
                Toast.makeText(getContext(), nDay + "", Toast.LENGTH_SHORT).show();
            }
        });
        List<String> days = new ArrayList<String>();
        // Labels "1".."31" sit at grid positions 0..30, which is the 0-based numbering daysChoose
        // uses.
        for (int i = 1; i < 32; i++) {
            days.add(i + "");
        }
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.rv_month);
        // Seven columns laid out vertically, so 31 days fill four full rows plus three cells.
        RecyclerView.LayoutManager lineLayoutManager = new StaggeredGridLayoutManager(7, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(lineLayoutManager);

        monthAdapter = new RepeatMonthAdapter(getContext(), days);


        mRecyclerView.setAdapter(monthAdapter);

        monthAdapter.setOnItemClickListener(new RepeatWeekAdapter.OnItemClickListener() {
            public void onItemLongClick(RepeatWeekViewHolder view, int pos) {

            }

            public void onItemClick(RepeatWeekViewHolder view, int pos) {
                // Toggles a day position in 0..30 and paints the tapped cell.
                if (daysChoose.contains(pos)) {
                    daysChoose.remove(pos);
                    view.tv.setBackgroundResource(0);
                } else {
                    daysChoose.add(pos);
                    view.tv.setBackgroundResource(R.drawable.bg_repeat_day);
                }
            }

            public void onItemX(RepeatWeekViewHolder view, int pos, float x) {
                // Only logs the cell's scroll offset for the first three positions; it changes no
                // state.
                if (pos == 0) {
                    Log.e(TAG, view.tv.getScrollX() + "");
                } else if (pos == 1) {
                    Log.e(TAG, view.tv.getScrollX() + "");
                } else if (pos == 2) {
                    Log.e(TAG, view.tv.getScrollX() + "");
                }
            }
        });

        txt_day_last.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 31 marks "last day of the month". It lies outside the grid's 0..30 range, so it
                // can't collide with a real date, and it is stored as 32 after listAddOne.
                if (daysChoose.contains(31)) {
                    daysChoose.remove(31);
                    txt_day_last.setBackgroundResource(0);
                } else {
                    daysChoose.add(31);
                    txt_day_last.setBackgroundResource(R.drawable.bg_repeat_week);
                }
            }
        });

        month_number.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                Log.e(TAG, newVal + "");

                // Kept for getRepeatDays; restoreView sets it, then the picker's changes.
                month_week_num = newVal;
            }
        });

        month_weekdays.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                Log.e(TAG, newVal + "");
                // Holds the weekday value 1..7 that getRepeatDays saves as the pair's second
                // element.
                month_week_week = newVal;
            }
        });

        ll_select_week.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Switches to the ordinal-weekday tab. Any ticks in daysChoose are kept but
                // ignored, because getRepeatDays chooses by currentType.
                currentType = TypeEnum.month_week;
                btn_select_week.setBackgroundResource(R.drawable.selected_week_date);
                btn_select_date.setBackgroundResource(R.drawable.unselected_week_date);
                rv_days.setVisibility(View.GONE);
                month2_content.setVisibility(View.VISIBLE);
            }
        });

        ll_select_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Switches back to the date grid and hides the pickers; month_week_num and
                // month_week_week keep their values.
                currentType = TypeEnum.month_date;
                btn_select_date.setBackgroundResource(R.drawable.selected_week_date);
                btn_select_week.setBackgroundResource(R.drawable.unselected_week_date);
                rv_days.setVisibility(View.VISIBLE);
                month2_content.setVisibility(View.GONE);
            }
        });

    }

    private int month_week_num = 1;//默认是第一周
    private int month_week_week = 1;//默认是星期天


    /**
     * The monthly mode is split in two by the date / ordinal-weekday tab.
     */
    public enum TypeEnum {
        day, week, month_date, month_week;
    }

    /**
     * 根据不同的组合方式，获组合后的最终RepeatDays
     */
    private RepeatDays repeatDays;

    /**
     * Parses the active mode's spinner text with Integer.valueOf, which throws
     * NumberFormatException if that text is not a number. It then mutates and returns the same
     * RepeatDays instance that was passed to the constructor.
     */
    public RepeatDays getRepeatDays() {
            if (currentType == TypeEnum.day) {
                repeatDays.setEvery_day(Integer.valueOf(day_spinner.getText().toString()));
            } else if (currentType == TypeEnum.week) {
                repeatDays.setEvery_week(Integer.valueOf(week_spinner.getText().toString()));
            } else if (currentType == TypeEnum.month_date || currentType == TypeEnum.month_week) {
                repeatDays.setEvery_month(Integer.valueOf(month_spinner.getText().toString()));
            }

        if (currentType == TypeEnum.day) {
            resetRepeatDays();
            return repeatDays;
        } else if (currentType == TypeEnum.week) {
            // HashSet iteration order is not fixed, so the positions are copied out and sorted
            // before saving.
            List<Integer> daysOfWeek = new ArrayList<Integer>();
            for (int item : weeksChoose) {
                daysOfWeek.add(item);
            }
            // Sorting ascending keeps stored weekdays ordered. For example, {6, 0} becomes [0, 6],
            // and listAddOne turns that into [1, 7].
            Collections.sort(daysOfWeek, new Comparator<Integer>() {
                @Override
                public int compare(Integer lhs, Integer rhs) {
                    return lhs.compareTo(rhs);
                }
            });
            //使用正常的 索引下标+1 即得到列表选的结果不包含0
            daysOfWeek = listAddOne(daysOfWeek);
            repeatDays.setRepeatDaysOfWeek(daysOfWeek);
            resetRepeatWeeks();
            return repeatDays;
        } else if (currentType == TypeEnum.month_date) {
            resetRepeatMonthDate();
            List<Integer> daysOfMonth = new ArrayList<Integer>();
            for (int item : daysChoose) {
                daysOfMonth.add(item);
            }
            // For example, {31, 4} sorts to [4, 31], which is stored as [5, 32], with 32 meaning
            // the last day.
            Collections.sort(daysOfMonth, new Comparator<Integer>() {
                @Override
                public int compare(Integer lhs, Integer rhs) {
                    return lhs.compareTo(rhs);
                }
            });
            daysOfMonth = listAddOne(daysOfMonth);
            repeatDays.setRepeatDaysOfMonth(daysOfMonth);
            return repeatDays;
        } else if (currentType == TypeEnum.month_week) {
            resetRepeatMonthWeek();
            List<Integer> weeksOfMonth = new ArrayList<>();
            // Saved as [ordinal 1..6, weekday 1..7], already 1-based, so listAddOne is not
            // applied.
            weeksOfMonth.add(month_week_num);
            weeksOfMonth.add(month_week_week);

            repeatDays.setRepeatWeekOfMonth(weeksOfMonth);

            return repeatDays;
        }
        return null;

    }


    private TextView positiveButton;
    private TextView negativeButton;

    /**
     * 每月 ，每天
     */
    private void initThreeButton() {
        // Each handler sets currentType, resets all three buttons through restoreTypes, highlights
        // itself and shows its panel.
        btn_every_day = (Button) findViewById(R.id.btn_every_day);
        btn_every_week = (Button) findViewById(R.id.btn_every_week);
        btn_every_month = (Button) findViewById(R.id.btn_every_month);
        btn_every_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentType = TypeEnum.day;
                restoreTypes();
                btn_every_day.setBackgroundResource(R.drawable.bg_dialog_every_day_select);
                btn_every_day.setTextColor(Color.WHITE);
                showDay();
            }
        });
        btn_every_week.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentType = TypeEnum.week;
                restoreTypes();
                btn_every_week.setBackgroundResource(R.drawable.bg_dialog_every_week_select);
                btn_every_week.setTextColor(Color.WHITE);
                showWeek();
            }
        });
        btn_every_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "btn_every_month点击");
                currentType = TypeEnum.month_date;
                restoreTypes();
                btn_every_month.setBackgroundResource(R.drawable.bg_dialog_every_month_select);
                btn_every_month.setTextColor(Color.WHITE);
                showMonth();
                // Opens monthly mode on the date tab, which leaves currentType at month_date with
                // the grid visible.
                ll_select_date.performClick();
            }
        });
    }

    private void showDay() {
        day_content.setVisibility(View.VISIBLE);
        month_content.setVisibility(View.GONE);
        week_content.setVisibility(View.GONE);
    }

    private void showWeek() {
        week_content.setVisibility(View.VISIBLE);
        day_content.setVisibility(View.GONE);
        month_content.setVisibility(View.GONE);
    }

    private void showMonth() {
        month_content.setVisibility(View.VISIBLE);
        day_content.setVisibility(View.GONE);
        week_content.setVisibility(View.GONE);
    }

    private void restoreTypes() {
        // Puts all three mode buttons back to their unselected background and text colour before
        // one is highlighted.
        btn_every_day.setBackgroundResource(R.drawable.bg_dialog_every_day);
        btn_every_day.setTextColor(Color.parseColor("#00C3C4"));
        btn_every_week.setBackgroundResource(R.drawable.bg_dialog_every_week);
        btn_every_week.setTextColor(Color.parseColor("#00C3C4"));
        btn_every_month.setBackgroundResource(R.drawable.bg_dialog_every_month);
        btn_every_month.setTextColor(Color.parseColor("#00C3C4"));
    }

    /**
     * These three overrides are empty, so outside calls cannot replace the layout; only
     * setCustomDialog installs it through super.
     */
    @Override
    public void setContentView(int layoutResID) {

    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {

    }

    @Override
    public void setContentView(View view) {

    }

    /**
     * Replaces whatever listener is on the positive TextView. positiveButton is looked up during
     * construction, so this can be called any time after the constructor returns.
     */
    public void setOnPositiveListener(View.OnClickListener listener) {
        positiveButton.setOnClickListener(listener);
    }

    public void setOnNegativeListener(View.OnClickListener listener) {
        negativeButton.setOnClickListener(listener);
    }

    //1-->2  2-->3

    private List<Integer> listAddOne(List<Integer> list) {
        // Changes the given list in place and returns that same object, so the caller's list is
        // altered. Remove then add at index i keeps the order; for example, [0, 6] becomes [1, 7].
        for (int i = 0; i < list.size(); i++) {
            int one = list.get(i);
            one = one + 1;
            list.remove(i);
            list.add(i, one);
        }
        return list;
    }

    //2-->1  3-->2

    private List<Integer> listSubstractOne(List<Integer> list) {
        // The inverse of listAddOne, on a copy so the caller's RepeatDays is left alone: [1, 7]
        // gives [0, 6]. Null is returned unchanged.
        if (list == null) {
            return null;
        }
        list = new ArrayList<Integer>(list);
        for (int i = 0; i < list.size(); i++) {
            int one = list.get(i);
            one = one - 1;
            list.remove(i);
            list.add(i, one);
        }
        return list;
    }
}
