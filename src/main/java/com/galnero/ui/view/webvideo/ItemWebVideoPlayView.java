/*
 * A LinearLayout that plays one camera channel from a web page in a WebView, with an overlay
 * holding a title, a full-screen button and a control bar. init and the two layout setters each
 * inflate a layout, add it as the only child and re-bind the widget fields, so later calls act on
 * the newest layout. startPlayWebRmpt builds the stream URL from
 * WebStreamPlayActivity.videoConfigDTO, sets up the WebView once per settings object, loads the
 * page and shows the controls. The full-screen button reports the channel back through
 * PlayCallBack. destoryPlay tears the WebView down and leaves the field null, after which loading
 * does nothing.
 */
package com.galnero.ui.view.webvideo;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnero.R;
import com.galnero.ui.activity.streamplay.web.WebStreamPlayActivity;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.URLEncoder;

public class ItemWebVideoPlayView extends LinearLayout {

    private WebView webView;
    private WebSettings webSettings;
    private LinearLayout ll_control;//控制窗口
    private TextView tv_play_num;//视频播放信息
    private TextView tv_top_bg;
    private ImageView img_small_turn_big;//小屏幕全屏
    /**
     * Channel from the last startPlayWebRmpt call, reported to PlayCallBack when the full-screen
     * button is tapped; it stays 1 until a play starts.
     */
    private int channelCurrent = 1;

    private PlayCallBack playCallBack;
    /**
     * Runs the delayed hide of ll_control; it is bound to the thread that constructs the view.
     */
    private Handler handler = new Handler();
    /**
     * URL last built by startPlayWebRmpt; empty before the first call.
     */
    private String currentPlayWebUrl = "";


    public ItemWebVideoPlayView(Context context) {
        this(context, null);
    }

    public ItemWebVideoPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemWebVideoPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        //获取view控件
        View layout = LayoutInflater.from(context).inflate(R.layout.layout_item_web_play_full, null, false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(//
                LayoutParams.MATCH_PARENT,//
                LayoutParams.MATCH_PARENT //
        );
        addView(layout, params);
        webView = layout.findViewById(R.id.webView);
        ll_control = layout.findViewById(R.id.ll_control);
        tv_play_num = layout.findViewById(R.id.tv_play_num);
        tv_top_bg = layout.findViewById(R.id.tv_top_bg);
        img_small_turn_big = layout.findViewById(R.id.img_small_turn_big);

        initClick();
    }

