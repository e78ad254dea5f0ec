/*
 * Stacks a header TextView, the refreshable content and a footer TextView vertically. Touches pass
 * through onInterceptTouchEvent and onTouchEvent to startPull, which fixes a direction once the
 * drag passes the touch slop at an edge. pullTo then resizes the header or footer as the drag goes
 * on, and release compares the distance with a 40dp threshold. startRefreshing sets the flags,
 * shows a label and calls the listener. The caller must then call onRefreshComplete, because every
 * touch is ignored while mRefreshing is true.
 */
package com.peldera.gbb.uikit.ui.refresh.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新 / 上拉加载容器：上面一个头部，中间可刷新的View，下面一个尾部。
 * 在顶部向下拖动显示头部，在底部向上拖动显示尾部，松手后回调监听器；setRefreshing() 直接显示头部并回调。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Decides which directions startPull accepts; DISABLED makes both touch handlers return false
     * at once.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean canPullStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean canPullEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * The drag is divided by this, so the header grows half as fast as the finger: at density 2
     * the threshold is 80 px, so the finger must travel 160 px.
     */
    private static final float FRICTION = 2.0f;

    private T mRefreshableView;
    private TextView mHeader;
    private TextView mFooter;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mListener;

    /**
     * Set by startRefreshing and cleared only by onRefreshComplete; while true, touches are
     * ignored and setRefreshing does nothing.
     */
    private boolean mRefreshing;
    /**
     * startRefreshing sets exactly one of these two, and onRefreshComplete clears both; the
     * listener reads them to tell a refresh from a load-more.
     */
    private boolean mHeaderShown;
    private boolean mFooterShown;

    // 拖动状态：0 无，1 拉头部，-1 拉尾部
    private int mPulling;
    /**
     * The y of the last ACTION_DOWN; every dy passed to startPull, pullTo and release is measured
     * from it.
     */
    private float mDownY;
    private int mTouchSlop;
    private int mThreshold;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 40dp in pixels, for example 80 at density 2.0, compared with the reduced pull distance
        // in pullTo and release.
        mThreshold = (int) (40 * context.getResources().getDisplayMetrics().density);

        mHeader = newLoadingView(context);
        mRefreshableView = createRefreshableView(context, attrs);
        mFooter = newLoadingView(context);
        // Added through addViewInternal because the overridden addView would put these views
        // inside the content view.
        addViewInternal(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 makes the content fill whatever space the header and footer
        // leave.
        addViewInternal(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        addViewInternal(mFooter, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Called from the base constructor, so it runs before any field of the subclass is
     * initialised.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    private TextView newLoadingView(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        // Both loading views start GONE and take no space until show runs.
        tv.setVisibility(View.GONE);
        return tv;
    }

    /**
     * 布局里写在本控件下的子View放进可刷新的View里。
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Works only when the content is a ViewGroup such as ScrollView; any other content type
        // throws on the first child from the layout.
        if (mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup");
        }
    }

    private void addViewInternal(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mListener = listener;
    }

    public boolean isHeaderShown() {
        return mHeaderShown;
    }

    public boolean isFooterShown() {
        return mFooterShown;
    }

    /**
     * 显示头部并回调监听器（正在刷新时不重复）。
     */
    public void setRefreshing() {
        if (!mRefreshing) {
            startRefreshing(true);
        }
    }

    /**
     * Must be called after each refresh or load. It also cancels a pull in progress and hides both
     * views.
     */
    public void onRefreshComplete() {
        mRefreshing = false;
        mHeaderShown = false;
        mFooterShown = false;
        mPulling = 0;
        hide(mHeader);
        hide(mFooter);
    }

    /**
     * With header true the header is shown, otherwise the footer. The listener runs after the view
     * is shown and gets this container as its argument.
     */
    private void startRefreshing(boolean header) {
        mRefreshing = true;
        mHeaderShown = header;
        mFooterShown = !header;
        TextView v = header ? mHeader : mFooter;
        v.setText(header ? "正在刷新..." : "正在加载...");
        show(v, LayoutParams.WRAP_CONTENT);
        if (mListener != null) {
            mListener.onRefresh(this);
        }
    }

    private void show(View v, int height) {
        // Sets the height directly: pullTo passes the pull distance in pixels, and startRefreshing
        // passes WRAP_CONTENT so the label fits.
        v.getLayoutParams().height = height;
        v.setVisibility(View.VISIBLE);
        v.requestLayout();
    }

    private void hide(View v) {
        // The height goes back to WRAP_CONTENT so that a later show is not left with a pull-sized
        // height.
        v.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        v.setVisibility(View.GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Nothing is intercepted while refreshing or disabled, so the content scrolls normally.
        if (mRefreshing || mMode == Mode.DISABLED) {
            return false;
        }
        // DOWN only records the start and is never intercepted, so the content keeps the gesture
        // until a MOVE recognises a pull.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPulling = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPulling == 0) {
                    startPull(ev.getY() - mDownY);
                }
                if (mPulling != 0) {
                    pullTo(ev.getY() - mDownY);
                }
                break;
        }
        // Returning true once mPulling is set takes the rest of the gesture from the content and
        // sends it to onTouchEvent.
        return mPulling != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mRefreshing || mMode == Mode.DISABLED) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPulling = 0;
                // Claiming DOWN keeps the later events coming here when no child took the touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPulling == 0) {
                    startPull(ev.getY() - mDownY);
                }
                if (mPulling != 0) {
                    pullTo(ev.getY() - mDownY);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mPulling != 0) {
                    release(ev.getY() - mDownY);
                }
                return true;
            // A cancelled pull only hides both views; no refresh starts.
            case MotionEvent.ACTION_CANCEL:
                if (mPulling != 0) {
                    mPulling = 0;
                    hide(mHeader);
                    hide(mFooter);
                }
                return true;
        }
        return false;
    }

    // 在顶部向下拉 -> 头部；在底部向上拉 -> 尾部
    private void startPull(float dy) {
        // canScrollVertically(-1) being false means the content is at its top. If neither test
        // passes, mPulling stays 0 and the next MOVE tries again.
        if (dy > mTouchSlop && mMode.canPullStart() && !mRefreshableView.canScrollVertically(-1)) {
            mPulling = 1;
        } else if (dy < -mTouchSlop && mMode.canPullEnd() && !mRefreshableView.canScrollVertically(1)) {
            mPulling = -1;
        }
    }

    private void pullTo(float dy) {
        // dy * mPulling makes a drag in the pull's direction positive, and dragging back past the
        // start gives 0. For example, a header pull with dy 120 gives a distance of 60, which is
        // under an 80 threshold, so the label says to keep pulling.
        int distance = (int) (Math.max(0, dy * mPulling) / FRICTION);
        boolean ready = distance >= mThreshold;
        if (mPulling > 0) {
            mHeader.setText(ready ? "松开刷新" : "下拉刷新");
            show(mHeader, distance);
        } else {
            mFooter.setText(ready ? "松开加载" : "上拉加载更多");
            show(mFooter, distance);
        }
    }

    private void release(float dy) {
        boolean header = mPulling > 0;
        // Cleared before the threshold test, so a drag that falls short ends with no pull active.
        mPulling = 0;
        // The same distance as pullTo, taken from the final dy, so the outcome matches the last
        // label shown.
        if (Math.max(0, header ? dy : -dy) / FRICTION >= mThreshold) {
            startRefreshing(header);
        } else {
            hide(mHeader);
            hide(mFooter);
        }
    }
}
