/*
 * Passes each scroll position change to one optional listener, after ScrollView has handled it.
 */
package com.peldera.gbb.uikit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 上滑查看更多的ScrollView，把滚动变化告诉监听器。
 */
public class SlideMoreScrollView extends ScrollView {

    public interface OnScrollChangedListeneer {
        void onScrollChanged(int l, int t, int old_l, int old_t);
    }

    private OnScrollChangedListeneer listener;

    public SlideMoreScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedListeneer(OnScrollChangedListeneer listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // super runs first, so the view's own scroll work is done before the listener sees the new
        // and old positions.
        super.onScrollChanged(l, t, oldl, oldt);
        // Only one listener is held: setting another replaces it, and null stops the calls.
        if (listener != null) {
            listener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
