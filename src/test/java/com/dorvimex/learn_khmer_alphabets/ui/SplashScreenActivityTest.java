/*
 * Checks the launch path: the package's launcher intent opens the splash screen, which later
 * starts MainActivity showing MenuFragment. The tests check when that switch happens, that back
 * during the splash stops it, and that the progress dialog path reaches the same screen from its
 * own thread. Because that thread runs outside the paused main looper, its test polls in real time
 * instead of advancing the looper.
 */
package com.dorvimex.learn_khmer_alphabets.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import com.dorvimex.learn_khmer_alphabets.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    private SplashScreenActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest's launcher entry, and the assert confirms that
        // entry is the splash screen.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(SplashScreenActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup().get();
    }

    @Test
    public void launcherShowsSplashThenMenu() {
        SplashScreenActivity splash = launch();
        // Nothing has started by 1900 ms but something has by 2000 ms, so the switch falls in that
        // last 100 ms window.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());

        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Building MainActivity from the intent the splash started checks the screen the user
        // actually reaches.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MenuFragment);
    }

    @Test
    public void backDuringSplashOpensNothing() {
        SplashScreenActivity splash = launch();
        splash.onBackPressed();
        // Three seconds runs well past the 2000 ms switch point, so a switch left scheduled would
        // have started an activity by now.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void progressBarShowsDialogThenOpensMenu() throws InterruptedException {
        SplashScreenActivity splash = launch();
        splash.progressBar();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Its thread opens MainActivity after ten steps of 200 ms; the main looper stays paused.
        Intent next = null;
        // Fifty polls of 100 ms allow up to 5 s for a thread that needs about 2 s; if none
        // arrives, next stays null and the later read fails the test.
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(100);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
