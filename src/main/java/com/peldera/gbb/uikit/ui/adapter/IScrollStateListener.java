package com.peldera.gbb.uikit.ui.adapter;

/**
 * Adapter订阅 AbsListView滚动状态监听器，当AbsListView停止滚动并且空闲时被调用
 */

public interface IScrollStateListener {
    /**
     * 当ListView滚动在任何状态下都确定不可变时，该回调被调用
     */
    void onImmutable();

    /**
     * 当ListView滚动在任何状态下可变时，该回调被调用
     */
    void reclaim();
}
