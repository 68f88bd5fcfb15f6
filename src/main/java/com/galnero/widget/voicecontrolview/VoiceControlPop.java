/*
 * Shows a full-size popup with a vertical volume slider tied to the device's music stream volume.
 * When it opens, the current volume is read and converted to a percentage for both bars; dragging
 * the top bar updates the bottom bar and sets the volume. While the popup is shown the activity
 * window is dimmed, and dismissPop restores it. One Handler runs a 2-second auto-close: it is
 * restarted when the popup opens and when a drag ends, and cancelled while dragging.
 */
package com.galnero.widget.voicecontrolview;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.galnero.R;
import com.galnero.utils.Apputils;
import com.galnero.utils.FastClickUtils;

import java.lang.ref.WeakReference;

public class VoiceControlPop {
    private PopupWindow popWindow;
    private View popView ;
    /**
     * The context is held weakly. The dimming methods cast it to Activity, so it must be an
     * Activity.
     */
    private WeakReference<Context> weakReference;
    private int newVolume = 0;
    /**
     * Created on the constructing thread's Looper, so the popup must be built on a thread that has
     * one, such as the main thread.
     */
    private Handler handler = new Handler();

    public VoiceControlPop(Context context) {
        if (weakReference != null){
            weakReference.clear();
            weakReference = null;
        }

        weakReference = new WeakReference<>(context);
    }

    public PopupWindow showPop(boolean isFull){
        // 取出音量控件进行设置
        final Context context = weakReference.get();
        if(context != null){
            if (isFull){
                popView = LayoutInflater.from(context).inflate(R.layout.pop_voice_control_full, null,false);
            }else {
                popView = LayoutInflater.from(context).inflate(R.layout.pop_voice_control, null,false);
            }

            RelativeLayout rl_bg = popView.findViewById(R.id.tv_bg);

            rl_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rapid repeat taps on the backdrop are ignored.
                    if (FastClickUtils.isFastClick()) return;
                    dismissPop();       //最后将pop关闭
                }
            });

            // The top bar takes the drags; the bottom bar only mirrors its progress.
            final VoiceControlSeekbar seekbar= popView.findViewById(R.id.seekbar_top);
            seekbar.setIsFull(isFull);

            final VoiceBgSeekbar seekbar_bottom= popView.findViewById(R.id.seekbar_bottom);

            AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int maxVol = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            String volume = String.valueOf(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            // Volume divided by max, then multiplied by 100, then cut to an int. A volume of 6
            // with max 15 gives 0.4, then 40.
            int currentInt = (int) Apputils.multiplyOrDivide(String.valueOf(Apputils.multiplyOrDivide(volume, String.valueOf(maxVol),false)),"100",true);

            // Percent is capped at 100 before it is given to the bars.
            if (currentInt > 100){
                currentInt = 100;
            }

            seekbar_bottom.setProgress(currentInt);
            seekbar.setProgress(currentInt);

            // 拖动响度变化监听
            seekbar.setProgressBarListener(new VoiceControlSeekbar.ProgressBarListener() {
                @Override
                public void currentPro(int currentPro) {
                    if (handler != null){           //拖动中,移除待执行的关闭任务
                        // Any pending auto-close is cancelled while the user drags; stopTouch
                        // starts it again.
                        handler.removeCallbacksAndMessages(null);
                    }

                    seekbar_bottom.setProgress(currentPro);
                    int newPro = currentPro;
                    try {
                        // 设备音量 = 进度/100 * 设备最大音量
                        String proStr = String.valueOf(newPro);
                        // Reverses the percent: progress 40 with max 15 gives 0.4, then volume 6.
                        proStr = String.valueOf(Apputils.multiplyOrDivide(proStr, "100",false));
                        newVolume = (int) Apputils.multiplyOrDivide(proStr,String.valueOf(maxVol),true);

                        // Keeps the computed volume from going above the stream maximum.
                        newVolume=(newVolume<=maxVol?newVolume:maxVol);

                        // 设备音量设置
                        mAudioManager.setStreamVolume(
                                AudioManager.STREAM_MUSIC, newVolume, AudioManager.FLAG_PLAY_SOUND);
                    }catch (Exception e){}
                }

                @Override
                public void stopTouch() {
                    // 超过2秒没有点击,则收起音量控件
                    delayDismissPop();
                }
            });

            // Starts the timer right away, so the popup closes after 2 seconds even if it is never
            // touched.
            delayDismissPop();

            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,true);
            popWindow.setAnimationStyle(R.style.popwin_anim_style);         //设置popWindow弹出窗体的动画效果
            popWindow.setFocusable(false);
            popWindow.setOutsideTouchable(false);
            popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // The window is dimmed only after the popup is shown; dismissPop undoes it.
            showPopBlackBg(context);
        }

        return popWindow;
    }

    private void delayDismissPop(){
        // 超过2秒没有点击,则收起音量控件
        if (handler != null){
            // Clears every pending message on the handler, so only one close task is ever queued.
            handler.removeCallbacksAndMessages(null);           //移除所有
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissPop();       //最后将pop关闭
                }
            }, 2000);
        }
    }

    /**
     * pop弹出,屏幕背景变暗
     */
    public void showPopBlackBg(Context context) {
        if (context != null){
            // The context argument is only checked for null; the window that is dimmed comes from
            // the weak reference.
            changePopBlackBg(0.6f);
        }
    }

    /**
     * 屏幕背景变亮
     */
    public void backNormalPopBg() {
        Context context = weakReference.get();
        if (context != null){
            // Restores full window opacity, undoing changePopBlackBg.
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.alpha = 1f;
            ((Activity) context).getWindow().setAttributes(lp);
        }
    }

    /**
     * 改变背景
     */
    public void changePopBlackBg(float rate) {
        final Context context = weakReference.get();
        if (context != null){
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            // rate is used directly as the window alpha; 0.6 from showPopBlackBg dims the screen
            // behind the popup.
            lp.alpha = rate;                                       //0.0-1.0
            ((Activity) context).getWindow().setAttributes(lp);
        }
    }

    /**
     * 关闭popWindow
     * 同时改变背景颜色
     */
    public void dismissPop() {
        // The timer and the backdrop click can both call this; the check makes any call after the
        // first do nothing.
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
            // Cleared so later calls are no-ops; the next showPop creates a new window.
            popWindow = null;
            backNormalPopBg();
        }
    }
}
