/*
 * Shows home function tiles, each with a title and a Glide-loaded icon, and turns a tap into
 * navigation. The constructor builds one shared LayoutParams from the screen width. Every bind
 * applies it and wires a DoubleClickListener, and the tile's type string picks the target screen.
 * Types "1" and "2" open without a login check. Any other type first sends a signed-out user to
 * LoginActivity, and "3" and "4" only run once the user is signed in.
 */
package com.galnero.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galnero.R;
import com.galnero.entity.HomeFunction;
import com.galnero.entity.UserInfo;
import com.galnero.ui.activity.LoginActivity;
import com.galnero.ui.activity.charteredcar.HomeCharaterEnterpriseActivity;
import com.galnero.ui.activity.scheduled.hometab.enterprisecar.HomeEnterpriseBusActivity;
import com.galnero.ui.activity.scheduled.hometab.parkcar.ParkActivity;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.util.List;

public class HomeIconAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<HomeFunction> mList;
    private Activity context;
    /**
     * Shared by every tile so they all get the same width and a 94 dp height; it is built once in
     * the constructor and never changed.
     */
    private ViewGroup.LayoutParams vp;

    public HomeIconAdapter(Activity context, List<HomeFunction> mList) {
        this.context = context;
        this.mList = mList;
        // The width comes from passing the screen width in pixels and "4" as strings through
        // Apputils.multiplyOrDivide, with the false flag choosing the operation; the result is
        // then cast down to an int.
        int width = (int) Apputils.multiplyOrDivide(String.valueOf(Apputils.getScreenWidth(context)), "4", false);
        vp = new ViewGroup.LayoutParams(width, DensityUtil.dip2px(94));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so layout params from the XML root are not applied; the bind
        // step sets vp on the container instead.
        View item = LayoutInflater.from(context).inflate(R.layout.item_homefuntion_single, null);
        return new ImgsViewHolder(item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ImgsViewHolder) {
            ((ImgsViewHolder) holder).ll_single_container.setLayoutParams(vp);
            ((ImgsViewHolder) holder).tv_title.setText(mList.get(position).title);
            Glide.with(context).load(mList.get(position).drawableIdString).into(((ImgsViewHolder) holder).img_single);
            ((ImgsViewHolder) holder).ll_single_container.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    // The checks run in this order: "1" and "2" skip the login check, then every
                    // remaining type is gated on UserInfo.hasLogin(), so a signed-out tap on "3",
                    // "4" or any other type opens login. A signed-in tap on a type other than "1"
                    // to "4" does nothing.
                    if (mList.get(position).type.equals("1")) {
                        ParkActivity.startAct(mList.get(position).title, context);
                    } else if (mList.get(position).type.equals("2")) {
                        context.startActivity(new Intent(context, HomeEnterpriseBusActivity.class));
                    } else if (!UserInfo.hasLogin()) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.putExtra("loginandfinishselef", "loginandfinishselef");
                        context.startActivity(intent);
                    } else if (mList.get(position).type.equals("3")) {
                        context.startActivity(new Intent(context, HomeCharaterEnterpriseActivity.class));
                    } else if (mList.get(position).type.equals("4")) {
                        // The whole HomeFunction entry is handed over here, not only its title as
                        // for type "1".
                        Apputils.jumpDdjbx(context, mList.get(position));
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // mList is used exactly as passed to the constructor; the adapter never copies, replaces
        // or refreshes it.
        return mList.size();
    }

    private class ImgsViewHolder extends RecyclerView.ViewHolder {
        public View item;
        public ImageView img_single;
        public TextView tv_title;
        public LinearLayout ll_single_container;

        public ImgsViewHolder(View item) {
            super(item);
            this.item = item;
            img_single = item.findViewById(R.id.img_single);
            tv_title = item.findViewById(R.id.tv_title);
            ll_single_container = item.findViewById(R.id.ll_single_container);
        }
    }
}
