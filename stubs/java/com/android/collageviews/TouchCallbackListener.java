/*
 * Stand-in for the collage views library (not served): receives every touch of a view.
 */
package com.android.collageviews;

import android.view.MotionEvent;
import android.view.View;

public interface TouchCallbackListener {
    void onTouchCallback(View view, MotionEvent event);
}
