/*
 * Holds the item's txt_week_num TextView, looked up once per holder, for both day adapters to
 * fill.
 */
package com.obvanix.Alarm.service;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obvanix.Alarm.R;

public class RepeatWeekViewHolder extends RecyclerView.ViewHolder {
    public TextView tv;

    public RepeatWeekViewHolder(View view) {
        super(view);
        tv = (TextView) view.findViewById(R.id.txt_week_num);
    }


}
