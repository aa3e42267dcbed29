/*
 * Builds the app's alert dialogs and toasts. showMessage is a cancelable OK dialog;
 * showAlertDialog can also close the calling activity on OK. showUpdateDialog makes "later"
 * optional or leaves no way past except Update, depending on the code it receives.
 */
package com.pelvavex.photosuit.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.fashion.latest.bridal.mehndi.designs.R;
import com.pelvavex.photosuit.utils.Logger;

/**
 * The app's messages: alert dialogs, the update offer and toasts.
 */
public class DialogHelper {

    public void showMessage(Activity activity, String text) {
        // Cancelable, and OK does not finish the activity.
        showAlertDialog(activity, text, true, false);
    }

    public void showAlert(Activity activity, String title, String text) {
        // A null listener means OK only closes the dialog.
        new AlertDialog.Builder(activity).setTitle(title).setMessage(text)
                .setPositiveButton(R.string.ok, null).show();
    }

    /** A message with OK; with finishOnOk the OK button closes the activity. */
    public void showAlertDialog(final Activity activity, String text, boolean cancelable, final boolean finishOnOk) {
        new AlertDialog.Builder(activity).setMessage(text).setCancelable(cancelable)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (finishOnOk) {
                            activity.finish();
                        }
                    }
                }).show();
    }

    /** updateApp 1 offers the update with "later" allowed; 2 forces it. Update opens the url. */
    public void showUpdateDialog(final Activity activity, int updateApp, final String url) {
        // Any updateApp other than 1 makes the dialog non-cancelable and leaves out the later
        // button.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(R.string.update_title)
                .setMessage(R.string.update_message).setCancelable(updateApp == 1)
                .setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Tapping Update also closes the dialog, as AlertDialog buttons do;
                            // the URL opens in whatever app handles it.
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (Exception e) {
                            Logger.error(e);
                        }
                    }
                });
        if (updateApp == 1) {
            builder.setNegativeButton(R.string.later, null);
        }
        builder.show();
    }

    public void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
