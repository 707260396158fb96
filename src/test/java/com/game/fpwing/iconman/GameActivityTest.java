/*
 * Drives a chapter change across activities: the game page's bridge ends chapter 1, and the menu
 * built from the game's outgoing intent stores chapter 2 and starts a new game on index2. A later
 * start of that menu opens nothing more, and Back from the new game returns to the menu.
 */
package com.game.fpwing.iconman;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    private static GameActivity.JavaScriptInterface page(GameActivity game) {
        // Fetches the navigation bridge the activity registered on its WebView.
        return (GameActivity.JavaScriptInterface) shadowOf(game.webview).getJavascriptInterface("JSInterface");
    }

    @Test
    public void nextChapterIsSavedOnceByMenuUnderneathTheGame() {
        // Set before setup because onCreate loads this address.
        Agora.myAddress = "file:///android_asset/index1.html?lang=eng&reset=false";
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        ShadowWebView web = shadowOf(game.webview);
        assertEquals(Agora.myAddress, web.getLastLoadedUrl());
        assertTrue(web.getJavascriptInterface("AndAud") instanceof AudioInterface);

        page(game).goNextChapter("2");
        assertTrue(game.isFinishing());
        ActivityController<MainActivity> menu =
                Robolectric.buildActivity(MainActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        assertEquals("2", MainActivityTest.prefs().getString("myLastChapter", null));
        assertFalse(menu.get().isFinishing());
        GameActivity next = Robolectric.buildActivity(GameActivity.class, shadowOf(menu.get()).getNextStartedActivity()).setup().get();
        assertEquals("file:///android_asset/index2.html?lang=eng&reset=false", shadowOf(next.webview).getLastLoadedUrl());
        // Running the menu's onStart again checks that a second start of the menu launches no
        // second game.
        menu.stop().restart().start();
        assertNull(MainActivityTest.started(menu.get()));

        page(next).backToAndroid();
        assertEquals(MainActivity.class.getName(), MainActivityTest.started(next));
        assertTrue(next.isFinishing());
    }
}
