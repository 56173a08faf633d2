/*
 * Shows the stored exam results for one alphabet type. onCreate takes the type from the launching
 * intent or from saved state and queries the results through QuestionDAO inside DatabaseManager's
 * executor. It then hands the list to openResult, which puts a fresh AchievementFragment into the
 * container. onSaveInstanceState writes the type back under the same key, so a recreated screen
 * repeats the same query.
 */
package com.dorvimex.learn_khmer_alphabets.ui;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dorvimex.learn_khmer_alphabets.BaseAppCompatActivity;
import com.dorvimex.learn_khmer_alphabets.R;
import com.dorvimex.learn_khmer_alphabets.database.QuestionDAO;
import com.dorvimex.learn_khmer_alphabets.database.utils.DatabaseManager;
import com.dorvimex.learn_khmer_alphabets.database.utils.QueryExecutor;
import com.dorvimex.learn_khmer_alphabets.model.Result;
import com.dorvimex.learn_khmer_alphabets.utils.DebugUtil;

import java.util.ArrayList;

public class AchievementActivity extends BaseAppCompatActivity {

    /**
     * Stays 0 when no extras arrive: a null bundle throws inside the try below, and the empty
     * catch keeps this default.
     */
    private int type_alphabet = 0;

    private ImageView img_back;

    private ArrayList<Result> results;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_achievement);
        initialView();

        //** Retrieve Values
        Bundle bundle = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        // Saved state takes precedence over the intent, so after recreation the type comes from
        // onSaveInstanceState rather than the original extras.
        try {
            type_alphabet = bundle.getInt(AlphabetsActivity.KEY_TYPE_ALPHABET);
            DebugUtil.logInfo(new Exception(), "test AchievementActivity  type_alphabet=" + type_alphabet);
        } catch (Exception e) {
        }

        //** get Data results
        DatabaseManager.getInstance().executeQuery(new QueryExecutor() {
            @Override
            public void run(SQLiteDatabase db) {
                results = new QuestionDAO().getResults(db, type_alphabet);
                openResult(results);
            }
        });

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(AlphabetsActivity.KEY_TYPE_ALPHABET, type_alphabet);
    }

    private void initialView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(onClick_ImgBack);
    }

    View.OnClickListener onClick_ImgBack = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The view is scaled and the activity finished at once, using the same reverse slide
            // as onBackPressed, so both ways out look alike.
            animationScaleView(img_back, false);
            finish();
            overridePendingTransition(R.anim.animate_back_enter_from_right, R.anim.animate_back_exit_to_left);
        }
    };


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.animate_back_enter_from_right, R.anim.animate_back_exit_to_left);
    }

    public void openResult(ArrayList<Result> results) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        //** Animation
        transaction.setCustomAnimations(R.anim.animate_enter_from_right
                , R.anim.animate_exit_to_left);

        AchievementFragment frg = new AchievementFragment();
        frg.setParam(results);
        // replace drops whatever fragment was in the container, so each call leaves a single
        // results list on screen; the list reaches the fragment through setParam, not through
        // arguments.
        transaction.replace(R.id.container, frg).commit();
    }

}
