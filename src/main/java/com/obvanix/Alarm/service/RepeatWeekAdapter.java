/*
 * Feeds a RecyclerView of day labels. Each item shows one string from mDatas, gets a highlight
 * background when the matching entry of shows is true, and reports its x position, click and long
 * click to the single OnItemClickListener. onBindViewHolder sets text and background, calls
 * onItemX, then attaches handlers through setUpItemEvent, which RepeatMonthAdapter also uses.
 * addData and deleteData change mDatas and notify the one changed position.
 */
package com.obvanix.Alarm.service;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvanix.Alarm.R;

import java.util.List;

/**
 * 重复间隔设置 ,周模式的 日适配器
 *
 * 回调,调用 mOnItemClickListener 解决问题
 * */
public class RepeatWeekAdapter extends RecyclerView.Adapter<RepeatWeekViewHolder> {
    public OnItemClickListener mOnItemClickListener;
    private Context mContext;
    protected List<String> mDatas;
    private LayoutInflater mInflater;
    protected List<Boolean> shows;

    public interface OnItemClickListener {
        public void onItemClick(RepeatWeekViewHolder viewHolder, int pos);
        public void onItemLongClick(RepeatWeekViewHolder viewHolder,int pos);
        public void onItemX(RepeatWeekViewHolder viewHolder,int pos, float x);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setShows(List<Boolean> shows) {
        this.shows = shows;
    }

    /**
     * shows may be null, meaning no item is highlighted; when set, it needs an entry for every
     * position.
     */
    public RepeatWeekAdapter(Context context,List<String> datas, List<Boolean> shows) {
        mContext = context;
        mDatas = datas;
        this.shows = shows;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RepeatWeekViewHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.item_gridview_week, viewGroup, false);
        RepeatWeekViewHolder viewHolder = new RepeatWeekViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RepeatWeekViewHolder myViewHolder, final int position) {
        myViewHolder.tv.setText(mDatas.get(position));
        if(shows != null && shows.get(position)){
            myViewHolder.tv.setBackgroundResource(R.drawable.bg_repeat_week);
        }else{
            // Resource 0 removes the background, so a recycled view does not keep an earlier
            // highlight.
            myViewHolder.tv.setBackgroundResource(0);
        }
        // onItemX is called without a null check, so a listener must be set before the first bind.
        mOnItemClickListener.onItemX(myViewHolder,position ,myViewHolder.tv.getX());
        setUpItemEvent(myViewHolder , position);
    }
    protected  void setUpItemEvent(final  RepeatWeekViewHolder myViewHolder ,int position){
        // Without a listener no handlers are attached; on each bind the handlers replace the
        // previous ones on the reused TextView.
        if (mOnItemClickListener != null) {
            myViewHolder.tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens rather than at bind time, so it
                    // follows later inserts and removals.
                    int pos = myViewHolder.getPosition();
                    mOnItemClickListener.onItemClick(myViewHolder , pos);
                }
            });
            myViewHolder.tv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = myViewHolder.getPosition();
                    mOnItemClickListener.onItemLongClick(myViewHolder ,pos);
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public void addData(int position) {
        mDatas.add(position, "Insert One");
        notifyItemInserted(position);
    }

    public void deleteData(int position) {
        mDatas.remove(position);
        notifyItemRemoved(position);
    }
}
