/*
 * Checks that each menu button starts the letter screen with its own settings, and that screens go
 * on when no ad loads. The helper builds a fresh main activity for each tap, so the intent it
 * returns can only come from that tap. The banner and the letter screen's interstitial timer are
 * then checked with both ad loads reporting no fill.
 */
package com.dorvimex.learn_khmer_alphabets.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.dorvimex.learn_khmer_alphabets.R;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MenuFragmentTest {

    /**
     * Taps a menu button the way a child does and returns the intent it starts.
     */
    static Intent openFromMenu(int buttonId) {
        // A new activity per call keeps intents from earlier taps out of its started-activity
        // queue.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(buttonId).performClick();
        ShadowLooper.idleMainLooper(main.timeAnimation, TimeUnit.MILLISECONDS);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void eachButtonOpensItsAlphabet() {
        int[] buttons = {R.id.img_con, R.id.img_vowel, R.id.img_number, R.id.img_con_footer, R.id.img_big_con};
        int[] titles = {R.string.title_alphabet_consonant, R.string.title_alphabet_vowel,
                R.string.title_alphabet_number, R.string.title_alphabet_consonant_footer,
                R.string.title_alphabet_big_consonant};
        // The type sent equals the button's position in the array; for example img_number, at
        // index 2, must send type 2 and the number title.
        for (int type = 0; type < buttons.length; type++) {
            Intent intent = openFromMenu(buttons[type]);
            assertEquals(AlphabetsActivity.class.getName(), intent.getComponent().getClassName());
            // A default of -1 makes a missing extra fail, since every expected type is 0 or more.
            assertEquals(type, intent.getIntExtra(AlphabetsActivity.KEY_TYPE_ALPHABET, -1));
            assertEquals(0, intent.getIntExtra(AlphabetsActivity.KEY_CURRENT_PAGING, -1));
            assertEquals(RuntimeEnvironment.getApplication().getString(titles[type]),
                    intent.getStringExtra(AlphabetsActivity.KEY_TITLE));
        }
    }

    @Test
    public void screensGoOnWithoutAds() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The ad view is a LinearLayout holding the banner as its first child; the banner's load
        // answers no fill, and the assert expects it hidden.
        View banner = ((LinearLayout) main.findViewById(R.id.adView)).getChildAt(0);
        assertTrue(banner instanceof AdView);
        assertEquals(View.GONE, banner.getVisibility());

        // The letter screen offers an interstitial every 8 s; with none loaded it only waits.
        AlphabetsActivity alphabets = Robolectric.buildActivity(AlphabetsActivity.class,
                openFromMenu(R.id.img_con)).setup().get();
        // Twenty seconds spans two offers, at 8 s and 16 s, so a failed load is met at least
        // twice.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertNull(shadowOf(alphabets).getNextStartedActivity());
        assertFalse(alphabets.isFinishing());
    }
}
