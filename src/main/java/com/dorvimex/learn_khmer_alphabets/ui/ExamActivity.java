/*
 * Runs a multiple-choice quiz over the letters of one alphabet type, showing one ExamFragment per
 * question and ending with a scored ResultExamFragment. onCreate loads the letters for the type,
 * sets maxQ to their count and opens the first question. Each question takes its answer from the
 * alphabets_reduce pool, which shrinks with every draw, and builds its options from the full
 * alphabets list. currentQ, correct and incorrect are shared counters: openExam raises currentQ,
 * while the result path (onClick_Refresh when currentQ equals maxQ, or openResult) scores them,
 * saves the score through QuestionDAO and resets all three to zero.
 */
package com.dorvimex.learn_khmer_alphabets.ui;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.dorvimex.learn_khmer_alphabets.BaseAppCompatActivity;
import com.dorvimex.learn_khmer_alphabets.R;
import com.dorvimex.learn_khmer_alphabets.database.AlphabetDAO;
import com.dorvimex.learn_khmer_alphabets.database.QuestionDAO;
import com.dorvimex.learn_khmer_alphabets.database.utils.DatabaseManager;
import com.dorvimex.learn_khmer_alphabets.database.utils.QueryExecutor;
import com.dorvimex.learn_khmer_alphabets.model.Alphabet;
import com.dorvimex.learn_khmer_alphabets.model.Answer;
import com.dorvimex.learn_khmer_alphabets.model.Question;
import com.dorvimex.learn_khmer_alphabets.model.Result;
import com.dorvimex.learn_khmer_alphabets.utils.DateTimeUtil;
import com.dorvimex.learn_khmer_alphabets.utils.DebugUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Random;

public class ExamActivity extends BaseAppCompatActivity
{

    private int type_alphabet;
    private AlphabetDAO dao;
    public ArrayList<Alphabet> alphabets;
    public ArrayList<Alphabet> alphabets_answer;
    private String title;
    private ImageView img_back;
    public TextView tvTitle;
    public TextView tvCurrentQuestion;
    public TextView tvCountCorrect;
    public TextView tvCountIncorrect;
    private TextView tvNoQuestion;
    /**
     * Bundle keys that carry the counters across recreation. The type and title keys come from
     * AlphabetsActivity.
     */
    private String KEY_CORRECT = "KEY_CORRECT";
    private String KEY_INCORRECT = "KEY_INCORRECT";
    private String KEY_CURRENT_Q = "KEY_CURRENT_Q";

    /**
     * currentQ is the 1-based number of the question on screen and is 0 before the first one. maxQ
     * is the number of letters loaded, so one round asks as many questions as there are letters.
     */
    public int currentQ = 0;
    public int maxQ = 0;
    public int correct = 0;
    public int incorrect = 0;
    private Result result;
    private Alphabet alphabet_answer;
    /**
     * Draw pool for question answers, fetched by its own query. getRandomAlphabet removes each
     * picked letter from it, while alphabets is used whole to build the option lists.
     */
    public ArrayList<Alphabet> alphabets_reduce;
    private ImageView imgBoy;
    private ImageView imgGirl;

