/*
 * Keeps at most one blocking progress dialog through a lazily created shared instance. Each show
 * call first dismisses whatever dialog the instance holds, then builds and shows a new one. hide
 * dismisses the dialog and drops the reference. Exceptions while building or showing are logged
 * under the shared catch tags instead of being thrown.
 */
package com.quateto.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.quateto.R;

public class CustomDialog {

    private static CustomDialog customDialog;

    private ProgressDialog progressDialog;

    /**
     * Created on the first call and reused after that, so every caller shares one progressDialog
     * field.
     */
    public static CustomDialog getInstance() {
        if (customDialog == null)
            customDialog = new CustomDialog();
        return customDialog;
    }

    public void show(@NonNull Context context) {
        try {
            // Dismissing first means a second show replaces the earlier dialog rather than
            // stacking a new one on top of it.
            hide();
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(context.getString(R.string.msgLoading));
            progressDialog.show();
        } catch (Exception e) {
            Log.e(Constants.TAG_CATCH, Constants.TAG_EXCPET + e);
        }
    }

    public void show(@NonNull Context context, @NonNull String message, boolean isCancelable) {
        try {
            hide();
            progressDialog = new ProgressDialog(context);
            // A null, empty or blank message such as three spaces falls back to the
            // R.string.msgLoading text.
            if (message != null && message.trim().length() > 0)
                progressDialog.setMessage(message);
            else
                progressDialog.setMessage(context.getString(R.string.msgLoading));

            progressDialog.setCancelable(isCancelable);
            progressDialog.show();
        } catch (Exception e) {
            Log.e(Constants.TAG_CATCH, Constants.TAG_EXCPET + e);
        }
    }

    public void hide() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        // Cleared even when nothing was showing, so a repeated hide does nothing.
        progressDialog = null;
    }
}
