/*
 * Supplies the activity_message layout to BaseActivity for the latest-messages screen; no views
 * are bound here.
 */
package com.pelderex.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.classic.core.activity.BaseActivity;
import com.pelderex.R;

/**
 * 最新消息
 */
public class NewMessageActivity extends BaseActivity {
    private TextView tvTitle;
    private ImageView ivBack;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_message;
    }
}
