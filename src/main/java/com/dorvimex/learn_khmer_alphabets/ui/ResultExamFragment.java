/*
 * Shows an exam result: congratulation text, pass label with the score percentage, and an optional
 * well-done line. A win sound plays for scores of 50 or more. A 4-second countdown then tries to
 * show an interstitial. If none is ready, the countdown restarts, so it retries every 4 s while
 * the fragment is active. Pausing cancels the countdown, and resuming restarts it unless an
 * interstitial has already been shown. The static is_show flag, shared by all instances, stops
 * both loading and showing after the first display.
 */
package com.dorvimex.learn_khmer_alphabets.ui;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.dorvimex.learn_khmer_alphabets.BaseFragment;
import com.dorvimex.learn_khmer_alphabets.R;
import com.dorvimex.learn_khmer_alphabets.model.Result;
import com.dorvimex.learn_khmer_alphabets.utils.DebugUtil;

public class ResultExamFragment extends BaseFragment {

	private ImageView img_history, img_refresh;
	private TextView tv_congratulation, tv_well_done, tv_passed;

//==============================================================================================
// mediaPlayer object
//==============================================================================================
	private MediaPlayer mediaPlayer = null;
	/**
	 * Set in onDestroyView so a countdown finishing afterwards does not try to show an ad.
	 */
	private boolean is_destroyed = false;
	/**
	 * Set in onPause and cleared at the end of onResume. It blocks displayInterstitial and tells
	 * onResume to restart the countdown.
	 */
	private boolean is_pause = false;
	private Result result;

	private ExamActivity mActivity;

	//==============================================================================================
	// Ads Full screen
	//==============================================================================================

	private static boolean is_show = false;

	/**
	 * Filled by the load callback and cleared after dismissal or a failed show. A null value makes
	 * displayInterstitial restart the countdown.
	 */
	private InterstitialAd mInterstitialAd;
	/**
	 * Created in initTimer from onActivityCreated. onPause and onResume use it without a null
	 * check, so they rely on that having run first.
	 */
	private CountDownTimer mCountDownTimer;

	public static ResultExamFragment newInstance() {
		ResultExamFragment fragment = new ResultExamFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Must be called before onActivityCreated, where the stored result is rendered.
	 */
	public void setParam(Result result) {
		this.result = result;
	}

	public ResultExamFragment() {
	}

	@Override
	public void onResume() {
		super.onResume();
		// The countdown stopped in onPause starts again while no interstitial has shown.
		if (is_pause && !is_show) {
			mCountDownTimer.start();
		}
		is_pause = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		is_pause = true;
		mCountDownTimer.cancel();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_result_exam, container,
				false);
		setHasOptionsMenu(true);
		// The host must be ExamActivity, whose openNewTest and openHistory the buttons call.
		mActivity = (ExamActivity) getActivity();

		initialView(rootView);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// A fragment restored through the empty constructor has no result; ExamActivity replaces
		// it with the next round's first question.
		if (this.result != null) {
			setContentView(this.result);
		}
		// The timer must exist before the ad load starts, because any later pause or resume
		// touches it.
		initTimer();
		initialAdsView();

		mCountDownTimer.start();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Releases a sound that is still playing when the view goes away.
		stopPlaying();

		is_destroyed = true;
	}

	private void stopPlaying() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	private void initialView(View rootView) {

		tv_congratulation = (TextView) rootView.findViewById(R.id.tv_congratulation);
		tv_well_done = (TextView) rootView.findViewById(R.id.tv_well_done);
		tv_passed = (TextView) rootView.findViewById(R.id.tv_passed);

		img_history = (ImageView) rootView.findViewById(R.id.img_history);
		img_history.setOnClickListener(onClick_History);

		img_refresh = (ImageView) rootView
				.findViewById(R.id.img_refresh);
		img_refresh.setOnClickListener(onClick_Refresh);
	}

	private void setContentView(Result result) {

		// Example: a score of 58 hides the well-done line and plays the sound. A score of 72 keeps
		// the line and plays the sound. A score of 40 keeps the line and stays silent.
		if (result.getScore() >= 50 && result.getScore() <= 64) {
			tv_well_done.setVisibility(View.GONE);
		}

		if (result.getScore() >= 50) {

			// Sound Application
			mediaPlayer = MediaPlayer.create(getActivity(),
					R.raw.win_sound);

			mediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {

							// The player releases itself when done and clears the field, so
							// stopPlaying later finds null and skips it.
							mediaPlayer.reset();
							mediaPlayer.release();
							mediaPlayer = null;
						}
					});

			mediaPlayer.start();

		}

		tv_congratulation.setText(result.getCongratulation());

		// The score is appended after the pass label with a percent sign, e.g. 72 ends the text
		// with "72%".
		tv_passed.setText(result.getPassed() + result.getScore() + "%");

		tv_well_done.setText(result.getWell_done());
	}

	View.OnClickListener onClick_Refresh = new View.OnClickListener() {

		@Override
		public void onClick(final View view) {

			mActivity.animationScaleView(img_refresh, false);
			mActivity.openNewTest();

		}
	};

	View.OnClickListener onClick_History = new View.OnClickListener() {

		@Override
		public void onClick(final View view) {

			mActivity.animationScaleView(img_history, false);
			mActivity.openHistory();
		}

	};

	/**
	 * Runs from the countdown's onFinish. The ad shows only when the fragment is neither destroyed
	 * nor paused, an ad is loaded, and no instance has shown one. Otherwise the 4-second countdown
	 * starts again.
	 */
	private void displayInterstitial() {
		if (!is_destroyed && !is_pause) {
			if (mInterstitialAd != null && !is_show) {
				mInterstitialAd.show(getActivity());
				mCountDownTimer.cancel();//no need count down ads again
				is_show = true;
			} else {
				mCountDownTimer.start();// again Count Down Ads
			}
		}
	}

	private void initialAdsView() {

		// Once any instance has shown an interstitial, no new one is requested.
		if (!is_show) {

			AdRequest adRequest = new AdRequest.Builder().build();
			InterstitialAd.load(getActivity(), getString(R.string.ads_full_exam), adRequest, new InterstitialAdLoadCallback() {
				@Override
				public void onAdLoaded(InterstitialAd interstitialAd) {
					// The mInterstitialAd reference will be null until
					// an ad is loaded.
					mInterstitialAd = interstitialAd;
					DebugUtil.log(new Exception(), "test onAdLoaded");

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
			// Set the ad reference to null so you don't show the ad a second time.
			DebugUtil.log(new Exception(), "test onAdDismissedFullScreenContent");
			// Cleared only here and on a failed show. The countdown is cancelled when showing, so
			// the fragment makes no further attempt.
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

	private void initTimer() {

		// Runs 4000 ms in total. The 1000 ms ticks do nothing, and only onFinish matters.
		mCountDownTimer = new CountDownTimer(4000, 1000) {
			public void onTick(long millisUntilFinished) {
			}
			public void onFinish() {
				displayInterstitial();
			}
		};

	}

}
