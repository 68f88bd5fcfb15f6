/*
 * Renders enterprise comments through BaseQuickAdapter with load-more support. Each row shows the
 * author or an anonymous label, the date, two five-star ratings with their text, optional content
 * and a grid of tappable pictures. refreshData replaces or appends pages and then renumbers
 * dataIndex on every item; convert uses it to hide the divider on the first row. Tapping a picture
 * opens PictureBrowsing over the activity window at that picture's index.
 */
package com.selrivex.passenger.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galnero.R;
import com.galnero.entity.EnterPriseCommentBean;
import com.galnero.entity.PictureBean;
import com.galnero.ui.view.GroupLayoutGroup;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.galnero.widget.CustomRoundAngleImageView;
import com.galnero.widget.PictureBrowsing;
import com.galnero.widget.StarCommentView;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class EnterPriseCommentAdapter extends BaseQuickAdapter<EnterPriseCommentBean.DataDTO.RowsDTO, BaseViewHolder> implements LoadMoreModule {
    private Context context;

    public EnterPriseCommentAdapter(Context context) {
        super(R.layout.item_enterprise_comment);
        this.context = context;
    }

    @NonNull
    @Override
    public BaseLoadMoreModule addLoadMoreModule(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter) {
        return new BaseLoadMoreModule(baseQuickAdapter);
    }

    public void refreshData(List<EnterPriseCommentBean.DataDTO.RowsDTO> list, boolean isFresh) {
        if (isFresh) {
            setList(list);
        } else {
            addData(list);
        }

        // Indices are rewritten across the whole list, not just the new page. After appending 10
        // items to 10, the new ones get 10 to 19, and item 0 stays the only one with dataIndex 0.
        for (int i = 0; i < getData().size(); i++) {
            EnterPriseCommentBean.DataDTO.RowsDTO dataDTO = getData().get(i);
            dataDTO.dataIndex = i;
        }
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, EnterPriseCommentBean.DataDTO.RowsDTO item) {
        helper.setText(R.id.tv_name, item.anonymity ? "匿名用户" : item.createName);

        // createTime must have at least 10 characters; only the first 10 are shown, such as the
        // date part of a yyyy-MM-dd timestamp.
        String timer = item.createTime.substring(0, 10);
        helper.setText(R.id.tv_time, timer);

        ImageView[] imageViews = new ImageView[5];
        int[] resIds = new int[]{R.id.img_top1, R.id.img_top2, R.id.img_top3, R.id.img_top4, R.id.img_top5};
        for (int i = 0; i < 5; i++) {
            imageViews[i] = helper.getView(resIds[i]);
            // Star i is filled when i is below the score. A serviceScore of 3 fills stars 0 to 2
            // and leaves 3 and 4 empty, while a score of 0 or less leaves all five empty.
            imageViews[i].setImageResource(i < item.serviceScore ? R.mipmap.img_star : R.mipmap.img_star_no);
        }
        // A score of n maps to des[n-1]; scores outside 1 to des.length get an empty string
        // instead of an index error.
        String des1 = item.serviceScore > 0 && item.serviceScore <= StarCommentView.des.length ? StarCommentView.des[item.serviceScore - 1] : "";
        helper.setText(R.id.tv_des1, des1);

        ImageView[] bottom = new ImageView[5];
        int[] bottomRes = new int[]{R.id.img_bottom1, R.id.img_bottom2, R.id.img_bottom3, R.id.img_bottom4, R.id.img_bottom5};
        for (int i = 0; i < 5; i++) {
            bottom[i] = helper.getView(bottomRes[i]);
            bottom[i].setImageResource(i < item.incarScore ? R.mipmap.img_star : R.mipmap.img_star_no);
        }
        String des2 = item.incarScore > 0 && item.incarScore <= StarCommentView.des.length ? StarCommentView.des[item.incarScore - 1] : "";
        helper.setText(R.id.tv_des2, des2);


        // Both branches set visibility because the row view may be recycled from an item with
        // different content.
        if (Apputils.isEmpty(item.content)) {
            helper.getView(R.id.tv_content).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.tv_content).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_content, item.content);
        }


        GroupLayoutGroup group_comment = helper.getView(R.id.group_comment);
        initCommentLayout(group_comment, item.imgAry);

        helper.getView(R.id.tv_line).setVisibility(item.dataIndex == 0 ? View.GONE : View.VISIBLE);
    }

    private void initCommentLayout(GroupLayoutGroup group_comment, List<String> listPic) {
        // Recycled rows still hold the previous item's pictures, so those are removed before this
        // item's are added.
        if (group_comment.getChildCount() > 0) {
            group_comment.removeAllViews();
        }

        group_comment.setVisibility(listPic != null && listPic.size() > 0 ? View.VISIBLE : View.GONE);
        if (listPic == null) {
            return;
        }
        // Each picture cell is a third of the screen width less 76dp, minus 1 pixel. For example,
        // a 1080-pixel screen where 76dp is 228 pixels gives 852 / 3 - 1 = 283 pixels wide; every
        // cell is 75dp high.
        int screen_with = Apputils.getScreenWidth(context) - DensityUtil.dip2px(76);
        int dl = (screen_with / 3) - 1;
        int dh = DensityUtil.dip2px(75);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(dl, dh);
        for (int i = 0; i < listPic.size(); i++) {
            View view_show_pic = LayoutInflater.from(context).inflate(R.layout.layout_view_show_pic_new, null);
            CustomRoundAngleImageView img_show = view_show_pic.findViewById(R.id.img_show);
            Glide.with(context).load(listPic.get(i)).into(img_show);
            int finalI = i;

            group_comment.addView(view_show_pic, params);
            img_show.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    //查看大图
                    List<PictureBean> dataOB = new ArrayList<>();
                    for (int j = 0; j < listPic.size(); j++) {
                        dataOB.add(new PictureBean(listPic.get(j)));
                    }
                    // The context must be an Activity, because its window's decor view anchors the
                    // browser. The full picture list is passed with finalI, so browsing starts at
                    // the tapped picture.
                    PictureBrowsing pictureBrowsing = new PictureBrowsing(context, ((Activity) context).getWindow().getDecorView(), dataOB, finalI);
                    pictureBrowsing.show();
                }
            });
        }
    }
}
