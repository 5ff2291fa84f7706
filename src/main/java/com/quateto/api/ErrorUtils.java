/*
 * Turns a failed Retrofit response's error body into an APIError, using the body converter from
 * RestClient's Retrofit instance.
 */
package com.quateto.api;

import android.util.Log;

import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Response;

class ErrorUtils {
    public static APIError parseError(Response<?> response) {
        Converter<ResponseBody, APIError> converter =
                RestClient.retrofit()
                        .responseBodyConverter(APIError.class, new Annotation[0]);

        APIError error;

        try {
            error = converter.convert(response.errorBody());
        } catch (Exception e) {
            Log.e("CATCH", "=EXCPEION="+e);
            // A conversion failure is logged and returned as null, so callers must check for null.
            return null;
        }

        return error;
    }
}
