/*
 * Tests the letter screens opened from the menu. It covers paging consonants in screens of ten
 * tiles across two row layouts, the single numbers screen, image tiles for vowels, and tapping a
 * tile or play-all to create sound players. Sounds.record resets the list of players before each
 * test, so the sounds created can be read in order. Each open and click is followed by a second of
 * main-looper time so that posted work runs.
 */
package com.dorvimex.learn_khmer_alphabets.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvimex.learn_khmer_alphabets.MyApplication;
import com.dorvimex.learn_khmer_alphabets.R;
import com.dorvimex.learn_khmer_alphabets.Sounds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AlphabetsFragmentTest {

    private AlphabetsActivity activity;

    @Before
    public void setUp() {
        Sounds.record();
    }

    private void open(int menuButton) {
        activity = Robolectric.buildActivity(AlphabetsActivity.class,
                MenuFragmentTest.openFromMenu(menuButton)).setup().get();
        idle(1000);
    }

    private static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /**
     * Each row layout holds wrappers whose first child is the letter view. Row 1 maps to layout_1
     * and any other value maps to layout_2.
     */
    private View tile(int row, int index) {
        LinearLayout layout = (LinearLayout) activity.findViewById(row == 1 ? R.id.layout_1 : R.id.layout_2);
        return ((LinearLayout) layout.getChildAt(index)).getChildAt(0);
    }

    private String text(int row, int index) {
        return ((TextView) tile(row, index)).getText().toString();
    }

    private int tileCount() {
        return ((LinearLayout) activity.findViewById(R.id.layout_1)).getChildCount()
                + ((LinearLayout) activity.findViewById(R.id.layout_2)).getChildCount();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle(1000);
    }

    @Test
    public void consonantsPageByTwo() {
        open(R.id.img_con);
        assertEquals("ព្យញ្ជនៈ ១០ តួ", activity.tvTitle.getText().toString());
        assertEquals(10, tileCount());
        assertEquals("ក", text(1, 0));
        assertEquals("ញ", text(2, 4));
        // The tile's typeface must be the very object MyApplication holds.
        assertSame(MyApplication.fontNormal, ((TextView) tile(1, 0)).getTypeface());
        assertEquals(View.GONE, activity.findViewById(R.id.imgPrevious).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgNext).getVisibility());

        // Next moves a whole screen of ten forward, so the first tile changes from the first
        // consonant to the eleventh.
        click(R.id.imgNext);
        assertEquals("ដ", text(1, 0));
        assertEquals("ន", text(2, 4));

        click(R.id.imgPrevious);
        assertEquals("ក", text(1, 0));

        // From the first screen, these steps lead to the last screen. It holds fewer than ten
        // tiles, and the title count follows the number of tiles shown.
        click(R.id.imgNext);
        click(R.id.imgNext);
        click(R.id.imgNext);
        // Page 6 alone: ស ហ ឡ អ, the last screen.
        assertEquals(4, tileCount());
        assertEquals("ព្យញ្ជនៈ ៤ តួ", activity.tvTitle.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.imgNext).getVisibility());
    }

    @Test
    public void numbersFitOneScreenWithoutPaging() {
        open(R.id.img_number);
        assertEquals("លេខ ០ ដល់ ៩", activity.tvTitle.getText().toString());
        // The only screen is both first and last: neither previous nor next.
        assertEquals(View.GONE, activity.findViewById(R.id.imgPrevious).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.imgNext).getVisibility());
    }

    @Test
    public void vowelsShowImages() {
        open(R.id.img_vowel);
        assertEquals(10, tileCount());
        // Vowel tiles are ImageViews with a drawable set, not text.
        ImageView first = (ImageView) tile(1, 0);
        assertNotNull(first.getDrawable());
    }

    @Test
    public void tapPlaysThatLetter() {
        open(R.id.img_con);
        // tile(1, 2) is the third tile, so consonant_03 is the only sound created.
        tile(1, 2).performClick();
        assertEquals(Arrays.asList(R.raw.consonant_03), Sounds.played());
    }

    @Test
    public void playAllTappedAgainStopsAndThenGoesOn() {
        open(R.id.img_number);
        View playAll = activity.findViewById(R.id.imgPlayAll);
        // The second tap stops play-all while the first clip is playing. After one clip length, no
        // second player has been made.
        playAll.performClick();
        playAll.performClick();
        idle(Sounds.CLIP_MS);
        assertEquals(1, Sounds.played().size());

        // Tapping again resumes. Its own start plus one new player for each of eight finished
        // clips brings the total to ten, with the last one still playing.
        playAll.performClick();
        for (int i = 0; i < 8; i++) {
            idle(Sounds.CLIP_MS);
        }
        assertEquals(10, Sounds.played().size());
        // Stopped on the last letter, play-all plays it again.
        playAll.performClick();
        playAll.performClick();
        assertEquals(11, Sounds.played().size());
        assertEquals(Sounds.played().get(9), Sounds.played().get(10));
    }

    /**
     * Each finished clip starts the next letter. Ten clip lengths play consonants 1 to 10 in
     * order, then one more second lets the screen move to the next ten and keep playing from
     * consonant 11.
     */
    @Test
    public void playAllPlaysEachLetterThenOpensNextScreen() {
        open(R.id.img_con);
        activity.findViewById(R.id.imgPlayAll).performClick();
        for (int i = 0; i < 10; i++) {
            idle(Sounds.CLIP_MS);
        }
        assertEquals(Arrays.asList(R.raw.consonant_01, R.raw.consonant_02, R.raw.consonant_03,
                R.raw.consonant_04, R.raw.consonant_05, R.raw.consonant_06, R.raw.consonant_07,
                R.raw.consonant_08, R.raw.consonant_09, R.raw.consonant_10), Sounds.played());

        idle(1000);
        assertEquals("ដ", text(1, 0));
        // The next screen goes on playing.
        assertTrue(Sounds.played().contains(R.raw.consonant_11));
    }
}
