package com.pelderex.greendao;

import android.content.Context;

import com.pelderex.greendao.gen.DaoMaster;
import com.pelderex.greendao.gen.DaoSession;

/**
 * Holds the one DaoSession of the app, on the database "pelderex.db". The Application calls
 * init(context) once at start; the screens then use getInstance().getSession().
 */
public class GreenDaoManager {
    private static GreenDaoManager mInstance;
    private DaoSession mDaoSession;

    private GreenDaoManager(Context context) {
        DaoMaster.DevOpenHelper devOpenHelper = new DaoMaster.DevOpenHelper(context, "pelderex.db", null);
        DaoMaster daoMaster = new DaoMaster(devOpenHelper.getWritableDatabase());
        mDaoSession = daoMaster.newSession();
    }

    public static void init(Context context) {
        mInstance = new GreenDaoManager(context.getApplicationContext());
    }

    public static GreenDaoManager getInstance() {
        return mInstance;
    }

    public DaoSession getSession() {
        return mDaoSession;
    }
}
