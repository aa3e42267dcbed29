/*
 * Stand-in for the collage views library (not served): a touch listener that hands every event
 * to its TouchCallbackListener.
 */
package com.android.collageviews;

import android.view.MotionEvent;
import android.view.View;

public class MultiTouchListener implements View.OnTouchListener {
    private final TouchCallbackListener listener;

    public MultiTouchListener(TouchCallbackListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        listener.onTouchCallback(view, event);
        return true;
    }
}
