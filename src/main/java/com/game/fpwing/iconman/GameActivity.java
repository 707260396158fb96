/*
 * Hosts one chapter page in a WebView: it loads whatever address Agora.myAddress holds at
 * creation, exposes an audio bridge and a navigation bridge to the page, and silences the audio
 * when paused. When the page reports a chapter done, the bridge writes the next chapter and
 * address into Agora, raises the restart flag and hands control to MainActivity.
 */
package com.game.fpwing.iconman;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * Chapter screen: shows the page at Agora.myAddress in a WebView with the bridges "AndAud" and
 * "JSInterface".
 */
public class GameActivity extends AppCompatActivity {

    WebView webview;
    AudioInterface myAudioInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_game);

        webview = findViewById(R.id.webView);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setAllowFileAccessFromFileURLs(true);
        webview.getSettings().setAllowUniversalAccessFromFileURLs(true);

        myAudioInterface = new AudioInterface(this);
        webview.addJavascriptInterface(myAudioInterface, "AndAud");
        webview.addJavascriptInterface(new JavaScriptInterface(), "JSInterface");

        // Agora.myAddress must be set before this activity starts, because this class reads it
        // only here.
        webview.loadUrl(Agora.myAddress);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the loop so music does not keep playing once the screen leaves the foreground.
        myAudioInterface.stopAudioBackground();
    }

    public class JavaScriptInterface {

        /**
         * The page has finished its chapter: the menu saves the next one and reopens the game on
         * it (MainActivity.onStart).
         */
        @JavascriptInterface
        public void goNextChapter(String chapter)
        {
            // The system locale picks the page language: it_IT gives ita, and any other, such as
            // en_US, gives eng.
            String lang = Resources.getSystem().getConfiguration().locale.toString().contains("it_IT") ? "ita" : "eng";

            Agora.lastChapter = chapter;
            Agora.myAddress = "file:///android_asset/index" + chapter + ".html?lang=" + lang + "&reset=false";
            Agora.restart = true;
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
        }

        @JavascriptInterface
        public void backToAndroid()
        {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
        }
    }
}
