/*
 * Puts a bare indeterminate ProgressBar in a titleless dialog with a transparent window, so only
 * the spinner shows; callers tint it with setColor and show it with run.
 */
package com.android.progressview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A small dialog with a spinner, shown while the screens load or save.
 */
public class ProgressView extends Dialog {
    private final ProgressBar progressBar;

    public ProgressView(Context context) {
        super(context);
        // Window features must be requested before content is set, so this call comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressBar = new ProgressBar(context);
        setContentView(progressBar);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setColor(int color) {
        progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    public void run() {
        // Calls show only while the dialog is hidden, so calling run twice leaves one dialog
        // showing.
        if (!isShowing()) {
            show();
        }
    }
}
