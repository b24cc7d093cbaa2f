/*
 * Full-screen splash that initialises the mobile ads SDK with the app id and at once posts a
 * SplashProgressTask to a handler created with the activity. The task is given the activity; the
 * static getters expose the loading text view, the handler and the runnable, and the running and
 * progress fields are public.
 */
package com.valrato.beer.cola;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;

import unnamed.SplashProgressTask;

public class SplashActivity extends Activity {

    public boolean running = true;

    public int progress = 0;
    private TextView loadingText;
    private Handler handler = new Handler();

    private Runnable progressRunnable = new SplashProgressTask(
            SplashActivity.this);

    public static TextView getLoadingText(SplashActivity activity) {
        return activity.loadingText;
    }

    public static Handler getHandler(SplashActivity activity) {
        return activity.handler;
    }

    public static Runnable getProgressRunnable(SplashActivity activity) {
        return activity.progressRunnable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {

            final View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        setContentView(R.layout.splash_activity);
        MobileAds.initialize(getApplicationContext(), getString(R.string.app_id));
        loadingText = (TextView) findViewById(R.id.tv_loadperc);
        // Even with a delay of 0, the first run waits until onCreate returns, so loadingText is
        // assigned before the task can read it.
        handler.postDelayed(progressRunnable, 0);
    }

    /**
     * The empty override means the back button does nothing while the splash is showing.
     */
    @Override
    public void onBackPressed() {
    }

}
