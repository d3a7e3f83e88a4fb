package com.obvanix.Alarm.service;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obvanix.Alarm.R;

/**
 * Drop-down list under a view: tapping a row closes it and reports the row's position.
 */
public class SpinerPopWindow extends PopupWindow {

    private ListView mListView;
    private AbstractSpinerAdapter mAdapter;
    private AbstractSpinerAdapter.IOnItemSelectListener mItemSelectListener;

    public SpinerPopWindow(Context context) {
        super(context);
        mListView = (ListView) LayoutInflater.from(context).inflate(R.layout.spiner_window_layout, null);
        setContentView(mListView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable with a background, so a touch outside or back closes it.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                dismiss();
                if (mItemSelectListener != null) {
                    mItemSelectListener.onItemClick(pos);
                }
            }
        });
    }

    public void setAdatper(AbstractSpinerAdapter adapter) {
        mAdapter = adapter;
        mListView.setAdapter(mAdapter);
    }

    public void setItemListener(AbstractSpinerAdapter.IOnItemSelectListener listener) {
        mItemSelectListener = listener;
    }

    /**
     * sel counts from 1, as the callers pass it (the number shown, position + 1).
     */
    public void setSelecte(int sel) {
        mAdapter.setSelectItem(sel - 1);
        mListView.setSelection(sel - 1);
    }
}
