/*
 * Starts whichever activity the manifest marks as launcher, through the same intent a home screen
 * would send, then prints that activity's class name and the label of each touchable view.
 */
package com.game.fpwing.iconman;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start, not a test: opens the launcher activity as Android's launcher does and prints
 * its buttons. mvn -B test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The intent's component gives only a class name, which is loaded and checked to be an
        // Activity.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();

        System.out.println(activity.getClass().getSimpleName() + " is open. Its buttons:");
        // Each touchable view is cast to Button, so any other kind of touchable view stops the
        // run.
        for (View button : activity.findViewById(android.R.id.content).getTouchables())
            System.out.println("  [" + ((Button) button).getText() + "]");
    }
}
