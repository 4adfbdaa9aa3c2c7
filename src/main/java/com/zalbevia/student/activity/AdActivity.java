/*
 * Splash screen that shows a cached homepage image for a timed interval, or moves on at once when
 * there is no image file. The image path comes from the session manager. If the path is set and
 * the file exists, the image is displayed and a Timer runs AdTimerTask every 100 ms. Otherwise the
 * user goes to TabActivity when logged in, or to LoginActivity when not, and this activity
 * finishes.
 */
package com.zalbevia.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ImageView;

import com.zalbevia.student.R;
import com.zalbevia.student.manager.ImageLoader;
import com.zalbevia.student.response.HomepageImageResponse;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class AdActivity extends BaseActivity {

	private ImageView adImage;

	public static void start(Context packageContext) {
		Intent intent = new Intent(packageContext, AdActivity.class);
		packageContext.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ad);
		adImage = (ImageView) findViewById(R.id.ad_img);
		HomepageImageResponse data = sessionManager.getHomepageImage();
		if (data.path != null) {
			File imgFile = new File(data.path);
			if (imgFile != null && imgFile.exists()) {
				ImageLoader.getInstance().displayImage(data.path, adImage);
                startCountdown();
			} else {
				if (sessionManager.isLoggedIn()) {
					TabActivity.start(this);
				} else {
					LoginActivity.start(AdActivity.this);
				}
				finish();
			}
		} else {
			if (sessionManager.isLoggedIn()) {
				TabActivity.start(this);
			} else {
				LoginActivity.start(AdActivity.this);
			}
			finish();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopTimer();
	}

	// ============== Timer ================
	private Timer timer;
	private TimerTask timerTask;

	private void startCountdown() {
        startTime = System.currentTimeMillis();
		// Made on the UI thread and handed to the task, which itself runs on the Timer's
		// background thread.
		final Handler handler = new Handler();
        timerTask = new AdTimerTask(this, handler);
		timer = new Timer();
		timer.scheduleAtFixedRate(timerTask, 0, 100);
	}

    /**
     * Countdown start in epoch milliseconds, set by startCountdown before the timer is scheduled;
     * package-private, so other classes in this package can read it.
     */
    long startTime;

	/**
	 * Cancels and nulls both timer and task, so calling it again, or before any countdown has
	 * started, does nothing.
	 */
	final void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
	}

}
