// Stand-in replacement for SmartRefreshLayout 1.x: a view shown above the content while it is pulled down.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {

    View getView();

    /** One of SmartRefreshLayout's STATE_* values. */
    void onStateChanged(int state);
}
