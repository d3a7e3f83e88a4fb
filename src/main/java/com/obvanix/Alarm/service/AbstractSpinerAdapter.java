/*
 * Backs a drop-down list, rendering each item as the String.valueOf text of a recycled TextView
 * and shading the row at the selected index. refreshData and setSelectItem both end in
 * notifyDataSetChanged, so the shown rows follow each change of list or selection. Subclasses only
 * fix the item type, and IOnItemSelectListener carries a tapped position out to the popup's owner.
 */
package com.obvanix.Alarm.service;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvanix.Alarm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a SpinerPopWindow: each item shown as its text, the selected one shaded.
 */
public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {

    public interface IOnItemSelectListener {
        void onItemClick(int pos);
    }

    private LayoutInflater mInflater;
    private List<T> mObjects = new ArrayList<T>();
    /**
     * An index into mObjects; a value outside the list, such as -1, leaves no row shaded.
     */
    private int mSelectItem = 0;

    public AbstractSpinerAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void refreshData(List<T> objects, int selIndex) {
        // The caller's list itself is kept, so later changes to it appear on the next redraw.
        mObjects = objects;
        setSelectItem(selIndex);
    }

    public void setSelectItem(int selIndex) {
        mSelectItem = selIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public Object getItem(int pos) {
        return mObjects.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        TextView textView = (TextView) (convertView != null ? convertView
                : mInflater.inflate(R.layout.spiner_item_layout, parent, false));
        // String.valueOf turns a null item into the text "null" instead of failing.
        textView.setText(String.valueOf(mObjects.get(pos)));
        textView.setBackgroundColor(pos == mSelectItem ? Color.parseColor("#e6e6e6") : Color.TRANSPARENT);
        return textView;
    }
}
