/*
 * Shows the intro page in a full-screen WebView and passes control on when the page calls back
 * into Java. StartBrowser loads intro.html with a language chosen from the device locale and
 * registers two bridge objects the page scripts can call: "AndAud" for audio and "JSInterface" for
 * navigation. The page's goNextChapter call builds the saved chapter's address in Agora.myAddress
 * and opens GameActivity. Its backToAndroid call returns to MainActivity. The activity finishes
 * itself on pause and on stop, so leaving the intro always ends it.
 */
package com.game.fpwing.iconman;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

public class Intro extends AppCompatActivity {

    WebView webview;
    ImageView imageView;
    AudioInterface myAudioInterface;
    SharedPreferences prefs;
    View decorView;

    /**
     * The no-argument Handler binds to the looper of the constructing thread, which is the main
     * thread for an activity, so the posted runnable can touch views.
     */
    private Handler mHandler = new Handler();
    /**
     * Re-applies the immersive flags. It is posted 100 ms after a volume key press and again
     * whenever the window regains focus.
     */
    private Runnable decor_view_settings = new Runnable() {
        public void run() {
            HideNav();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_intro);

        //HIDE NAV
        decorView = getWindow().getDecorView();

        webview = findViewById(R.id.webView);
        imageView = findViewById(R.id.imageView1);

        HideNav();

        // Overrides console logging only. The progress callback inherited from MyWebChromeClient
        // still swaps the placeholder image for the web view.
        webview.setWebChromeClient(new MyWebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage message)
            {
                Log.d("MyApplication", message.message() + " -- From line " + message.lineNumber() + " of " + message.sourceId());
                return true;
            }
        });

        // Same preferences file MainActivity writes "myLastChapter" into; goNextChapter reads it.
        prefs = getApplicationContext().getSharedPreferences("myAppStatus", Context.MODE_PRIVATE);

        StartBrowser();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // In every case the event still falls through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Back only closes the intro; no other screen is started here.
            finish();
        }
        else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)
        {
            // volume buttons hide nav
            mHandler.postDelayed(decor_view_settings, 100);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus)
        {
            // Hides the bars now and once more on the next pass of the message loop.
            mHandler.post(decor_view_settings);
            HideNav();
        }
    }

    /**
     * Stable fullscreen layout with navigation and status bars hidden. With IMMERSIVE_STICKY, a
     * swipe shows the bars only briefly before they hide again.
     */
    public void HideNav()
    {
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE  | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION  | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN  |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY  |  View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Locale "it_IT" gives "ita", so the page loads as intro.html?lang=ita&reset=false; "it_CH" or
     * "en_US" give "eng".
     */
    public void StartBrowser()
    {
        String lang;
        if (Resources.getSystem().getConfiguration().locale.toString().contains("it_IT"))
        {
            lang = "ita";
        }
        else
        {
            lang = "eng";
        }

        webview.loadUrl("file:///android_asset/intro.html?lang=" + lang + "&reset=false");

        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDatabaseEnabled(true);

        // Lets the page start audio or video without a tap.
        webview.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.getSettings().setAllowFileAccessFromFileURLs(true);
        webview.getSettings().setAllowUniversalAccessFromFileURLs(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        else
            webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        webview.getSettings().setUseWideViewPort(false);
        webview.getSettings().setLoadWithOverviewMode(true);

        // Keeps one audio bridge across repeated calls, since onPause and onStop both use this
        // instance.
        if (myAudioInterface == null)
            myAudioInterface = new AudioInterface(this);
        // The second argument is the global name page scripts use, so it must match the HTML
        // exactly.
        webview.addJavascriptInterface(myAudioInterface, "AndAud");

        JavaScriptInterface jsi = new JavaScriptInterface(this);
        webview.addJavascriptInterface(jsi, "JSInterface");

        // The explicit database path is set only below API 19.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webview.getSettings().setDatabasePath("/data/data/" + webview.getContext().getPackageName() + "/databases/");
        }
    }

    /**
     * Stops background audio and calls the page's pause() function, through evaluateJavascript on
     * API 19+ or a javascript: URL before that. It then finishes the intro.
     */
    @Override
    public void onPause() {
        super.onPause();
        myAudioInterface.stopAudioBackground();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            webview.evaluateJavascript("pause();", null);
        else
            webview.loadUrl("javascript:pause();");

        finish();
    }

    @Override
    public void onStop() {
        super.onStop();
        myAudioInterface.stopAudioBackground();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            webview.evaluateJavascript("pause();", null);
        else
            webview.loadUrl("javascript:pause();");
        finish();
    }

    public class JavaScriptInterface {

        private Activity activity;
        /**
         * Lets backToAndroid launch MainActivity only on its first call, even if the page fires it
         * repeatedly.
         */
        private boolean isActive = true;

        public JavaScriptInterface(Activity activity)
        {
            this.activity = activity;
        }

        @JavascriptInterface
        public void goNextChapter(String data)
        {
            String lang;
            if (Resources.getSystem().getConfiguration().locale.toString().contains("it_IT"))
            {
                lang = "ita";
            }
            else
            {
                lang = "eng";
            }

            Agora.myAddress = "file:///android_asset/index" + prefs.getString("myLastChapter", "1") + ".html?lang=" + lang + "&reset=false";
            Intent intent = new Intent(getApplicationContext(), GameActivity.class);
            startActivity(intent);
            finish();
        }

        @JavascriptInterface
        public void backToAndroid()
        {
            if (isActive)
            {
                isActive = false;
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Once loading reaches 100, the placeholder image is removed and the web view is shown.
     */
    private class MyWebChromeClient extends WebChromeClient {
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                imageView.setVisibility(View.GONE);
                webview.setVisibility(View.VISIBLE);
            }
        }
    }
}
