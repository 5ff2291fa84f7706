/*
 * Shares one Gson instance for JSON conversion: static helpers turn any object into JSON or parse
 * a JSON string into a given class, and subclasses inherit an instance toJson. Any exception is
 * logged under the tag CATCH and becomes a null result instead of being thrown.
 */
package com.quateto.models;

import android.util.Log;

import com.google.gson.Gson;

import java.io.Serializable;

public class BaseModel implements Serializable {
    private static Gson GSON;

    static {
        GSON = new Gson();
    }

    public static String toJson(Object object) {
        String string = null;
        try {
            if (GSON == null) {
                GSON = new Gson();
            }
            string = GSON.toJson(object);

        } catch (Exception e) {
            Log.e("CATCH", "=EXCPEION=" + e);
        }
        return string;
    }

    public static <T> T toModelClass(String string, Class<T> cls) {
        try {
            if (GSON == null) {
                GSON = new Gson();
            }
            // Null or empty input skips parsing, so the caller gets null, the same result as a
            // parse error.
            if (string != null && string.length() > 0) {
                return GSON.fromJson(string, cls);
            }

        } catch (Exception e) {
            Log.e("CATCH", "=EXCPEION=" + e);
        }
        return null;
    }

    public String toJson() {
        String string = null;
        try {
            if (GSON == null) {
                GSON = new Gson();
            }
            string = GSON.toJson(this);

        } catch (Exception e) {
            Log.e("CATCH", "=EXCPEION=" + e);
        }
        return string;
    }
}
