/*
 * Exercises the intro screen under Robolectric by calling its page bridges and lifecycle directly
 * instead of running JavaScript. The checks cover the loaded address and bridges, the cover image
 * giving way to the WebView once loading completes, navigation to the game or the menu,
 * full-screen handling of hardware keys, and how the audio bridge behaves across replays and a
 * pause.
 */
package com.game.fpwing.iconman;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    /**
     * JUnit makes a new instance for each test, so each test gets a fresh, not yet created
     * activity.
     */
    private final ActivityController<Intro> controller = Robolectric.buildActivity(Intro.class);

    private static Intro.JavaScriptInterface page(Intro intro) {
        return (Intro.JavaScriptInterface) shadowOf(intro.webview).getJavascriptInterface("JSInterface");
    }

    @Test
    public void showsIntroPageWithBridgesAndDropsCoverAtFullProgress() {
        Intro intro = controller.setup().get();
        ShadowWebView web = shadowOf(intro.webview);
        assertEquals("file:///android_asset/intro.html?lang=eng&reset=false", web.getLastLoadedUrl());
        assertTrue(web.getJavascriptInterface("AndAud") instanceof AudioInterface);
        assertNotNull(page(intro));

        // Reporting progress 100 stands for a fully loaded page.
        web.getWebChromeClient().onProgressChanged(intro.webview, 100);
        assertEquals(View.GONE, intro.imageView.getVisibility());
        assertEquals(View.VISIBLE, intro.webview.getVisibility());
    }

    @Test
    public void nextChapterOpensGameOnSavedChapter() {
        // Saved before setup; the empty chapter argument then yields index3, so the stored chapter
        // decides the address.
        MainActivityTest.prefs().edit().putString("myLastChapter", "3").commit();
        Intro intro = controller.setup().get();
        page(intro).goNextChapter("");
        assertEquals("file:///android_asset/index3.html?lang=eng&reset=false", Agora.myAddress);
        assertEquals(GameActivity.class.getName(), MainActivityTest.started(intro));
        assertTrue(intro.isFinishing());
    }

    @Test
    public void backToAndroidOpensMenuOnlyOnce() {
        Intro intro = controller.setup().get();
        page(intro).backToAndroid();
        page(intro).backToAndroid();
        assertEquals(MainActivity.class.getName(), MainActivityTest.started(intro));
        // started pops each intent it reads, so null here means the second call started nothing.
        assertNull(MainActivityTest.started(intro));
    }

    @Test
    public void volumeKeysHideNavigationAndBackCloses() {
        Intro intro = controller.setup().get();
        View decor = intro.getWindow().getDecorView();
        // Clearing the flags first makes the later check prove that the key press set them.
        decor.setSystemUiVisibility(0);
        intro.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        // Runs main-thread work queued within the next 100 ms, where a delayed hide would run.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);

        intro.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(intro.isFinishing());
    }

    @Test
    public void pageAudioLoopsReplacesAndStopsWhenIntroPauses() {
        // Gives every data source empty media info so the shadow players accept the asset and can
        // reach the started state.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        Intro intro = controller.setup().get();
        AudioInterface audio = (AudioInterface) shadowOf(intro.webview).getJavascriptInterface("AndAud");
        audio.playAudioBackground("background.wav");
        MediaPlayer first = audio.backgroundPlayer;
        audio.playAudioBackground("background.wav");
        MediaPlayer second = audio.backgroundPlayer;
        // The second play released the first player, leaving one started, looping player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(second).getState());
        assertTrue(second.isLooping());

        // Pausing ends the track, asks the page to run pause(), and finishes the intro.
        controller.pause();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
        assertEquals("pause();", shadowOf(intro.webview).getLastEvaluatedJavascript());
        assertTrue(intro.isFinishing());
    }
}
