package com.quateto.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.quateto.utils.Constants;
import com.quateto.utils.CustomDialog;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the shared Retrofit client and sends requests, passing each answer to an
 * ApiResponseListener: a 2xx with a body to onApiResponse, a 404 or an empty 2xx to
 * onDataNotFound with the server's message ("" when there is none), anything else to onApiError
 * with a readable message.
 */
public class RestClient {

    private static final String GENERIC_ERROR = "Something went wrong. Please try again.";

    private static Retrofit retrofit;
    private static ApiInterface apiInterface;

    public RestClient(Context context, String authKey) {
        setupRestClient(authKey);
    }

    /**
     * Rebuilds the shared client so every later getApiClient() call sends this key; an empty key
     * sends no Authorization header.
     */
    public void setupRestClient(final String authKey) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        if (authKey != null && authKey.length() > 0) {
            httpClient.addInterceptor(new Interceptor() {
                @Override
                public okhttp3.Response intercept(Chain chain) throws IOException {
                    Request request = chain.request().newBuilder()
                            .header("Authorization", "Bearer " + authKey)
                            .build();
                    return chain.proceed(request);
                }
            });
        }

        // Retrofit only answers on the main thread by itself on Dalvik, so its executor is set
        // here to post to the main looper as Android's default does.
        final Handler handler = new Handler(Looper.getMainLooper());
        Executor mainThreadExecutor = new Executor() {
            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        };

        retrofit = new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .client(httpClient.build())
                .callbackExecutor(mainThreadExecutor)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        apiInterface = retrofit.create(ApiInterface.class);
    }

    private static String getBaseUrl() {
        String baseUrl = System.getProperty("quateto.baseUrl");
        if (baseUrl == null || baseUrl.length() == 0) {
            baseUrl = Constants.BASE_URL;
        }
        return baseUrl;
    }

    public static ApiInterface getApiClient() {
        return apiInterface;
    }

    public static Retrofit retrofit() {
        return retrofit;
    }

    /**
     * A screen that was left before its answer came (a fragment no longer added) gets no callback:
     * its handlers read resources and the activity without checking.
     */
    private static boolean isGone(ApiResponseListener listener) {
        return listener instanceof Fragment && !((Fragment) listener).isAdded();
    }

    @SuppressWarnings("unchecked")
    public void makeApiRequest(Context context, Call<?> call, final ApiResponseListener apiResponseListener, final int from, final boolean showLoader) {
        final boolean loaderShown = showLoader && context != null;
        if (loaderShown) {
            CustomDialog.getInstance().show(context);
        }
        ((Call<Object>) call).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (loaderShown) {
                    CustomDialog.getInstance().hide();
                }
                if (call.isCanceled() || isGone(apiResponseListener)) {
                    return;
                }
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        apiResponseListener.onApiResponse(call, response, from);
                    } else {
                        apiResponseListener.onDataNotFound(call, "", from);
                    }
                    return;
                }
                String message = null;
                APIError apiError = ErrorUtils.parseError(response);
                if (apiError != null) {
                    message = apiError.getMessage();
                }
                if (response.code() == 404) {
                    apiResponseListener.onDataNotFound(call, message == null ? "" : message, from);
                } else {
                    if (message == null || message.length() == 0) {
                        message = response.message();
                    }
                    if (message == null || message.length() == 0) {
                        message = GENERIC_ERROR;
                    }
                    apiResponseListener.onApiError(call, message, from);
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                if (loaderShown) {
                    CustomDialog.getInstance().hide();
                }
                if (call.isCanceled() || isGone(apiResponseListener)) {
                    return;
                }
                Log.e("CATCH", "=EXCPEION=" + t);
                String message = t.getMessage();
                if (message == null || message.length() == 0) {
                    message = GENERIC_ERROR;
                }
                apiResponseListener.onApiError(call, message, from);
            }
        });
    }
}
