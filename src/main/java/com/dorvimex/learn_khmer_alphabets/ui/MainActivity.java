/*
 * Hosts the home screen: it inflates the main layout, wires four toolbar buttons and shows a
 * MenuFragment in the container. The where field records the current screen; the back button reads
 * it to either close the activity or return to the menu. Each toolbar handler starts the inherited
 * scale animation and runs its action after a short delay. An interstitial ad is loaded by
 * initialAdsView and shown by displayInterstitial, which restarts an eight-second countdown until
 * an ad is ready. A static flag allows one showing per process.
 */
package com.dorvimex.learn_khmer_alphabets.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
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
import com.dorvimex.learn_khmer_alphabets.utils.DebugUtil;
import com.dorvimex.learn_khmer_alphabets.utils.SocialNetwork;

public class MainActivity extends BaseAppCompatActivity {

    public String grade_name;
    private TextView tvAgeRange;
    private ImageView img_back;
    private ImageView img_rating;
    private ImageView img_share;
    private ImageView img_download;
    /**
     * Reset to 0 each time the age menu is opened.
     */
    public int grade_id = 0;
    /**
     * Intent extra keys that other screens use to read the grade and level.
     */
    public static String KEY_GRADE_ID = "KEY_GRADE_ID";
    public static String KEY_GRADE_NAME = "KEY_GRADE_NAME";
    public static String KEY_LEVEL_NAME = "KEY_LEVEL_NAME";
    public static String KEY_LEVEL_ID = "KEY_LEVEL_ID";
    public WHERES where;
    private CountDownTimer mCountDownTimer;
    /**
     * Static, so once an ad has been shown, no further ad is loaded or shown by any instance while
     * the process lives.
     */
    private static boolean is_show    = false;
    private boolean is_destroyed = false;
    /**
     * Checked by displayInterstitial so an ad is not shown while the activity is paused.
     */
    private boolean is_pause = false;
    private InterstitialAd mInterstitialAd;
    /**
     * Screen states that drive back-button navigation.
     */
    public enum WHERES {
        CHOOSE_AGE, CHOOSE_LEVEL;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initialView();
        // false selects the forward enter animation for the first menu.
        openChooseAge(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the back transition after the default back handling.
        overridePendingTransition(
                R.anim.animate_back_enter_from_right, R.anim.animate_back_exit_to_left);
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
    }

    /**
     * Initial view
     */
    private void initialView(){
        img_back = (ImageView)findViewById(R.id.img_back);
        img_back.setOnClickListener(onClick_ImgBack);

        tvAgeRange = (TextView)findViewById(R.id.tvTitle);

        img_rating = (ImageView)findViewById(R.id.img_rating);
        img_rating.setOnClickListener(onClick_ImgRating);

        img_share = (ImageView)findViewById(R.id.img_share);
        img_share.setOnClickListener(onClick_ImgShare);

        img_download = (ImageView)findViewById(R.id.img_download);
        img_download.setOnClickListener(onClick_ImgDownload);
    }

    /**
     * Open choose age
     */
    public void openChooseAge(boolean is_animate_back){
        grade_id = 0;
        where = WHERES.CHOOSE_AGE;
        // The close icon fits this screen, where back finishes the activity.
        img_back.setImageResource(R.drawable.ic_close);
        tvAgeRange.setVisibility(View.GONE);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if(is_animate_back)
            ft.setCustomAnimations(R.anim.animate_back_enter_from_right, R.anim.animate_back_exit_to_left);
        else
            ft.setCustomAnimations(R.anim.animate_enter_from_right, R.anim.animate_exit_to_left);
        // replace drops the current fragment, and nothing is added to the back stack, so system
        // back does not step through these screens.
        ft.replace(R.id.container, new MenuFragment()).commit();
    }

