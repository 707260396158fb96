/*
 * Checks the menu screen by clicking its five touchable views by position and reading what it
 * starts, stores and shows. The shared helpers read the stored progress and pop started intents;
 * IntroTest and GameActivityTest reuse them. Positions 0 to 4 lead to the intro, the credits,
 * continuing the saved chapter, restarting from chapter one after confirmation, and leaving for
 * the home screen.
 */
package com.game.fpwing.iconman;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The preferences file where the menu keeps progress under the key myLastChapter.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("myAppStatus", Context.MODE_PRIVATE);
    }

    static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Each call removes the intent it returns, so successive calls walk the starts in order
        // and give null once none remain.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static MainActivity click(MainActivity menu, int button) {
        // Touchables come in view order, so the index picks a button by its position.
        menu.findViewById(android.R.id.content).getTouchables().get(button).performClick();
        // Runs posted main-thread work, such as a dialog appearing, before the caller checks
        // results.
        ShadowLooper.idleMainLooper();
        return menu;
    }

    private static MainActivity clickOnNewMenu(int button) {
        return click(Robolectric.buildActivity(MainActivity.class).setup().get(), button);
    }

    @Test
    public void launcherOpensFullScreenMenuAndExitExtraClosesIt() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity menu = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertEquals(5, menu.findViewById(android.R.id.content).getTouchables().size());
        assertFalse(menu.isFinishing());
        assertTrue((menu.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        // putExtra changes the same launch intent, so EXIT set to true makes a fresh menu finish
        // at once.
        assertTrue(Robolectric.buildActivity(MainActivity.class, launch.putExtra("EXIT", true)).setup().get().isFinishing());
    }

    @Test
    public void introButtonOpensIntroAndClosesMenu() {
        MainActivity menu = clickOnNewMenu(0);
        assertEquals(Intro.class.getName(), started(menu));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void creditsButtonPlaysVideoThenOpensMenu() {
        Intent intent = shadowOf(clickOnNewMenu(1)).getNextStartedActivity();
        Credits credits = Robolectric.buildActivity(Credits.class, intent).setup().get();
        ShadowVideoView video = shadowOf(credits.videoView);
        assertEquals("android.resource://com.game.fpwing.iconman/" + R.raw.credits, video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // A null player is enough, as the completion listener ignores its argument.
        video.getOnCompletionListener().onCompletion(null);
        assertEquals(MainActivity.class.getName(), started(credits));
        assertTrue(credits.isFinishing());
    }

    /**
     * The Italian locale gives lang=ita, and with nothing saved the address falls back to chapter
     * one.
     */
    @Test
    @Config(qualifiers = "it-rIT")
    public void continueOpensGameOnChapterOneWhenNoneIsSaved() {
        assertEquals(GameActivity.class.getName(), started(clickOnNewMenu(2)));
        assertEquals("file:///android_asset/index1.html?lang=ita&reset=false", Agora.myAddress);
    }

    @Test
    public void restartAsksAndOnlyOkResetsToChapterOne() {
        prefs().edit().putString("myLastChapter", "3").commit();
        // The first confirmation is cancelled, leaving chapter 3 saved and nothing started; the
        // second is accepted, which stores 1 and opens chapter one with reset=true.
        MainActivity menu = clickOnNewMenu(3);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("3", prefs().getString("myLastChapter", null));
        assertNull(started(menu));

        click(menu, 3);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("1", prefs().getString("myLastChapter", null));
        assertEquals(GameActivity.class.getName(), started(menu));
        assertEquals("file:///android_asset/index1.html?lang=eng&reset=true", Agora.myAddress);
    }

    @Test
    public void exitButtonGoesHomeAndCloses() {
        MainActivity menu = clickOnNewMenu(4);
        Intent home = shadowOf(menu).getNextStartedActivity();
        // Exit hands over to the home screen instead of only finishing.
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(menu.isFinishing());
    }
}
