package com.zalbevia.student.activity;

import android.os.Bundle;
import android.os.Handler;

import com.zalbevia.student.R;
import com.zalbevia.student.manager.HomeworkManager;

/**
 * The launcher: shows the splash, refreshes the cached start-up ad in the background, and after a
 * short delay routes to the guide, the ad, the tabs or the login (SplashRunnable), finishing
 * itself.
 */
public class MainActivity extends BaseActivity {

    /** How long the splash stays, in ms. */
    private static final long SPLASH_DELAY = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Handler handler = new Handler();
        // The ad fetch starts at once, so a new image can be on disk before the next launch.
        handler.post(new HomepageImageFetchRunnable(this));
        handler.postDelayed(new SplashRunnable(this), SPLASH_DELAY);
    }

    /**
     * Where a downloaded file of this URL is kept: the download dir plus the URL's file name.
     */
    String getLocalPath(String url) {
        return HomeworkManager.getInstance(this).getLocalPath(url);
    }
}
