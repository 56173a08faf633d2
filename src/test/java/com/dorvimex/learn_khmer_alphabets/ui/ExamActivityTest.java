/*
 * Drives whole exam rounds the way a child would. A letter screen is opened from the menu and its
 * exam button is tapped. Each question is answered by picking the tile whose id equals the number
 * at the end of the last sound resource played. Outcomes are read from the result views, from the
 * players Sounds recorded, and from a count of the results table taken through DatabaseManager.
 * openExam and idle are also used by AchievementActivityTest.
 */
package com.dorvimex.learn_khmer_alphabets.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvimex.learn_khmer_alphabets.R;
import com.dorvimex.learn_khmer_alphabets.Sounds;
import com.dorvimex.learn_khmer_alphabets.database.utils.DatabaseManager;
import com.dorvimex.learn_khmer_alphabets.database.utils.QueryExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ExamActivityTest {

    private ExamActivity exam;

    @Before
    public void setUp() {
        Sounds.record();
    }

    /**
     * Advances the main looper by the given time, so that runnables posted with delays up to that
     * time run.
     */
    static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /**
     * Opens a letter screen from the menu, then its exam, as a child does.
     */
    static ExamActivity openExam(int menuButton) {
        AlphabetsActivity alphabets = Robolectric.buildActivity(AlphabetsActivity.class,
                MenuFragmentTest.openFromMenu(menuButton)).setup().get();
        alphabets.findViewById(R.id.img_exam).performClick();
        // Waits out the exam button's animation before reading the intent it started.
        idle(alphabets.timeAnimation);
        Intent intent = shadowOf(alphabets).getNextStartedActivity();
        ExamActivity exam = Robolectric.buildActivity(ExamActivity.class, intent).setup().get();
        idle(1000);
        return exam;
    }

    /**
     * Each answer tile is the first child of a wrapper inside layout_answer.
     */
    private List<View> options() {
        LinearLayout layout = (LinearLayout) exam.findViewById(R.id.layout_answer);
        List<View> tiles = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            tiles.add(((LinearLayout) layout.getChildAt(i)).getChildAt(0));
        }
        return tiles;
    }

    /**
     * The asked letter is the one whose sound the question played last; its tile has its id.
     */
    private int askedId() {
        List<Integer> played = Sounds.played();
        // Takes the digits after the last underscore of the last sound's resource name, so
        // consonant_03 gives 3.
        String name = exam.getResources().getResourceEntryName(played.get(played.size() - 1));
        return Integer.parseInt(name.substring(name.lastIndexOf('_') + 1));
    }

    /**
     * Finds the right tile and the last wrong tile. With wrongFirst, it taps the wrong tile twice
     * and expects it to be marked wrong, then taps the right tile and expects it to be marked
     * correct. Idling 1600 ms lets the next question or the result come up.
     */
    private void answer(boolean wrongFirst) {
        int asked = askedId();
        List<View> tiles = options();
        Set<Integer> ids = new HashSet<>();
        View right = null;
        View wrong = null;
        for (View tile : tiles) {
            ids.add(tile.getId());
            if (tile.getId() == asked) {
                right = tile;
            } else {
                wrong = tile;
            }
        }
        assertTrue(tiles.size() <= 5);
        assertEquals("options are distinct", tiles.size(), ids.size());
        if (wrongFirst) {
            wrong.performClick();
            assertEquals(R.drawable.bg_btn_circle_wrong, shadowOf(wrong.getBackground()).getCreatedFromResId());
            // A second wrong tap on the same question lets the caller check that misses are
            // counted once per question.
            wrong.performClick();
        }
        right.performClick();
        assertEquals(R.drawable.bg_btn_circle_correct, shadowOf(right.getBackground()).getCreatedFromResId());
        idle(1600);
    }

    private String text(int id) {
        return ((TextView) exam.findViewById(id)).getText().toString();
    }

    private int savedResults() {
        final int[] count = new int[1];
        DatabaseManager.getInstance().executeQuery(new QueryExecutor() {
            @Override
            public void run(SQLiteDatabase db) {
                Cursor cursor = db.rawQuery("SELECT count(*) FROM results", null);
                cursor.moveToFirst();
                count[0] = cursor.getInt(0);
                cursor.close();
            }
        });
        return count[0];
    }

    /**
     * Ten right answers must give ten correct, 100 percent and the top grade text. The round ends
     * on the win sound and saves exactly one result row.
     */
    @Test
    public void roundAllRightScoresExcellent() {
        exam = openExam(R.id.img_number);
        assertEquals("តេស្តលេខ", text(R.id.tvTitle));
        assertEquals("១/១០", text(R.id.tvCurrentQuestion));
        for (int q = 0; q < 10; q++) {
            answer(false);
        }
        assertEquals("១០", text(R.id.tvCountCorrect));
        assertEquals("សូមអបអរសាទរ!", text(R.id.tv_congratulation));
        assertEquals("ប្រឡងជាប់ 100%", text(R.id.tv_passed));
        assertEquals("ល្អប្រសើរ", text(R.id.tv_well_done));
        assertEquals(R.raw.win_sound, (int) Sounds.played().get(Sounds.played().size() - 1));
        assertEquals(1, savedResults());
    }

    @Test
    public void wrongFirstTapsCountOncePerQuestion() {
        exam = openExam(R.id.img_number);
        for (int q = 0; q < 10; q++) {
            // Wrong taps come first on questions 0 to 2, giving three incorrect, seven correct and
            // 70 percent, with the fail buzzer among the sounds played.
            answer(q < 3);
        }
        assertEquals("៣", text(R.id.tvCountIncorrect));
        assertEquals("៧", text(R.id.tvCountCorrect));
        assertTrue(Sounds.played().contains(R.raw.fail_buzzer));
        assertEquals("ប្រឡងជាប់ 70%", text(R.id.tv_passed));
    }

    /**
     * The prompt's player is the last one created when the exam opens. Tapping the right answer
     * while it plays must release it (END) and start the next player within 200 ms.
     */
    @Test
    public void answerTappedDuringThePromptReleasesThePrompt() {
        exam = openExam(R.id.img_number);
        int prompt = Sounds.played().size() - 1;
        assertEquals(ShadowMediaPlayer.State.STARTED, Sounds.state(prompt));
        int asked = askedId();
        for (View tile : options()) {
            if (tile.getId() == asked) {
                tile.performClick();
            }
        }
        idle(200);
        assertEquals(ShadowMediaPlayer.State.END, Sounds.state(prompt));
        assertEquals(ShadowMediaPlayer.State.STARTED, Sounds.state(prompt + 1));
    }

    /**
     * Shows a result, recreates the activity as on a configuration change, and expects the new
     * screen to start over at question 1 of 10. A full round must still reach 100 percent.
     */
    @Test
    public void turnedOnTheResultTheNextRoundStillEnds() {
        ActivityController<ExamActivity> controller = Robolectric.buildActivity(ExamActivity.class,
                new Intent().putExtra(AlphabetsActivity.KEY_TYPE_ALPHABET, 2)).setup();
        idle(1000);
        controller.get().openResult();
        idle(1000);
        exam = controller.recreate().get();
        idle(1000);
        assertEquals("១/១០", text(R.id.tvCurrentQuestion));
        for (int q = 0; q < 10; q++) {
            answer(false);
        }
        assertEquals("ប្រឡងជាប់ 100%", text(R.id.tv_passed));
    }

    /**
     * The footer consonant button gives an exam of 32 questions with image tiles. One answer moves
     * the counter from 1 to 2.
     */
    @Test
    public void imageTypesAskWithImageTiles() {
        exam = openExam(R.id.img_con_footer);
        assertEquals("១/៣២", text(R.id.tvCurrentQuestion));
        assertTrue(options().get(0) instanceof android.widget.ImageView);
        answer(false);
        assertEquals("២/៣២", text(R.id.tvCurrentQuestion));
    }

    /**
     * Emptying big_consonants leaves type 4 without letters. The no-question text then shows and
     * maxQ stays 0.
     */
    @Test
    public void typeWithoutLettersShowsNoQuestion() {
        DatabaseManager.getInstance().executeQuery(new QueryExecutor() {
            @Override
            public void run(SQLiteDatabase db) {
                db.delete("big_consonants", null, null);
            }
        });
        Intent intent = new Intent().putExtra(AlphabetsActivity.KEY_TYPE_ALPHABET, 4);
        exam = Robolectric.buildActivity(ExamActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, exam.findViewById(R.id.tvNoQuestion).getVisibility());
        assertEquals(0, exam.maxQ);
    }

    /**
     * The percentages are cut off, not rounded: 16/33 is 48.48 and shows 48, 9/14 is 64.29 and
     * shows 64, 19/24 is 79.17 and shows 79, and 11/13 is 84.62 and shows 84. The edges checked
     * are 50, 65, 70, 80 and 85.
     */
    @Test
    public void scoreBandsAtTheirEdges() {
        exam = openExam(R.id.img_number);
        // Right answers, questions, then what the result shows. No round of at most 35
        // letters scores 49, so 48 stands for the top of the failing band.
        Object[][] bands = {
                {16, 33, "សុំទោស!", "ប្រឡងធ្លាក់ 48%", ""},
                {1, 2, "សូមអបអរសាទរ!", "ប្រឡងជាប់ 50%", null},
                {9, 14, "សូមអបអរសាទរ!", "ប្រឡងជាប់ 64%", null},
                {13, 20, "សូមអបអរសាទរ!", "ប្រឡងជាប់ 65%", "ល្អបង្គួរ"},
                {9, 13, "សូមអបអរសាទរ!", "ប្រឡងជាប់ 69%", "ល្អបង្គួរ"},
                {7, 10, "សូមអបអរសាទរ!", "ប្រឡងជាប់ 70%", "ល្អ"},
                {19, 24, "សូមអបអរសាទរ!", "ប្រឡងជាប់ 79%", "ល្អ"},
                {4, 5, "សូមអបអរសាទរ!", "ប្រឡងជាប់ 80%", "ល្អណាស់"},
                {11, 13, "សូមអបអរសាទរ!", "ប្រឡងជាប់ 84%", "ល្អណាស់"},
                {6, 7, "សូមអបអរសាទរ!", "ប្រឡងជាប់ 85%", "ល្អប្រសើរ"},
        };
        // correct and maxQ are set directly, and each openResult both shows and saves a result.
        // The final row count therefore equals the number of bands.
        for (Object[] band : bands) {
            exam.correct = (Integer) band[0];
            exam.maxQ = (Integer) band[1];
            exam.openResult();
            idle(1000);
            assertEquals(band[2], text(R.id.tv_congratulation));
            assertEquals(band[3], text(R.id.tv_passed));
            View wellDone = exam.findViewById(R.id.tv_well_done);
            // A null fifth entry means the grade text is hidden. An empty string means it is
            // visible but blank.
            if (band[4] == null) {
                assertEquals(View.GONE, wellDone.getVisibility());
            } else {
                assertNotEquals(View.GONE, wellDone.getVisibility());
                assertEquals(band[4], text(R.id.tv_well_done));
            }
        }
        assertEquals(bands.length, savedResults());
    }
}
