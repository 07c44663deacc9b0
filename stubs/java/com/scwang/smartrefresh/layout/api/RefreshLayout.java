// Stand-in for SmartRefreshLayout 1.x's RefreshLayout: the layout as its listeners see it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    boolean isRefreshing();

    boolean isLoading();

    RefreshLayout finishRefresh(boolean success);

    RefreshLayout finishLoadMore(boolean success);

    RefreshLayout setEnableLoadMore(boolean enabled);

    boolean autoRefresh();

    boolean autoLoadMore();
}
