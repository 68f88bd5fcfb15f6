/*
 * Shows a single camera stream full screen for a vehicle device. The static launcher
 * ToSIngleBusVideoPlayActivity packs the URL, stream channel, play index, device sim and a
 * play-on-entry flag into extras, and onCreate reads them back and configures the player view.
 * onResume plays the URL after 800 ms only on the first resume when the flag was passed as true,
 * and otherwise stops the player. Leaving by the back image or the back key sets
 * RtmpStreamPlayActivity.needPlayAdapterVideo when the player is still playing, so the
 * multi-camera screen restarts its own playback when it resumes.
 */
package com.galnero.ui.activity.streamplay.rtmp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.galnero.R;
import com.galnero.common.utils.StatusBarUtils;
import com.galnero.utils.FastClickUtils;
import com.galnero.widget.ItemIjkVideoPlayView;

public class RtmpSingleStreamPlayActivity extends AppCompatActivity{
    /**
     * Extra keys shared by the launcher and onCreate, so a change to any key must stay the same in
     * both places.
     */
    private static final String TAG_URL="TAG_URL";
    private static final String TAG_CHANNER="tag_channel";
    private static final String TAG_INDEX="tag_index";
    private static final String TAG_SIM="tag_sim";
    private static final String TAG_ISPLAYSTATE="isPlayState";

    private String url="";
    private ItemIjkVideoPlayView ijk_play;

    private int  channel=-1;
    private int  index=-1;
    private String tag_sim="";


    /**
     * Consumed once in onResume, so later resumes stop the player instead of replaying.
     */
    private boolean firstInitVideoPlay=false;//首次进来需要播放视频
    /**
     * Holds the delayed first play; onDestroy clears it so the runnable cannot fire after the view
     * is destroyed.
     */
    private Handler handler=new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setImmersionStateMode(this);
        setContentView(R.layout.activity_s_ingle_bus_video_play);


        url=getIntent().getStringExtra(TAG_URL);
        // A missing extra gives 1 here, not the field's initial -1.
        channel=getIntent().getIntExtra(TAG_CHANNER,1);
        index=getIntent().getIntExtra(TAG_INDEX,1);
        tag_sim=getIntent().getStringExtra(TAG_SIM);
        firstInitVideoPlay=getIntent().getBooleanExtra(TAG_ISPLAYSTATE,false);


        Log.e("播放测试: ","(非适配器播放)js调用，streamChannel（1~5乱序频道）="+channel+",playIndex(1~5正序)="+index);
        ijk_play=(ItemIjkVideoPlayView)findViewById(R.id.ijk_play);
        ijk_play.getVideoView().setFillXY(true);
        ijk_play.GonePlayChanelView().isFullPlay(true);
        ijk_play.fullPlaySet();
        // Channel, index and sim are handed to the player before any play call in onResume.
        ijk_play.initDefaultPlayNum(this,channel,index,tag_sim);


        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quick repeated taps return here without touching the play state or finishing.
                if (FastClickUtils.isFastClick()){
                    return;
                }
                // Runs before finish so the flag is already set when the previous screen's
                // onResume reads it.
                judgeIsPlayState();

                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the ACTION_DOWN of the back key records the play state; both branches still return
        // super's result, so the default back handling is unchanged.
        if (keyCode== KeyEvent.KEYCODE_BACK&&event.getAction() == KeyEvent.ACTION_DOWN) {
            judgeIsPlayState();
            return super.onKeyDown(keyCode,event);
        }else{
            return super.onKeyDown(keyCode,event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("测试播放: ","播放firstInitVideoPlay="+firstInitVideoPlay);
        if(firstInitVideoPlay){//需要播放视频
            firstInitVideoPlay=false;
            // Plays the URL 800 ms after resume rather than immediately.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ijk_play.playVideo(url);
                }
            },800);
        }else{//不需要播放视频
            if(ijk_play!=null){
                // Queued on the view so the stop runs on the UI thread after the current resume
                // pass.
                ijk_play.post(new Runnable() {
                    @Override
                    public void run() {
                        ijk_play.stopPlay();
                    }
                });
            }
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        ijk_play.stopPlay();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(handler!=null){
            // Drops the pending 800 ms play if the screen closes before it fires.
            handler.removeCallbacksAndMessages(null);
        }
        ijk_play.destoryPlay();
    }

    /**
     * Entry point that builds the intent with the extra keys above; isPlayState becomes
     * firstInitVideoPlay.
     */
    public static void ToSIngleBusVideoPlayActivity(Activity activity,String url,int streamChannel,int playIndex,String tag_sim,boolean isPlayState){
        Intent intent=new Intent();
        intent.putExtra(TAG_URL,url);
        intent.putExtra(TAG_CHANNER,streamChannel);
        intent.putExtra(TAG_INDEX,playIndex);
        intent.putExtra(TAG_SIM,tag_sim);
        intent.putExtra(TAG_ISPLAYSTATE,isPlayState);
        intent.setClass(activity, RtmpSingleStreamPlayActivity.class);
        activity.startActivity(intent);
    }
    //判断是否需要播放适配器中的视频
    private void judgeIsPlayState(){
        // The static flag is only ever set to true here; the multi-camera screen reads it and
        // clears it.
        if(ijk_play.isPlayState()){
            RtmpStreamPlayActivity.needPlayAdapterVideo=true;
        }
    }





}
