/*
 * Shows a series of splash images filling the window, then opens another screen. onCreate makes a
 * bare ImageView the whole content, lets the subclass fill the resource list, and posts showNext.
 * showNext shows the entry at index, moves index on and posts itself again after that entry's
 * playerTime. Once the list is used up, it starts nextActivity() and finishes. onDestroy removes
 * the pending post, so no image change or screen start runs after the activity is gone.
 */
package com.classic.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Start screen: shows the images that setSplashResources() gives, one after another and
 * full-screen, each for its playerTime in ms; then starts nextActivity() and finishes.
 */
public abstract class BaseSplashActivity extends Activity {

    private List<SplashImgResource> resources = new ArrayList<SplashImgResource>();
    private ImageView imageView;
    private int index;
    private Handler handler = new Handler();

    private Runnable showNext = new Runnable() {
        @Override
        public void run() {
            if (index < resources.size()) {
                // index moves on before the delay is scheduled, so each entry is shown once. An
                // empty list goes straight to nextActivity() on the first run.
                SplashImgResource res = resources.get(index++);
                // With expand set, the image is stretched to the whole view with FIT_XY, which
                // does not keep the aspect ratio. Otherwise it is centered without scaling.
                imageView.setScaleType(res.isExpand() ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.CENTER);
                imageView.setImageResource(res.getmResId());
                handler.postDelayed(this, res.getPlayerTime());
            } else {
                startActivity(new Intent(BaseSplashActivity.this, nextActivity()));
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageView = new ImageView(this);
        setContentView(imageView);
        setSplashResources(resources);
        handler.post(showNext);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(showNext);
        super.onDestroy();
    }

    /** Adds the images to show, in order. */
    protected abstract void setSplashResources(List<SplashImgResource> resources);

    /** The screen started when the last image has been shown. */
    protected abstract Class<?> nextActivity();

    public static class SplashImgResource {
        private int mResId;
        private int playerTime;
        private boolean expand;

        public int getmResId() {
            return mResId;
        }

        public void setmResId(int mResId) {
            this.mResId = mResId;
        }

        public int getPlayerTime() {
            return playerTime;
        }

        public void setPlayerTime(int playerTime) {
            this.playerTime = playerTime;
        }

        public boolean isExpand() {
            return expand;
        }

        public void setExpand(boolean expand) {
            this.expand = expand;
        }
    }
}
