package com.pelvavex.photosuit.api;

import android.app.Activity;

import com.fashion.latest.bridal.mehndi.designs.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pelvavex.photosuit.helpers.DialogHelper;
import com.pelvavex.photosuit.utils.Logger;

import cz.msebera.android.httpclient.Header;

/**
 * Response handler of the category request: a failure tells the user the list could not be
 * loaded; the screen handles the success.
 */
public abstract class CategoryMainActivityResponseHandler extends AsyncHttpResponseHandler {
    private final Activity activity;

    public CategoryMainActivityResponseHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable error) {
        Logger.error(error);
        if (!activity.isFinishing()) {
            new DialogHelper().showMessage(activity, activity.getString(R.string.category_load_failed));
        }
    }
}
