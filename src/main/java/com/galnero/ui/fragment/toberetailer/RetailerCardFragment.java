/*
 * Shows a distributor card: the user's name, a status text and, in most states, a QR code together
 * with the user's avatar. Data is fetched through the lazy-load base, where loadData calls
 * distributor_card. Its success callback picks one of four displays from the returned status and
 * applyStatus. Tapping the name row opens the details activity, and resume and pause report page
 * entry and exit under the same page label.
 */
package com.galnero.ui.fragment.toberetailer;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.zxing.utils.UmengEventUp;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.galnero.GApp;
import com.galnero.R;
import com.galnero.entity.DistributorCardBean;
import com.galnero.entity.UserInfo;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.activity.toberetailer.request.RetailerDetailsActivity;
import com.galnero.ui.fragment.base.BaseLazyLoadFragment;
import com.galnero.utils.Apputils;
import com.galnero.utils.ZxingUtils;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.base.net.DialogCallback;
import com.selrivex.passenger.face.faceui.widget.CircleImageView;

public class RetailerCardFragment extends BaseLazyLoadFragment implements View.OnClickListener {
    private LinearLayout ll_name_layout;
    private TextView tv_name_request;
    private RelativeLayout rl_ok_state;
    private ImageView img_state_sh;
    private ImageView img_state_sh_ok;
    private LinearLayout ll_container;
    private CircleImageView img_user;
    private TextView tv_sh_content;

    /**
     * Takes no arguments; all content comes from the server request.
     */
    public static Fragment newInstance() {
        return new RetailerCardFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_card;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View view) {
        ll_name_layout = view.findViewById(R.id.ll_name_layout);
        tv_name_request = view.findViewById(R.id.tv_name_request);
        rl_ok_state = view.findViewById(R.id.rl_ok_state);
        img_state_sh = view.findViewById(R.id.img_state_sh);
        img_state_sh_ok = view.findViewById(R.id.img_state_sh_ok);
        ll_container = view.findViewById(R.id.ll_container);
        img_user = view.findViewById(R.id.img_user);
        tv_sh_content = view.findViewById(R.id.tv_sh_content);
        // Only the name row is given a click listener; onClick routes by view ID.
        ll_name_layout.setOnClickListener(this);
    }


