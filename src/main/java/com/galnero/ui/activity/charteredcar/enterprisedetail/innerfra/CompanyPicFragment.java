/*
 * Lists the enterprise's picture groups in a GroupLayoutGroup, using the same enterprise detail
 * request as the introduction tab. After a response with code "0", showCompanyPic rebuilds the
 * container. Each group it keeps gets a bold title, followed by either one placeholder card or one
 * Glide-loaded card per image URL. Groups named as a business licence or road transport
 * certificate always appear; other groups without images are dropped. Tapping an image opens a
 * browser over every image in that group, starting at the one tapped.
 */
package com.galnero.ui.activity.charteredcar.enterprisedetail.innerfra;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.galnero.R;
import com.galnero.entity.EnterPriseDetailsBean;
import com.galnero.entity.PictureBean;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.activity.charteredcar.enterprisedetail.CharaEnterDetailsActivity;
import com.galnero.ui.fragment.base.BaseLazyLoadFragment;
import com.galnero.ui.view.GroupLayoutGroup;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.galnero.widget.PictureBrowsing;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.base.net.JsonCallback;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：包车 企业图片
 */
public class CompanyPicFragment extends BaseLazyLoadFragment {

    private GroupLayoutGroup group_pic;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_company_pic;
    }

    public static CompanyPicFragment newInstance(String param1) {
        return new CompanyPicFragment();
    }

    @Override
    public void initViews(Bundle savedInstanceState, View rootview) {
        group_pic = rootview.findViewById(R.id.group_pic);
    }

    @Override
    public void loadData() {
        // Skips the request unless the base class's isLoadDataCompleted flag is set.
        if (isLoadDataCompleted) getCompanyPic();
    }

    private void getCompanyPic() {
        final GetRequest<EnterPriseDetailsBean> request = OkGo.<EnterPriseDetailsBean>get(HttpAddress.CHARTER_ENTERPRISE_LIST_DETAIL + CharaEnterDetailsActivity.enterpriseId)
                .tag(this)
                .params("id", CharaEnterDetailsActivity.enterpriseId)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2));
        request.execute(new JsonCallback<EnterPriseDetailsBean>() {
            @Override
            public void onSuccess(Response<EnterPriseDetailsBean> response) {
                if (response != null && response.body() != null && response.body().code.equals("0")) {
                    showCompanyPic(response.body().data.imageResp);
                }
            }

            @Override
            public void onError(Response<EnterPriseDetailsBean> response) {
                ToastUtils.show("网络异常，请重试");
            }
        });
    }

    private void showCompanyPic(final List<EnterPriseDetailsBean.DataDTO.ImageRespDTO> listPic) {
        // Clears earlier children so that a repeated load does not stack a second copy of every
        // group.
        if (group_pic.getChildCount() > 0) group_pic.removeAllViews();


        // Titles are 26dp high and placeholder cards 189dp, both full width; image cards use
        // wrap_content height.
        ViewGroup.LayoutParams titleParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(26));
        ViewGroup.LayoutParams cardSizeParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(189));
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < listPic.size(); i++) {
            boolean isSpecial;
            // A group is special when its trimmed name contains the business-licence or
            // road-transport-certificate text; only special groups are kept when they have no
            // images.
            if (listPic.get(i).name.trim().contains("道路运输") || listPic.get(i).name.trim().contains("营业执照"))
                isSpecial = true;
            else isSpecial = false;
            if (listPic.get(i).images == null || listPic.get(i).images.size() == 0) {
                if (!isSpecial) continue;
            }
            TextView tv_title = new TextView(getContext());
            tv_title.setText(listPic.get(i).name);
            tv_title.setGravity(Gravity.BOTTOM);
            tv_title.getPaint().setFakeBoldText(true);
            tv_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            tv_title.setTextColor(Color.BLACK);
            group_pic.addView(tv_title, titleParams);

            // A special group whose images are null, empty or all blank (for example [""]) gets
            // one placeholder card. That card shows the licence picture if the name has the
            // licence text, and the road-transport picture otherwise.
            if (isSpecial && (listPic.get(i).images == null || listPic.get(i).images.size() == 0 || !imagesListHasData(listPic.get(i).images))) {
                //没有图片并且是营业执照、道路运输证的时候，显示这个
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_company_pic, null, false);
                ImageView img_yyzz = itemView.findViewById(R.id.img_yyzz);
                img_yyzz.setImageResource(listPic.get(i).name.trim().contains("营业执照") ? R.mipmap.img_yyzz: R.mipmap.img_dlys);
                group_pic.addView(itemView, cardSizeParams);

            } else {
                // Builds one card per URL with the placeholder views hidden; if Glide cannot load
                // a URL, it shows the grey fallback image instead.
                for (int j = 0; j < listPic.get(i).images.size(); j++) {
                    View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_company_pic, null, false);
                    ImageView img_item = itemView.findViewById(R.id.img_pic);
                    itemView.findViewById(R.id.iv_card).setVisibility(View.VISIBLE);
                    itemView.findViewById(R.id.img_yyzz).setVisibility(View.GONE);
                    itemView.findViewById(R.id.tv_yyzz_no_up).setVisibility(View.GONE);
                    Glide.with(context).load(listPic.get(i).images.get(j)).error(R.mipmap.img_null_pic_graw_bg).into(img_item);

                    group_pic.addView(itemView, params);
                    // Copies of i and j are made because the anonymous listener can only capture
                    // effectively final locals; finalJ becomes the browser's start position.
                    int finalI = i;
                    int finalJ = j;
                    img_item.setOnClickListener(new DoubleClickListener() {
                        @Override
                        public void clickListener() {
                            // The browser receives every image of the group. With three URLs,
                            // tapping the second opens at index 1, with all three available to
                            // swipe through.
                            List<PictureBean> list = new ArrayList<>();//图片集合
                            for (int k = 0; k < listPic.get(finalI).images.size(); k++) {
                                //传入图片资源
                                list.add(new PictureBean(listPic.get(finalI).images.get(k)));
                            }
                            PictureBrowsing imageViewPagerWindow = new PictureBrowsing(getContext(), getActivity().getWindow().getDecorView(), list, finalJ);
                            imageViewPagerWindow.show();
                        }
                    });
                }
            }

        }
    }

    /**
     * Returns true as soon as one entry is non-empty according to Apputils.isEmpty; an empty list
     * gives false.
     */
    private boolean imagesListHasData(List<String> images) {
        boolean hasData = false;
        for (int i = 0; i < images.size(); i++) {
            if (!Apputils.isEmpty(images.get(i))) {
                hasData = true;
                break;
            }
        }
        return hasData;
    }

}
