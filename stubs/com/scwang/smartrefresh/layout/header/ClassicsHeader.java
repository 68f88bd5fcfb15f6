// Stand-in replacement for SmartRefreshLayout 1.x: a plain header that shows one word for the refresh state.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class ClassicsHeader extends TextView implements RefreshHeader {

    public ClassicsHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setMinHeight((int) (60 * getResources().getDisplayMetrics().density));
        onStateChanged(SmartRefreshLayout.STATE_PULLING);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStateChanged(int state) {
        switch (state) {
            case SmartRefreshLayout.STATE_RELEASE:
                setText("释放立即刷新");
                break;
            case SmartRefreshLayout.STATE_WORKING:
                setText("正在刷新...");
                break;
            case SmartRefreshLayout.STATE_DONE:
                setText("刷新完成");
                break;
            case SmartRefreshLayout.STATE_FAILED:
                setText("刷新失败");
                break;
            default:
                setText("下拉可以刷新");
        }
    }
}
