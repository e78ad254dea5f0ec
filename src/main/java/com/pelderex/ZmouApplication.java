package com.pelderex;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pelderex.greendao.GreenDaoManager;
import com.umeng.analytics.MobclickAgent;

/**
 * Sets up what the code reads statically: the preferences, the local database, the image
 * loader and analytics.
 */
public class ZmouApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ZmouPreferences.init(this);
        GreenDaoManager.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }
}
