// Stand-in replacement for SmartRefreshLayout 1.x: the layout as the listeners are handed it (SmartRefreshLayout implements it).
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    RefreshLayout finishRefresh(boolean success);
}
