/*
 * Base screen for the lucky-wheel game. It binds the shared layout's views, lets the subclass fill
 * them through initPageData, then streams a looping background track. The track pauses in onStop
 * and resumes from the saved position in onResume. When jumpRecord is set before leaving, the
 * track keeps playing instead of pausing. Animator fields and flags are shared with subclasses,
 * and onDestroy releases the player and cancels whichever animators are still running.
 */
package com.galnero.ui.activity.other.luckpan;

import android.animation.ObjectAnimator;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galnero.R;
import com.galnero.common.utils.StatusBarUtils;
import com.galnero.entity.PlayLuckPanBean;
import com.galnero.utils.Apputils;
import com.galnero.widget.luckpan.LuckPanLayout;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

public abstract class BaseLuckPanActivity extends AppCompatActivity {
    protected TextView tv_left_num;//剩余次数
    protected ImageView img_rule;//游戏规则图片
    protected ImageView img_record;//中奖记录图片
    protected ImageView img_can_play;//可以开始游戏图片
    protected LuckPanLayout luckPanLayout;//转盘布局
    protected ImageView img_luck_hands;//下拉的手
    protected RelativeLayout layout_luck_pan;//转盘区域布局

    protected PlayLuckPanBean.DataDTO hitLuckPanData;//中奖奖品

    protected static final float DISTANCE = 40;
    protected static final int DURATION = 800;
    /**
     * Never assigned in this class; onDestroy cancels and nulls only those still running.
     */
    protected ObjectAnimator startXAnim, startYAnim, backXAnim, backYAnim;
    protected String ruleUrl = "";//游戏规则地址
    protected boolean needStartHandsAnim = true;
    protected boolean hasLeftLuckPanNum = false;
    /**
     * Cleared on every onResume, so a true value only spares the next onStop from pausing the
     * music.
     */
    protected boolean jumpRecord = false;

    private MediaPlayer mediaPlayer;
    /**
     * Set by the prepared listener; until then onResume leaves the player alone.
     */
    private boolean isPrepared = false;
    private String audioUrl = com.galnero.network.HttpAddress.BaseUrlSet.host("https://assets.example", "/files/assets") + "/activity/luckywheel/luckywheel-bg.MP3";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtils.setStatusBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_luck_pan_home);

        img_rule = findViewById(R.id.img_rule);
        img_record = findViewById(R.id.img_record);
        tv_left_num = findViewById(R.id.tv_left_num);
        img_can_play = findViewById(R.id.img_can_play);
        luckPanLayout = findViewById(R.id.luckpan_layout);
        img_luck_hands = findViewById(R.id.img_luck_hands);
        layout_luck_pan = findViewById(R.id.layout_luck_pan);

        // Called after all views are found, so subclasses can use every protected view field.
        initPageData();
        startPlayBgm();
    }

    /**
     * Position in milliseconds, saved in onStop and restored by seekTo in onResume.
     */
    private int currentPosition = 0;//当前播放的位置
    private void startPlayBgm() {
        // If setDataSource throws, the exception is swallowed and isPrepared stays false, so the
        // screen runs without music.
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(audioUrl);
            mediaPlayer.setLooping(true);
            // Preparation is asynchronous, so playback starts in the listener rather than here.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(mediaPlayer -> {
                isPrepared = true;
                mediaPlayer.start();
            });
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        jumpRecord = false;
        if(mediaPlayer != null && isPrepared && !mediaPlayer.isPlaying()){
            mediaPlayer.seekTo(currentPosition);
            mediaPlayer.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // When jumpRecord is true the track keeps playing while another screen is in front.
        if(!jumpRecord){
            if(mediaPlayer != null && mediaPlayer.isPlaying()){
                currentPosition = mediaPlayer.getCurrentPosition();
                mediaPlayer.pause();
            }
        }
    }

    abstract void initPageData();

    @Override
    protected void onDestroy() {
        // Releasing the player frees its streaming resources; nulling it makes the null checks in
        // onResume and onStop skip it.
        if(mediaPlayer != null){
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
        needStartHandsAnim = false;
        if (startXAnim != null && startXAnim.isRunning()) {
            startXAnim.cancel();
            startXAnim = null;
        }
        if (startYAnim != null && startYAnim.isRunning()) {
            startYAnim.cancel();
            startYAnim = null;
        }
        if (backXAnim != null && backXAnim.isRunning()) {
            backXAnim.cancel();
            backXAnim = null;
        }
        if (backYAnim != null && backYAnim.isRunning()) {
            backYAnim.cancel();
            backYAnim = null;
        }
    }

    protected void setLuckPanViewPosition() {
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) layout_luck_pan.getLayoutParams();
        // Worked example at density 3 on a 1080 px wide screen: height is 1080 - 96 = 984, wd is
        // 984 * 812 / 668 = 1196 after integer division, and p.height becomes 1196 + 285 = 1481.
        // Multiplying before dividing keeps precision.
        int height = Apputils.getScreenWidth(this) - DensityUtil.dip2px(32);
        int wd = height * 812 / 668;
        p.height = wd + DensityUtil.dip2px(95);
    }
}
