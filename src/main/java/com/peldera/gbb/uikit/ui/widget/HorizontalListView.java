/*
 * Shows the items of an adapter side by side in one row. fillItems rebuilds every child whenever
 * the adapter is set or its data changes. onMeasure sizes the children, and onLayout places them
 * left to right, shifted by mOffset. All touches go to a GestureDetector: its scroll callback
 * moves mOffset within the content width found by the last layout, and its tap callback reports
 * the child under the finger as an item click.
 */
package com.peldera.gbb.uikit.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向排列的列表：所有项从左到右排开，左右拖动滚动，点一项回调 OnItemClickListener。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * scrollItems keeps this between 0 and mContentWidth minus the view width.
     */
    private int mOffset; // 向左滚动的距离
    /**
     * The total width of all children plus padding, set by onLayout. It is 0 before the first
     * layout, so scrolling stays at 0 until then.
     */
    private int mContentWidth;
    private GestureDetector mGesture;

    /**
     * Any data change or invalidation rebuilds all children from the adapter.
     */
    private DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillItems();
        }

        @Override
        public void onInvalidated() {
            fillItems();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left, which raises mOffset and moves
                // the content left.
                scrollItems((int) distanceX);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Rect rect = new Rect();
                // The child index equals the adapter position, because fillItems adds exactly one
                // child per item, in order.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(rect);
                    if (rect.contains((int) e.getX(), (int) e.getY())) {
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        mOffset = 0;
        fillItems();
    }

    private void fillItems() {
        // 旧的项作为convertView复用
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = getChildAt(i);
        }
        // The InLayout variants avoid a layout request for each child; the single requestLayout
        // below covers them all.
        removeAllViewsInLayout();
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                // Old child i is offered for position i: with 3 old children and 5 items,
                // positions 3 and 4 get null.
                View child = mAdapter.getView(i, i < old.length ? old[i] : null, this);
                LayoutParams lp = child.getLayoutParams();
                if (lp == null) {
                    // Children without params get a wrap width and a match height.
                    lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(child, -1, lp, true);
            }
        }
        requestLayout();
        invalidate();
    }

    private void scrollItems(int dx) {
        // For example, content 1000 and view 400 give a max of 600, so an offset of 550 plus dx
        // 100 is clamped to 600.
        int max = Math.max(0, mContentWidth - getWidth());
        mOffset = Math.max(0, Math.min(max, mOffset + dx));
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children get the parent's height as an upper bound, or the unbounded spec when the
        // parent sets no limit.
        int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? heightMeasureSpec
                : MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // Fixed widths are exact; wrap and match widths are measured unbounded, so a
            // MATCH_PARENT child takes its content width.
            int widthSpec = lp.width > 0
                    ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(widthSpec, childHeightSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // The width is always the spec size; the height is the tallest child plus padding, limited
        // by the spec.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Starting mOffset left of the padding gives children that are scrolled off a negative x.
        int x = getPaddingLeft() - mOffset;
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            child.layout(x, y, x + w, y + child.getMeasuredHeight());
            x += w;
        }
        // x already has mOffset taken off, so adding it back gives the unscrolled width: with
        // children of 300 and 300, offset 100 and no padding, x ends at 500 and the width is 600.
        mContentWidth = x + mOffset + getPaddingRight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 拦截所有触摸，由本控件处理滚动和点击
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGesture.onTouchEvent(event);
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }
}
