/*
 * Shows a full-screen PopupWindow listing a fixed set of occupation labels and reports the tapped
 * label through ClickCallback. showPop inflates the layout, wires the close icon and background to
 * dismissPop, fills a RecyclerView with SelectJobAdapter, and dims the host window to alpha 0.9.
 * dismissPop closes the window and restores alpha 1. The context is held only weakly, and each
 * window method casts it to Activity, so it must be an Activity. If the context has been
 * collected, showPop shows nothing and returns whatever popWindow already holds.
 */
package com.galnero.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galnero.R;
import com.galnero.utils.FastClickUtils;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * @desc 选择职业选择
 */
public class SelectJobPop {
    private PopupWindow popWindow;
    private View popView;
    /**
     * Every use re-reads this reference and skips its work when it returns null, so the popup
     * never keeps the host alive by itself.
     */
    private WeakReference<Context> weakReference;
    /**
     * Set by showPop and read by the adapter's row clicks; when null, tapping a row does nothing,
     * not even dismiss.
     */
    private ClickCallback clickCallback;

    public SelectJobPop(Context context) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        weakReference = new WeakReference<>(context);
    }


    /**
     * Each call inflates a new view and creates a new PopupWindow stored in popWindow, then
     * returns that window to the caller.
     */
    public PopupWindow showPop(ClickCallback callback) {
        this.clickCallback = callback;
        Context context = weakReference.get();
        if (context != null) {
            popView = LayoutInflater.from(context).inflate(R.layout.pop_select_job, null, false);
            ImageView imgClose = popView.findViewById(R.id.img_close);
            RelativeLayout rl_bg = popView.findViewById(R.id.rl_bg);
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps that FastClickUtils judges too quick are ignored, so a double tap does
                    // not run dismissPop twice.
                    if (FastClickUtils.isFastClick()) return;
                    dismissPop();
                }
            });
            rl_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (FastClickUtils.isFastClick()) return;
                    dismissPop();
                }
            });
            RecyclerView rv_job = popView.findViewById(R.id.rv_job);
            rv_job.setLayoutManager(new LinearLayoutManager(context));
            rv_job.setHasFixedSize(true);
            rv_job.setAdapter(new SelectJobAdapter(context));

            // Full size in both directions so rl_bg covers the whole screen and acts as the
            // tap-outside area; outside touch is off, so rl_bg and the close icon handle closing.
            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popWindow.setAnimationStyle(R.style.popwin_anim_style);
            // Overrides the focusable true passed to the constructor just above.
            popWindow.setFocusable(false);
            popWindow.setOutsideTouchable(false);
            popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // Dimming changes the host window's alpha, not the popup's, and runs after the popup
            // is shown.
            showPopBlackBg(context);
        }
        return popWindow;
    }

    /**
     * The argument only gates the call when null; the dimming itself goes through the weakly held
     * context.
     */
    public void showPopBlackBg(Context context) {
        if (context != null) {
            changePopBlackBg(0.9f);
        }
    }


    public void backNormalPopBg() {
        Context context = weakReference.get();
        if (context != null) {
            // Casts to Activity, so a non-Activity context throws ClassCastException here.
            WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
            params.alpha = 1f;
            ((Activity) context).getWindow().setAttributes(params);
        }
    }

    /**
     * Sets the host window's alpha: 0.9 from showPopBlackBg gives a light dim, and 1 restores full
     * opacity.
     */
    public void changePopBlackBg(float value) {
        Context context = weakReference.get();
        if (context != null) {
            WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
            params.alpha = value;
            ((Activity) context).getWindow().setAttributes(params);
        }
    }

    /**
     * Acts only on a showing window; clearing popWindow makes a repeated call a no-op, so alpha is
     * restored once per show.
     */
    public void dismissPop() {
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
            backNormalPopBg();
        }
    }

    /**
     * Non-static inner class so row clicks can reach the enclosing popup's clickCallback and
     * dismissPop.
     */
    public class SelectJobAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<String> mList;
        private Context context;
        private ViewGroup.LayoutParams vp;

        public SelectJobAdapter(Context context) {
            this.context = context;
            mList = new ArrayList<>();
            mList.add("商业/服务业人员");
            mList.add("生意人/个体户");
            mList.add("办事人员（如职员/安保/国家机关人员等）");
            mList.add("国家机关/党群组织/企业/事业单位负责人");
            mList.add("专业技术人员");
            mList.add("农/林/牧/渔/水利业生产人员");
            mList.add("生产/运输设备操作人员及有关人员");
            mList.add("军人");
            mList.add("其他从业人员");
            mList.add("学生");
            mList.add("企业职员");
            // Every row is forced to full width and 40dp tall, converted to pixels once here; one
            // LayoutParams object is shared by all rows.
            vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(40));
        }

        public int getListSize() {
            if (mList == null)
                return 0;
            return mList.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // Inflated with a null parent, so the root's XML layout size is dropped;
            // onBindViewHolder supplies the size through vp instead.
            View view = LayoutInflater.from(context).inflate(R.layout.itemlayout_select_job, null);
            return new ImgsViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") int i) {
            if (viewHolder instanceof ImgsViewHolder) {
                ImgsViewHolder holder = (ImgsViewHolder) viewHolder;
                holder.ll_container.setLayoutParams(vp);
                // Closes the popup first, then passes the label at the position captured when this
                // row was bound.
                holder.ll_container.setOnClickListener(view -> {
                    if (clickCallback != null) {
                        dismissPop();
                        clickCallback.selectJob(mList.get(i));
                    }
                });
                holder.tv_name_job.setText(mList.get(i));
            }
        }

        @Override
        public int getItemCount() {
            // Always the eleven labels added in the constructor.
            return mList.size();
        }

        private class ImgsViewHolder extends RecyclerView.ViewHolder {
            public View item;
            public RelativeLayout ll_container;
            private TextView tv_name_job, tv_line;

            public ImgsViewHolder(@NonNull View itemView) {
                super(itemView);
                item = itemView;
                ll_container = item.findViewById(R.id.ll_container);
                tv_name_job = item.findViewById(R.id.tv_name_job);
                tv_line = item.findViewById(R.id.tv_line);
            }
        }
    }
    /**
     * Implemented by the caller of showPop to receive the chosen occupation label.
     */
    public interface ClickCallback {
        void selectJob(String text);
    }
}
