/*
 * Hosts the alphabet pages for one alphabet type and schedules a full-screen ad. onCreate reads
 * title, type and page from the intent or saved state, asks AlphabetDAO for the page count, and
 * opens the saved page through openAlphabets when that count is above zero. The header buttons
 * post their action after the scale animation: back finishes, history opens AchievementActivity
 * and exam opens ExamActivity, both carrying the type. An interstitial is loaded once, and an
 * 8-second CountDownTimer calls displayInterstitial, which either shows the ad or restarts the
 * timer; pause, restart and destroy flags gate that cycle.
 */
package com.dorvimex.learn_khmer_alphabets.ui;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.dorvimex.learn_khmer_alphabets.BaseAppCompatActivity;
import com.dorvimex.learn_khmer_alphabets.R;
import com.dorvimex.learn_khmer_alphabets.database.AlphabetDAO;
import com.dorvimex.learn_khmer_alphabets.database.utils.DatabaseManager;
import com.dorvimex.learn_khmer_alphabets.database.utils.QueryExecutor;
import com.dorvimex.learn_khmer_alphabets.utils.DebugUtil;

public class AlphabetsActivity extends BaseAppCompatActivity {

    /**
     * These keys are also used by AchievementActivity for its extras and saved state.
     */
    public static String KEY_CURRENT_PAGING = "KEY_CURRENT_PAGING";
    public static String KEY_TITLE = "KEY_TITLE";
    public static String KEY_TYPE_ALPHABET = "KEY_TYPE_ALPHABET";

    public String title;
    private int type_alphabet;
    private int current_paging;
    public int max_paging;

    /**
     * is_destroyed and is_pause make displayInterstitial do nothing after onDestroy or between
     * onPause and onRestart.
     */
    private boolean is_destroyed = false;
    private boolean is_pause = false;

    private ImageView img_back;
    private ImageView img_history;
    private ImageView img_exam;
    public TextView tvTitle;

    @Override
    protected void onRestart() {
        super.onRestart();

        // Only a return from pause while no ad has been shown triggers an attempt;
        // displayInterstitial then shows the ad or restarts the timer, which stopped rescheduling
        // itself while paused.
        if (is_pause) {
            if (!is_show) {
                is_pause = false;
                displayInterstitial();
            }
        }
        // Cleared in every case, so a pause while is_show is true does not block later attempts.
        is_pause = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alphabets);

        //** Retrieve Values
        Bundle bundle = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        try {
            title = bundle.getString(KEY_TITLE);
            type_alphabet = bundle.getInt(KEY_TYPE_ALPHABET);
            current_paging = bundle.getInt(KEY_CURRENT_PAGING);
            // max_paging is checked right after this call, so the first page opens only if the
            // query has set it above zero by then.
            DatabaseManager.getInstance().executeQuery(new QueryExecutor() {
                @Override
                public void run(SQLiteDatabase db) {
                    max_paging = new AlphabetDAO().getMaxPaging(db, type_alphabet);
                }
            });

        } catch (Exception e) {
            // A missing bundle fails on its first read and lands here, leaving title null and type
            // and page 0, and skipping the page-count query, so no page is opened.
            DebugUtil.logInfo(new Exception(), "test e=" + e.getMessage());
        }

