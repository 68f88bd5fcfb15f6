/*
 * Drives a multi-camera monitoring screen for one vehicle. onCreate binds views, starts a 500 ms
 * clock timer and requests the vehicle's device data by the id from the intent. dealCarSetData
 * fills listAllChannel, picks the channel labelled "dsm" or else the first one, initialises the
 * single player and the dot indicator, and starts the first play after 800 ms. The left and right
 * buttons cycle adapterPlayIndex with wrap-around. The rotation button switches between the single
 * player and a RecyclerView adapter over all channels, which reports its position back through
 * adapterPlayIndex. The static needPlayAdapterVideo, set by the single-stream screen, tells
 * onResume to restart playback; otherwise onResume stops every player.
 */
package com.galnero.ui.activity.streamplay.rtmp;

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

import com.google.zxing.utils.UmengEventUp;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.common.network.RequestParams;
import com.galnero.common.utils.StatusBarUtils;
import com.galnero.common.utils.TimeUtil;
import com.galnero.entity.CarSetBean;
import com.galnero.entity.UserInfo;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.adapter.AllRtmpVideoPlayAdapter;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.galnero.widget.ItemIjkVideoPlayView;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.base.net.JsonCallback;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Receives callbacks from the single player (playIndex, fullScreenPlay) and from the list adapter
 * (adapterPlayIndex).
 */
public class RtmpStreamPlayActivity extends AppCompatActivity implements ItemIjkVideoPlayView.PlayCallback, AllRtmpVideoPlayAdapter.PlayCallback {
    private ImageView image_back;  //返回
    private ImageView img_screen_rota;//分屏轮转
    private ImageView img_vldeo_left;//上一个
    private ImageView img_vldeo_right;//下一个
    private TextView tv_carnum;//车牌号
    private TextView tv_date;//当前日期
    private TextView tv_time;//当前时间

    private LinearLayout ll_doll_container;//视频的轮起始动画布局
    private LinearLayout ll_single_play_container;//单独一个播放对象界面

    private RecyclerView rv_play;//车总视频集合

    private ItemIjkVideoPlayView ijk_play;//播放视频

    /**
     * Drives the clock text; cancelled and cleared in onDestroy.
     */
    private Timer timer;

    /**
     * True only until the first successful data load starts playback.
     */
    private boolean firstInitVideoPlay = true;//首次进来需要播放视频
    /**
     * True while the rotation (list) mode is shown instead of the single player.
     */
    private boolean isOpenState = false;//是否开启list状态
    /**
     * Set by fullScreenPlay and cleared on the next resume.
     */
    private boolean isFullPlay = false;//是否全屏播放
    private Handler handler = new Handler();
    /**
     * Static, so it outlives this instance. RtmpSingleStreamPlayActivity.judgeIsPlayState sets it,
     * and onResume reads and clears it.
     */
    public static boolean needPlayAdapterVideo = false;
    private AllRtmpVideoPlayAdapter allRtmpVideoPlayAdapter;//视频播放适配器

    /**
     * Zero-based position in listAllChannel; the numbers shown to the user and passed to the
     * player are this value plus 1.
     */
    private int adapterPlayIndex = 0;//记录播放的第几个

    private String deviceSim = "";

    /**
     * Replaced as a whole in dealCarSetData; the adapter receives whatever list this field holds
     * when it is first created.
     */
    private List<CarSetBean.DataDTO.CameraChannelListBean> listAllChannel = new ArrayList<>();//所有的频道

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setBlackStateMode(this);
        isFullPlay = false;
        this.isOpenState = false;
        // Cleared on creation so a value left from an earlier visit does not trigger playback on
        // the first resume.
        RtmpStreamPlayActivity.needPlayAdapterVideo = false;
        setContentView(R.layout.activity_bus_stream_play);
        UmengEventUp.objectUpEvent(this, "monitor_video", UserInfo.getMobile(), UserInfo.getUserId(), UserInfo.getName(), Apputils.getVersionName(this));

