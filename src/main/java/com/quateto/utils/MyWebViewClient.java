/*
 * Keeps one bundled page inside a WebView and hands every other link to the system. Both
 * shouldOverrideUrlLoading forms compare the URL with the index.html asset. Any other URL goes out
 * as an ACTION_VIEW intent through the stored context, and both return true so the WebView itself
 * loads none of them. After a page finishes, the detail text from the constructor is quoted as a
 * JavaScript string and passed to the page's addInnerHtml function, which the page must define.
 */
package com.quateto.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

public class MyWebViewClient extends WebViewClient {

    /**
     * The context is what starts the external activities, and detailData is the text injected
     * after each page load.
     */
    private Context mContext;
    private String detailData;

    public MyWebViewClient(Context context, String detailData) {
        this.mContext = context;
        this.detailData = detailData;
    }

    /**
     * The request-based form; it applies the same asset check and external intent as the string
     * form below.
     */
    @RequiresApi(api = 21)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        {
            // The comparison ignores case, and even for the asset URL the method returns true, so
            // a link to index.html is neither opened externally nor loaded.
            if(!request.getUrl().toString().equalsIgnoreCase("file:///android_asset/index.html")){
                Intent intent = null;
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {intent = new Intent(Intent.ACTION_VIEW, request.getUrl());}
                try {
                    // If no app handles the URL, ActivityNotFoundException is logged and the click
                    // has no effect.
                    mContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.e("CATCH", "=EXCPEION=" + e);
                }
            }
            // tell the webview to NOT handle this url
            return true;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        {
            if(!url.equalsIgnoreCase("file:///android_asset/index.html")){
                // Uri.parse accepts any string, so tel:, mailto: or web links each go to whatever
                // app handles that scheme.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    mContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.e("CATCH", "=EXCPEION=" + e);
                }
            }
            // tell the webview to NOT handle this url
            return true;
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        view.getSettings().setDomStorageEnabled(true);
        // JSONObject.quote escapes quotes, backslashes and line breaks, so text like He said "hi"
        // becomes "He said \"hi\"" and cannot end the call early. This runs on every page finish,
        // including reloads, so addInnerHtml is called each time.
        view.loadUrl("javascript:addInnerHtml(" + JSONObject.quote(detailData) + ");");
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    }
}
