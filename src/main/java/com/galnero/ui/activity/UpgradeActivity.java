/*
 * Shows the pending app upgrade through Bugly's Beta API and drives its download. onCreate fills
 * the version, size, publish time and feature text from Beta.getUpgradeInfo() and shows the
 * progress already saved. It then registers a DownloadListener whose callbacks refresh both the
 * progress text and the start button label through updateBtn. The start button calls
 * Beta.startDownload, and onDestroy unregisters the listener. Back presses do not close the
 * screen.
 */
package com.galnero.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.galnero.R;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.download.DownloadListener;
import com.tencent.bugly.beta.download.DownloadTask;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UpgradeActivity extends Activity {

    private Button cancel, start;
    /**
     * Holds the tv text from the layout, read once, so every progress update appends to the same
     * prefix instead of stacking percentages.
     */
    String s = "";
    private TextView tv, title, version, size, time, content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_upgrade);

        tv = getView(R.id.tv);
        title = getView(R.id.title);
        version = getView(R.id.version);
        size = getView(R.id.size);
        time = getView(R.id.time);
        content = getView(R.id.content);
        cancel = getView(R.id.cancel);
        start = getView(R.id.start);

        updateBtn(Beta.getStrategyTask());

        s = tv.getText().toString();
        // Saved bytes at or above the file size show 100%. Otherwise the +1 keeps the divisor
        // non-zero; 5,000,000 saved of 10,000,000 gives 500,000,000 / 10,000,001 = 49 by integer
        // division.
        if (Beta.getUpgradeInfo().fileSize <= Beta.getStrategyTask().getSavedLength()) {
            tv.setText(s + "100%");
        } else {
            tv.setText(s + Beta.getStrategyTask().getSavedLength() * 100 / (Beta.getUpgradeInfo().fileSize+1) + "%");
        }

        title.setText("新版本更新啦!");


        // Bytes become megabytes, rounded half-up to two places: 10,500,000 bytes is 10.0136...
        // MB, shown as 10.01M.
        Double mb = Beta.getUpgradeInfo().fileSize / 1024.0 / 1024.0;
        //四舍五入保留两位小数
        BigDecimal b = new BigDecimal(mb);
        double sizeMb = b.setScale(2, RoundingMode.HALF_UP).doubleValue();
        version.setText("版本:" + version.getText().toString() + Beta.getUpgradeInfo().versionName);
        size.setText("包大小: " + size.getText().toString() + sizeMb + "M");
        time.setText("更新时间:" + time.getText().toString() + stampToDate(Beta.getUpgradeInfo().publishTime));
        content.setText(Beta.getUpgradeInfo().newFeature);

        // The task returned by startDownload immediately sets the button label; later changes
        // arrive through the listener.
        start.setOnClickListener(v -> {

            DownloadTask downloadTask = Beta.startDownload();

            updateBtn(downloadTask);
            downloadTask.getStatus();
        });
        cancel.setVisibility(View.GONE);
        cancel.setOnClickListener(v -> {
            Beta.cancelDownload();
            finish();
        });

        Beta.registerDownloadListener(new DownloadListener() {
            @Override
            public void onReceive(DownloadTask task) {
                updateBtn(task);
                // Same +1 divisor as in onCreate, so the value stays below 100 until onCompleted
                // sets 100%.
                long schedule = task.getSavedLength() * 100 / (Beta.getUpgradeInfo().fileSize+1);
                tv.setText(s + schedule + "%");
            }

            @Override
            public void onCompleted(DownloadTask task) {
                updateBtn(task);
                tv.setText(s + "100%");
            }

            @Override
            public void onFailed(DownloadTask task, int code, String extMsg) {
                updateBtn(task);
                // On failure the prefix is replaced, so the text shows only the failure message.
                tv.setText("下载失败");
            }
        });
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener refers to this activity's views, so it is released when the activity ends.
        Beta.unregisterDownloadListener();
    }

    public void updateBtn(DownloadTask task) {
        // Maps task status codes to button labels: 0, 4 and 5 show start download, 1 install, 2
        // pause and 3 continue download. Any other code leaves the label unchanged.
        switch (task.getStatus()) {
            case 0:
            case 4:
            case 5: {
                start.setText("开始下载");
            }
            break;
            case 1: {
                start.setText("安装");
            }
            break;
            case 2: {
                start.setText("暂停");
            }
            break;
            case 3: {
                start.setText("继续下载");
            }
            break;
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        // The cast is unchecked; assigning the result to a mismatched view type throws
        // ClassCastException at the caller.
        return (T) super.findViewById(id);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press is consumed so the back key cannot close the upgrade screen;
        // onBackPressed is also empty.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public static String stampToDate(long value) {
        String s = value + "";
        // A 10-digit value is treated as seconds and padded to milliseconds, so 1234567890 becomes
        // 1234567890000. Values of other lengths are taken as milliseconds as they are.
        if (s.length() == 10) {
            s = s += "000";
        }
        // The pattern is applied in the device's default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long lt = new Long(s);
        s = simpleDateFormat.format(new Date(lt));
        return s;
    }
}
