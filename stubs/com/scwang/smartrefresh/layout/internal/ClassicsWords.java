// Stand-in replacement for SmartRefreshLayout 1.x: the plain header's and footer's shared view, which shows one word for each refresh state.
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * A bare TextView with one fixed Chinese word per state, unlike the library's classic header and
 * footer, which also show an arrow or progress image and a last-update time.
 */
public abstract class ClassicsWords extends TextView {

    private final String pulling, release, working, done, failed;

    protected ClassicsWords(Context context, String pulling, String release, String working, String done, String failed) {
        super(context);
        this.pulling = pulling;
        this.release = release;
        this.working = working;
        this.done = done;
        this.failed = failed;
        setGravity(Gravity.CENTER);
        setMinHeight((int) (60 * getResources().getDisplayMetrics().density));
        onStateChanged(SmartRefreshLayout.STATE_PULLING);
    }

    public View getView() {
        return this;
    }

    public void onStateChanged(int state) {
        switch (state) {
            case SmartRefreshLayout.STATE_RELEASE:
                setText(release);
                break;
            case SmartRefreshLayout.STATE_WORKING:
                setText(working);
                break;
            case SmartRefreshLayout.STATE_DONE:
                setText(done);
                break;
            case SmartRefreshLayout.STATE_FAILED:
                setText(failed);
                break;
            default:
                setText(pulling);
        }
    }
}
