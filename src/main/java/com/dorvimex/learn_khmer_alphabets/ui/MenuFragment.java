/*
 * Shows the alphabet menu: each of five image buttons opens AlphabetsActivity with a title and an
 * alphabet type, and a banner ad sits at the bottom. A tap first records its view, title and type
 * in fields, then goes through onClickBtn. If an interstitial has loaded and none has been shown
 * yet, the ad is shown instead of navigating. The full-screen callback then replays onClickBtn
 * with the saved values once the ad is dismissed. The banner is hidden until it loads, and it
 * follows the fragment's resume, pause and destroy calls.
 */
package com.dorvimex.learn_khmer_alphabets.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.dorvimex.learn_khmer_alphabets.BaseFragment;
import com.dorvimex.learn_khmer_alphabets.R;
import com.dorvimex.learn_khmer_alphabets.model.Alphabet;
import com.dorvimex.learn_khmer_alphabets.utils.DebugUtil;

public class MenuFragment extends BaseFragment {

	/**
	 * Assigned in onActivityCreated and used by onClickBtn for the scale animation and its
	 * duration, so taps can only be handled after the host activity is created.
	 */
	private MainActivity mainActivity;

	private ImageView  img_con, img_vowel,img_number,
			img_con_footer, img_big_con;
	/**
	 * Set in onDestroy so that banner callbacks arriving afterwards do not change the visibility
	 * of a view that has been torn down.
	 */
	private boolean isDestroyed = false;
	/**
	 * Static, so it is shared by every MenuFragment instance. It is set to true on the first show
	 * and never reset in this class, so later instances skip loading an interstitial and always
	 * navigate directly.
	 */
	private static boolean isShow_fullScreen_ads = false;
	private InterstitialAd mInterstitialAd;
	/**
	 * viewG, titleG and indexG keep the last tap so that onAdDismissedFullScreenContent can finish
	 * the same navigation after the interstitial closes.
	 */
	private View viewG;
	private int indexG;
	private String titleG;

	private AdView adView;

	public static MenuFragment newInstance() {
		MenuFragment fragment = new MenuFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	public MenuFragment() {
	}

	@Override
	public void onResume() {
		super.onResume();

		// Resumes banner refreshing; it pairs with adView.pause() in onPause.
		if (adView != null) adView.resume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_menu, container,
				false);
		setHasOptionsMenu(true);
		initialView(rootView);

		initialAdsView(rootView);

		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mainActivity = (MainActivity) getActivity();
	}


	@Override
	public void onPause() {
		super.onPause();

		if (adView != null) adView.pause();
	}

	@Override
	public void onDestroy() {
		isDestroyed = true;
		super.onDestroy();

		if (adView != null) adView.destroy();
	}

	private void initialView(View rootView) {

		img_con = (ImageView) rootView.findViewById(R.id.img_con);
		img_con.setOnClickListener(onClickCon);

		img_vowel = (ImageView) rootView.findViewById(R.id.img_vowel);
		img_vowel.setOnClickListener(onClickVowel);

		img_number = (ImageView) rootView.findViewById(R.id.img_number);
		img_number.setOnClickListener(onClickNum);

		img_con_footer = (ImageView) rootView.findViewById(R.id.img_con_footer);
		img_con_footer.setOnClickListener(onClickConFooter);

		img_big_con = (ImageView) rootView.findViewById(R.id.img_big_con);
		img_big_con.setOnClickListener(onClickBigCon);

	}

