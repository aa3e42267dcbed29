/*
 * Stand-in for the collage views library (not served): a touch listener that hands every event
 * to b.
 */
package com.android.collageviews;

import android.view.MotionEvent;
import android.view.View;

public class a implements View.OnTouchListener {
    private final b listener;

    public a(b listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        listener.a(view, event);
        return true;
    }
}