    private void initClick() {
        // Full-screen button: shows the controls, restarts the hide timer and tells the callback
        // which channel to enlarge. Nothing is reported until startPlayWebRmpt has stored a
        // callback.
        img_small_turn_big.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                //全屏播放
                dissmissControlView();
                if (playCallBack != null) {
                    playCallBack.isFullScreenPlay(channelCurrent);
                }
            }
        });
        // Taps on the other areas only show the controls and restart the 5-second hide countdown.
        tv_top_bg.setOnClickListener(v->{
            dissmissControlView();
        });
        ll_control.setOnClickListener(v->{
            dissmissControlView();
        });
        webView.setOnClickListener(v->{
            dissmissControlView();
        });
    }

    /**
     * Clears history and cache, destroys the WebView and drops the reference, with any exception
     * ignored. Later startPlayWebRmpt calls still build the URL but load nothing, because webView
     * is null.
     */
    public void destoryPlay() {
        try {
            if (webView != null) {
                webView.clearHistory();
                webView.clearCache(true);
                webView.clearView();
                webView.destroy();
                webView = null;
            }
        } catch (Exception e) {

        }
    }

    /***
     * 单路播放按钮样式
     */
    public void singleWebPlayViewSet() {
        // Swaps layouts only when a child already exists, which is always true after construction.
        // The old WebView goes with the old layout, so the page must be loaded again through
        // startPlayWebRmpt.
        if (this.getChildCount() > 0) {
            this.removeAllViews();
            View layout = LayoutInflater.from(getContext()).inflate(R.layout.layout_item_web_play_single, null, false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(//
                    LayoutParams.MATCH_PARENT,//
                    LayoutParams.MATCH_PARENT //
            );
            addView(layout, params);
            webView = layout.findViewById(R.id.webView);
            ll_control = layout.findViewById(R.id.ll_control);
            tv_play_num = layout.findViewById(R.id.tv_play_num);
            tv_top_bg = layout.findViewById(R.id.tv_top_bg);
            img_small_turn_big = layout.findViewById(R.id.img_small_turn_big);

            initClick();

        }
    }

    /**
     * Same swap as singleWebPlayViewSet, but with the full layout and with the title, overlay and
     * full-screen button hidden. initClick is not called here, so the new views get no click
     * listeners.
     */
    public void fullScreenPlaySet() {
        if (this.getChildCount() > 0) {
            this.removeAllViews();
            View layout = LayoutInflater.from(getContext()).inflate(R.layout.layout_item_web_play_full, null, false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(//
                    LayoutParams.MATCH_PARENT,//
                    LayoutParams.MATCH_PARENT //
            );
            addView(layout, params);
            webView = layout.findViewById(R.id.webView);
            ll_control = layout.findViewById(R.id.ll_control);
            tv_play_num = layout.findViewById(R.id.tv_play_num);
            tv_top_bg = layout.findViewById(R.id.tv_top_bg);
            img_small_turn_big = layout.findViewById(R.id.img_small_turn_big);

            tv_top_bg.setVisibility(GONE);
            tv_play_num.setVisibility(GONE);
            img_small_turn_big.setVisibility(GONE);
        }
    }

    public void setTitle(String title) {
        // Writes into whichever layout is current; a title of "2" shows 镜头2.
        tv_play_num.setText("镜头"+title);
    }

    /**
     * Shows ll_control only when the full-screen button is visible, so not in the
     * fullScreenPlaySet layout. It then schedules ll_control to hide after 5000 ms.
     */
    private void dissmissControlView() {
        if (img_small_turn_big != null && img_small_turn_big.getVisibility() == View.VISIBLE) {
            ll_control.setVisibility(View.VISIBLE);
        }
        if (handler != null) {
            // Cancelling every pending message first makes repeated taps restart the countdown
            // instead of stacking hides: taps at 0 s and at 3 s hide the bar at 8 s.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(() -> {
                if (ll_control != null) {
                    ll_control.setVisibility(View.GONE);
                }
            }, 5000);

        }
    }

    public void startPlayWebRmpt(String plateNum, String colorCode, int channel, PlayCallBack callBack) {
        // Returns before the callback or channel is stored, so a call made without config leaves
        // earlier state as it was.
        if (WebStreamPlayActivity.videoConfigDTO == null) return;
        this.playCallBack = callBack;
        this.channelCurrent = channel;
        currentPlayWebUrl = "http://"
                + WebStreamPlayActivity.videoConfigDTO.server
                + ":"
                + WebStreamPlayActivity.videoConfigDTO.port
                + "/topjtbvideo/realplay?&maxchannelnum="
                + WebStreamPlayActivity.videoConfigDTO.maxchannelnum
                + "&showintercom="
                + WebStreamPlayActivity.videoConfigDTO.showintercom
                + "&u="
                + WebStreamPlayActivity.videoConfigDTO.u
                + "&s="
                + WebStreamPlayActivity.videoConfigDTO.s
                + "&t="
                + WebStreamPlayActivity.videoConfigDTO.t
                + "&platenum="
                + URLEncoder.encodeWithUtf8(plateNum)
                + "&colorcode="
                + colorCode
                + "&channel="+channel;
        Log.e("startPlayWebRmpt: ",currentPlayWebUrl);
        // Comparing with the cached settings object sets up each WebView only once. A layout swap
        // brings a new WebView whose settings differ, so it is set up again.
        if (webView != null && webSettings != webView.getSettings()) {
            webSettings = webView.getSettings();
            webSettings.setDomStorageEnabled(false);//关闭本地DOM存储
            webSettings.setDatabaseEnabled(false);//关闭离线本地存储
            webSettings.setJavaScriptEnabled(true);//允许使用js
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            // After each page load, these scripts hide a header panel and strip offsets, borders,
            // margins and padding so the player fills the WebView. Each script takes the first
            // matching element, so on a page without that element the script fails inside the page
            // while the others still run.
            webView.setWebViewClient(new WebViewClient(){
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    webView.evaluateJavascript("(function() { document.getElementsByClassName('panel-body-noheader')[0].style.display = 'none'; })();", null);
                    webView.evaluateJavascript("(function() { document.getElementsByClassName('layout-panel-center')[0].style.top = '0px'; })();", null);
                    webView.evaluateJavascript("(function() { document.getElementById('center').style.borderWidth = '0px'; })();", null);
                    webView.evaluateJavascript("(function() { document.getElementById('center').style.height = '100vh'; })();", null);

                    webView.evaluateJavascript("(function() { document.getElementsByClassName('sfull')[0].style.border='0px'; })();", null);
                    webView.evaluateJavascript("(function() { document.getElementsByClassName('sfull')[0].style.margin='0px'; })();", null);
                    webView.evaluateJavascript("(function() { document.getElementsByClassName('sfull')[0].style.padding='0px'; })();", null);
                }
            });
        }
        if (webView != null)
            webView.loadUrl(currentPlayWebUrl);
        // Shows the controls for 5 seconds when play starts.
        dissmissControlView();
    }

    /**
     * Receives the channel of a view whose full-screen button was tapped.
     */
    public interface PlayCallBack {
        void isFullScreenPlay(int channelCurrent);
    }

}
