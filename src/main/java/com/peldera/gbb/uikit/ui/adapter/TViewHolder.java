package com.peldera.gbb.uikit.ui.adapter;

/**
 * 列表项的ViewHolder基类，TAdapterDelegate 按位置返回它的子类。
 */
public abstract class TViewHolder {
}
