/*
 * Shows a car's live video in web play views, either one channel at a time or all channels in a
 * list, and refreshes the streams periodically. onCreate binds the views, starts a half-second
 * timer and fetches the car's video config. The first successful response sets maxCanPlayChannel
 * and starts the current channel; later responses restart every active view. maxCanPlayChannel
 * stays -1 until a config arrives and gates every button, and calTime also stays -1 until then,
 * which keeps the auto refresh off. Tapping full screen in the list opens
 * WebSingleStreamPlayActivity, which is kept in step through a posted refresh event.
 */
package com.galnero.ui.activity.streamplay.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.idl.face.platform.utils.DensityUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.galnero.R;
import com.galnero.common.network.RequestParams;
import com.galnero.common.utils.StatusBarUtils;
import com.galnero.common.utils.TimeUtil;
import com.galnero.entity.CarVideoDataBean;
import com.galnero.event.RefreshWebSinglePlayBean;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.adapter.AllWebVideoPlayAdapter;
import com.galnero.ui.view.webvideo.ItemWebVideoPlayView;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.base.net.JsonCallback;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * webview 播放视频
 */
public class WebStreamPlayActivity extends AppCompatActivity implements ItemWebVideoPlayView.PlayCallBack {

    /**
     * Created on the main thread together with the activity, so posts from the timer thread run
     * their UI updates there.
     */
    private Handler handler = new Handler();
    private LinearLayout ll_single_play_container, ll_doll_container;
    private ItemWebVideoPlayView webViewPlayView;
    private RecyclerView rv_play;
    private ImageView image_back, img_refresh_web_play;
    private ImageView img_vldeo_left, img_vldeo_right, img_screen_rota;
    private TextView tv_time, tv_date, tv_carnum;
    /**
     * -1 means no video config has been loaded yet; otherwise it is the channel count from the
     * server and the upper bound of singleRmptPlayIndex.
     */
    private int maxCanPlayChannel = -1;
    /**
     * The 1-based channel shown in the single view, kept within 1..maxCanPlayChannel by the arrow
     * handlers.
     */
    private int singleRmptPlayIndex = 1;
    /**
     * Seconds since the last refresh, advanced by the timer; -1 keeps the auto refresh off until
     * the first config load sets it to 0.
     */
    private float calTime = -1;
    /**
     * The refresh period in seconds: 270 s is 540 timer ticks of 0.5 s, or 4 minutes 30 seconds.
     */
    private float autoRefreshTimeMax = 270f;
    private Timer timer;
    /**
     * true while the all-channel list is shown instead of the single view.
     */
    private boolean isOpenState = false;
    /**
     * true from opening the full-screen child until this activity resumes again, so refreshes are
     * forwarded to the child only while it is on top.
     */
    private boolean isFullScreenPlay = false;
    private AllWebVideoPlayAdapter allWebVideoPlayAdapter;
    private String carNum;
    private String colorType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        // 黑底

        StatusBarUtils.setBlackStateMode(this);
        setContentView(R.layout.activity_web_stream_play);
        image_back = findViewById(R.id.image_back);
        img_screen_rota = findViewById(R.id.img_screen_rota);
        img_vldeo_left = findViewById(R.id.img_vldeo_left);
        img_vldeo_right = findViewById(R.id.img_vldeo_right);
        tv_carnum = this.findViewById(R.id.tv_carnum);
        tv_date = this.findViewById(R.id.tv_date);
        tv_time = findViewById(R.id.tv_time);
        ll_doll_container = findViewById(R.id.ll_doll_container);
        ll_single_play_container = findViewById(R.id.ll_single_play_container);
        rv_play = findViewById(R.id.rv_play);
        rv_play.setLayoutManager(new LinearLayoutManager(this));
        webViewPlayView = findViewById(R.id.ijk_play);
        webViewPlayView.singleWebPlayViewSet();
        img_refresh_web_play = findViewById(R.id.img_refresh_web_play);
        // These keys match the ones written by ToBusStreamPlayActivity, and time comes from the
        // same extras bundle.
        carNum = getIntent().getStringExtra("carNum");


        colorType = getIntent().getStringExtra("colorType");
        tv_date.setText(getIntent().getExtras().getString("time"));
        tv_carnum.setText(carNum);

        initClick();
        // The timer starts before the request, but calTime is still -1, so no auto refresh fires
        // until the first config has been applied.
        updateCurrentTime();
        getCarRmptPlayDetails(false);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from the full-screen child clears the flag, so later refreshes stop posting
        // events for it.
        if (isFullScreenPlay) {
            isFullScreenPlay = false;
        }
    }

    private void initClick() {

        //退出
        image_back.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                finish();
            }
        });