        initialView();
        tvTitle.setText(title);
        if (max_paging > 0) {
            openAlphabets(type_alphabet, current_paging, false, false);
        }
        initTimer();
        initialAdsView();
        // initTimer must come before start, because the timer field is null until it is built.
        mCountDownTimer.start();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_TITLE, title);
        outState.putInt(KEY_TYPE_ALPHABET, type_alphabet);
        outState.putInt(KEY_CURRENT_PAGING, current_paging);
    }

    @Override
    protected void onPause() {
        super.onPause();
        is_pause = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        is_destroyed = true;
        // Cancelling stops onFinish from trying to show an ad after destruction; is_destroyed
        // guards any other route into displayInterstitial.
        mCountDownTimer.cancel();
    }

    private void initialView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(onClick_ImgBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        img_history = (ImageView) findViewById(R.id.img_history);
        img_history.setOnClickListener(onClick_ImgHistory);
        img_exam = (ImageView) findViewById(R.id.img_exam);
        img_exam.setOnClickListener(onClick_ImgExam);
    }

    private void setContentViewTop() {
    }

    View.OnClickListener onClick_ImgBack = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            animationScaleView(img_back, false);
            // The action runs timeAnimation minus 100 ms later, so the scale animation from the
            // base class can play before the screen changes.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        finish();
                        overridePendingTransition(R.anim.animate_back_enter_from_right, R.anim.animate_back_exit_to_left);
                        // Clearing the static flag on leaving lets the next AlphabetsActivity load
                        // and show an interstitial again.
                        is_show = false;
                    } catch (Exception e) {
                    }
                }
            }, (timeAnimation - 100));
        }
    };

    View.OnClickListener onClick_ImgHistory = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            animationScaleView(img_history, false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent intent = new Intent(AlphabetsActivity.this, AchievementActivity.class);
                        // The type is passed under the same key that AchievementActivity reads in
                        // onCreate.
                        intent.putExtra(KEY_TYPE_ALPHABET, type_alphabet);
                        startActivity(intent);
                        overridePendingTransition(R.anim.enter, R.anim.exit);
                    } catch (Exception e) {
                    }
                }
            }, (timeAnimation - 100));
        }
    };

    View.OnClickListener onClick_ImgExam = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            animationScaleView(img_exam, false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent intent = new Intent(AlphabetsActivity.this, ExamActivity.class);
                        intent.putExtra(KEY_TYPE_ALPHABET, type_alphabet);
                        startActivity(intent);
                        overridePendingTransition(R.anim.enter, R.anim.exit);
                    } catch (Exception e) {
                    }
                }
            }, (timeAnimation - 100));
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.animate_back_enter_from_right, R.anim.animate_back_exit_to_left);
        is_show = false;
    }

    /**
     * current_paging is kept so a recreated activity reopens the same page. isBackAction picks the
     * reverse slide, and isPlaying tells the fragment to go on playing all.
     */
    public void openAlphabets(int typeAlphabet, int currentPaging, boolean isBackAction, boolean isPlaying) {
        // Stored first so onSaveInstanceState writes the page now on screen.
        current_paging = currentPaging;

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        //** Animation
        if (isBackAction) {
            transaction.setCustomAnimations(R.anim.animate_back_enter_from_right
                    , R.anim.animate_back_exit_to_left);
        } else {
            transaction.setCustomAnimations(R.anim.animate_enter_from_right
                    , R.anim.animate_exit_to_left);
        }

        AlphabetsFragment frg = new AlphabetsFragment();
        frg.setParam(typeAlphabet, currentPaging, isPlaying);
        // Each call builds a new fragment and replaces the container's current one, so page
        // changes do not stack fragments.
        transaction.replace(R.id.container, frg).commit();
    }


    //** InterstitialAd
    private InterstitialAd mInterstitialAd;
    /**
     * Static, so it is shared by all instances: once one screen shows an ad, no instance loads or
     * shows another until a back action clears it.
     */
    private static boolean is_show = false;

    private void displayInterstitial() {
        if (!is_destroyed && !is_pause) {
            // With an ad ready and none shown yet, the ad is shown and the timer stopped;
            // otherwise the timer restarts, retrying every 8 seconds until the ad loads.
            if (mInterstitialAd != null && !is_show) {
                mInterstitialAd.show(AlphabetsActivity.this);
                mCountDownTimer.cancel();

                is_show = true;
            } else {
                mCountDownTimer.start();
            }
        }
    }

    private void initialAdsView() {
        if (!is_show) {
            AdRequest adRequest = new AdRequest.Builder().build();
            // Loading is asynchronous; until onAdLoaded sets the field, displayInterstitial finds
            // it null and just restarts the timer.
            InterstitialAd.load(this, getString(R.string.ads_full_learn), adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    mInterstitialAd = interstitialAd;
                    DebugUtil.log(new Exception(), "test onAdLoaded");
                    // The full-screen callback is attached as soon as the ad exists, so dismissal
                    // or failure can clear the reference.
                    mInterstitialAd.setFullScreenContentCallback(fullScreenContentCallback);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    mInterstitialAd = null;
                    DebugUtil.log(new Exception(), "test onAdFailedToLoad =" + loadAdError.toString());
                }
            });
        }
    }

    FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
        @Override
        public void onAdClicked() {
            // Called when a click is recorded for an ad.
            DebugUtil.log(new Exception(), "test onAdClicked");
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            // Called when ad is dismissed.
            DebugUtil.log(new Exception(), "test onAdDismissedFullScreenContent");
            // Nulling the ad after it is dismissed keeps the same object from being shown again.
            mInterstitialAd = null;
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            // Called when ad fails to show.
            DebugUtil.log(new Exception(), "test onAdFailedToShowFullScreenContent");
            mInterstitialAd = null;
        }

        @Override
        public void onAdImpression() {
            // Called when an impression is recorded for an ad.
            DebugUtil.log(new Exception(), "test onAdImpression");
        }

        @Override
        public void onAdShowedFullScreenContent() {
            // Called when ad is shown.
            DebugUtil.log(new Exception(), "test onAdShowedFullScreenContent");
        }
    };

    private CountDownTimer mCountDownTimer;
    private void initTimer() {
        // 8000 ms in total with 1000 ms ticks; only onFinish does anything, so each start means
        // one display attempt 8 seconds later.
        mCountDownTimer = new CountDownTimer(8000, 1000) {
            public void onTick(long l) {
            }

            public void onFinish() {
                displayInterstitial();
            }
        };
    }
}
