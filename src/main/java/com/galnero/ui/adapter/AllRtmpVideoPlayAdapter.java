/*
 * Shows one row per camera channel of a device, each row holding an ItemIjkVideoPlayView 212dp
 * tall, and keeps at most one of them playing. onBindViewHolder records each row's player in
 * viewArrays by position. Starting any row stops every recorded player, records currentPlayIndex
 * and reports that position through PlayCallback. playWhichVideo restarts the recorded channel.
 * playLeftVideo stops every player and also sets needStopAllVideo, so the rebind triggered by
 * notifyDataSetChanged stops each row's player again.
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

/**
 * @des 视频列表适配器  注意 页面可见则适配器中的item会执行完onBindViewHolder 且布局有几个子view onBindViewHolder中就会执行几次
 */
public class AllRtmpVideoPlayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<CarSetBean.DataDTO.CameraChannelListBean> mList;
    private AppCompatActivity context;
    private ClickItemCallBack clickItemCallBack;
    private ViewGroup.LayoutParams vp;
    private String deviceSim;//设备的唯一标识
    /**
     * Sized once from the list's size in the constructor. The list must not grow afterwards, or
     * binding a higher position writes outside the array.
     */
    private ItemIjkVideoPlayView[] viewArrays;
    /**
     * Set by playLeftVideo so the next full rebind stops each row. It is cleared when the last
     * position binds.
     */
    private boolean needStopAllVideo = false;
    private PlayCallback playCallback;
    /**
     * Position of the channel last started from a row, or -1 if none has started yet.
     */
    private int currentPlayIndex = -1;

    public AllRtmpVideoPlayAdapter(AppCompatActivity context,
                                   List<CarSetBean.DataDTO.CameraChannelListBean> list,
                                   String deviceSim, PlayCallback callback) {
        this.mList = list;
        this.context = context;
        this.deviceSim = deviceSim;
        this.playCallback = callback;
        viewArrays = new ItemIjkVideoPlayView[list.size()];
        // Each item is full width and 212dp tall.
        vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(212f));
    }

    /**
     * Restarts the channel recorded in currentPlayIndex after stopping all others. Example: with
     * currentPlayIndex 2, it plays channelNo of list item 2, parsed as an int, under the label 3.
     */
    public void playWhichVideo() {
        if (currentPlayIndex==-1)return;
        if (viewArrays != null && viewArrays.length > currentPlayIndex) {
            for (int i = 0; i < viewArrays.length; i++) {
                if (viewArrays[i] != null) {
                    viewArrays[i].stopPlay();
                }
            }
            if (viewArrays[currentPlayIndex] != null) {
                // channelNo must be a decimal integer string; otherwise Integer.parseInt throws
                // NumberFormatException.
                viewArrays[currentPlayIndex].startPlayAdapter(Integer.parseInt(mList.get(currentPlayIndex).channelNo), currentPlayIndex + 1);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the root's XML layout params, so the row's size comes
        // from vp set during binding.
        View view = LayoutInflater.from(context).inflate(R.layout.itemlayout_adapter_play_item, null);
        return new ImgsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Non-recyclable holders keep each row's player bound to its own position, so the entries
        // in viewArrays stay matched to their channels.
        holder.setIsRecyclable(false);
        if (holder instanceof ImgsViewHolder) {
            viewArrays[position] = ((ImgsViewHolder) holder).ijk_play;
            ((ImgsViewHolder) holder).ll_container.setLayoutParams(vp);
            ((ImgsViewHolder) holder).ijk_play.setTitle(String.valueOf(position + 1));
            ((ImgsViewHolder) holder).ijk_play.initDefaultPlayNum(context, Integer.parseInt(mList.get(position).channelNo), position + 1,deviceSim);
            ((ImgsViewHolder) holder).ijk_play.setPlayStartCallback(new ItemIjkVideoPlayView.PlayStartCallback() {
                @Override
                public void startPlay() {
                    // Stops every recorded player, including this one, before starting this row.
                    // This is what keeps a single channel playing.
                    for (int i = 0; i < viewArrays.length; i++) {
                        if (viewArrays[i] != null) {
                            viewArrays[i].stopPlay();
                        }
                    }
                    // Recorded so that playWhichVideo can later restart this channel.
                    currentPlayIndex = position;
                    //停止其他此处 开始正确的视频
                    viewArrays[position].startPlayAdapter(Integer.parseInt(mList.get(position).channelNo), position + 1);
                    if (playCallback != null) {
                        //回调当前开启的视频位置
                        playCallback.adapterPlayIndex(position);
                    }
                }

                @Override
                public void fullPlay() {
                    // Entering full-screen stops all inline players, this row's included.
                    for (int i = 0; i < viewArrays.length; i++) {
                        if (viewArrays[i] != null) {
                            viewArrays[i].stopPlay();
                        }
                    }
                }
            });
            // During the rebind after playLeftVideo, each bound row stops its player. If the last
            // position is never rebound, for example because it is off screen, the flag stays set
            // and later binds keep stopping players.
            if (needStopAllVideo) {
                ((ImgsViewHolder) holder).ijk_play.stopPlay();
                // Example: with 4 channels the flag is cleared when position 3 binds.
                if (position == mList.size() - 1) {
                    //执行完关闭视频后  还原needStopAllVideo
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
        // A row that scrolls out of view stops playing. Any exception from stopping is swallowed
        // so that detaching still completes.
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

    /**
     * 关闭所有player
     */
    public void stopAllVideo() {
        // Stops every recorded player but leaves needStopAllVideo and the bindings unchanged.
        for (int i = 0; i < viewArrays.length; i++) {
            if (viewArrays[i] != null) {
                viewArrays[i].stopPlay();
            }
        }
    }

    /**
     * 关闭视频
     */
    public void playLeftVideo() {
        // Unlike stopAllVideo, this also rebinds every row with the stop flag set.
        for (int i = 0; i < viewArrays.length; i++) {
            if (viewArrays[i] != null) {
                viewArrays[i].stopPlay();
            }
        }
        //这里标记需要停止所有的视频
        //适配器刷新 执行OnBindViewHolder方法
        needStopAllVideo = true;
        notifyDataSetChanged();
    }

    private class ImgsViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout ll_container;
        public ItemIjkVideoPlayView ijk_play;
        public View item;

        public ImgsViewHolder(View view) {
            super(view);
            item = view;
            ll_container = item.findViewById(R.id.ll_container);
            ijk_play = (ItemIjkVideoPlayView) item.findViewById(R.id.ijk_play);
        }
    }

    public interface PlayCallback {
        void adapterPlayIndex(int position);
    }

    public void setClickItemCallBack(ClickItemCallBack clickItemCallBack) {
        this.clickItemCallBack = clickItemCallBack;
    }

    public interface ClickItemCallBack {
        void clickItem(String code);
    }
}
