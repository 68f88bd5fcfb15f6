/*
 * Shows maxCanShowChannel rows of web video for one vehicle, identified by carNum and colorType.
 * Binding a row starts its stream at once, with a 1-based channel number. Each player's callback
 * reports that 1-based channel to AdapterPlayCallBack. refreshAllWebPlayView restarts every player
 * recorded in viewArrays, and a row leaving the window has its player destroyed.
 */
package com.galnero.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.idl.face.platform.utils.DensityUtils;
import com.galnero.R;
import com.galnero.ui.view.webvideo.ItemWebVideoPlayView;

/**
 * @des 视频列表适配器  注意 页面可见则适配器中的item会执行完onBindViewHolder 且布局有几个子view onBindViewHolder中就会执行几次
 */
public class AllWebVideoPlayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private AppCompatActivity context;
    private ViewGroup.LayoutParams vp;
    private ItemWebVideoPlayView[] viewArrays;
    private AdapterPlayCallBack adapterPlayCallBack;
    private String carNum;
    private String colorType;
    /**
     * -1 means no channels; both the array size and getItemCount map it to 0. Any value below -1
     * would make the array allocation in the constructor throw.
     */
    private int maxCanPlayChannel = -1;

    public AllWebVideoPlayAdapter(AppCompatActivity context,
                                  int maxCanShowChannel,
                                  String carNum,
                                  String colorType,
                                  AdapterPlayCallBack adapterPlayCallBack) {
        this.carNum = carNum;
        this.context = context;
        this.colorType = colorType;
        this.maxCanPlayChannel = maxCanShowChannel;
        this.adapterPlayCallBack = adapterPlayCallBack;
        viewArrays = new ItemWebVideoPlayView[maxCanShowChannel == -1 ? 0 : maxCanShowChannel];
        vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 212f));
    }

    /**
     * Restarts every player bound so far, each on its own 1-based channel. Players of detached
     * rows stay in the array and are restarted too.
     */
    public void refreshAllWebPlayView() {
        if (viewArrays != null && viewArrays.length > 0) {
            for (int i = 0; i < viewArrays.length; i++) {
                if (viewArrays[i] != null) {
                    // The loop variable changes on each pass, so the lambda needs this
                    // per-iteration copy to report the right channel.
                    int index = i;
                    viewArrays[i].startPlayWebRmpt(carNum, colorType, i + 1, playCount -> {
                        if (adapterPlayCallBack != null) {
                            adapterPlayCallBack.isAdapterFullScreenPlay(index + 1);
                        }
                    });
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.itemlayout_adapter_play_item_web, null);
        return new ImgsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder is kept non-recyclable so each position keeps its own player in viewArrays.
        holder.setIsRecyclable(false);
        if (holder instanceof ImgsViewHolder) {
            // Binding records the row's player and starts its stream at once. Position 0 plays
            // channel 1 and is titled "1".
            viewArrays[position] = ((ImgsViewHolder) holder).ijk_play;
            ((ImgsViewHolder) holder).ll_container.setLayoutParams(vp);
            ((ImgsViewHolder) holder).ijk_play.setTitle(String.valueOf(position + 1));
            ((ImgsViewHolder) holder).ijk_play.startPlayWebRmpt(carNum, colorType, position + 1, playCount -> {
                if (adapterPlayCallBack != null) {
                    adapterPlayCallBack.isAdapterFullScreenPlay(position + 1);
                }
            });
        }
    }


    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        // A row leaving the window has its player destroyed, not just stopped. Any exception is
        // swallowed so that detaching still completes.
        try {
            if (holder instanceof ImgsViewHolder) {
                ((ImgsViewHolder) holder).ijk_play.destoryPlay();
            }
        } catch (Exception e) {

        }
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public int getItemCount() {
        return maxCanPlayChannel == -1 ?0:maxCanPlayChannel;
    }

    private class ImgsViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout ll_container;
        public ItemWebVideoPlayView ijk_play;
        public View item;

        public ImgsViewHolder(View view) {
            super(view);
            item = view;
            ll_container = item.findViewById(R.id.ll_container);
            ijk_play = (ItemWebVideoPlayView) item.findViewById(R.id.ijk_play);
        }
    }

    public interface AdapterPlayCallBack {
        void isAdapterFullScreenPlay(int index);
    }
}
