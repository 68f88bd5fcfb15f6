/*
 * Plays a camera channel inside a list item or a full-screen screen, with a small control bar that
 * hides itself. startPlay evaluates a JavaScript Connect call in a hidden WebView, and the page
 * answers through IjkJs.play with a stream URL, which the video view plays. Five seconds after
 * that, a polling request is posted every five seconds while playing. CURENT_STATE, changed only
 * by playStateUi, drives the buttons and the polling loop. initDefaultPlayNum must be called
 * first, because the activity and SIM it stores are used by playback and polling.
 */
package com.galnero.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galnero.R;
import com.galnero.entity.ApiNormalBean;
import com.galnero.ui.activity.streamplay.rtmp.RtmpSingleStreamPlayActivity;
import com.galnero.ui.activity.streamplay.rtmp.RtmpStreamPlayActivity;
import com.galnero.utils.FastClickUtils;
import com.galnero.utils.SpUtil;
import com.galnero.widget.voicecontrolview.VoiceControlPop;
import com.ph.http.PHttp;
import com.ph.http.listener.OnHttpListener;
import com.ph.http.request.PostRequest;
import com.ph.http.request.SocketCarApi;
import com.ph.toast.ToastUtils;

/**
 * @Description 图像视频播放控件
 */
public class ItemIjkVideoPlayView extends LinearLayout {
    private PlayCallback playCallback;
    private PlayStartCallback playStartCallback;
    /**
     * The state codes are plain mutable ints. CURENT_STATE starts at STATE_PRE, and every play,
     * pause, resume and polling decision reads it.
     */
    public int STATE_PRE = 1;
    public int STATE_PLAY = 2;
    public int STATE_POUSE = 3;
    public int STATE_STOP = 4;
    public int CURENT_STATE = STATE_PRE;
    private boolean isFullPlay;
    private IjkplayerVideoView videoView;
    private ImageView img_video_play, img_small_play, img_small_stop, img_small_light, img_small_turn_big;
    private LinearLayout ll_control;
    private TextView tv_play_num;
    /**
     * Holds the last stream URL, set by IjkJs.play or playVideo. While it is empty, the fullscreen
     * button refuses to open the single-stream screen.
     */
    private String currentRmpt = "";
    private String deviceSim;
    private AppCompatActivity activity;
    private WebView web_get_rmpt;
    /**
     * currentStreamChannel is the channel sent in the Connect script and the polling request.
     * playIndex is only the number shown in the label and passed to the callbacks.
     */
    private int currentStreamChannel = 1;
    private int playIndex = 0;
    private boolean useTestStreamAddress = false;

    public int getCurrentStreamNum() {
        return currentStreamChannel;
    }

    public int getPlayIndex() {
        return playIndex;
    }

    public ItemIjkVideoPlayView(Context context) {
        this(context, null);
    }

    public ItemIjkVideoPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemIjkVideoPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * 默认播放方案使用
     */
    public void initDefaultPlayNum(AppCompatActivity activity, int streamNum,int playTag, String deviceSim) {
        this.activity = activity;
        this.currentStreamChannel = streamNum;
        this.playIndex = playTag;
        this.deviceSim = deviceSim;
    }

