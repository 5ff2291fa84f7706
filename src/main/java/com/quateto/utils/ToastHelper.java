/*
 * Shows toasts through one shared instance and keeps only the most recent Toast in a static field.
 * Every showToast overload first cancels that previous toast, then creates and shows a new one, so
 * rapid calls replace each other instead of queuing. The int overloads take a string resource id,
 * and the String overloads take literal text.
 */
package com.quateto.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.Toast;

public class ToastHelper {

    private static ToastHelper toastHelper;

    private static Toast toast;


    public static ToastHelper getInstance()
    {
        if(toastHelper==null)
            toastHelper=new ToastHelper();
        return toastHelper;
    }

    public void showToast(@NonNull Context context, String msg)
    {
        if(toast != null)
            toast.cancel();
        // The application context means the static toast field holds no reference to the caller's
        // activity.
        toast = Toast.makeText(context.getApplicationContext(),msg,Toast.LENGTH_SHORT);
        toast.show();
    }

    public void showToast(@NonNull Context context, int msg)
    {
        if(toast != null)
            toast.cancel();
        toast = Toast.makeText(context.getApplicationContext(),msg,Toast.LENGTH_SHORT);
        toast.show();
    }

    public void showToast(@NonNull Context context, String msg, int duration)
    {
        if(toast != null)
            toast.cancel();
        // The duration goes straight to makeText, which expects Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG.
        toast = Toast.makeText(context.getApplicationContext(),msg,duration);
        toast.show();
    }

    public void showToast(@NonNull Context context, int msg, int duration)
    {
        if(toast != null)
            toast.cancel();
        toast = Toast.makeText(context.getApplicationContext(),msg,duration);
        toast.show();
    }



}
