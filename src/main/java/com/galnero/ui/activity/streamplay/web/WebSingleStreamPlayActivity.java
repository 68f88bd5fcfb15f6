/*
 * Plays one video channel full screen in a web play view, using the car number, color type and
 * channel taken from the launching intent. onCreate reads the extras, registers with EventBus and
 * starts playback. A main-thread subscriber restarts the same channel whenever a
 * RefreshWebSinglePlayBean asking for a refresh arrives. onDestroy tears down the player and
 * unregisters.
 */
package com.galnero.ui.activity.streamplay.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.galnero.R;
import com.galnero.common.utils.StatusBarUtils;
import com.galnero.event.RefreshWebSinglePlayBean;
import com.galnero.ui.view.webvideo.ItemWebVideoPlayView;
import com.galnero.utils.DoubleClickListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * webview 播放视频
 */
public class WebSingleStreamPlayActivity extends AppCompatActivity {


    private ItemWebVideoPlayView webViewPlayView;
    /**
     * Intent extra keys: the static launcher writes them and onCreate reads them back, so both
     * sides must keep using these same constants.
     */
    private static final String PLAY_CHANNEL = "PLAY_CHANNEL";
    private static final String CAR_NUM = "CAR_NUM";
    private static final String COLOR_TYPE = "COLOR_TYPE";

    private int channel = -1;
    private String carNum = "";
    private String colorType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        carNum = getIntent().getStringExtra(CAR_NUM);
        colorType = getIntent().getStringExtra(COLOR_TYPE);
        // A missing channel extra falls back to channel 1, so the -1 initial value is always
        // replaced here; missing string extras come back as null.
        channel = getIntent().getIntExtra(PLAY_CHANNEL, 1);
        // This registration is matched by the unregister in onDestroy; without that, the bus would
        // keep a reference to this activity after it is destroyed.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        StatusBarUtils.setImmersionStateMode(this);
        setContentView(R.layout.activity_web_single_stream_play);
        webViewPlayView = findViewById(R.id.ijk_play);
        webViewPlayView.fullScreenPlaySet();
        webViewPlayView.startPlayWebRmpt(carNum, colorType, channel, null);
        findViewById(R.id.image_back).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                finish();
            }
        });

        findViewById(R.id.rl_back).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (webViewPlayView != null) {
            webViewPlayView.destoryPlay();
        }

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void busRefreshWebSinglePlayEvent(RefreshWebSinglePlayBean refreshWebSinglePlayBean) {
        if (refreshWebSinglePlayBean == null) {
            return;
        }

        // Replays the channel captured at creation, so a refresh reloads exactly what this screen
        // is already showing.
        if (refreshWebSinglePlayBean.needRefresh) {
            webViewPlayView.startPlayWebRmpt(carNum, colorType, channel, null);
        }

    }

    /**
     * The value passed as channelMax is stored as the channel to play; for example, a caller
     * passing 3 makes onCreate start channel 3.
     */
    public static void ToSIngleBusVideoPlayActivity(Activity activity, String carNum, String colorType, int channelMax) {
        Intent intent = new Intent();
        intent.putExtra(CAR_NUM, carNum);
        intent.putExtra(COLOR_TYPE, colorType);
        intent.putExtra(PLAY_CHANNEL, channelMax);
        intent.setClass(activity, WebSingleStreamPlayActivity.class);
        activity.startActivity(intent);
    }
}
