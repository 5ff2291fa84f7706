/*
 * The five level methods have empty bodies, so calls to them write nothing anywhere. Only
 * writeLogIntoFile has an effect: it appends one line of text to a .txt file at the external
 * storage root and logs any IOException instead of throwing it.
 */
package com.quateto.utils;

import android.os.Environment;
import android.support.annotation.NonNull;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class MyLog {
    public static void v(@NonNull String TAG, String data) {
    }

    public static void d(@NonNull String TAG, String data) {
    }

    public static void i(@NonNull String TAG, String data) {
    }

    public static void w(@NonNull String TAG, String data) {
    }

    public static void e(@NonNull String TAG, String data) {
    }

    public static void writeLogIntoFile(@NonNull String data, @NonNull String filename) {
        // The name gets .txt appended, so "orders" becomes orders.txt directly under external
        // storage.
        File file = new File(Environment.getExternalStorageDirectory(), filename + ".txt");
        // A failed createNewFile is only logged; the FileWriter below, in append mode, still
        // attempts to open or create the file.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                Log.e(Constants.TAG_CATCH, Constants.TAG_EXCPET + e);
            }
        }
        // Append mode keeps earlier entries, and newLine adds the platform line separator after
        // each one, so every call adds exactly one line.
        try (BufferedWriter buf = new BufferedWriter(new FileWriter(file, true))) {
            buf.append(data);
            buf.newLine();
            buf.close();
        } catch (IOException e) {
            Log.e(Constants.TAG_CATCH, Constants.TAG_EXCPET + e);
        }
    }
}
