/*
 * Gathers helpers used across screens: network checks and the no-internet overlay built on them,
 * GMT-to-local and plain date reformatting, mobile-number validation, keyboard hiding, the JSON
 * payload for log calls, recursive enabling of view trees, a confirm dialog and screen size in
 * pixels. Several helpers catch and log failures and return a neutral result, such as false or an
 * empty string, instead of throwing. formatDate throws, and getFormattedDate wraps it. Instance
 * methods are reached through getInstance, static ones directly.
 */
package com.quateto.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.quateto.R;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Utils {

    private static Utils utils;

    /**
     * Creates the one shared instance on the first call; the class has no other fields, so every
     * caller gets the same stateless object.
     */
    public static Utils getInstance() {
        if (utils == null)
            utils = new Utils();
        return utils;
    }

    /**
     * True when the device has a connected network; false for a null context.
     */
    public boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return false;
            }
            // getActiveNetworkInfo returns null when no network is active, and that counts as
            // offline.
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        } catch (Exception e) {
            // Any failure in the lookup, such as a missing permission, is logged and reported as
            // offline.
            Log.e("CATCH", "=EXCPEION=" + e);
            return false;
        }
    }

    /**
     * Shows the no-internet layout inside the given root. A tap on it hides it when the network
     * is back, then runs the retry listener, if any.
     */
    public void checkInternetToShowLayout(View rootView, final Context context, final View.OnClickListener retryListener) {
        if (rootView == null) {
            return;
        }
        final View layoutNointernet = rootView.findViewById(R.id.layout_nointernet);
        if (layoutNointernet == null) {
            return;
        }
        layoutNointernet.setVisibility(View.VISIBLE);
        // setOnClickListener replaces any earlier listener, so repeated calls keep only the latest
        // retry action.
        layoutNointernet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable(context)) {
                    layoutNointernet.setVisibility(View.GONE);
                }
                // The retry listener runs on every tap, even while the network is still down, so
                // it must cope with being offline again.
                if (retryListener != null) {
                    retryListener.onClick(v);
                }
            }
        });
    }

    /**
     * Reads a server date in GMT and writes it in the device's zone. Date-only input has no time
     * of day, so it is only reformatted. Returns "" for null or unreadable input.
     */
    public String getDateGMTtoLocal(String date, String inputFormat, String outputFormat) {
        if (date == null || date.trim().length() == 0) {
            return "";
        }
        try {
            // Only patterns with an hour letter are parsed as GMT. A date-only value parsed as GMT
            // midnight could print as the previous day in zones west of GMT, so it is read and
            // written in the device zone.
            boolean hasTime = inputFormat.contains("H") || inputFormat.contains("h");
            SimpleDateFormat inFormat = new SimpleDateFormat(inputFormat, Locale.ENGLISH);
            if (hasTime) {
                inFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            }
            Date parsed = inFormat.parse(date);
            // The output format has no zone set, so it uses the device default: with "HH:mm" for
            // both formats, "18:30" in GMT prints as "00:00" at +05:30.
            return new SimpleDateFormat(outputFormat, Locale.ENGLISH).format(parsed);
        } catch (Exception e) {
            Log.e("CATCH", "=EXCPEION=" + e);
            return "";
        }
    }

    /**
     * Reformats a date from one pattern to another; "" for null or unreadable input.
     */
    public String getFormattedDate(String date, String inputFormat, String outputFormat) {
        try {
            return formatDate(date, inputFormat, outputFormat);
        } catch (Exception e) {
            Log.e("CATCH", "=EXCPEION=" + e);
            return "";
        }
    }

    public String formatDate(String date, String inputFormat, String outputFormat) throws ParseException {
        if (date == null) {
            // Turns null into a ParseException, so callers of formatDate meet one checked failure
            // type.
            throw new ParseException("null date", 0);
        }
        // SimpleDateFormat is lenient by default, and parse stops where the pattern ends.
        // Out-of-range fields therefore roll over, and trailing text is ignored rather than
        // rejected.
        Date parsed = new SimpleDateFormat(inputFormat, Locale.ENGLISH).parse(date);
        return new SimpleDateFormat(outputFormat, Locale.ENGLISH).format(parsed);
    }

    /**
     * A 10-digit Indian mobile number, starting with 6 to 9.
     */
    public boolean isMobileNoValid(String mobileNo) {
        // matches needs the whole string to fit, so "982201111" (nine digits) and "5123456789"
        // (first digit 5) both fail, as do spaces or a +91 prefix.
        return mobileNo != null && mobileNo.matches("^[6-9]\\d{9}$");
    }

    public void hideKeyboard(View view, Context context) {
        try {
            if (view == null || context == null) {
                return;
            }
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            Log.e("CATCH", "=EXCPEION=" + e);
        }
    }

    public static void hideKeyBoardwithinput(Activity activity) {
        try {
            if (activity == null) {
                return;
            }
            View view = activity.getCurrentFocus();
            if (view == null) {
                // When nothing has focus, the decor view still supplies the window's token.
                view = activity.getWindow().getDecorView();
            }
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            Log.e("CATCH", "=EXCPEION=" + e);
        }
    }

    /**
     * The data argument of setLogs: {"bannerName": ..., "giftName": ...}.
     */
    public String dataJsonForSetLogs(String bannerName, String giftName) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Nulls become "" because JSONObject.put with a null value removes the key; this way
            // the payload always has both keys.
            jsonObject.put(Constants.DATAJSON_BANNERNAME, bannerName == null ? "" : bannerName);
            jsonObject.put(Constants.DATAJSON_GIFTNAME, giftName == null ? "" : giftName);
        } catch (Exception e) {
            Log.e("CATCH", "=EXCPEION=" + e);
        }
        return jsonObject.toString();
    }

    /**
     * Enables or disables the group and every view inside it.
     */
    public void setEnableControls(boolean enable, ViewGroup viewGroup) {
        if (viewGroup == null) {
            return;
        }
        viewGroup.setEnabled(enable);
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            // Each nested group is enabled here and again at the start of its own recursive call,
            // which changes nothing.
            child.setEnabled(enable);
            if (child instanceof ViewGroup) {
                setEnableControls(enable, (ViewGroup) child);
            }
        }
    }

    /**
     * A two-button dialog: the positive button runs the listener, the negative one dismisses it.
     */
    public static void showDialog(Context context, String message, String positiveText, String negativeText, DialogInterface.OnClickListener onPositiveClick) {
        if (context == null) {
            return;
        }
        try {
            // show can fail, for example when the activity's window is already gone; the failure
            // is logged and no dialog appears.
            new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setPositiveButton(positiveText, onPositiveClick)
                    .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } catch (Exception e) {
            Log.e("CATCH", "=EXCPEION=" + e);
        }
    }

    public static int getWidth(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Reads the default display's metrics in pixels; there is no null check, so a null
        // activity throws a NullPointerException.
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    public static int getHeight(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }
}
