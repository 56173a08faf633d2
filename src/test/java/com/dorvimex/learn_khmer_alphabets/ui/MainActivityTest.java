/*
 * Checks the main screen's top bar and helper methods in a Robolectric activity whose main looper
 * is paused, so every delay is run by advancing it by hand. The click helper taps a view, lets the
 * animation time pass, then reads and removes the next intent the activity started, so each test
 * reads intents in the order its taps made them. One test checks the store and share intents, one
 * the browser fallback when no app can open the store link, and one the click sound, scale
 * animation and achievement screen.
 */
package com.dorvimex.learn_khmer_alphabets.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.animation.ScaleAnimation;

import com.dorvimex.learn_khmer_alphabets.R;
import com.dorvimex.learn_khmer_alphabets.Sounds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String PACKAGE = "com.dorvimex.learn_khmer_alphabets";

    private MainActivity main;

    @Before
    public void setUp() {
        // setup() runs the activity through create, start and resume, so its views exist before
        // any test looks them up.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Intent click(int id) {
        main.findViewById(id).performClick();
        // Advancing by timeAnimation ms runs whatever the tap posted within that span; with less,
        // the intent read next could still be missing.
        ShadowLooper.idleMainLooper(main.timeAnimation, TimeUnit.MILLISECONDS);
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Each click consumes one started intent, so the back tap comes last and the finish check sees
     * only its effect.
     */
    @Test
    public void topBarRatesSharesOpensMoreAppsAndCloses() {
        Intent rate = click(R.id.img_rating);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + PACKAGE, rate.getDataString());

        Intent chooser = click(R.id.img_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share sheet is a chooser that wraps the real ACTION_SEND intent in EXTRA_INTENT, so
        // the send fields are read from the inner intent.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("https://play.google.com/store/apps/details?id=" + PACKAGE,
                share.getStringExtra(Intent.EXTRA_TEXT));

        Intent moreApps = click(R.id.img_download);
        assertEquals("market://search?q=pub:Example Publisher", moreApps.getDataString());

        click(R.id.img_back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void withoutStoreAppTheWebPagesOpen() {
        // With activity checks on, starting an intent that no activity resolves fails, so the
        // store links cannot open and the activity must fall back to the web pages.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String[] pages = {"https://play.google.com/store/apps/details?id=" + PACKAGE,
                "https://play.google.com/store/search?q=pub: Example Publisher"};
        for (String page : pages) {
            ResolveInfo browser = new ResolveInfo();
            browser.activityInfo = new ActivityInfo();
            browser.activityInfo.packageName = "browser";
            browser.activityInfo.name = "browser.Browser";
            // Each fake browser is registered for an ACTION_VIEW intent on that exact URL, so the
            // page the activity builds must equal the listed string to resolve.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        }
        assertEquals(pages[0], click(R.id.img_rating).getDataString());
        assertEquals(pages[1], click(R.id.img_download).getDataString());
    }

    @Test
    public void screenHelpers() {
        Sounds.record();
        main.clickSound();
        // Two clicks CLIP_MS / 2 apart: after the next half clip the first has played a full
        // CLIP_MS and the second only half.
        ShadowLooper.idleMainLooper(Sounds.CLIP_MS / 2, TimeUnit.MILLISECONDS);
        main.clickSound();
        assertEquals(Arrays.asList(R.raw.sound_click, R.raw.sound_click), Sounds.played());
        // The first click's sound ends and is released; the second plays on.
        ShadowLooper.idleMainLooper(Sounds.CLIP_MS / 2, TimeUnit.MILLISECONDS);
        assertEquals(ShadowMediaPlayer.State.END, Sounds.state(0));
        assertEquals(ShadowMediaPlayer.State.STARTED, Sounds.state(1));
        // One more full clip lets the second player finish too, so it does not run on into the
        // later steps.
        ShadowLooper.idleMainLooper(Sounds.CLIP_MS, TimeUnit.MILLISECONDS);

        View close = main.findViewById(R.id.img_back);
        main.animationScaleView(close, true);
        assertTrue(close.getAnimation() instanceof ScaleAnimation);
        assertTrue(close.getAnimation().getFillAfter());
        assertEquals(main.timeAnimation, close.getAnimation().getDuration());

        main.openAchievement(1, 2);
        Intent achievement = shadowOf(main).getNextStartedActivity();
        assertEquals(AchievementActivity.class.getName(), achievement.getComponent().getClassName());
        // The default 0 differs from both expected values, so a missing extra fails the assert.
        assertEquals(1, achievement.getIntExtra(MainActivity.KEY_GRADE_ID, 0));
        assertEquals(2, achievement.getIntExtra(MainActivity.KEY_LEVEL_ID, 0));
    }
}
