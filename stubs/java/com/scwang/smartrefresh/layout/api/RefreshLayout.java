/*
 * Stand-in for SmartRefreshLayout 1.1.0: com.scwang.smartrefresh.layout.api.RefreshLayout, the layout type the
 * refresh and load-more listeners receive and the finish calls return.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout finishLoadMore();
}
