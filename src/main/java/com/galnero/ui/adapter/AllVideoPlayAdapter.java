/*
 * Shows one video player per camera channel of a device and stops every bound player before one is
 * started. Every bound player is recorded in viewArrays by its position, and the start and
 * full-screen callbacks, playWhichVideo, stopAllVideo and playLeftVideo all walk that array to
 * stop players. currentPlayIndex remembers the channel last started from a list item so
 * playWhichVideo can resume it later. needStopAllVideo carries a stop request from playLeftVideo
 * through the rebinding that notifyDataSetChanged triggers.
 */
package com.galnero.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galnero.R;
import com.galnero.entity.CarSetBean;
import com.galnero.widget.ItemIjkVideoPlayView;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.util.List;

public class AllVideoPlayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private List<CarSetBean.DataDTO.CameraChannelListBean> mList;
    private AppCompatActivity context;
    /**
     * Passed to every player in initDefaultPlayNum together with the channel number.
     */
    private String deviceSim;
    private ViewGroup.LayoutParams vp;
    private ClickItemCallBack clickItemCallBack;

    /**
     * The player array is sized once here from the list length, so a position indexes both mList
     * and viewArrays.
     */
    public AllVideoPlayAdapter(AppCompatActivity context, List<CarSetBean.DataDTO.CameraChannelListBean> mList, String deviceSim, PlayCallback playCallback) {
        this.mList = mList;
        this.context = context;
        this.deviceSim = deviceSim;
        this.playCallback = playCallback;
        viewArrays = new ItemIjkVideoPlayView[mList.size()];
        // Width is MATCH_PARENT and the height is a fixed 212dp converted to pixels. This is
        // applied on every bind because items are inflated without a parent.
        vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(212.0F));
    }

    /**
     * Set by playLeftVideo and cleared in onBindViewHolder when the last position is bound; while
     * it is set, every bind stops its player.
     */
    private boolean needStopAllVideo = false;
    /**
     * Holds the player of each bound position; entries stay null for positions never bound, which
     * is why every loop checks for null.
     */
    private ItemIjkVideoPlayView[] viewArrays;
    private PlayCallback playCallback;
    /**
     * Stays -1 until a player is started through its start callback, then holds the last started
     * position; fullPlay, stopAllVideo and playLeftVideo leave it unchanged.
     */
    private int currentPlayIndex = -1;

    /**
     * Stops every bound player, then restarts the one at currentPlayIndex with its channel number
     * parsed as an int and its 1-based position; nothing happens if no channel was started yet or
     * the index is past the array end.
     */
    public void playWhichVideo() { //进入程播放，保持已经播放的那一个
        if (currentPlayIndex != -1) {
            if (viewArrays != null && viewArrays.length > currentPlayIndex) {
                for (int i = 0; i < viewArrays.length; i++) {
                    if (viewArrays[i] != null) {
                        viewArrays[i].stopPlay();
                    }
                }
                if (viewArrays[currentPlayIndex] != null)
                    viewArrays[currentPlayIndex].startPlayAdapter(Integer.parseInt(mList.get(currentPlayIndex).channelNo), currentPlayIndex + 1);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.itemlayout_adapter_play_item, null);
        return new ImgsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Holders are marked not recyclable, so the player stored in viewArrays for a position is
        // not reused for another channel.
        holder.setIsRecyclable(false);
        if (holder instanceof ImgsViewHolder) {
            viewArrays[position] = ((ImgsViewHolder) holder).ijk_play;
            ((ImgsViewHolder) holder).ll_container.setLayoutParams(vp);
            ((ImgsViewHolder) holder).ijk_play.setTitle(String.valueOf(position + 1));
            ((ImgsViewHolder) holder).ijk_play.initDefaultPlayNum(context, Integer.parseInt(mList.get(position).channelNo), position + 1, deviceSim);
            ((ImgsViewHolder) holder).ijk_play.setPlayStartCallback(new ItemIjkVideoPlayView.PlayStartCallback() {
                // Stops every other bound player first, records the position, then starts this
                // channel and reports the position to playCallback; for position 2 the player gets
                // mList.get(2).channelNo and number 3.
                @Override
                public void startPlay() {
                    for (int i = 0; i < viewArrays.length; i++) {
                        if (viewArrays[i] != null) {
                            viewArrays[i].stopPlay();
                        }
                    }
                    currentPlayIndex = position;
                    viewArrays[position].startPlayAdapter(Integer.parseInt(mList.get(position).channelNo), position + 1);
                    if (playCallback != null) playCallback.adapterPlayIndex(position);
                }

                @Override
                public void fullPlay() { //启动进入全屏播放，停止该页面所有的播放
                    // currentPlayIndex keeps its value here, so a later playWhichVideo call
                    // restarts the same channel.
                    for (int i = 0; i < viewArrays.length; i++) {
                        if (viewArrays[i] != null) {
                            viewArrays[i].stopPlay();
                        }
                    }
                }
            });

            if (needStopAllVideo) { //一键停止后刷新时，逐项停止页面播放
                ((ImgsViewHolder) holder).ijk_play.stopPlay();
                // The flag is cleared only when the last position binds; with four channels that
                // is position 3.
                if (position == mList.size() - 1) {
                    needStopAllVideo = false;
                }
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        // Stops a player once its row leaves the window; any exception from stopPlay is ignored so
        // super is still called.
        try {
            if (holder instanceof ImgsViewHolder) {
                ((ImgsViewHolder) holder).ijk_play.stopPlay();
            }
        } catch (Exception e) {

        }
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    public interface ClickItemCallBack {
        void clickItem(String notifyId);
    }

    private class ImgsViewHolder extends RecyclerView.ViewHolder {
        public View item;
        public LinearLayout ll_container;
        public ItemIjkVideoPlayView ijk_play;

        public ImgsViewHolder(View itemView) {
            super(itemView);
            item = itemView;
            ll_container = itemView.findViewById(R.id.ll_container);
            ijk_play = itemView.findViewById(R.id.ijk_play);

        }
    }

    /**
     * Stops the bound players without rebinding and without touching currentPlayIndex or
     * needStopAllVideo.
     */
    public void stopAllVideo() { //主动停止页面视频
        for (int i = 0; i < viewArrays.length; i++) {
            if (viewArrays[i] != null) {
                viewArrays[i].stopPlay();
            }
        }
    }

    /**
     * Stops the bound players now and again during the rebinding, since needStopAllVideo makes
     * each bind call stopPlay after the player has been reinitialised.
     */
    public void playLeftVideo() {//点击的一键触发停止，保持当前页面是成功停止
        for (int i = 0; i < viewArrays.length; i++) {
            if (viewArrays[i] != null) {
                viewArrays[i].stopPlay();
            }
        }

        needStopAllVideo = true;
        notifyDataSetChanged();
    }

    /**
     * Receives the position each time a list item starts playing.
     */
    public interface PlayCallback {
        void adapterPlayIndex(int position);
    }

    public void setClickItemCallBack(ClickItemCallBack clickItemCallBack) {
        this.clickItemCallBack = clickItemCallBack;
    }
}