        image_back = findViewById(R.id.image_back);
        img_screen_rota = findViewById(R.id.img_screen_rota);
        img_vldeo_left = findViewById(R.id.img_vldeo_left);
        img_vldeo_right = findViewById(R.id.img_vldeo_right);
        tv_carnum = findViewById(R.id.tv_carnum);
        tv_date = findViewById(R.id.tv_date);
        tv_time = findViewById(R.id.tv_time);
        ll_doll_container = findViewById(R.id.ll_doll_container);
        ll_single_play_container = findViewById(R.id.ll_single_play_container);
        rv_play = findViewById(R.id.rv_play);
        rv_play.setLayoutManager(new LinearLayoutManager(this));
        ijk_play = findViewById(R.id.ijk_play);

        tv_date.setText(Apputils.getVideoTime(getIntent().getStringExtra("date")));


        updateCurrentTime();
        initClick();//事件监听
        // The request is asynchronous, so listAllChannel stays empty until it succeeds, and the
        // button handlers check for size 0.
        getCarSet();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted so the decision runs after onResume returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Returning from the single-stream screen while it was playing restarts playback
                // in whichever mode is active.
                if (needPlayAdapterVideo) {
                    needPlayAdapterVideo = false;
                    isFullPlay = false;
                    ijk_play.stopPlay();
                    if (allRtmpVideoPlayAdapter != null) {
                        allRtmpVideoPlayAdapter.stopAllVideo();
                    }
                    if (!RtmpStreamPlayActivity.this.isOpenState) {//分屏轮转关闭状态
                        // Restarts the single player using the stream and index it already holds.
                        ijk_play.startPlay(ijk_play.getCurrentStreamNum(), ijk_play.getPlayIndex());
                    } else {
                        if (isOpenState && allRtmpVideoPlayAdapter != null) {
                            allRtmpVideoPlayAdapter.playWhichVideo();
                        }
                    }
                } else {
                    // Both branches stop every player; the only difference is that this one also
                    // clears isFullPlay.
                    if (isFullPlay) {
                        isFullPlay = false;
                        ijk_play.stopPlay();
                        if (allRtmpVideoPlayAdapter != null) {
                            allRtmpVideoPlayAdapter.stopAllVideo();
                        }
                    } else {
                        ijk_play.stopPlay();
                        if (allRtmpVideoPlayAdapter != null) {
                            allRtmpVideoPlayAdapter.stopAllVideo();
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops only the player of the mode currently shown.
        if (!isOpenState) {
            ijk_play.stopPlay();
        } else {
            if (allRtmpVideoPlayAdapter != null) {
                allRtmpVideoPlayAdapter.stopAllVideo();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Cancels the request tagged with this activity, so dealCarSetData does not run against a
        // destroyed screen.
        OkGo.getInstance().cancelTag(this);
        ijk_play.destoryPlay();
    }

    @Override
    public void playIndex(int index) {
        videoPlayImgNum(index);
    }

    @Override
    public void fullScreenPlay() {
        // Marks full-screen play so the next onResume clears it, and stops the inline player.
        isFullPlay = true;
        ijk_play.stopPlay();
    }


    //视频播放节点
    @Override
    public void adapterPlayIndex(int currentPlayIndex) {
        // Stored so the left and right buttons continue from the adapter's current position.
        adapterPlayIndex = currentPlayIndex;
        // ijk_play.post queues the update on the UI thread.
        ijk_play.post(new Runnable() {
            @Override
            public void run() {
                //动画效果开始播放第几个
                videoPlayImgNum(currentPlayIndex + 1);
                // channelNo is a string and is parsed here; a non-numeric value would throw
                // NumberFormatException.
                ijk_play.turnLeftOrRight(Integer.parseInt(listAllChannel.get(currentPlayIndex).channelNo), currentPlayIndex + 1);
            }
        });

    }

    /**
     * Puts the id and date extras that getCarSet and onCreate read.
     */
    public static void ToBusStreamPlayActivity(Activity activity, String id, String date) {
        Intent intent = new Intent();
        intent.putExtra("id", id);
        intent.putExtra("date", date);
        intent.setClass(activity, RtmpStreamPlayActivity.class);
        activity.startActivity(intent);
    }

    private void initClick() {
        image_back.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                finish();
            }
        });

        img_screen_rota.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                // No data has loaded yet, so there is nothing to rotate through.
                if (listAllChannel.size() == 0) {
                    ToastUtils.show("网络异常，暂未获取到视频数据");
                    return;
                }
                pageTurnRota();
            }
        });

        //上一个
        img_vldeo_left.setOnClickListener(v -> {
            if (listAllChannel.size() == 0) {
                ToastUtils.show("网络异常，暂未获取到视频数据");
                return;
            }
            adapterPlayIndex -= 1;
            // Wraps below zero to the last channel: with 4 channels, 0 becomes -1 and then 3, so
            // the dots and player show number 4.
            adapterPlayIndex = adapterPlayIndex == -1 ? listAllChannel.size() - 1 : adapterPlayIndex;
            videoPlayImgNum(adapterPlayIndex + 1);
            ijk_play.turnLeftOrRight(Integer.parseInt(listAllChannel.get(adapterPlayIndex).channelNo), adapterPlayIndex + 1);
        });

        //下一个
        img_vldeo_right.setOnClickListener(v -> {
            if (listAllChannel.size() == 0) {
                ToastUtils.show("网络异常，暂未获取到视频数据");
                return;
            }
            adapterPlayIndex += 1;
            // Wraps past the end to the first channel: with 4 channels, 3 becomes 4 and then 0, so
            // number 1 is shown.
            adapterPlayIndex = adapterPlayIndex == listAllChannel.size() ? 0 : adapterPlayIndex;
            videoPlayImgNum(adapterPlayIndex + 1);
            ijk_play.turnLeftOrRight(Integer.parseInt(listAllChannel.get(adapterPlayIndex).channelNo), adapterPlayIndex + 1);
        });
    }

    private void pageTurnRota() {
        // Toggles the mode and swaps the icon to match the new state.
        isOpenState = !isOpenState;
        img_screen_rota.setImageResource(isOpenState ? R.mipmap.img_screen_rota_open : R.mipmap.img_screen_rota);
        if (isOpenState) {
            ijk_play.stopPlay();
            rv_play.setVisibility(View.VISIBLE);
            ll_single_play_container.setVisibility(View.GONE);
            //开启分屏轮转
            ijk_play.stopPlay();
            // The adapter is built on the first opening with the current list and deviceSim; later
            // openings resume it with playWhichVideo.
            if (allRtmpVideoPlayAdapter == null) {
                allRtmpVideoPlayAdapter = new AllRtmpVideoPlayAdapter(RtmpStreamPlayActivity.this, listAllChannel, deviceSim, this);
                rv_play.setAdapter(allRtmpVideoPlayAdapter);
            } else {
                allRtmpVideoPlayAdapter.playWhichVideo();
            }
        } else {//不开启
            // Closing the list shows the single container with the player stopped; nothing
            // restarts it here.
            rv_play.setVisibility(View.GONE);
            ll_single_play_container.setVisibility(View.VISIBLE);
            ijk_play.stopPlay();
            if (allRtmpVideoPlayAdapter != null) {
                allRtmpVideoPlayAdapter.stopAllVideo();
            }
        }
    }

    //动画
    private void videoPlayImgNum(int index) {
        // The indicator is rebuilt from scratch on every call.
        if (ll_doll_container.getChildCount() > 0) {
            ll_doll_container.removeAllViews();
        }
        // Converts the one-based index to zero-based: with index 3 and 5 channels, the third child
        // is the big view labelled "3" and the other four are small dots. An index outside the
        // list gives only small dots.
        index -= 1;
        // 2 dp of padding inside each 8 dp dot.
        int dip2px2 = DensityUtil.dip2px(2);


        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DensityUtil.dip2px(20), DensityUtil.dip2px(20));
        ViewGroup.LayoutParams layoutParamsSmall = new ViewGroup.LayoutParams(DensityUtil.dip2px(8), DensityUtil.dip2px(8));
        for (int j = 0; j < listAllChannel.size(); j++) {
            if (index == j) {//大的播放
                View bigView = LayoutInflater.from(this).inflate(R.layout.img_big_doll_num, null, false);
                TextView tv_num = bigView.findViewById(R.id.tv_num);
                tv_num.setText(String.valueOf(index + 1));
                ll_doll_container.addView(bigView, layoutParams);
            } else {
                View view = new ImageView(this);
                view.setPadding(dip2px2, dip2px2, dip2px2, dip2px2);
                ((ImageView) view).setImageResource(R.mipmap.img_small_green_doll);
                ll_doll_container.addView(view, layoutParamsSmall);
            }
        }


    }

    //时间
    private void updateCurrentTime() {
        // The TimerTask runs on the timer's own thread, so the text change is posted to the
        // main-thread handler.
        timer = new Timer();

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Skips the tick if the view or handler field is null.
                if (tv_time == null || handler == null) {
                    return;
                }
                handler.post(() -> tv_time.setText(TimeUtil.getTimeMs(getApplicationContext())));
            }
        }, 0, 500);
    }


    //获取车辆设备信息
    public void getCarSet() {
        // id goes into both the URL path and the query; date is sent as a query parameter.
        String id = getIntent().getStringExtra("id");
        String date = getIntent().getStringExtra("date");
        HttpParams httpParams = new HttpParams();
        // The shared request parameters are added before the id and date parameters.
        httpParams.put(new RequestParams().getParams());
        // Requests CHARTER_CAR_VIDEO + id + "/device" and adds three header name/value pairs taken
        // from HttpContext.getHeader with indices 0 to 2.
        OkGo.<CarSetBean>get(HttpAddress.CHARTER_CAR_VIDEO + id + "/device")
                .tag(this)
                .params(httpParams)
                .params("id", id)
                .params("date", date)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<CarSetBean>() {
                    @Override
                    public void onSuccess(Response<CarSetBean> response) {
                        dealCarSetData(response);
                    }

                    @Override
                    public void onError(Response<CarSetBean> response) {
                        // A failed request only shows a toast; listAllChannel stays empty and the
                        // buttons keep refusing.
                        ToastUtils.show("网络异常，请重试");
                    }
                });
    }

    private void dealCarSetData(Response<CarSetBean> response) {
        // Returns silently on a missing response, body or data, or on any code other than "0".
        if (response == null) {
            return;
        }
        if (response.body() == null) {
            return;
        }
        if (response.body().data == null) {
            return;
        }
        if (!response.body().code.equals("0")) {
            return;
        }

        tv_carnum.setText(response.body().data.carNo);
        deviceSim = response.body().data.deviceSim;

        // A null channel list becomes an empty list, so the size checks below never see null.
        listAllChannel = response.body().data.cameraChannelList != null ? response.body().data.cameraChannelList : new ArrayList<>();


        // The arrows are hidden unless there are at least two channels.
        img_vldeo_left.setVisibility(listAllChannel == null || listAllChannel.size() == 0 || listAllChannel.size() == 1 ? View.GONE : View.VISIBLE);
        img_vldeo_right.setVisibility(listAllChannel == null || listAllChannel.size() == 0 || listAllChannel.size() == 1 ? View.GONE : View.VISIBLE);

        if (listAllChannel == null || listAllChannel.isEmpty()) {
            ToastUtils.show("数据异常");
            return;
        }
        // -1 means no channel labelled "dsm" has been found yet.
        int channelIndex = -1;
        int playIndex = 1;
        // Takes the first "dsm" channel. For labels [a, dsm, b], i is 1, so playIndex is 2,
        // adapterPlayIndex is 1 and channelIndex is that entry's parsed channelNo.
        for (int i = 0; i < response.body().data.cameraChannelList.size(); i++) {
            if (response.body().data.cameraChannelList.get(i).label.equals("dsm")) {
                channelIndex = Integer.parseInt(response.body().data.cameraChannelList.get(i).channelNo);
                playIndex = i + 1;
                adapterPlayIndex = i;
                // The title is set only when a "dsm" channel is found.
                ijk_play.setTitle(String.valueOf(playIndex));
                break;
            }
        }
        // Without a "dsm" label, playback falls back to the first channel, shown as number 1.
        if (channelIndex == -1) {
            channelIndex = Integer.parseInt(response.body().data.cameraChannelList.get(0).channelNo);
            playIndex = 1;
            adapterPlayIndex = 0;
        }

        //通道未知播放哪一个， 则初始化
        ijk_play.initDefaultPlayNum(RtmpStreamPlayActivity.this, channelIndex, playIndex, deviceSim);
        ijk_play.setPlayCallback(RtmpStreamPlayActivity.this);
        //初始化动画
        videoPlayImgNum(playIndex);

        //首次播放
        if (firstInitVideoPlay) {
            firstInitVideoPlay = false;
            // Effectively final copy so the Runnable can capture it.
            int finalPlayIndex = playIndex;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Starts after 800 ms; onDestroy removes this runnable if the screen closes
                    // first.
                    ijk_play.startPlay(-1, finalPlayIndex);
                }
            }, 800);
        }
    }
}
