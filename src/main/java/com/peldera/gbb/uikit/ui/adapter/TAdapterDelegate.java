package com.peldera.gbb.uikit.ui.adapter;

/**
 * Adapter 数据类型代理接口
 */

public interface TAdapterDelegate {

    /**
     * adapter中有几种类型的数据
     *
     * @return 类型数量
     */
    int getViewTypeCount();

    /**
     * 某个位置的数据类型
     *
     * @param position 位置
     * @return 某个位置是哪个类型
     */
    Class<? extends TViewHolder> viewHolderAtPosition(int position);

    /**
     * 某个类型的数据是否可用
     *
     * @param position 类型数据位
     * @return 是否可用
     */
    boolean enabled(int position);

}
