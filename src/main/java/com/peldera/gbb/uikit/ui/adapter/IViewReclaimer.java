package com.peldera.gbb.uikit.ui.adapter;

import android.view.View;

/**
 * 回收订阅：当AdapterView（如：ListView / GridView / RecyclerView）未在任何状态下滚动时，重要的View被要求回收。
 */
public interface IViewReclaimer {

    /**
     * 当AdapterView未在任何状态下滚动时，将View从父容器中分离
     *
     * @param view 将被从ViewGroup中被分离的View
     */
    void reclaimView(View view);
}