    /**
     * Passes the grade and level to the achievement screen under the shared keys.
     */
    public void openAchievement(int grade_id, int level_id){
        Intent intent = new Intent(MainActivity.this, AchievementActivity.class);
        intent.putExtra(KEY_GRADE_ID, grade_id);
        intent.putExtra(KEY_LEVEL_ID, level_id);
        startActivity(intent);
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    View.OnClickListener onClick_ImgBack = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            animationScaleView(img_back, false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Waits timeAnimation − 100 ms so the tap animation is visible first;
                        // where is read when the delay ends, not when the tap happens.
                        getHomeBackStepByStep(where);
                    } catch (Exception ignored) {}
                }
            }, timeAnimation - 100);
        }
    };

    View.OnClickListener onClick_ImgRating = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            animationScaleView(img_rating, false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        SocialNetwork.openRating(MainActivity.this);
                    } catch (Exception ignored) {}
                }
            }, timeAnimation - 200);
        }
    };

    View.OnClickListener onClick_ImgShare = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            animationScaleView(img_share, false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The share link is built from this app's package name.
                        String link = "https://play.google.com/store/apps/details?id=" + getPackageName();
                        SocialNetwork.share_app(link, MainActivity.this);
                    } catch (Exception ignored) {}
                }
            }, timeAnimation - 200);
        }
    };

    View.OnClickListener onClick_ImgDownload = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            animationScaleView(img_download, false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        openPlayStoreByDev();
                    } catch (Exception ignored) {}
                }
            }, timeAnimation - 100);
        }
    };

    /**
     * Back step by step
     */
    private void getHomeBackStepByStep(WHERES where){
        if(where == WHERES.CHOOSE_AGE){
            // From the age menu, back leaves the activity.
            finish();
        }
        else if(where == WHERES.CHOOSE_LEVEL){
            // true selects the backward animation when returning to the age menu.
            openChooseAge(true);
        }
    }

    /**
     * Open play store by developer name
     */
    private void openPlayStoreByDev(){
        String dev = "pub:Example Publisher";
        try {
            // Tries the store app's market scheme first; if no app handles it,
            // ActivityNotFoundException falls back to the web search page, and a failure there is
            // ignored.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + dev)));
        } catch (ActivityNotFoundException anfe) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub: Example Publisher")));
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Show ads full
     */
    private void displayInterstitial() {
        // Nothing is shown or scheduled once the activity is destroyed or paused.
        if (!is_destroyed && !is_pause) {
            if (mInterstitialAd != null && !is_show) {
                // Shows the ad at most once, stops the countdown and sets the static flag.
                // Otherwise the countdown restarts and calls this method again when it finishes,
                // so it polls every eight seconds until an ad arrives. initTimer must have run
                // first, because mCountDownTimer is used without a null check.
                mInterstitialAd.show(this);
                mCountDownTimer.cancel();
                is_show = true;
            } else {
                mCountDownTimer.start();
            }
        }
    }

    /**
     * Initial ads view
     */
    private void initialAdsView(){
        // After an ad has been shown, no new load is requested.
        if(!is_show){
            AdRequest adRequest = new AdRequest.Builder().build();
            // The ad unit id comes from a string resource.
            InterstitialAd.load (this,getString(R.string.ads_full_learn), adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    mInterstitialAd = interstitialAd;
                    DebugUtil.log(new Exception(), "test onAdLoaded");
                    // Attaching the callback lets dismissal or a failed showing clear the field.
                    mInterstitialAd.setFullScreenContentCallback(fullScreenContentCallback);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // A failed load leaves the field null, so displayInterstitial keeps restarting
                    // the countdown.
                    mInterstitialAd = null;
                    DebugUtil.log(new Exception(), "test onAdFailedToLoad =" + loadAdError.toString());
                }
            });
        }
    }

    FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
        @Override
        public void onAdClicked() {
            DebugUtil.log(new Exception(), "test onAdClicked");
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            DebugUtil.log(new Exception(), "test onAdDismissedFullScreenContent");
            // An interstitial can be shown only once, so the reference is dropped after it is
            // dismissed.
            mInterstitialAd = null;
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            DebugUtil.log(new Exception(), "test onAdFailedToShowFullScreenContent");
            // Dropping the reference stops a later attempt to show the same failed ad.
            mInterstitialAd = null;
        }

        @Override
        public void onAdImpression() {
            DebugUtil.log(new Exception(), "test onAdImpression");
        }

        @Override
        public void onAdShowedFullScreenContent() {
            DebugUtil.log(new Exception(), "test onAdShowedFullScreenContent");
        }
    };

    /**
     * Init timer
     */
    private void initTimer(){
        // Runs for 8000 ms with ticks every 1000 ms; the ticks do nothing, and only onFinish acts.
        mCountDownTimer = new CountDownTimer(8000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {
                displayInterstitial();
            }
        };
    }
}