    @Override
    public void loadData() {
        // The base class sets this flag to true just before calling loadData, so the request runs
        // on each such call.
        if (isLoadDataCompleted) {
            distributor_card();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_name_layout:
                // Passes null as the first argument together with the host activity.
                RetailerDetailsActivity.launchRetailerDetailsActivity(null,getActivity());
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the call in onPause, marking the page as shown (true) and hidden (false).
        UmengEventUp.pageAnalyse("分销商名片页面", true);
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengEventUp.pageAnalyse("分销商名片页面", false);
    }

    /**
     * 分销商名片
     */
    private void distributor_card() {
        // The request is tagged with this fragment and carries the three indexed header pairs from
        // HttpContext; DialogCallback is constructed with the host activity.
        GetRequest getRequest = OkGo.<DistributorCardBean>get(HttpAddress.DISTRIBUTOR_CARD).tag(this)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2));
        getRequest.execute(new DialogCallback<DistributorCardBean>(getActivity()) {
            @Override
            public void onSuccess(Response<DistributorCardBean> response) {
                // Only code "0" shows the card; any other code hides the container after a toast.
                if (response != null && response.body() != null && response.body().code.equals("0")) {   //返回成功
                    ll_container.setVisibility(View.VISIBLE);
                    // Names longer than 10 characters are cut to their first 10 characters plus
                    // "...". Example: a 12-character name shows its first 10 characters followed
                    // by "...", while a 10-character name is shown whole.
                    tv_name_request.setText(response.body().data.name.length()>10?response.body().data.name.substring(0,10)+"...":response.body().data.name);

                    // Branches are checked in order. Status "2" with no applyStatus shows the
                    // frozen text with the QR code. Status "2" with applyStatus "0" shows a
                    // pending state without the QR code. Status "2" with applyStatus "2" is frozen
                    // with the QR code again. Anything else, including an empty status, shows the
                    // benefits text with the QR code.
                    if (!Apputils.isEmpty(response.body().data.status) && response.body().data.status.equals("2") && response.body().data.applyStatus == null) {
                        tv_sh_content.setText("抱歉，您的账户已冻结");
                        img_state_sh.setVisibility(View.GONE);
                        rl_ok_state.setVisibility(View.VISIBLE);
                        // Posted to the view's message queue, so it runs later on the UI thread;
                        // createQRcodeImage receives the image view together with the card id and
                        // version.
                        img_state_sh_ok.post(() -> {
                            //生成二维码
                            Bitmap bitmap = ZxingUtils.createQRcodeImage(img_state_sh_ok, response.body().data.id, response.body().data.version);
                            // The avatar loads only when a QR bitmap was produced. The user's
                            // avatar is used when it is non-empty, otherwise the default head
                            // image; a fallback image is shown on load error, and the result is
                            // cropped to a circle.
                            if (bitmap != null) {
                                img_state_sh_ok.setImageBitmap(bitmap);
                                Glide.with(GApp.instance()).load((UserInfo.getAvatar() != null && !UserInfo.getAvatar().equals("")) ? UserInfo.getAvatar() : R.mipmap.head_image).
                                        error(R.mipmap.img_default_circle_usericon).circleCrop().into(img_user);
                            }
                        });
                    } else if (!Apputils.isEmpty(response.body().data.status) && response.body().data.status.equals("2") && response.body().data.applyStatus != null && response.body().data.applyStatus.equals("0")) {
                        // A pending review hides the QR area and shows the in-progress state image
                        // instead.
                        tv_sh_content.setText("请等待审批结果...");
                        img_state_sh.setVisibility(View.VISIBLE);
                        img_state_sh.setImageResource(R.mipmap.img_state_sh_ing);
                        rl_ok_state.setVisibility(View.GONE);
                    } else if (!Apputils.isEmpty(response.body().data.status) && response.body().data.status.equals("2") && response.body().data.applyStatus != null && response.body().data.applyStatus.equals("2")) {
                        // Same display as the first frozen branch.
                        tv_sh_content.setText("抱歉，您的账户已冻结");
                        img_state_sh.setVisibility(View.GONE);
                        rl_ok_state.setVisibility(View.VISIBLE);
                        img_state_sh_ok.post(() -> {
                            //生成二维码
                            Bitmap bitmap = ZxingUtils.createQRcodeImage(img_state_sh_ok, response.body().data.id, response.body().data.version);
                            if (bitmap != null) {
                                img_state_sh_ok.setImageBitmap(bitmap);
                                Glide.with(GApp.instance()).load((UserInfo.getAvatar() != null && !UserInfo.getAvatar().equals("")) ? UserInfo.getAvatar() : R.mipmap.head_image).
                                        error(R.mipmap.img_default_circle_usericon).circleCrop().into(img_user);
                            }
                        });
                    } else {
                        // Default state, which also covers status values other than "2".
                        tv_sh_content.setText("包车时扫二维码，即可获得分销商福利");
                        img_state_sh.setVisibility(View.GONE);
                        rl_ok_state.setVisibility(View.VISIBLE);
                        img_state_sh_ok.post(() -> {
                            //生成二维码
                            Bitmap bitmap = ZxingUtils.createQRcodeImage(img_state_sh_ok, response.body().data.id, response.body().data.version);
                            if (bitmap != null) {
                                img_state_sh_ok.setImageBitmap(bitmap);
                                Glide.with(GApp.instance()).load((UserInfo.getAvatar() != null && !UserInfo.getAvatar().equals("")) ? UserInfo.getAvatar() : R.mipmap.head_image).
                                        error(R.mipmap.img_default_circle_usericon).circleCrop().into(img_user);
                            }
                        });
                    }
                } else {
                    //返回失败
                    ToastUtils.show(response.body() != null && !Apputils.isEmpty(response.body().message) ? response.body().message : "数据异常");
                    // With the container hidden, the toast is the only feedback.
                    ll_container.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Response<DistributorCardBean> response) {
                // On a network failure the card container is hidden as well.
                ToastUtils.show("网络异常，请退出重试");
                ll_container.setVisibility(View.GONE);
            }
        });
    }
}
