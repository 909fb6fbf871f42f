/*
 * Stand-in for SmartRefreshLayout 1.1.0: com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, called when a
 * pull-up at the end of the content starts loading more.
 */
package com.scwang.smartrefresh.layout.listener;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
