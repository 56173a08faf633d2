/*
 * Tests the achievement screen by playing through the real flow. Exam rounds are finished, which
 * saves their results, and the history button's intent is then used to open AchievementActivity.
 * Its list and its no-result text are checked. Sounds.record runs before each test so that
 * MediaPlayer.create gets clips under Robolectric.
 */
package com.dorvimex.learn_khmer_alphabets.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvimex.learn_khmer_alphabets.R;
import com.dorvimex.learn_khmer_alphabets.Sounds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AchievementActivityTest {

    @Before
    public void setUp() {
        Sounds.record();
    }

    /**
     * Forces a 10-question round with the given number of right answers and shows its result,
     * which saves it: 3 right gives a score of 30. Idling one second lets the posted work run.
     */
    private static void finishRound(ExamActivity exam, int correct) {
        exam.maxQ = 10;
        exam.correct = correct;
        exam.openResult();
        ExamActivityTest.idle(1000);
    }

    private static Intent click(ExamActivity exam, int button) {
        exam.findViewById(button).performClick();
        return shadowOf(exam).getNextStartedActivity();
    }

    @Test
    public void historyShowsHighestAndLowest() {
        ExamActivity exam = ExamActivityTest.openExam(R.id.img_number);
        finishRound(exam, 3);
        // Refresh starts a new ExamActivity and finishes this one. The started intent is reused to
        // build the second round.
        Intent newTest = click(exam, R.id.img_refresh);
        assertEquals(ExamActivity.class.getName(), newTest.getComponent().getClassName());
        assertTrue(exam.isFinishing());

        exam = Robolectric.buildActivity(ExamActivity.class, newTest).setup().get();
        ExamActivityTest.idle(1000);
        finishRound(exam, 9);
        Intent history = click(exam, R.id.img_history);

        AchievementActivity activity = Robolectric.buildActivity(AchievementActivity.class, history).setup().get();
        ExamActivityTest.idle(1000);
        ListView list = (ListView) activity.findViewById(R.id.lvAchievement);
        // Both rounds were the number test, so they fold into one row with max 90 (9 of 10) and
        // min 30 (3 of 10).
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("តេស្តលេខ", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("90", ((TextView) row.findViewById(R.id.tvMaxScore)).getText().toString());
        assertEquals("30", ((TextView) row.findViewById(R.id.tvMinScore)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.tvNoResult).getVisibility());
    }

    @Test
    public void noResultTextWithoutSavedRounds() {
        // Type 4 has no saved rounds in this test's fresh database, so the no-result text is
        // shown.
        Intent intent = new Intent().putExtra(AlphabetsActivity.KEY_TYPE_ALPHABET, 4);
        AchievementActivity activity = Robolectric.buildActivity(AchievementActivity.class, intent).setup().get();
        ExamActivityTest.idle(1000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNoResult).getVisibility());
    }
}