    /*
     * 初始化界面
     * */
    private void init(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_item_ijk_play, null, false);
        this.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tv_play_num = (TextView) view.findViewById(R.id.tv_play_num);
        ll_control = (LinearLayout) view.findViewById(R.id.ll_control);
        img_small_play = (ImageView) view.findViewById(R.id.img_small_play);
        img_small_stop = (ImageView) view.findViewById(R.id.img_small_stop);
        img_small_light = (ImageView) view.findViewById(R.id.img_small_light);
        img_small_turn_big = (ImageView) view.findViewById(R.id.img_small_turn_big);
        videoView = (IjkplayerVideoView) view.findViewById(R.id.videoView);
        img_video_play = (ImageView) view.findViewById(R.id.img_video_play);
        web_get_rmpt = view.findViewById(R.id.web_get_rmpt);
        // The WebView only runs the local page, whose Connect function answers through IjkJs under
        // the JavaScript name ijk. The video itself is shown by videoView.
        web_get_rmpt.getSettings().setJavaScriptEnabled(true);
        web_get_rmpt.addJavascriptInterface(new IjkJs(), "ijk");
        web_get_rmpt.loadUrl("file:///android_asset/rtvsdemo.html");
        initClick();
    }

    private void initClick() {
        img_video_play.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rapid repeat taps are dropped. Each accepted tap first shows the control bar and
                // restarts its five-second hide.
                if (FastClickUtils.isFastClick()) return;
                dissmissControlView();
                //播放
                if (CURENT_STATE == STATE_PLAY) {

                } else if (CURENT_STATE == STATE_POUSE) {
                    //暂停
                    playStateUi(STATE_PLAY);
                    videoView.start();
                } else {
                    // From STATE_PRE or STATE_STOP this starts a new connection with the stored
                    // channel and index. When already playing, the big button changes nothing.
                    startPlay(currentStreamChannel, playIndex);
                }
            }
        });
        img_small_play.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FastClickUtils.isFastClick()) return;
                dissmissControlView();
                //播放
                if (CURENT_STATE == STATE_PLAY) {
                    // The small button toggles: playing pauses, paused resumes, and any other
                    // state starts a new connection.
                    videoView.pause();
                    playStateUi(STATE_POUSE);
                } else if (CURENT_STATE == STATE_POUSE) {
                    //暂停
                    playStateUi(STATE_PLAY);
                    videoView.start();
                } else {
                    startPlay(currentStreamChannel, playIndex);
                }
            }
        });
        img_small_stop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FastClickUtils.isFastClick()) return;
                // stopPlay ends in STATE_STOP, which hides the control bar, so it is not shown
                // first here.
                stopPlay();
            }
        });
        img_small_light.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FastClickUtils.isFastClick()) return;
                dissmissControlView();
                // The popup receives the full-screen flag set through isFullPlay(boolean).
                new VoiceControlPop(activity).showPop(isFullPlay);
            }
        });
        img_small_turn_big.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FastClickUtils.isFastClick()) return;
                // Covers both null and empty. A URL is present only after the page has reported a
                // stream or playVideo has run.
                if (currentRmpt == null || currentRmpt.equals("")) {
                    ToastUtils.show("暂未获取到监控视频数据，请稍等");
                } else {
                    dissmissControlView();
                    // The play state is read before any callback runs, so the launched screen
                    // learns whether this view was playing even if the callback stops it.
                    // playStartCallback takes precedence over playCallback. Either way the same
                    // activity opens with the current URL, channel, index and SIM.
                    boolean isPlayState = isPlayState();
                    if (playStartCallback != null){
                        playStartCallback.fullPlay();
                        RtmpSingleStreamPlayActivity.ToSIngleBusVideoPlayActivity(activity, currentRmpt, currentStreamChannel, playIndex, deviceSim, isPlayState);
                    }else {
                        if (playCallback != null) playCallback.fullScreenPlay();
                        RtmpSingleStreamPlayActivity.ToSIngleBusVideoPlayActivity(activity, currentRmpt, currentStreamChannel, playIndex, deviceSim, isPlayState);
                    }
                }
            }
        });
        videoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the video only shows the controls for another five seconds and never
                // changes playback.
                dissmissControlView();
            }
        });
    }

    public IjkplayerVideoView getVideoView() {
        return videoView;
    }

    /**
     * 恢复播放
     */
    public void resumePlay() {
        //暂停状态
        if (CURENT_STATE == STATE_POUSE) {
            // Only a paused player resumes; in any other state this call has no effect.
            playStateUi(STATE_PLAY);
            videoView.start();
        }
    }

    /*
     * 暂停播放
     * */
    public void pousePlay() {
        if (CURENT_STATE == STATE_PLAY) {
            videoView.pause();
            playStateUi(STATE_POUSE);
        }
    }

    /*
     * 停止播放
     * */
    public void stopPlay() {
        //停止播放之前停止所有消息
        try {
            // Pending hides and polling runs are cancelled first, so no videoSocket run is left
            // scheduled after the player is released. Then the player is stopped, released and
            // given a new surface, and only after that does the state become STOP. If any step
            // throws, the exception is caught, the rest is skipped and CURENT_STATE keeps its
            // previous value.
            if (handler != null)
                handler.removeCallbacksAndMessages(null);
            if (handlerSocket != null)
                handlerSocket.removeCallbacksAndMessages(null);
            videoView.stop();
            videoView.release();
            videoView.creatNewSerfuceView();
            playStateUi(STATE_STOP);
        } catch (Exception e) {
        }
    }

    /**
     * 销毁播放
     */
    public void destoryPlay() {
        // Unlike stopPlay, this leaves CURENT_STATE, both handlers and the surface as they are.
        videoView.stop();
        videoView.reset();
    }

    public void setTitle(String mChanel) {
        tv_play_num.setText("镜头" + mChanel);
    }

    /**
     * Returns this so it can be chained with isFullPlay.
     */
    public ItemIjkVideoPlayView GonePlayChanelView() {
        if (tv_play_num != null) tv_play_num.setVisibility(GONE);
        return this;
    }

    public ItemIjkVideoPlayView isFullPlay(boolean isFullPlay) {
        this.isFullPlay = isFullPlay;
        return this;
    }

    /*
     * 执行开始播放
     * */
    public void startPlay(int streamChannel, int streamIndex) {
        Log.e("播放测试: ", "(非适配器播放)js调用，streamChannel（1~5乱序频道）=" + streamChannel + ",playIndex(1~5正序)=" + streamIndex);
        // When a PlayStartCallback is registered, starting is handed to it entirely and no script
        // runs here.
        if (playStartCallback != null) {
            playStartCallback.startPlay();
        } else {
            // A channel of -1 reuses the stored one: startPlay(-1, 3) with currentStreamChannel 2
            // connects channel 2 but labels the view 镜头3. The work is posted through the WebView
            // because WebView calls must run on the UI thread. The script's result is ignored,
            // because the URL arrives later through IjkJs.play.
            int finalStreamChannel = streamChannel == -1 ? currentStreamChannel : streamChannel;
            web_get_rmpt.post(new Runnable() {
                @Override
                public void run() {
                    tv_play_num.setText("镜头" + streamIndex);
                    if (playCallback != null) playCallback.playIndex(streamIndex);
                    web_get_rmpt.evaluateJavascript(getJsScript(finalStreamChannel), s -> {
                    });
                }
            });
        }
    }

    /**
     * Builds one Connect call with seven arguments in order: the quoted SIM, the channel, two
     * ints, a quoted host, a port and a final int. With the test flag set, the host, port and
     * channel 1 are fixed, so the requested channel is ignored. Otherwise, a non-empty saved
     * server takes every later value from the SpUtil keys streamType, mediaType, server, port and
     * protocol. An empty saved server uses built-in values in the same positions.
     */
    private String getJsScript(int finalStreamChannel) {
        String script;
        if (useTestStreamAddress) {
            script = "javascript:Connect(" + "\"" + deviceSim + "\"" + ",1,1,0," + "\"" + "et.test.cvtsp.com" + "\"" + "," + 15001 + "," + 0 + ");";
        } else {
            if (!(SpUtil.getInstance().getString("server").equals(""))) {
                script = "javascript:Connect(" + "\"" + deviceSim + "\"" + "," + finalStreamChannel + "," + SpUtil.getInstance().getInt("streamType") + "," + SpUtil.getInstance().getInt("mediaType") + "," + "\"" + SpUtil.getInstance().getString("server") + "\"" + "," + SpUtil.getInstance().getInt("port") + "," + SpUtil.getInstance().getInt("protocol") + ");";
            } else {
                script = "javascript:Connect(" + "\"" + deviceSim + "\"" + "," + finalStreamChannel + ",1,0," + "\"" + "203.0.113.10" + "\"" + "," + 17000 + "," + 0 + ");";
            }
        }
        return script;
    }

    /*
     * 执行开始播放
     * */
    public void startPlayAdapter(int streamChannel, int streamIndex) {
        Log.e("播放测试: ", "(适配器播放)js调用，streamChannel（1~5乱序频道）=" + streamChannel + ",playIndex(1~5正序)=" + streamIndex);
        // Same as the non-callback branch of startPlay, but it never checks playStartCallback, so
        // it connects even when one is set.
        int finalStreamChannel = streamChannel == -1 ? currentStreamChannel : streamChannel;
        web_get_rmpt.post(new Runnable() {
            @Override
            public void run() {
                tv_play_num.setText("镜头" + streamIndex);
                if (playCallback != null) playCallback.playIndex(streamIndex);
                web_get_rmpt.evaluateJavascript(getJsScript(finalStreamChannel), s -> {
                });
            }
        });
    }

    /*
     * 播放状态的ui调整
     * @param state 状态
     * */
    public void playStateUi(int state) {
        // The state is recorded before the views change. PLAY hides the big button, shows the
        // pause icon and shows the controls with a fresh five-second hide. POUSE shows the big
        // button and the play icon but leaves the bar as it is. STOP also hides the bar, and any
        // other value only updates CURENT_STATE.
        CURENT_STATE = state;
        if (state == STATE_PLAY) {
            img_video_play.setVisibility(GONE);
            ll_control.setVisibility(VISIBLE);
            img_small_play.setImageResource(R.mipmap.img_small_pouse);
            dissmissControlView();
        } else if (state == STATE_POUSE) {
            img_video_play.setVisibility(VISIBLE);
            img_small_play.setImageResource(R.mipmap.img_small_play);
        } else if (state == STATE_STOP) {
            img_video_play.setVisibility(VISIBLE);
            img_small_play.setImageResource(R.mipmap.img_small_play);
            ll_control.setVisibility(GONE);
        }
    }

    /*
     * 隐藏控制栏
     * */
    private void dissmissControlView() {
        // Shows the control bar now and hides it 5000 ms later. Earlier pending hides are
        // cancelled first, so each call restarts the timer instead of adding another hide.
        ll_control.setVisibility(VISIBLE);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            //隐藏布局
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ll_control != null) ll_control.setVisibility(GONE);
                }
            }, 5 * 1000);
        }
    }

    /*
     * 左右切换调用
     * */
    public void turnLeftOrRight(int streamChannel, int streamIndex) {
        // Stops the current stream and stores the new channel and index without starting them; the
        // next tap on a play button connects to the new channel.
        stopPlay();
        currentStreamChannel = streamChannel;
        playIndex = streamIndex;
        tv_play_num.setText("镜头" + streamIndex);
    }

    /**
     * 播放入口2
     */
    public void playVideo(String url) {
        // Plays the given URL directly without the WebView, hiding the channel label and the
        // fullscreen button. Unlike IjkJs.play, it starts no polling. Because of runOnUiThread, it
        // can be called from any thread.
        currentRmpt = url;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_play_num.setVisibility(GONE);
                img_small_turn_big.setVisibility(GONE);
                playStateUi(STATE_PLAY);
                videoView.setVideoPath(url);
                videoView.start();
            }
        });
    }

    /*
     * 全屏设置界面
     * */
    public void fullPlaySet() {
        // Hides the fullscreen button and the label, and shows the controls without scheduling
        // them to hide.
        img_small_turn_big.setVisibility(GONE);
        tv_play_num.setVisibility(GONE);
        ll_control.setVisibility(VISIBLE);
    }

    public boolean isPlayState() {
        return CURENT_STATE == STATE_PLAY;
    }

    public void setPlayCallback(PlayCallback playCallback) {
        this.playCallback = playCallback;
    }

    public interface PlayCallback {
        //需要全屏播放时回调
        void fullScreenPlay();
        void playIndex(int index);
    }

    public interface PlayStartCallback {
        void startPlay();
        void fullPlay();
    }

    /*
     * ----------------------------------【接口调用】-----------------------------------------
     */
    public class IjkJs {
        /**
         * The page calls these as ijk.play and ijk.log. They run on a WebView background thread
         * rather than the UI thread, hence runOnUiThread below.
         */
        @JavascriptInterface
        public void play(String rtmp) {
            Log.e("播放测试: ", "rtmp=" + rtmp);
            currentRmpt = rtmp;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    playStateUi(STATE_PLAY);
                    videoView.setVideoPath(rtmp);
                    videoView.start();
                    // Polling starts five seconds after playback begins; videoSocket returns at
                    // once if the state has left STATE_PLAY by then.
                    handlerSocket.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            videoSocket();
                        }
                    }, 5 * 1000);
                }
            });
        }

        @JavascriptInterface
        public void log(String msg) {
            Log.e("播放测试: ", "log=" + msg);
        }
    }

    /**
     * Field initializers run before the constructor body, so both handlers exist when init runs
     * even though they are declared here. handler only schedules control-bar hides and
     * handlerSocket only schedules polling, so clearing one leaves the other's work in place.
     */
    private Handler handler = new Handler();
    private Handler handlerSocket = new Handler();

    /*
     * ----------------------------------【接口循环调用】-----------------------------------------
     */
    public void videoSocket() {
        // Each run checks that the state is PLAY and that the host activity is still alive, then
        // posts a SocketCarApi request built from the SIM and the current channel. Success and
        // failure both schedule the next run after 5000 ms under the same checks. The loop
        // therefore ends when the state leaves PLAY, the activity finishes, or stopPlay clears
        // handlerSocket.
        if (CURENT_STATE != STATE_PLAY) return;
        if (!((Activity) getContext()).isFinishing() && !((Activity) getContext()).isDestroyed()) {
            // The view's context must be one of these two stream-play activities; any other
            // context fails the cast here.
            AppCompatActivity mActivity = (Activity) getContext() instanceof RtmpStreamPlayActivity ? (RtmpStreamPlayActivity) getContext() : (RtmpSingleStreamPlayActivity) getContext();
            SocketCarApi socketCarApi = new SocketCarApi("bus-socket.example", deviceSim, String.valueOf(currentStreamChannel), "1", "10");
            PostRequest postRequest = PHttp.post(mActivity).server("").api(socketCarApi).json(socketCarApi.getJson());
            postRequest.request(new OnHttpListener<ApiNormalBean>() {
                @Override
                public void onSucceed(ApiNormalBean result) {
                    Log.e("接口调用: ", "成功");
                    if (((Activity) getContext()).isFinishing() || ((Activity) getContext()).isDestroyed()) return;
                    if (CURENT_STATE == STATE_PLAY && handlerSocket != null) {
                        handlerSocket.postDelayed(() -> videoSocket(), 5 * 1000);
                    }
                }

                @Override
                public void onFail(Exception e) {
                    Log.e("接口调用: ", "失败");
                    if (((Activity) getContext()).isFinishing() || ((Activity) getContext()).isDestroyed()) return;
                    if (CURENT_STATE == STATE_PLAY) {
                        handlerSocket.postDelayed(() -> videoSocket(), 5 * 1000);
                    }
                }
            });
        }
    }

    public void setPlayStartCallback(PlayStartCallback playStartCallback) {
        this.playStartCallback = playStartCallback;
    }
}