    View.OnClickListener onClick_ImgBack = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Runs the scale animation on the back arrow, then closes the screen with the reverse
            // slide transition.
            animationScaleView(img_back, false);
            finish();
            overridePendingTransition(R.anim.animate_back_enter_from_right, R.anim.animate_back_exit_to_left);
        }
    };

    View.OnClickListener onClick_Refresh = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // currentQ reaches maxQ only once the last question has been opened, so this branch
            // scores the round; otherwise the next question is opened.
            if(currentQ == maxQ)
            {
                // Kept in the field because the anonymous QueryExecutor reads result from there
                // when it saves the score.
                result = getResult();
                DatabaseManager.getInstance().executeQuery(new QueryExecutor()
                {
                    @Override
                    public void run(SQLiteDatabase sqLiteDatabase)
                    {
                        QuestionDAO dao = new QuestionDAO();
                        dao.saveScore(sqLiteDatabase, result);
                    }
                });
                openResultExam(result);

                // The counters are cleared after the result fragment is committed, so anything
                // counted afterwards starts a new round from zero.
                currentQ = 0;
                correct = 0;
                incorrect = 0;
            }
            else
            {
                openExam();
            }
        }
    };

    /**
     * MAX_ANSWER_OPTION is the total number of options including the answer, so up to 4
     * distractors are chosen. RANK_ANSWER_OPTION is how far on each side of the answer's ordering
     * the distractor window reaches.
     */
    private int MAX_ANSWER_OPTION = 5;
    private int RANK_ANSWER_OPTION = 3;
    private Alphabet alphabetNewAnswer= null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam);

        // On a fresh start the bundle becomes the launch Intent's extras; on recreation it is the
        // saved state, which onSaveInstanceState fills with the same type key.
        Bundle bundle = savedInstanceState;
        dao = new AlphabetDAO();
        try
        {
            if (savedInstanceState == null)
            {
                bundle = getIntent().getExtras();
            }
            else
            {
                correct = savedInstanceState.getInt(KEY_CORRECT);
                incorrect = savedInstanceState.getInt(KEY_INCORRECT);
                currentQ = savedInstanceState.getInt(KEY_CURRENT_Q);
            }

            // If the Intent carries no extras, bundle is null and this throws. The catch only logs
            // it, so type_alphabet stays 0 and no letters are loaded.
            type_alphabet = bundle.getInt(AlphabetsActivity.KEY_TYPE_ALPHABET);
            DatabaseManager.getInstance().executeQuery(new QueryExecutor()
            {
                @Override
                public void run(SQLiteDatabase sqLiteDatabase)
                {
                    // Both lists come from separate calls for the same type: one stays whole for
                    // the options and the other is shrunk by drawing answers.
                    alphabets = dao.getAlphabetByTypesAll(sqLiteDatabase, type_alphabet);
                    alphabets_reduce = dao.getAlphabetByTypesAll(sqLiteDatabase, type_alphabet);
                }
            });

        }
        catch (Exception e)
        {
            DebugUtil.logInfo(new Exception(), "test e=" + e.getMessage());
        }

        // type_alphabet indexes the title_exams array, so a type outside that array's range throws
        // here.
        title = getResources().getStringArray(R.array.title_exams)[type_alphabet];

        initialView();

        // The list is checked right after executeQuery; if it is still null or empty, only the
        // no-question text is shown and maxQ stays 0.
        if (alphabets != null && alphabets.size() > 0)
        {
            maxQ = alphabets.size();
            openExam();
        }
        else
        {
            tvNoQuestion.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt(AlphabetsActivity.KEY_TYPE_ALPHABET, type_alphabet);
        outState.putString(AlphabetsActivity.KEY_TITLE, title);
        outState.putInt(KEY_CORRECT, correct);
        outState.putInt(KEY_INCORRECT, incorrect);
        // Saved one lower because onCreate calls openExam() again on restore, which adds one. On
        // question 3 this saves 2, and the restored screen shows 3 again. On the result screen the
        // counters are already 0, and the restored screen starts the next round at question 1.
        outState.putInt(KEY_CURRENT_Q, Math.max(currentQ - 1, 0));
    }

    public void openExam()
    {
        // The answer is drawn, and thereby removed, from the shrinking pool, but the options are
        // built from the full list so distractors can include letters that were already asked.
        alphabet_answer = getRandomAlphabet(alphabets_reduce);
        alphabets_answer = getAlphabetsAnswer(alphabets, alphabet_answer);
        openExam(alphabet_answer, alphabets_answer, type_alphabet);
    }


    private void initialView()
    {
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(onClick_ImgBack);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvCurrentQuestion = (TextView) findViewById(R.id.tvCurrentQuestion);

        tvCountCorrect = (TextView) findViewById(R.id.tvCountCorrect);
        tvCountIncorrect = (TextView) findViewById(R.id.tvCountIncorrect);
        tvTitle.setText(title);
        tvNoQuestion = (TextView) findViewById(R.id.tvNoQuestion);

        imgGirl = (ImageView) findViewById(R.id.imgGirl);
        imgBoy = (ImageView) findViewById(R.id.imgBoy);

    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        overridePendingTransition(R.anim.animate_back_enter_from_right, R.anim.animate_back_exit_to_left);
    }


    private void setContentViewTop()
    {
        // Every counter is used as an index into KHMER_NUMBERS, so that array needs more than maxQ
        // entries.
        tvCurrentQuestion.setText(AlphabetsFragment.KHMER_NUMBERS[currentQ] + "/" + AlphabetsFragment.KHMER_NUMBERS[maxQ]);
        tvCountCorrect.setText(AlphabetsFragment.KHMER_NUMBERS[correct]);
        tvCountIncorrect.setText(AlphabetsFragment.KHMER_NUMBERS[incorrect]);
    }

    public void openNewTest()
    {
        // The new instance receives only the type, so its counters start at zero; finish() then
        // drops this screen from the back stack.
        Intent i = new Intent(this, ExamActivity.class);
        i.putExtra(AlphabetsActivity.KEY_TYPE_ALPHABET, type_alphabet);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    public void openHistory()
    {
        // This screen is not finished, so going back from the history returns here.
        Intent intent = new Intent(this, AchievementActivity.class);
        intent.putExtra(AlphabetsActivity.KEY_TYPE_ALPHABET, type_alphabet);
        startActivity(intent);
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    public void openExam(Alphabet alphabet_answer, ArrayList<Alphabet> list, int type_alphabet)
    {
        // Raised before the header is redrawn, so the first question shows as 1 of maxQ.
        this.currentQ = this.currentQ + 1;
        setContentViewTop();
        FragmentTransaction fragTran = getSupportFragmentManager().beginTransaction();
        fragTran.setCustomAnimations(R.anim.animate_enter_from_right, R.anim.animate_exit_to_left);
        ExamFragment examFragment = new ExamFragment();
        examFragment.setParam(alphabet_answer, list, type_alphabet);
        fragTran.replace(R.id.container, examFragment).commit();
    }

    public void openResult()
    {
        // Hides both character images, then scores, saves and shows the result in the same order
        // as the refresh path.
        imgBoy.setVisibility(View.GONE);
        imgGirl.setVisibility(View.GONE);
        result = getResult();
        DatabaseManager.getInstance().executeQuery(new QueryExecutor()
        {
            @Override
            public void run(SQLiteDatabase sqLiteDatabase)
            {
                QuestionDAO dao = new QuestionDAO();
                dao.saveScore(sqLiteDatabase, result);
            }
        });
        // The header is redrawn with the final counts before they are reset below.
        setContentViewTop();
        openResultExam(result);

        currentQ = 0;
        correct = 0;
        incorrect = 0;
    }

    private void openResultExam(Result result)
    {
        FragmentTransaction fragTran = getSupportFragmentManager().beginTransaction();
        fragTran.setCustomAnimations(R.anim.animate_enter_from_right, R.anim.animate_exit_to_left);
        ResultExamFragment resultExamFragment = new ResultExamFragment();
        resultExamFragment.setParam(result);
        fragTran.replace(R.id.container, resultExamFragment).commit();
    }

    /**
     * Needs a non-empty list, because Random.nextInt(0) throws; a null list returns null. The
     * chosen element is removed, so repeated calls on one list never return the same position
     * twice.
     */
    private Alphabet getRandomAlphabet(ArrayList<Alphabet> alphabets)
    {
        Alphabet alphabet = null;
        if (alphabets != null)
        {
            Random rand = new Random();
            int index = rand.nextInt(alphabets.size());
            alphabet = alphabets.get(index);
            alphabets.remove(index);
        }
        return alphabet;
    }

    // Picks up to MAX_ANSWER_OPTION - 1 other alphabets near the answer's ordering,
    // then inserts the answer at a random position.
    private ArrayList<Alphabet> getAlphabetsAnswer(ArrayList<Alphabet> alphabets, Alphabet alphabet_answer)
    {
        // Example with ordering 10 in a list of 33: the window is [7, 13) and a random start such
        // as 11 is picked. Positions 11 and 12 are taken going forward, then 10, 9 and so on going
        // backward, skipping the answer's id, until 4 distractors are held. With few letters the
        // list can end up with fewer than 4.
        ArrayList<Alphabet> alphabets_answer = new ArrayList<>();
        int start = 0;
        int end = 0;
        if (alphabet_answer.getOrdering() - RANK_ANSWER_OPTION < 0)
        {
            start = 0;
        }
        else
            start = (alphabet_answer.getOrdering() - RANK_ANSWER_OPTION);

        if (alphabet_answer.getOrdering() + RANK_ANSWER_OPTION < alphabets.size())
        {
            end = alphabet_answer.getOrdering() + RANK_ANSWER_OPTION;
        }
        else
            end = alphabets.size();

        Random rand = new Random();
        // end - start must be positive, or nextInt throws. It is not when the ordering is at least
        // the list size plus 3, because start then reaches or passes end.
        int index = rand.nextInt(end - start) + start;
        for (int i = index; i < end; i++)
        {
            if (alphabets_answer.size() < MAX_ANSWER_OPTION - 1)
            {
                Alphabet alphabetI = alphabets.get(i);
                if(alphabetI.getId() != alphabet_answer.getId())
                {
                    alphabets_answer.add(alphabetI);
                }
            }
        }

        // Falls back to positions below the random start, down to 0, only when the forward pass
        // left fewer than 4 distractors.
        if(alphabets_answer.size() < MAX_ANSWER_OPTION - 1)
        {
            for (int i = index - 1; i >= 0; i--)
            {
                if (alphabets_answer.size() < MAX_ANSWER_OPTION - 1)
                {
                    Alphabet alphabetI = alphabets.get(i);
                    if(alphabetI.getId() != alphabet_answer.getId())
                    {
                        alphabets_answer.add(alphabetI);
                    }
                }
            }
        }

        // The insert position ranges from 0 to the current size inclusive, so the answer can land
        // first, last or anywhere between.
        alphabets_answer.add(rand.nextInt(alphabets_answer.size() + 1), alphabet_answer);
        return alphabets_answer;
    }

    /**
     * Draws a random letter in [start, end) and redraws recursively while it matches any letter in
     * alphabets_answer by id. The range must hold at least one letter not in that list, or the
     * recursion never ends.
     */
    private Alphabet getAnswer(ArrayList<Alphabet> alphabets, ArrayList<Alphabet> alphabets_answer, int start, int end)
    {
        Random rand = new Random();
        alphabetNewAnswer= alphabets.get(rand.nextInt(end - start) + start);
        for(Alphabet alphabet : alphabets_answer)
        {
            if (alphabetNewAnswer.getId() == alphabet.getId())
            {
                // The recursive call both returns and stores the new pick in the shared field. The
                // loop then keeps comparing the remaining letters against that new pick.
                alphabetNewAnswer= getAnswer(alphabets, alphabets_answer, start, end);
            }
        }
        return alphabetNewAnswer;
    }

    private ArrayList<Answer> getRandomAnswer(int question_id, int question_level)
    {
        // Four answers are used by default, or five when the level equals Question.LEVELS[2]. The
        // correct answer gets a random ordering in [0, count).
        ArrayList<Answer> answers = new ArrayList<Answer>();
        int count = 4;
        if (question_level == Question.LEVELS[2])
        {
            count = 5;
        }
        Random rand = new Random();
        int correct_order = rand.nextInt(count);
        Answer a = new Answer(question_id, correct_order, true);
        answers.add(a);
        for (int i = 0; i < count - 1; i++)
        {
        }
        // Sorts the answers in ascending order of getOrdering; equal orderings compare as 0 and
        // keep their relative order.
        Collections.sort(answers, new Comparator<Answer>()
        {

            @Override
            public int compare(final Answer object1, final Answer object2)
            {
                if (object1.getOrdering() > object2.getOrdering())
                {
                    return 1;
                }
                else if (object1.getOrdering() < object2.getOrdering())
                {
                    return -1;
                }
                else
                    return 0;
            }
        });

        return answers;
    }

    private Result getResult()
    {
        Result result = new Result();
        // The current time in milliseconds serves as the saved score's id.
        result.setId(System.currentTimeMillis());
        result.setId_type_alphabet(type_alphabet);
        result.setName_type_alphabet(getResources().getStringArray(R.array.title_exams)[type_alphabet]);
        // Integer percentage rounded down, for example 7 correct out of 9 gives 700 / 9 = 77,
        // which falls in the 70–79 band. maxQ must be non-zero, or this division throws
        // ArithmeticException.
        int score = (correct * 100) / maxQ;
        result.setScore(score);
        // Scores of 49 or below are marked as failed and get no well-done text; every higher band
        // up to 100 is marked passed with its own message.
        if (score <= 49)
        {
            result.setCongratulation(getString(R.string.sorry));
            result.setPassed(getString(R.string.failed_0_49));
        }
        else if (score >= 50 && score <= 64)
        {
            result.setCongratulation(getString(R.string.congratulations));
            result.setPassed(getString(R.string.passed));
            result.setWell_done(getString(R.string.average_50_64));
        }
        else if (score >= 65 && score <= 69)
        {
            result.setCongratulation(getString(R.string.congratulations));
            result.setPassed(getString(R.string.passed));
            result.setWell_done(getString(R.string.good_65_69));
        }
        else if (score >= 70 && score <= 79)
        {
            result.setCongratulation(getString(R.string.congratulations));
            result.setPassed(getString(R.string.passed));
            result.setWell_done(getString(R.string.very_good_70_79));
        }
        else if (score >= 80 && score <= 84)
        {
            result.setCongratulation(getString(R.string.congratulations));
            result.setPassed(getString(R.string.passed));
            result.setWell_done(getString(R.string.well_done_80_84));
        }
        else if (score >= 85 && score <= 100)
        {
            result.setCongratulation(getString(R.string.congratulations));
            result.setPassed(getString(R.string.passed));
            result.setWell_done(getString(R.string.excellent_85_100));
        }
        // The creation time is stored as text in the yyyy-MM-dd HH:mm:ss pattern named by the
        // DateTimeUtil constant.
        result.setCreated(DateTimeUtil.getDateToString(new Date(), DateTimeUtil.DATE_FORMAT_yyyy_MM_dd_HH_mm_ss));
        return result;
    }

}
