/*
 * Splash screen that shows its layout and opens MainActivity after 2000 ms, unless the user backed
 * out or the activity was destroyed first. On the first launch, tracked by a boolean preference,
 * it also schedules the alarm through AlarmReceiver. progressBar offers a worker-thread
 * alternative that steps a dialog 10 times at 200 ms and then opens MainActivity.
 */
package com.dorvimex.learn_khmer_alphabets.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.dorvimex.learn_khmer_alphabets.BaseAppCompatActivity;
import com.dorvimex.learn_khmer_alphabets.R;
import com.dorvimex.learn_khmer_alphabets.utils.SharedPrefUtils;

public class SplashScreenActivity extends BaseAppCompatActivity {

	private ProgressDialog progress;
	private boolean isDestroyed = false;

	/**
	 * Delay in milliseconds before the splash hands over to MainActivity.
	 */
	private final long TIME_OUT_NO_CONNECTION = 2000;
	private Handler mHandler = new Handler();
	private boolean isEnableBackPress = true;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splascreen);

		initialView();
		initialObject();
		setContentView();

		// The preference flag makes AlarmReceiver.setAlarmMng run on the first launch only.
		if (!SharedPrefUtils.getBoolean(this, "alarm_mng")) {
			SharedPrefUtils.setBoolean(this, "alarm_mng", true);
			AlarmReceiver.setAlarmMng(this);
		}

	}

	@Override
	public void onBackPressed() {
		if (isEnableBackPress) {
			super.onBackPressed();
			// Marking destroyed here makes the pending delayed runnable skip opening MainActivity.
			isDestroyed = true;
		}
	}

	private void setContentView() {
		final Runnable r = new Runnable() {
			public void run() {

				try {
					// isDestroyed is read when the runnable fires, not when it is posted.
					openMainActivity(isDestroyed);
				} catch (Exception e) {
				}

			}
		};

		mHandler.postDelayed(r, TIME_OUT_NO_CONNECTION);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isDestroyed = true;
	}

	private void initialObject() {
	}



	private void initialView() {
	}

	private void openMainActivity(boolean isDestroyed) {
		if (!isDestroyed) {
			Intent intent = new Intent(SplashScreenActivity.this,
					MainActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.animate_enter_from_right, R.anim.animate_exit_to_left);
		}
	}

	public void progressBar() {

		progress = new ProgressDialog(this);
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progress.setIndeterminate(true);
		progress.setProgress(0);
		progress.show();

		final Thread t = new Thread() {

			public void run() {
				int jumpTime = 0;

				// 10 steps of 200 ms take about 2000 ms. An interrupted sleep skips the increment,
				// so that step is retried.
				while (jumpTime < 10) {

					try {
						sleep(200);

						jumpTime += 1;

						progress.setProgress(jumpTime);

					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				openMainActivity(isDestroyed);
			}
		};
		t.start();
	}
}
