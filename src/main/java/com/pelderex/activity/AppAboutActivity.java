/*
 * The about screen of AboutUsActivity with only its title text replaced.
 */
package com.pelderex.activity;

/**
 * 关于APP：应用名和版本号
 */
public class AppAboutActivity extends AboutUsActivity {

    @Override
    protected String getAboutTitle() {
        return "关于APP";
    }
}
