/*
 * Screen with a WebView that stays idle until it is tapped. Each tap sizes it to a third of the
 * screen height, enables JavaScript, keeps navigation inside the WebView, brings it to the front
 * and loads a fixed video page.
 */
package com.quateto.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.quateto.R;
import com.quateto.utils.Utils;

public class YoutubeVdoActivity extends AppCompatActivity {

    private WebView webView;
    private int w;
    private int h;
    private int finalHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_vdo);
        webView = (WebView) findViewById(R.id.web);
        webView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                w = Utils.getWidth(YoutubeVdoActivity.this);
                h = Utils.getHeight(YoutubeVdoActivity.this);
                // Integer division drops the remainder; for example, 1920 gives 640 and 1000 gives
                // 333.
                finalHeight = h / 3;
                // LinearLayout params assume that the WebView's parent is a LinearLayout.
                webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, finalHeight));
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                        // Returning false lets the WebView load each navigated URL itself instead
                        // of handing it to another app.
                        return false;
                    }
                });
                webView.getSettings().setJavaScriptEnabled(true);
                webView.setVisibility(View.VISIBLE);
                webView.bringToFront();
                webView.loadUrl("https://www.youtube.com/watch?v=LEclvW8kxB4");
            }
        });

    }


}