// 屏幕旋转
        img_screen_rota.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                // Like the other controls, this only shows a toast until a config has set
                // maxCanPlayChannel.
                if (maxCanPlayChannel == -1) {
                    ToastUtils.show("网络异常，暂未获取到视频数据");
                    return;
                }
                pageTurnRota();
            }
        });

        img_vldeo_left.setOnClickListener(v -> {
            if (maxCanPlayChannel == -1) {
                ToastUtils.show("网络异常，暂未获取到视频数据");
                return;
            }
            singleRmptPlayIndex = singleRmptPlayIndex - 1;
            // 从第一路向左切换时回到最后一路
            singleRmptPlayIndex = singleRmptPlayIndex == 0 ? maxCanPlayChannel : singleRmptPlayIndex;
            videoPlayImgNum(singleRmptPlayIndex);
            webViewPlayView.setTitle(String.valueOf(singleRmptPlayIndex));
            webViewPlayView.startPlayWebRmpt(carNum, colorType, singleRmptPlayIndex, this);
        });

        img_vldeo_right.setOnClickListener(v -> {
            if (maxCanPlayChannel == -1) {
                ToastUtils.show("网络异常，暂未获取到视频数据");
                return;
            }
            singleRmptPlayIndex = singleRmptPlayIndex + 1;
            // This wraps forward: with 4 channels, channel 4 becomes 5, which exceeds the maximum,
            // so it goes back to 1.
            singleRmptPlayIndex = singleRmptPlayIndex > maxCanPlayChannel ? 1 : singleRmptPlayIndex;
            videoPlayImgNum(singleRmptPlayIndex);
            webViewPlayView.setTitle(String.valueOf(singleRmptPlayIndex));
            webViewPlayView.startPlayWebRmpt(carNum, colorType, singleRmptPlayIndex, this);
        });

        img_refresh_web_play.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {

                if (maxCanPlayChannel == -1) {
                    ToastUtils.show("网络异常，暂未获取到视频数据");
                    return;
                }
                // Resetting the counter makes the next automatic refresh come a full 270 s after
                // this manual one.
                calTime = 0;
                getCarRmptPlayDetails(true);
            }
        });


    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops ticks that would start new requests. Clearing the handler
        // drops pending time updates, and cancelling the tag drops requests still running for this
        // activity.
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        OkGo.getInstance().cancelTag(this);
        webViewPlayView.destoryPlay();
    }


    /**
     * @param isRefreshTime 是否是刷新时间触发的
     */
    private void getCarRmptPlayDetails(boolean
                                               isRefreshTime) {

        HttpParams params = new HttpParams();
        RequestParams requestParams = new RequestParams();
        params.put(requestParams.getParams());
        // The request is tagged with this activity so onDestroy can cancel it; the three header
        // calls each add a name and value pair from HttpContext for slots 0, 1 and 2.
        OkGo.<CarVideoDataBean>get(HttpAddress.NET_ADDRESS_API)
                .tag(this)
                .params(params)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<CarVideoDataBean>() {
                    @Override
                    public void onSuccess(Response<CarVideoDataBean> response) {
                        // A response counts as failed when it is null, its code is not "0" or it
                        // has no videoConfig. The toast then shows the server message if there is
                        // one, otherwise a generic network error.
                        if (response == null || !response.body().code.equals("0") || response.body().data.videoConfig == null) {
                            ToastUtils.show((response == null || Apputils.isEmpty(response.body().message)) ? "网络错误" : response.body().message);
                            return;
                        }
                        videoConfigDTO = response.body().data.videoConfig;//车视频信息
                        // From here on every control works, because maxCanPlayChannel is no longer
                        // -1.
                        maxCanPlayChannel = videoConfigDTO.maxchannelnum;

                        // A refresh restarts the views already playing, while the first load
                        // starts the countdown and playback. If the first load fails, calTime
                        // stays -1 and nothing refreshes automatically.
                        if (isRefreshTime) {
                            refreshAllWebPlayView();
                        } else {
                            calTime = 0;
                            //播放
                            startPlay();
                        }
                    }

                    @Override
                    public void onError(Response<CarVideoDataBean> response) {
                        // Errors leave maxCanPlayChannel and calTime unchanged.
                        ToastUtils.show("网络异常，请重试");
                    }
                });
    }

    /**
     * Because it is static, it is shared by all instances and still holds the last loaded config
     * after this activity is gone.
     */
    public static CarVideoDataBean.DataDTO.VideoConfigDTO videoConfigDTO;

    /**
     * 跳转公交视频直播
     *
     * @param activity
     * @param carNum
     * @param colorType
     * @param time
     */
    public static void ToBusStreamPlayActivity(Activity activity, String carNum, String colorType, String time) {
        // Puts the extras in a Bundle under the keys that onCreate reads.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("time", time);
        bundle.putString("carNum", carNum);
        bundle.putString("colorType", colorType);
        intent.putExtras(bundle);
        intent.setClass(activity, WebStreamPlayActivity.class);
        activity.startActivity(intent);
    }

    public void startPlay() {
        // The arrows are hidden when there is no config or at most one channel, since there is
        // nothing to cycle through.
        img_vldeo_left.setVisibility(maxCanPlayChannel == -1 || maxCanPlayChannel == 0 || maxCanPlayChannel == 1
                ? View.GONE : View.VISIBLE);
        img_vldeo_right.setVisibility(maxCanPlayChannel == -1 || maxCanPlayChannel == 0 || maxCanPlayChannel == 1
                ? View.GONE : View.VISIBLE);

        if (maxCanPlayChannel == -1) {
            return;
        }
        webViewPlayView.setTitle(String.valueOf(singleRmptPlayIndex));
        webViewPlayView.startPlayWebRmpt(carNum, colorType, singleRmptPlayIndex, this);
        videoPlayImgNum(singleRmptPlayIndex);
    }

    /**
     * 屏幕切换
     */
    private void pageTurnRota() {
        // Each tap switches between the single view and the list of all channels; the single
        // view's player is only hidden, not stopped.
        isOpenState = !isOpenState;
        img_screen_rota.setImageResource(isOpenState ? R.mipmap.img_screen_rota_open : R.mipmap.img_screen_rota);
        if (isOpenState) {
            rv_play.setVisibility(View.VISIBLE);
            ll_single_play_container.setVisibility(View.GONE);
            // The adapter is built once, with the channel count known at the first switch. Later
            // toggles reuse it, and refreshes reach it through its refreshAllWebPlayView.
            if (allWebVideoPlayAdapter == null) {
                allWebVideoPlayAdapter = new AllWebVideoPlayAdapter(this, maxCanPlayChannel, carNum, colorType, new AllWebVideoPlayAdapter.AdapterPlayCallBack() {

                    @Override
                    public void isAdapterFullScreenPlay(int channel) {
                        isFullScreenPlay(channel);
                    }
                });
                rv_play.setAdapter(allWebVideoPlayAdapter);
            }
        } else {
            rv_play.setVisibility(View.GONE);
            ll_single_play_container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 每隔500ms更新时间并计算自动刷新
     */
    private void updateCurrentTime
    () {
        // Fires every 500 ms on the timer's own thread, starting immediately.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                if (calTime != -1) {
                    calTime += 0.5;
                    // When the count reaches 270, the config is fetched again in refresh mode and
                    // the count restarts at 0.
                    if (calTime >= autoRefreshTimeMax) {
                        getCarRmptPlayDetails(true);
                    }
                    calTime = calTime >= autoRefreshTimeMax ? 0 : calTime;
                }

                if (tv_time == null) {
                    return;
                }
                if (handler == null) {
                    return;
                }
                // The text view must be changed on the main thread, so the update is posted to
                // handler.
                handler.post(() -> tv_time.setText(TimeUtil.getTimeMs(getApplicationContext())));
            }
        }, 0, 500);
    }

    /**
     * Builds the channel indicator row. The parameter is the 1-based selected channel, drawn as a
     * 20 dp numbered view, and every other channel is drawn as an 8 dp dot with 2 dp padding. For
     * example, 3 channels with channel 2 selected gives a dot, a big "2", then a dot.
     */
    private void videoPlayImgNum(int maxNum) {
        if (maxCanPlayChannel == -1) {
            return;
        }
        // Clears the previous row so each call redraws it from scratch.
        if (ll_doll_container.getChildCount() > 0) {
            ll_doll_container.removeAllViews();
        }

        // Converted to a 0-based index so it can be compared with the loop counter.
        maxNum = maxNum - 1;
        int padding = DensityUtils.dip2px(this, 2);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DensityUtils.dip2px(this, 20)
                , DensityUtils.dip2px(this, 20));

        ViewGroup.LayoutParams layoutParamsSmall = new ViewGroup.LayoutParams(DensityUtils.dip2px(this, 8)
                , DensityUtils.dip2px(this, 8));
        for (int i = 0; i < maxCanPlayChannel; i++) {
            View view = null;
            if (maxNum == i) {
                view = LayoutInflater.from(this).inflate(R.layout.img_big_doll_num, null, false);
                ((TextView) view.findViewById(R.id.tv_num)).setText(String.valueOf(maxNum + 1));
                ll_doll_container.addView(view, layoutParams);
            } else {
                view = new ImageView(this);
                view.setPadding(padding, padding, padding, padding);
                ((ImageView) view).setImageResource(R.mipmap.img_small_green_doll);
                ll_doll_container.addView(view, layoutParamsSmall);
            }
        }
    }


    private void refreshAllWebPlayView() {
        // The response may arrive after the activity has started finishing, when the views should
        // not be restarted.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        if (webViewPlayView != null) {
            //每隔4分30秒自动刷新
            webViewPlayView.startPlayWebRmpt(carNum, colorType, singleRmptPlayIndex, this);
        }

        if (allWebVideoPlayAdapter != null) {
            allWebVideoPlayAdapter.refreshAllWebPlayView();
        }
        // The full-screen child listens for this event on the main thread and restarts its own
        // channel.
        if (isFullScreenPlay) {
            EventBus.getDefault().postSticky(new RefreshWebSinglePlayBean(true));
        }

    }

    /**
     * Called from the adapter when a list item asks for full screen. It records the state for
     * refreshAllWebPlayView and opens the single-channel screen on the given channel.
     */
    @Override
    public void isFullScreenPlay(int channel) {
        isFullScreenPlay = true;
        WebSingleStreamPlayActivity.ToSIngleBusVideoPlayActivity(this, carNum, colorType, channel);

    }
}
