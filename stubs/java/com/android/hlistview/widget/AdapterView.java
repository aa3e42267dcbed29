/*
 * Stand-in for the horizontal list view library (not served): the base of HListView, with its
 * item click listener.
 */
package com.android.hlistview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;

public abstract class AdapterView<T extends Adapter> extends HorizontalScrollView {
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    public AdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    protected void performItemClick(View view, int position, long id) {
        if (listener != null) {
            listener.onItemClick(this, view, position, id);
        }
    }
}
