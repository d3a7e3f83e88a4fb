/*
 * Shows month days with the same RecyclerView scheme as RepeatWeekAdapter, but with the month item
 * layout and the day highlight. It keeps its own mDatas and shows fields beside the parent's.
 * mDatas holds the same list the parent counts, while shows is set only through the overriding
 * setShows.
 */
package com.obvanix.Alarm.service;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvanix.Alarm.R;

import java.util.List;

/**
 * 重复间隔设置 ,月模式的适配器
 * */
public class RepeatMonthAdapter extends RepeatWeekAdapter {


    private Context mContext;
    protected List<String> mDatas;
    private LayoutInflater mInflater;
    protected List<Boolean> shows;

    public RepeatMonthAdapter(Context context,List<String> datas) {
        super(context,datas,null);
        mContext = context;
        mDatas = datas;
        mInflater = LayoutInflater.from(context);
    }


    @Override
    public void setShows(List<Boolean> shows) {
        this.shows = shows;
    }

    @Override
    public RepeatWeekViewHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.item_gridview_month, viewGroup, false);
        RepeatWeekViewHolder viewHolder = new RepeatWeekViewHolder(view);
        // Click handlers are attached only here, at creation, because onBindViewHolder is
        // overridden, so a listener set after a holder exists is not wired to it.
        setUpItemEvent(viewHolder , viewType);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RepeatWeekViewHolder myViewHolder, int position) {
        mOnItemClickListener.onItemX(myViewHolder,position ,myViewHolder.tv.getX());
        myViewHolder.tv.setText(mDatas.get(position));
        if(shows != null && shows.get(position)){
            myViewHolder.tv.setBackgroundResource(R.drawable.bg_repeat_day);
        }else{
            myViewHolder.tv.setBackgroundResource(0);
        }
    }

}
