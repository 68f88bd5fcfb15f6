/*
 * Shows a scrolling list of enterprise cards built from CharaterEnterpriseBean rows and reports a
 * tapped card to the ClikcCallback. The constructor keeps the caller's list and edits it in place.
 * Later pages or a full reload come through refreshData, which always triggers a full rebind. Each
 * bind paints a gradient chosen by position, loads the icon with Glide and a fallback image, fills
 * the text views and rebuilds the tag chips through addGroupTag. Holders are marked non-recyclable
 * during binding, so each bound row keeps its own holder.
 */
package com.galnero.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.idl.face.platform.utils.DensityUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.galnero.R;
import com.galnero.entity.CharaterEnterpriseBean;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.galnero.widget.CustomRoundAngleImageView;
import com.galnero.widget.GroupLayout;

import java.util.ArrayList;
import java.util.List;

public class CharterEnterpriseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context context;
    private List<CharaterEnterpriseBean.DataDTO.RowsDTO> mList;
    private int viewTextPadd;//标签文字的左右内边距
    private ViewGroup.LayoutParams vpText, vpContainer;

    /**
     * Three opaque card colors, used in turn by row position. colorsAlpha holds the same hues with
     * a 0x25 alpha byte, so each gradient runs from the solid color through the faint one to
     * white.
     */
    private int[] colors = { Color.parseColor("#E0EEFD"), Color.parseColor("#FDEFE0"),
            Color.parseColor("#E0FDF0")};
    private int[] colorsAlpha = {Color.parseColor("#25E0EEFD"), Color.parseColor("#25FDEFE0"),
            Color.parseColor("#25E0FDF0")};
    /**
     * This may be null, and every tap checks it before calling.
     */
    public ClikcCallback clikcCallback;

    /**
     * The list is kept by reference, so refreshData adds to and clears the caller's own list
     * object.
     */
    public CharterEnterpriseAdapter(Context context, List<CharaterEnterpriseBean.DataDTO.RowsDTO> list,ClikcCallback clikcCallback) {
        super();
        this.mList = list;
        this.context = context;
        this.clikcCallback=clikcCallback;
        // Sizes are converted from dp to pixels once here and reused for every tag chip: 6dp side
        // padding and a 20dp chip height.
        this.viewTextPadd = DensityUtils.dip2px(context, 6);
        this.vpText = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(context, 20));
        vpContainer = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * With isRefresh true the rows replace the current ones; otherwise they are appended. A null
     * list empties the adapter instead of being ignored.
     */
    public  void  refreshData(boolean isRefresh, List<CharaterEnterpriseBean.DataDTO.RowsDTO> list){
        if(list==null){
            mList.clear();
            notifyDataSetChanged();
            return;
        }
        if(mList==null){
            mList=new ArrayList<>();
        }
        if(isRefresh){
            mList.clear();
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated without a parent, so the root element's layout attributes from the
        // XML are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.itemlayout_charter_enterprise, null);
        return new ImgsViewHolder(view);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int positionInt) {
        // This turns off reuse for the holder, so a bound row is not handed to another position
        // while it is in use.
        holder.setIsRecyclable(false);
        if ((holder instanceof ImgsViewHolder)) {
            CharaterEnterpriseBean.DataDTO.RowsDTO bean=mList.get(positionInt);
            GradientDrawable gradientDrawable=new GradientDrawable();
            gradientDrawable.setCornerRadius(DensityUtils.dip2px(context,10));
            // Colors cycle every three rows. Position 4 gives 4 % 3 = 1, so it gets the second
            // color pair, while positions 0, 3 and 6 share the first.
            if(positionInt%3==0){
                gradientDrawable.setColors(new int[]{colors[0],colorsAlpha[0],Color.parseColor("#ffffff")});
            }else if(positionInt%3==1){
                gradientDrawable.setColors(new int[]{colors[1],colorsAlpha[1],Color.parseColor("#ffffff")});
            }else{
                gradientDrawable.setColors(new int[]{colors[2],colorsAlpha[2],Color.parseColor("#ffffff")});
            }
            ((ImgsViewHolder) holder).ll_container.setBackground(gradientDrawable);
            // With no icon, the default image is shown and the stroke background is dropped. With
            // an icon, the stroked frame is set first and removed again if loading fails.
            if(Apputils.isEmpty(bean.icon)){
                ((ImgsViewHolder) holder).img_company.setBackground(null);
                Glide.with(context).load(R.mipmap.img_charater_buycar).into(((ImgsViewHolder) holder).img_company);
            }else{
                ((ImgsViewHolder) holder).img_company.setBackground(context.getResources().getDrawable(R.drawable.shape_cor_7_stroke_eeeeee));
                Glide.with(context).load(bean.icon)
                        .error(R.mipmap.img_charater_buycar)
                        .listener(new RequestListener<Drawable>() {
                            // Returning false lets Glide still apply its own error drawable after
                            // the fallback image is set here.
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                ((ImgsViewHolder) holder).img_company.setBackground(null);
                                ((ImgsViewHolder) holder).img_company.setImageResource(R.mipmap.img_charater_buycar);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // Returning false hands the loaded drawable back to Glide to place
                                // into the view.
                                return false;
                            }
                        })
                        .into(((ImgsViewHolder) holder).img_company);
            }
            ((ImgsViewHolder) holder).tv_company.setText(bean.name);
            ((ImgsViewHolder) holder).tv_address.setText(bean.address);//为零显示红色，否则显示蓝色
            // The count is wrapped in an HTML font tag so the label and the number share one
            // color.
            String color=bean.charterVehicleNum==0?"#FF4545":"#0099FF";
            ((ImgsViewHolder) holder).tv_can_use_num.setText(Html.fromHtml("<font color = '"+color+"'>可调配车辆："+(bean.charterVehicleNum)+"</font>"));
            ((ImgsViewHolder) holder).tv_line_person.setText("联系人："+bean.primaryContact);
            ((ImgsViewHolder) holder).tv_phone.setText("电话："+bean.primaryPhone);
            // Tags are rebuilt on every bind, so chips from an earlier bind never carry over.
            addGroupTag(((ImgsViewHolder) holder).group,((ImgsViewHolder) holder).tv_line,bean.tag);
            ((ImgsViewHolder) holder).ll_container.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    if(clikcCallback!=null){
                        // The listener captures the bean bound at this moment and passes that row
                        // to the callback.
                        clikcCallback.selectEnterprise(bean);
                    }
                }
            });

        }
    }

    private void addGroupTag(GroupLayout groupLayout,TextView tvLine, List<String> tag){

        // Chips from an earlier bind are removed before new ones are added.
        if(groupLayout.getChildCount()>0){
            groupLayout.removeAllViews();
        }

        // The group and its divider line are shown even when the tag list is empty.
        groupLayout.setVisibility(View.VISIBLE);
        tvLine.setVisibility(View.VISIBLE);

        //最多显示4个标签
        for(int i=0;i<tag.size();i++){
            // Returning at index 4 caps the chips at four: a six-tag list adds only indices 0 to
            // 3.
            if(i==4){
                return;
            }
            TextView textView = new TextView(context);
            textView.setText(tag.get(i));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            textView.setTextColor(Color.parseColor("#F69423"));
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(viewTextPadd,0,viewTextPadd,0);
            textView.setBackground(context.getResources().getDrawable(R.drawable.shape_4_stroke_f69423));
            // Every chip is added with the shared vpText, which gives wrap-content width and a
            // 20dp height.
            groupLayout.addView(textView, vpText);
        }

    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Looks up every child view once, when the holder is built, so binding only sets values.
     */
    private class ImgsViewHolder extends RecyclerView.ViewHolder {
        public View item;
        public GroupLayout group;
        public TextView tv_company;
        public CustomRoundAngleImageView img_company;
        public TextView tv_address;
        public TextView tv_can_use_num;
        public LinearLayout ll_container;
        public TextView tv_line_person;
        public TextView tv_phone;
        public TextView tv_line;

        public ImgsViewHolder(View item) {
            super(item);
            this.item = item;
            group=item.findViewById(R.id.group);
            tv_company=item.findViewById(R.id.tv_company);
            img_company=item.findViewById(R.id.img_company);
            tv_address=item.findViewById(R.id.tv_address);
            tv_can_use_num=item.findViewById(R.id.tv_can_use_num);
            ll_container=item.findViewById(R.id.ll_container);
            tv_line_person=item.findViewById(R.id.tv_line_person);
            tv_phone=item.findViewById(R.id.tv_phone);
            tv_line=item.findViewById(R.id.tv_line);
        }
    }

    /**
     * Implemented by the host screen to receive the tapped enterprise row.
     */
    public interface  ClikcCallback{
          void selectEnterprise(CharaterEnterpriseBean.DataDTO.RowsDTO bean);
    }


}