	/**
	 * Every listener follows the same pattern with a different title and slot of
	 * Alphabet.TYPE_ALPHABETS: consonants 0, vowels 1, numbers 2, consonant footers 3, big
	 * consonants 4. Each stores the view, title and type in the shared fields before calling
	 * onClickBtn.
	 */
	View.OnClickListener onClickCon = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {

			viewG = v;
			titleG = getString(R.string.title_alphabet_consonant);
			indexG = Alphabet.TYPE_ALPHABETS[0];

			onClickBtn(viewG, titleG, indexG);
		}
	};

	View.OnClickListener onClickVowel = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {

			viewG = v;
			titleG = getString(R.string.title_alphabet_vowel);
			indexG = Alphabet.TYPE_ALPHABETS[1];

			onClickBtn(viewG, titleG, indexG);
		}
	};

	View.OnClickListener onClickNum = new View.OnClickListener() {

		@Override
		public void onClick(final View view) {

			viewG = view;
			titleG = getString(R.string.title_alphabet_number);
			indexG = Alphabet.TYPE_ALPHABETS[2];

			onClickBtn(viewG,titleG,indexG);
		}
	};

	View.OnClickListener onClickConFooter = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {

			viewG = v;
			titleG = getString(R.string.title_alphabet_consonant_footer);
			indexG = Alphabet.TYPE_ALPHABETS[3];

			onClickBtn(viewG, titleG, indexG);
		}
	};

	View.OnClickListener onClickBigCon = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {

			viewG = v;
			titleG = getString(R.string.title_alphabet_big_consonant);
			indexG = Alphabet.TYPE_ALPHABETS[4];

			onClickBtn(viewG, titleG, indexG);
		}
	};

	/**
	 * For example, the first tap while an ad is loaded sets the static flag, shows the ad and
	 * opens nothing. After dismissal the callback calls this method again, the flag is now true,
	 * and the else branch animates and opens the alphabet.
	 */
	void onClickBtn(final View v, final String title, final int index) {

		if (!isShow_fullScreen_ads && mInterstitialAd != null) {
			isShow_fullScreen_ads = true;
			mInterstitialAd.show(getActivity());
		} else {
			mainActivity.animationScaleView(v, false);

			// The delay of mainActivity.timeAnimation lets the scale animation run before
			// AlphabetsActivity takes over the screen.
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {

					try {
						// Page 0 opens the chosen alphabet at its first page.
						openAlphabet(title, index, 0);
					} catch (Exception e) {
					}
				}
			}, mainActivity.timeAnimation);
		}
	}

	/**
	 * Packs title, type and starting page into the extras that AlphabetsActivity reads by its KEY_
	 * constants.
	 */
	public void openAlphabet(String title, int typeAlphabet, int current_paging) {

		Intent intent = new Intent(getActivity(), AlphabetsActivity.class);
		intent.putExtra(AlphabetsActivity.KEY_TITLE, title);
		intent.putExtra(AlphabetsActivity.KEY_TYPE_ALPHABET, typeAlphabet);
		intent.putExtra(AlphabetsActivity.KEY_CURRENT_PAGING, current_paging);

		startActivity(intent);
		// overridePendingTransition must follow startActivity to replace the default transition
		// with the enter and exit animations.
		getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);

	}


//==============================================================================================
// Ads adView
//==============================================================================================

	private void initialAdsView(View rootView) {

		// The banner is built in code and added to the R.id.adView container below.
		adView = new AdView(getActivity());
		adView.setLayoutParams(
				new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
		// It stays GONE until adListener.onAdLoaded makes it visible, so no empty space is
		// reserved when no ad arrives.
		adView.setVisibility(View.GONE);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(this.getString(R.string.ads_banner));
		adView.setAdListener(adListener);
		// The load uses the adRequest field. That field is built at construction time, so it is
		// already set when onCreateView runs.
		if (adView.getAdSize() != null || adView.getAdUnitId() != null)
			adView.loadAd(adRequest);

		LinearLayout layoutAdView = (LinearLayout) rootView.findViewById(R.id.adView);
		layoutAdView.addView(adView);

		// Skips loading once any MenuFragment has shown its interstitial, so mInterstitialAd stays
		// null and taps navigate directly.
		if (!isShow_fullScreen_ads) {

			AdRequest adRequest = new AdRequest.Builder().build();
			InterstitialAd.load(getActivity(), getString(R.string.ads_full_learn), adRequest, new InterstitialAdLoadCallback() {
				@Override
				public void onAdLoaded(InterstitialAd interstitialAd) {
					// The mInterstitialAd reference will be null until
					// an ad is loaded.
					mInterstitialAd = interstitialAd;
					DebugUtil.log(new Exception(), "test onAdLoaded");

					// Attaching the callback here is what makes dismissal resume the pending
					// navigation.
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
			mInterstitialAd = null;

			// mInterstitialAd is null and the static flag is true, so this call takes the
			// navigation branch with the values saved by the last tap.
			onClickBtn(viewG, titleG, indexG);
		}

		@Override
		public void onAdFailedToShowFullScreenContent(AdError adError) {
			// Called when ad fails to show.
			DebugUtil.log(new Exception(), "test onAdFailedToShowFullScreenContent");
			// The static flag stays true, so no further interstitial is attempted from this
			// screen.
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

	private AdRequest adRequest = new AdRequest.Builder().build();
	private AdListener adListener = new AdListener() {
		public void onAdClicked() {
			super.onAdClicked();
		}

		public void onAdClosed() {
			super.onAdClosed();
		}

		public void onAdFailedToLoad(LoadAdError loadAdError) {
			super.onAdFailedToLoad(loadAdError);

			// Failure hides the banner again, keeping the container collapsed.
			if (!isDestroyed) {
				adView.setVisibility(View.GONE);
			}
		}

		public void onAdImpression() {
			super.onAdImpression();
		}

		public void onAdLoaded() {
			super.onAdLoaded();

			if (!isDestroyed) {
				adView.setVisibility(View.VISIBLE);
			}
		}

		public void onAdOpened() {
			super.onAdOpened();
		}

	};


}
