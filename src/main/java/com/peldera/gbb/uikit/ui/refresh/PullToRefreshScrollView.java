/*
 * Fills the pull-to-refresh container with a plain ScrollView, so header pulls start only at the
 * scroll top and footer pulls only at the bottom.
 */
package com.peldera.gbb.uikit.ui.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.peldera.gbb.uikit.ui.refresh.base.PullToRefreshBase;

/**
 * 可下拉刷新、上拉加载的ScrollView。布局里写在它下面的子View放进内部的ScrollView。
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        // attrs 不传给内部ScrollView，免得它也拿到外层的id
        return new ScrollView(context);
    }
}
