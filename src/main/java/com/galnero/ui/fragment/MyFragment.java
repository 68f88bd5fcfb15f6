/*
 * Drives the account tab. It binds the profile, counter, enterprise, city and version views and
 * sends each tappable row to onClick. It refills those views from the server on each onResume or
 * through refreshApi. Each loader is an OkGo request that carries the same three header pairs from
 * HttpContext and writes its result straight into a view field. Screens started for a result (city
 * picker, profile editor, QR scanner, camera, gallery) report back through onActivityResult, which
 * routes by request code to distributor binding, enterprise joining, avatar upload or city change.
 * Logout and account deletion share one reset that clears UserInfo and restores the signed-out
 * views.
 */
package com.galnero.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.zxing.activity.CaptureActivity;
import com.google.zxing.utils.PhotoUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.galnero.GApp;
import com.galnero.R;
import com.galnero.common.network.RequestParams;
import com.galnero.data.EnterpriseChoiceBean;
import com.galnero.entity.BindDistributorBean;
import com.galnero.entity.DistributorCardBean;
import com.galnero.entity.LoginOutBean;
import com.galnero.entity.MyCouponListBean;
import com.galnero.entity.NewWaitBean;
import com.galnero.entity.SortCityInfo;
import com.galnero.entity.UserInfo;
import com.galnero.event.CurrentCityInfoChangedEvent;
import com.galnero.event.ReLoadConversationEvent;
import com.galnero.event.RefreshRequestCommandDataEvent;
import com.galnero.methods.MyLocationManager;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.network.UrlHttpListener;
import com.galnero.network.error.BaseError;
import com.galnero.network.parser.ResultData;
import com.galnero.ui.activity.LoginActivity;
import com.galnero.ui.activity.MainActivity;
import com.galnero.ui.activity.UserInfoActivity;
import com.galnero.ui.activity.coupon.CouponListActivity;
import com.galnero.ui.activity.myorder.OrderListActivity;
import com.galnero.ui.activity.other.CityActivity;
import com.galnero.ui.activity.other.WebAboutMeActivity;
import com.galnero.ui.activity.other.WebAwardActivity;
import com.galnero.ui.activity.other.WebViewActivity;
import com.galnero.ui.activity.receipt.HomeReceiptActivity;
import com.galnero.ui.activity.scheduled.SchedualAddActivity;
import com.galnero.ui.activity.toberetailer.HomeRetailerActivity;
import com.galnero.ui.activity.toberetailer.request.ToberetailerActivity;
import com.galnero.ui.activity.toberetailer.requeststate.RetailerRequestingActivity;
import com.galnero.ui.base.BaseFragment;
import com.galnero.utils.Apputils;
import com.galnero.utils.CustomerServiceUtil;
import com.galnero.utils.IntentUtils;
import com.galnero.utils.StringUtil;
import com.galnero.utils.ToastWarning;
import com.galnero.utils.ZxingUtils;
import com.galnero.utils.notify.PushHelper;
import com.galnero.utils.uppic.AppReleaseUploadApi;
import com.galnero.utils.uppic.UpFileUtils;
import com.galnero.utils.uppic.UpPicBean;
import com.galnero.widget.CharaterEnterpriseGuideView;
import com.galnero.widget.ChoiceEnterpriseDialog;
import com.galnero.widget.ImgPicUpPop;
import com.galnero.widget.pop.DelectCodePop;
import com.galnero.widget.pop.LoginOutPop;
import com.ph.http.PHttp;
import com.ph.http.listener.OnUpdateListener;
import com.ph.http.request.PostRequest;
import com.ph.toast.ToastMake;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.activity.AddCompanyActivity;
import com.selrivex.passenger.activity.CollectedActivity;
import com.selrivex.passenger.activity.FeedbackActivity;
import com.selrivex.passenger.activity.TickerFaceActivity;
import com.selrivex.passenger.activity.WaitingActivity;
import com.selrivex.passenger.base.net.DialogCallback;
import com.selrivex.passenger.base.net.JsonCallback;
import com.selrivex.passenger.bean.CheckUpdateBean;
import com.selrivex.passenger.bean.CollectionTotalBean;
import com.selrivex.passenger.bean.JoinQrBean;
import com.selrivex.passenger.face.faceui.widget.CircleImageView;
import com.selrivex.passenger.http.api.GetJoinCompanyApi;
import com.selrivex.passenger.http.api.MemberInfoApi;
import com.selrivex.passenger.http.api.SetUserInfoApi;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @title 我的
 */
public class MyFragment extends BaseFragment implements View.OnClickListener, UrlHttpListener<String> {
    /**
     * Request code for CityActivity; the matching branch of onActivityResult reads a SortCityInfo
     * from the cityInfo extra.
     */
    private static final int REQUEST_CODE_SELECT_CITY = 0x02;
    /**
     * Request code for UserInfoActivity; an OK result makes onActivityResult reload the profile
     * through getUserInfo.
     */
    private static final int REQUEST_CODE_USER_INFO = 0x09;
    private TextView tvUserName;// 用户姓名，未登录时显示登录/注册
    private TextView tv_change_company;// 切换企业
    private TextView tv_current_enterprise;//当前企业
    /**
     * Row holding the current enterprise name; shown only when getUserInfo returns an enterprise
     * with a non-empty id, hidden when signed out or after logout.
     */
    private LinearLayout ll_enterprise_layout;
    private TextView mMytvWaitBus;//已等车
    private TextView mMytvCoupon;//优惠券
    private TextView mMyFavorited;//收藏路线
    /**
     * Notice banner; the close icon hides it and no code in this class shows it again while this
     * view lives.
     */
    private LinearLayout ll_notify;
    /**
     * Update dot, made visible by checkNeedUpdate only when the server reports a download link.
     */
    private ImageView img_update_doll;
    private TextView myPhone;//手机号
    private TextView tvMyCityName;//当前城市,点击选择城市
    private CircleImageView ivUserHead;//头像
    private TextView tv_version;//版本
    private LinearLayout ll_delect;//注销

    private RelativeLayout my_about;//关于我们
    private LinearLayout my_guide;//使用指南
    private LinearLayout my_feedback;//意见反馈
    private LinearLayout my_agreement;//使用协议
    private LinearLayout my_pay_sign;//单据签约
    /**
     * Distributor card entry; getDistributorInfo disables it while its request is in flight and
     * both callbacks re-enable it, so a second tap cannot start a parallel request.
     */
    private RelativeLayout tv_tobe_retailer;
    /**
     * Absolute path the camera writes to; set in getTakePicPermiss before the camera starts and
     * read back when request code 161 returns, so it must stay unchanged until that result
     * arrives.
     */
    private String imgTakeAddress1;
    /**
     * Uri handed to the camera for imgTakeAddress1: a file Uri below Android N, a FileProvider
     * content Uri from N on.
     */
    private Uri imageUri1;
    /**
     * Update flag passed to WebAboutMeActivity: checkNeedUpdate sets 0 when a download link exists
     * and 1 when none does; it keeps its initial 0 until that request succeeds.
     */
    private int isNew = 0;

    /**
     * Static handles to the confirmation pops, replaced by a fresh instance each time the logout
     * or delete row is tapped by a signed-in user.
     */
    public static DelectCodePop delectCodePop;
    public static LoginOutPop loginOutPop;

    public static final int JUMP_ZXING_CODE = 3;

    /**
     * Inflates the layout without a parent, caches the views the loaders write to, sizes the
     * service rows, sends the listed taps to onClick and registers for EventBus. The registration
     * is paired with the unregister in onDestroy.
     */
    @Override
    protected View initView(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.fragment_my, null);
        tv_tobe_retailer = (RelativeLayout) root.findViewById(R.id.tv_tobe_retailer);
        ll_notify = (LinearLayout) root.findViewById(R.id.ll_notify);
        img_update_doll = (ImageView) root.findViewById(R.id.img_update_doll);
        tvUserName = (TextView) root.findViewById(R.id.tvUserName);
        tv_current_enterprise = (TextView) root.findViewById(R.id.tv_current_enterprise);
        ivUserHead = (CircleImageView) root.findViewById(R.id.ivUserHead);

        myPhone = (TextView) root.findViewById(R.id.my_phone);
        tvMyCityName = (TextView) root.findViewById(R.id.tvMyCityName);

        mMytvWaitBus = (TextView) root.findViewById(R.id.mytv_wait_bus);

        mMytvCoupon = (TextView) root.findViewById(R.id.mytv_coupon);

        mMyFavorited = (TextView) root.findViewById(R.id.my_favorited);

        tv_version = (TextView) root.findViewById(R.id.tv_version);//版本
        tv_change_company = (TextView) root.findViewById(R.id.tv_change_company);
        ll_enterprise_layout = (LinearLayout) root.findViewById(R.id.ll_enterprise_layout);
        ll_delect = (LinearLayout) root.findViewById(R.id.ll_delect);
        my_about = (RelativeLayout) root.findViewById(R.id.my_about);
        my_guide = (LinearLayout) root.findViewById(R.id.my_guide);
        my_feedback = (LinearLayout) root.findViewById(R.id.my_feedback);
        my_agreement = (LinearLayout) root.findViewById(R.id.my_agreement);
        my_pay_sign = (LinearLayout) root.findViewById(R.id.my_pay_sign);
        // Must run after the five service rows are found, because it reads and changes their
        // layout params.
        serviceFunctionLayout();

        root.findViewById(R.id.tvUserName).setOnClickListener(this);//登录不登陆
        root.findViewById(R.id.ivMy_setting).setOnClickListener(this);//设置界面
        root.findViewById(R.id.ivUserHead).setOnClickListener(this);//用户头像
        root.findViewById(R.id.frag_my_ll1).setOnClickListener(this);//等车
        root.findViewById(R.id.my_favorited).setOnClickListener(this);//收藏
        root.findViewById(R.id.myOrderView).setOnClickListener(this);//我的订单
        root.findViewById(R.id.login_out).setOnClickListener(this);//退出登录
        root.findViewById(R.id.mytv_coupon).setOnClickListener(this);//优惠券
        root.findViewById(R.id.tvCustomize).setOnClickListener(this);//定制
        root.findViewById(R.id.tvMyCityName).setOnClickListener(this);//城市切换
        root.findViewById(R.id.my_agreement).setOnClickListener(this);//使用协议
        root.findViewById(R.id.face_ticket).setOnClickListener(this);//人脸
        root.findViewById(R.id.my_about).setOnClickListener(this);//关于我们
        root.findViewById(R.id.my_guide).setOnClickListener(this);//使用指南
        root.findViewById(R.id.my_feedback).setOnClickListener(this);//意见反馈
        root.findViewById(R.id.my_service).setOnClickListener(this);//客服
        root.findViewById(R.id.tv_tobe_retailer).setOnClickListener(this);//分销名片
        root.findViewById(R.id.ll_zxing).setOnClickListener(this);//扫一扫
        root.findViewById(R.id.img_delect_notify).setOnClickListener(this);//关闭通知
        root.findViewById(R.id.ll_look_rule).setOnClickListener(this);//查看规则
        root.findViewById(R.id.tv_change_company).setOnClickListener(this);//切换企业
        root.findViewById(R.id.ll_delect_code).setOnClickListener(this);//注销
        root.findViewById(R.id.my_pay_sign).setOnClickListener(this);//单据签约

        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Shows the stored city once the views exist; later city changes arrive through onEvent.
     */
    @Override
    protected void initData() {
        setCurrentCity();
    }

    @Override
    public void onDestroy() {
        // Unregistering here rather than in onDestroyView keeps the fragment subscribed while its
        // view is torn down, which is why setCurrentCity checks its label for null.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on every return to the screen. Signed-in users get five requests (collections, coupons,
     * waiting trips, profile, enterprises) and the deletion row. Signed-out users get placeholder
     * texts and zero counts without those requests. The version check runs in both cases.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (UserInfo.hasLogin()) {
            ll_delect.setVisibility(View.VISIBLE);
            getCollectionNum();
            getCouponsCount();
            getWaitTakeBusNum();
            getUserInfo();
            getJoinCompany(false);
        } else {
            ll_delect.setVisibility(View.GONE);
            ivUserHead.setImageResource(R.mipmap.head_image);
            tvUserName.setText("登录/注册");
            myPhone.setText("");
            mMytvWaitBus.setText("0");
            mMytvCoupon.setText("优惠券 0");
            mMyFavorited.setText("已收藏 0");
            tv_current_enterprise.setText("");
            ll_enterprise_layout.setVisibility(View.GONE);
        }
        checkNeedUpdate();
    }

    /**
     * 获取个人资料
     */
    private void getUserInfo() {
        // Fetches the member profile. While the user is still signed in, it stores phone and
        // avatar in UserInfo and fills the head image, name, phone and enterprise row. A failing
        // code for which GApp.newApiJudgeNoLogin returns true leads to refreshApi(false).
        OkGo.<MemberInfoApi.MemberBean>get(HttpAddress.GET_MEMBER_INFO)
                .tag(this)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<MemberInfoApi.MemberBean>(getActivity()) {
                    @Override
                    public void onSuccess(Response<MemberInfoApi.MemberBean> response) {
                        // Success means a body with code "0" and non-null data; anything else
                        // falls through to the login check.
                        if (response.body() != null && response.body().code.equals("0") && response.body().data != null) {
                            // Re-checked because the user may have logged out while the request
                            // was pending; without it a late reply would repaint a signed-out
                            // screen with old data.
                            if (UserInfo.hasLogin()) {
                                UserInfo.refreshPhome(response.body().data.mobile);
                                // Glide shows the default head image while loading and again if
                                // loading fails, then crops the result to a circle.
                                Glide.with(getContext()).load(response.body().data.avatar)
                                        .placeholder(R.mipmap.head_image).error(R.mipmap.head_image)
                                        .circleCrop().into(ivUserHead);
                                UserInfo.setAvatar(response.body().data.avatar);
                                String dealUserName = "";
                                String tmp = response.body().data.name;
                                // Names longer than six characters become the first three, an
                                // ellipsis and the last three: 'abcdefgh' (8 chars) becomes
                                // 'abc...fgh'. A name of six characters or fewer is shown
                                // unchanged.
                                if (tmp.length() > 6) {
                                    dealUserName = tmp.substring(0, 3) + "..." + tmp.substring(tmp.length() - 3);
                                } else {
                                    dealUserName = tmp;
                                }
                                tvUserName.setText(dealUserName);
                                myPhone.setText(response.body().data.mobile);
                                // The enterprise row appears only for an enterprise with a
                                // non-empty id; otherwise its text is cleared and the row hidden.
                                if (response.body().data.enterprise != null
                                        && !Apputils.isEmpty(response.body().data.enterprise.id)) {
                                    tv_current_enterprise.setText(response.body().data.enterprise.name);
                                    ll_enterprise_layout.setVisibility(View.VISIBLE);
                                } else {
                                    tv_current_enterprise.setText("");
                                    ll_enterprise_layout.setVisibility(View.GONE);
                                }
                            }
                        } else if (GApp.newApiJudgeNoLogin(response.body().code, response.body().message)) {
                            refreshApi(false);
                        }
                    }

                    @Override
                    public void onError(Response<MemberInfoApi.MemberBean> response) {
                        ToastUtils.show("网络错误");
                    }
                });
    }

    /**
     * Opens the login screen with the notag extra set; each login-gated branch of onClick comes
     * here when UserInfo.hasLogin() is false.
     */
    private void toLogin() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.putExtra("notag", "notag");
        startActivity(intent);
    }

    /**
     * Dispatches on view id. Account rows check UserInfo.hasLogin() first and send signed-out
     * users to toLogin. Scan results are handled later in onActivityResult. City, settings,
     * customize, agreement, about, guide, rule, service and company switch open without that
     * check. Tapping the name does nothing for a signed-in user.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_zxing) {
            if (!UserInfo.hasLogin()) {
                toLogin();
            } else {
                // Starts the permission step; on older systems it opens the scanner at once.
                checkZxingOpenPermiss();
            }
        } else if (v.getId() == R.id.img_delect_notify) {
            ll_notify.setVisibility(View.GONE);
        } else if (v.getId() == R.id.ll_look_rule) {
            WebViewActivity.startThisActivity(getActivity(), "", HttpAddress.SHUNBA_RULE_NOTIFY);
        } else if (v.getId() == R.id.tv_tobe_retailer) {
            if (!UserInfo.hasLogin()) {
                toLogin();
            } else {
                getDistributorInfo();
            }
        } else if (v.getId() == R.id.tvMyCityName) {//城市切换
            CityActivity.startThisActivityForResult(this, REQUEST_CODE_SELECT_CITY);
        } else if (v.getId() == R.id.ivMy_setting) {// 设置个人设置
            UserInfoActivity.startThisActivityForResule(this, REQUEST_CODE_USER_INFO);
        } else if (v.getId() == R.id.ivUserHead) {//修改头像
            if (!UserInfo.hasLogin()) {
                toLogin();
            } else {
                showUpPop();
            }
        } else if (v.getId() == R.id.myOrderView) {//我的订单
            if (!UserInfo.hasLogin()) {
                toLogin();
            } else {
                startActivity(new Intent(getActivity(), OrderListActivity.class));
            }
        } else if (v.getId() == R.id.mytv_coupon) {//优惠券
            if (!UserInfo.hasLogin()) {
                toLogin();
            } else {
                CouponListActivity.startFromMyFra(getActivity());
            }
        } else if (v.getId() == R.id.tvCustomize) {//行程定制
            getActivity().startActivity(new Intent(getActivity(), SchedualAddActivity.class));
        } else if (v.getId() == R.id.my_agreement) {//使用协议
            WebViewActivity.startXyWebActivity(getActivity(),
                    "使用协议", HttpAddress.MENU);
        } else if (v.getId() == R.id.face_ticket) {//人脸
            if (!UserInfo.hasLogin()) {
                toLogin();
            } else {
                IntentUtils.startActivity(getActivity(), TickerFaceActivity.class);
            }
        } else if (v.getId() == R.id.my_about) {//关于我们
            // isNew holds whatever checkNeedUpdate last stored, so the about page learns whether a
            // newer version is available.
            WebAboutMeActivity.toWebActivity(getActivity(), HttpAddress.ABOUT_ME, isNew);
        } else if (v.getId() == R.id.my_guide) {//使用指南
            WebViewActivity.startThisActivity(getActivity(), "使用指南", HttpAddress.BUY_TICKET_GUIDE);
        } else if (v.getId() == R.id.frag_my_ll1) {//等车
            if (!UserInfo.hasLogin()) {
                toLogin();
            } else {
                IntentUtils.startActivity(getActivity(), WaitingActivity.class);
            }
        } else if (v.getId() == R.id.my_favorited) {//收藏路线
            if (!UserInfo.hasLogin()) {
                toLogin();
            } else {
                IntentUtils.startActivity(getActivity(), CollectedActivity.class);
            }

        } else if (v.getId() == R.id.my_service) {//客服
            CustomerServiceUtil.start(getActivity());
        } else if (v.getId() == R.id.tvUserName) {
            if (!UserInfo.hasLogin()) {
                toLogin();
            }
        } else if (v.getId() == R.id.tv_change_company) {//切换企业
            // Passing true opens the enterprise chooser when the list arrives; onResume and
            // refreshApi pass false only to refresh the switch button.
            getJoinCompany(true);
        } else if (v.getId() == R.id.my_feedback) {//意见反馈
            if (!UserInfo.hasLogin()) {
                toLogin();
            } else {
                IntentUtils.startActivity(getActivity(), FeedbackActivity.class);
            }
        } else if (v.getId() == R.id.login_out) {//退出登录
            if (!UserInfo.hasLogin()) {
                toLogin();
            } else {
                // requestLogout is handed to the pop as its callback, so the logout request starts
                // from the pop rather than from this tap.
                loginOutPop = new LoginOutPop();
                loginOutPop.showPop(() -> {
                    requestLogout();
                });
                loginOutPop.show(getChildFragmentManager(), "loginout");
            }
        } else if (v.getId() == R.id.ll_delect_code) {//注销帐号
            if (!UserInfo.hasLogin()) {
                toLogin();
            } else {
                // delectUserCode is handed to the pop as its callback, so deletion starts from the
                // pop, not from this tap.
                delectCodePop = new DelectCodePop();
                delectCodePop.showPop(() -> {
                    delectUserCode();
                });
                delectCodePop.show(getChildFragmentManager(), "delectcode");
            }
        } else if (v.getId() == R.id.my_pay_sign) {//单据签约
            if (!UserInfo.hasLogin()) {
                toLogin();
            } else {
                startActivity(new Intent(getActivity(), HomeReceiptActivity.class));
            }
        }
    }

    /**
     * Loads the enterprises the user has joined. The switch button is hidden first and shown again
     * only when the reply lists more than one, so an error, a failing code or a single enterprise
     * all leave it hidden. With showPop the list becomes chooser entries, and the chooser's pick
     * goes to updateDefaultComPany.
     */
    private void getJoinCompany(boolean showPop) {
        OkGo.<GetJoinCompanyApi.JoinCompanyBean>get(HttpAddress.GET_JOIN_COMPANY_DATA)
                .tag(this)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<GetJoinCompanyApi.JoinCompanyBean>(getActivity()) {
                    @Override
                    public void onSuccess(Response<GetJoinCompanyApi.JoinCompanyBean> response) {
                        tv_change_company.setVisibility(View.GONE);
                        if (response.body() != null && response.body().code.equals("0") && response.body().data != null) {
                            // Two or more enterprises show the switch button; one or zero hide it.
                            tv_change_company.setVisibility((response.body().data.size() > 1) ? View.VISIBLE : View.GONE);
                            if (showPop) {
                                ChoiceEnterpriseDialog choiceEnterpriseDialog = new ChoiceEnterpriseDialog();
                                choiceEnterpriseDialog.setClickCallback(bean -> updateDefaultComPany(bean));
                                List<EnterpriseChoiceBean> choiceBeanList = new ArrayList<>();
                                for (int i = 0; i < response.body().data.size(); i++) {
                                    // An entry is marked selected when its trimmed name equals the
                                    // trimmed text of the current-enterprise view, so the mark
                                    // depends on getUserInfo having filled that view; entries with
                                    // the same name are all marked.
                                    choiceBeanList.add(new EnterpriseChoiceBean(response.body().data.get(i).name, response.body().data.get(i).id, tv_current_enterprise.getText().toString().trim().equals(response.body().data.get(i).name.trim())));
                                }
                                choiceEnterpriseDialog.setEnterpriseListInfo(choiceBeanList);
                                choiceEnterpriseDialog.show(getChildFragmentManager(), "choiceenterprise");
                            }
                        } else if (GApp.newApiJudgeNoLogin(response.body().code, response.body().message)) {
                            refreshApi(false);
                        }
                    }

                    @Override
                    public void onError(Response<GetJoinCompanyApi.JoinCompanyBean> response) {
                        ToastUtils.show("网络错误");
                        tv_change_company.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Makes the chosen enterprise the default. The id goes both in the JSON body and through
     * params. On code 0, refreshApi(true) reloads the profile, counters and enterprise list and
     * repeats the update check. A failing code shows the server message or a default toast.
     */
    private void updateDefaultComPany(EnterpriseChoiceBean choiceBean) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", choiceBean.enterPriseId);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        OkGo.<CollectionTotalBean>put(HttpAddress.CHANGE_JOIN_COMPANY)
                .tag(this)
                .upJson(jsonObject.toString())
                .params("id", choiceBean.enterPriseId)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<CollectionTotalBean>() {
                    @Override
                    public void onSuccess(Response<CollectionTotalBean> response) {
                        if (response == null || response.body() == null || !response.body().code.equals("0")) {
                            ToastUtils.show(response.body() != null && !Apputils.isEmpty(response.body().message) ? response.body().message : "数据异常");
                        } else {
                            ToastUtils.show("切换成功");
                            refreshApi(true);
                        }
                    }

                    @Override
                    public void onError(Response<CollectionTotalBean> response) {
                    }
                });
    }

    /*收藏*/
    private void getCollectionNum() {
        // Counts collected shift routes (type=shift) for the favourites label; a failing code or a
        // network error leaves the label as it was.
        OkGo.<CollectionTotalBean>get(HttpAddress.GET_COLLECTION_NUM)
                .tag(this)
                .params("type", "shift")
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<CollectionTotalBean>() {
                    @Override
                    public void onSuccess(Response<CollectionTotalBean> response) {
                        if (response == null || response.body() == null || !response.body().code.equals("0")) {

                        } else {
                            // The data value is turned into text for the label; if that text is
                            // empty, the label falls back to zero.
                            String num = String.valueOf(response.body().data);
                            if (!StringUtil.isEmptyString(num)) {
                                mMyFavorited.setText("已收藏 " + num);
                            } else {
                                mMyFavorited.setText("已收藏 0");
                            }
                        }
                    }

                    @Override
                    public void onError(Response<CollectionTotalBean> response) {
                    }
                });
    }

    /*等车*/
    private void getWaitTakeBusNum() {
        // Shows how many waiting trips the reply holds. It counts the rows of page 1 requested
        // with pageSize 100, so the figure is that page's size, not a server total. Null data
        // keeps the previous number.
        OkGo.<NewWaitBean>get(HttpAddress.WAIT_GET_BUS)
                .tag(this)
                .params("pageNum", 1)
                .params("pageSize", 100)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<NewWaitBean>() {
                    @Override
                    public void onSuccess(Response<NewWaitBean> response) {
                        if (response == null || response.body() == null || !response.body().code.equals("0")) {

                        } else {
                            if (response.body().data != null) {
                                mMytvWaitBus.setText(String.valueOf(response.body().data.rows.size()));
                            }
                        }
                    }

                    @Override
                    public void onError(Response<NewWaitBean> response) {
                    }
                });
    }

    /*优惠券*/
    private void getCouponsCount() {
        // Counts coupons with status 0 as the row count of one page requested with pageSize 500. A
        // failing code shows the server message or a default toast.
        OkGo.<MyCouponListBean>get(HttpAddress.MY_COUPON_LIST)
                .params("statusList", "0")
                .params("pageNum", 1)
                .params("pageSize", 500)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<MyCouponListBean>(getActivity()) {
                    @Override
                    public void onSuccess(Response<MyCouponListBean> response) {
                        if (response.body() != null && response.body().code.equals("0") && response.body().data != null) {
                            int resultCount = 0;
                            // data was already checked non-null above, so only rows decides
                            // between its size and 0.
                            resultCount = (response.body().data != null && response.body().data.rows != null) ? response.body().data.rows.size() : 0;
                            mMytvCoupon.setText("优惠券 " + resultCount);
                        } else {
                            ToastUtils.show(Apputils.isEmpty(response.body().message) ? "网络异常" : response.body().message);
                        }
                    }

                    @Override
                    public void onError(Response<MyCouponListBean> response) {
                        ToastUtils.show("网络异常");
                    }
                });
    }

    /*分销商判断*/
    private void getDistributorInfo() {
        tv_tobe_retailer.setEnabled(false);//防止重复点击
        OkGo.<DistributorCardBean>get(HttpAddress.DISTRIBUTOR_CARD)
                .tag(this)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<DistributorCardBean>(getActivity()) {
                    @Override
                    public void onSuccess(Response<DistributorCardBean> response) {
                        tv_tobe_retailer.setEnabled(true);
                        if (response == null || response.body() == null || !response.body().code.equals("0")) {
                            ToastUtils.show(response.body() != null && !Apputils.isEmpty(response.body().message) ? response.body().message : "数据异常");
                        } else {
                            DistributorCardBean resultBean = response.body();
                            // When data is null or carries neither status nor applyStatus, the
                            // user has no distributor record and the application form opens
                            // directly.
                            if (resultBean.data != null && (resultBean.data.status != null || resultBean.data.applyStatus != null)) {
                                // Empty status with applyStatus 0 or 2 opens the pending-review
                                // screen. Status 0 or 2 opens the distributor home. A null status,
                                // or an empty id with applyStatus empty or 3, opens the
                                // application form. Other combinations, such as status 1 with a
                                // non-empty id, open nothing.
                                if (Apputils.isEmpty(resultBean.data.status) && (resultBean.data.applyStatus.equals("0") || resultBean.data.applyStatus.equals("2"))) {
                                    RetailerRequestingActivity.launchRetailerRequestingActivity(false, getActivity());//审核中
                                } else if (resultBean.data.status != null && (resultBean.data.status.equals("0") || resultBean.data.status.equals("2"))) {
                                    HomeRetailerActivity.launchHomeRetailerActivity(null, getActivity());//分销商首页
                                } else if (resultBean.data == null || ((resultBean.data != null && resultBean.data.status == null) || (resultBean.data != null && (Apputils.isEmpty(resultBean.data.id) && ((Apputils.isEmpty(resultBean.data.applyStatus)) || (!Apputils.isEmpty(resultBean.data.applyStatus) && resultBean.data.applyStatus.equals("3"))))))) {
                                    ToberetailerActivity.launchToberetailerActivity(null, getActivity());
                                }
                            } else {
                                //无分销商数据,进入申请页
                                ToberetailerActivity.launchToberetailerActivity(null, getActivity());
                            }
                        }
                    }

                    @Override
                    public void onError(Response<DistributorCardBean> response) {
                        tv_tobe_retailer.setEnabled(true);
                    }
                });
    }

    /*上传头像*/
    public void uploadImg(String oldFilePath, boolean isTakePhoto) {
        // Prepares and uploads a new avatar. The picture is decoded and compressed, rotated by its
        // stored angle when it came from the camera, written to a new file named from
        // UpFileUtils.getNetTimeC, and posted with PHttp. Both upload outcomes delete that
        // temporary file. A returned URL is then saved to the profile by requestSetUserInfo.
        Log.e("测试: ", "oldFilePath=" + oldFilePath);
        Bitmap bitmapPic = UpFileUtils.getBitmapFromFile(oldFilePath);
        Bitmap bitmap = UpFileUtils.compressImage(bitmapPic);
        Bitmap bitmap1 = null;
        // Only camera shots are rotated, and readPictureDegree is given the original path, since
        // the compressed bitmap no longer carries the angle.
        if (isTakePhoto) {
            int degree = UpFileUtils.readPictureDegree(oldFilePath);
            bitmap1 = UpFileUtils.rotaingImageView(degree, bitmap);
        } else {
            bitmap1 = bitmap;
        }
        String path = UpFileUtils.saveBitmapToFile(getActivity(), bitmap1, UpFileUtils.getNetTimeC());//上传时文件路径
        File apiUpFile = new File(path);
        PostRequest postRequest = PHttp.post(getActivity())
                .server("")
                .api(new AppReleaseUploadApi().setFolder(apiUpFile));
        postRequest.request(new OnUpdateListener<UpPicBean>() {
            @Override
            public void onStart(Call call) {

            }

            @Override
            public void onSucceed(UpPicBean result) {
                Log.e("上传图片: ", "" + result.code);
                UpFileUtils.deleteDirWihtFile(apiUpFile);
                // A failing code, null data or an empty url each end in a toast without touching
                // the profile.
                if (result == null || !result.code.equals("0") || result.data == null) {
                    ToastUtils.show("" + (result != null ? result.message : "上传失败"));
                    return;
                }
                String fileUrl = result.data.url;
                if (!TextUtils.isEmpty(fileUrl)) {
                    requestSetUserInfo(fileUrl);
                } else {
                    ToastUtils.show("上传失败");
                }
            }

            @Override
            public void onFail(Exception e) {
                Log.e("上传图片: ", "" + e.toString());
                UpFileUtils.deleteDirWihtFile(apiUpFile);
                ToastUtils.show("上传失败");
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onEnd(Call call) {

            }
        });
    }

    /**
     * Saves the uploaded avatar URL. The body also carries the stored name and sex from UserInfo,
     * so those fields go out with their current values. On success the head view and UserInfo take
     * the new URL, and ReLoadConversationEvent is posted for other subscribers.
     */
    private void requestSetUserInfo(String fileUrl) {
        OkGo.<SetUserInfoApi.SetUserInfoBean>put(HttpAddress.URL_SET_MEMBER_INFO)
                .tag(this)
                .isSpliceUrl(true)
                .upJson(SetUserInfoApi.getApiJson(fileUrl, UserInfo.getName(), String.valueOf(UserInfo.getSex())))
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<SetUserInfoApi.SetUserInfoBean>(getActivity()) {
                    @Override
                    public void onSuccess(Response<SetUserInfoApi.SetUserInfoBean> response) {
                        if (response.body() == null || !response.body().code.equals("0")) {
                            ToastUtils.show(response.body() != null && !Apputils.isEmpty(response.body().message) ? response.body().message : "数据异常");
                        } else {
                            ToastUtils.show("保存成功");
                            // Loads the URL just returned rather than the local file, so the head
                            // view shows what the server stored.
                            Glide.with(getActivity()).load(fileUrl).into(ivUserHead);
                            UserInfo.setAvatar(fileUrl);//保存新头像
                            EventBus.getDefault().post(new ReLoadConversationEvent());
                        }
                    }

                    @Override
                    public void onError(Response<SetUserInfoApi.SetUserInfoBean> response) {
                        ToastUtils.show("网络错误");
                    }
                });
    }

    /*绑定分销商*/
    private void bindDistributor(String resulltZxing) {
        // Binds the scanned distributor as the user's referrer. A null id from
        // ZxingUtils.getZxingId means the text was not a distributor card, so a warning is shown
        // and nothing is sent. The PUT merges the common RequestParams with distributorId, and
        // isSpliceUrl(true) makes OkGo append these params to the URL.
        String zxingId = ZxingUtils.getZxingId(resulltZxing);//推荐人id
        if (zxingId == null) {
            ToastWarning.newInstance().show("请扫描分销商的名片二维码");
            return;
        }
        Log.e("测试二维码: ", "推荐人id" + zxingId);
        HttpParams httpParams = new HttpParams();
        RequestParams requestParams = new RequestParams();
        httpParams.put(requestParams.getParams());
        OkGo.<BindDistributorBean>put(HttpAddress.CHARTER_USER_BINDDISTRIBUTOR)
                .tag(this)
                .isSpliceUrl(true)
                .params(httpParams)
                .params("distributorId", zxingId)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<BindDistributorBean>(getActivity()) {
                    @Override
                    public void onSuccess(Response<BindDistributorBean> response) {
                        if (response == null || response.body() == null || !response.body().code.equals("0")) {
                            ToastUtils.show(response.body() != null && !Apputils.isEmpty(response.body().message) ? response.body().message : "数据异常");
                        } else {
                            ToastUtils.show("默认推荐人设置成功");
                        }
                    }

                    @Override
                    public void onError(Response<BindDistributorBean> response) {
                    }
                });
    }

    /**
     * Asks the server whether a newer build exists, where a non-empty download link means yes.
     * That one answer sets the update dot, the version text and isNew; a failing code or an error
     * leaves all three untouched.
     */
    private void checkNeedUpdate() {
        OkGo.<CheckUpdateBean>get(HttpAddress.CHECK_UPDATE)
                .tag(this)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<CheckUpdateBean>() {
                    @Override
                    public void onSuccess(Response<CheckUpdateBean> response) {
                        if (response == null || response.body() == null || !response.body().code.equals("0")) {
                            return;
                        }
                        CheckUpdateBean checkUpdateBean = response.body();
                        boolean needUpdate = !(checkUpdateBean.data == null || Apputils.isEmpty(response.body().data.download));
                        // A download link gives isNew 0, a visible dot and '点我更新'. No data or an
                        // empty link gives isNew 1, a hidden dot and '当前为最新版'.
                        isNew = needUpdate ? 0 : 1;
                        img_update_doll.setVisibility(needUpdate ? View.VISIBLE : View.GONE);
                        tv_version.setText(needUpdate ? "点我更新" : "当前为最新版");
                    }

                    @Override
                    public void onError(Response<CheckUpdateBean> response) {

                    }
                });
    }

    /**
     * Only RESULT_OK results are handled; cancelled scans, picks and photos are ignored. Every
     * case except 161 reads the returned intent, while 161 uses the path saved before the camera
     * started.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case JUMP_ZXING_CODE://扫码结果
                    String resulltZxing = data.getExtras().getString("qr_scan_result");
                    Log.e("测试二维码: ", "resulltZxing=" + resulltZxing);
                    if (resulltZxing == null || resulltZxing.equals("")) {
                        TipDialog.show("请扫描有效二维码", WaitDialog.TYPE.ERROR);
                    } else {
                        // Scanned text is classified by substring in this order: 'dcard' binds a
                        // distributor, 'activities.html' opens the award page, and text containing
                        // 'id', 'sign' and 'name' is parsed as an enterprise-join code. The order
                        // matters because a distributor link that also contains 'id' would
                        // otherwise reach the JSON branch.
                        if (resulltZxing.contains("dcard")) {
                            bindDistributor(resulltZxing);
                        } else if (resulltZxing.contains("activities.html")) {
                            WebAwardActivity.toWebActivity(getActivity(), resulltZxing, "2", "", "", "");
                        } else if (resulltZxing != null && resulltZxing.contains("id") && resulltZxing.contains("sign") && resulltZxing.contains("name")) {
                            JoinQrBean joinQrBean;
                            try {
                                // A parse failure sets joinQrBean to null, so it ends in the same
                                // invalid-code dialog as unknown text.
                                joinQrBean = new Gson().fromJson(resulltZxing, JoinQrBean.class);
                            } catch (JsonParseException e) {
                                joinQrBean = null;
                            }
                            if (joinQrBean != null) {
                                String id = joinQrBean.getId();
                                String name = joinQrBean.getName();
                                String timestamp = joinQrBean.getTimestamp();
                                String sign = joinQrBean.getSign();
                                // All four fields must be non-empty before AddCompanyActivity
                                // starts; the first empty one is named in a warning and the method
                                // returns.
                                if (StringUtil.isEmptyString(id)) {
                                    ToastWarning.newInstance().show("企业Id为空");
                                    return;
                                }
                                if (StringUtil.isEmptyString(name)) {
                                    ToastWarning.newInstance().show("企业名称为空");
                                    return;
                                }
                                if (StringUtil.isEmptyString(timestamp)) {
                                    ToastWarning.newInstance().show("时间戳为空");
                                    return;
                                }
                                if (StringUtil.isEmptyString(sign)) {
                                    ToastWarning.newInstance().show("签名为空");
                                    return;
                                }
                                AddCompanyActivity.start(getActivity(), id, name, timestamp, sign);
                            } else {
                                TipDialog.show("请扫描有效二维码", WaitDialog.TYPE.ERROR);
                            }
                        } else {
                            TipDialog.show("请扫描有效二维码", WaitDialog.TYPE.ERROR);
                        }
                    }
                    break;
                case REQUEST_CODE_SELECT_CITY:// 城市选择回调
                    // The city code is stored before the two events are posted, so subscribers
                    // that read MyLocationManager see the new code; this fragment also receives
                    // CurrentCityInfoChangedEvent and refreshes its label in onEvent.
                    SortCityInfo sortCityInfo = (SortCityInfo) data.getSerializableExtra("cityInfo");
                    if (sortCityInfo != null) {
                        MyLocationManager.getInstance().setCurrentCityCode(sortCityInfo.cityCode);//设置选择的城市为当前需要请求的城市
                        org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshRequestCommandDataEvent());//通知刷新请求数据
                        org.greenrobot.eventbus.EventBus.getDefault().post(new CurrentCityInfoChangedEvent());//当前切换的城市信息
                    }
                    break;
                case REQUEST_CODE_USER_INFO://个人资料界面返回
                    getUserInfo();
                    break;
                // 160 is the code given to PhotoUtils.openPic in getTakePicPermiss. The picked
                // image is resolved to a file path and uploaded without rotation. An exception
                // while resolving or uploading ends this case with no message.
                case 160://选择照片后
                    try {
                        String picPath = PhotoUtils.getByIntent(getActivity(), data);
                        if (Apputils.isEmpty(picPath)) {
                            ToastUtils.show("相册图片选择异常");
                            return;
                        }
                        uploadImg(picPath, false);
                    } catch (Exception e) {
                    }
                    break;
                // 161 is the code given to PhotoUtils.takePicture; the camera wrote to
                // imgTakeAddress1, so that path is uploaded with rotation.
                case 161://拍照后
                    uploadImg(imgTakeAddress1, true);
                    break;
            }
        }
    }

    /**
     * 城市切换后刷新显示
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CurrentCityInfoChangedEvent event) {
        setCurrentCity();
    }

    @Override
    public void onFailure(int requestMethod, String error, int errorCode, int requestType, BaseError obj) {

    }

    @Override
    public void onSuccess(ResultData result, int requestMethod, int requestType) {

    }

    /**
     * 设置当前城市定位
     */
    public void setCurrentCity() {
        if (tvMyCityName != null) {
            String currentCityCn = MyLocationManager.getInstance().getCurrentCityCn();
            tvMyCityName.setText(TextUtils.isEmpty(currentCityCn) ? "南京" : currentCityCn);
        }
    }

    /**
     * Performs the same reload as onResume, but returns at once unless hasResume, a BaseFragment
     * field, is true. It runs the update check only when needUpdate is set. getUserInfo and
     * getJoinCompany call it with false after a not-logged-in code; updateDefaultComPany calls it
     * with true.
     */
    public void refreshApi(boolean needUpdate) {
        if (!hasResume) {
            return;
        }
        if (UserInfo.hasLogin()) {
            ll_delect.setVisibility(View.VISIBLE);
            getCollectionNum();//收藏
            getWaitTakeBusNum();//等车
            getCouponsCount();//优惠券
            getUserInfo();//用户信息
            getJoinCompany(false);
        } else {
            ll_delect.setVisibility(View.GONE);
            ivUserHead.setImageResource(R.mipmap.head_image);
            tvUserName.setText("登录/注册");
            myPhone.setText("");
            mMytvWaitBus.setText("0");
            mMytvCoupon.setText("优惠券 0");
            mMyFavorited.setText("已收藏 0");
            tv_current_enterprise.setText("");
            ll_enterprise_layout.setVisibility(View.GONE);
        }
        if (needUpdate) {
            checkNeedUpdate();
        }
    }

    /**
     * Posts the logout. On code 0 it resets the guide animation flag, removes the push alias,
     * re-checks push tags through MainActivity's handler, clears UserInfo and restores the
     * signed-out views. The alias is removed before clearUserInfo because it needs
     * UserInfo.getUserId(), and the cast requires the host activity to be MainActivity.
     */
    private void requestLogout() {
        OkGo.<LoginOutBean>post(HttpAddress.LOGIN_OUT)
                .tag(this)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<LoginOutBean>(getActivity()) {
                    @Override
                    public void onSuccess(Response<LoginOutBean> response) {
                        if (response == null || response.body() == null || !response.body().code.equals("0")) {
                            ToastMake.showShortToastCenter(getActivity(), response.body() != null && !Apputils.isEmpty(response.body().message) ? response.body().message : "数据异常");
                        } else {
                            CharaterEnterpriseGuideView.refreshAnimHasShow();
                            ToastMake.showShortToastCenter(getActivity(), "退出成功");
                            //推送删除标签
                            PushHelper.delectPushAlias(getActivity(), UserInfo.getUserId());
                            PushHelper.judgeHasPushTag(getActivity(), null,
                                    false, ((MainActivity) getActivity()).handler);

                            UserInfo.clearUserInfo();
                            ll_delect.setVisibility(View.GONE);
                            ivUserHead.setImageResource(R.mipmap.head_image);
                            tvUserName.setText("登录/注册");
                            mMytvWaitBus.setText("0");
                            mMytvCoupon.setText("优惠券 0");
                            mMyFavorited.setText("已收藏 0");
                            myPhone.setText("");
                            ll_enterprise_layout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Response<LoginOutBean> response) {
                        ToastMake.showShortToastCenter(getActivity(), "网络错误，请重试");
                    }
                });
    }

    /**
     * Sends the account deletion as HTTP DELETE. Success runs the same reset as requestLogout with
     * a different toast; any failure leaves the user signed in and only shows a message.
     */
    private void delectUserCode() {
        OkGo.<LoginOutBean>delete(HttpAddress.DELECT_USER_CODE)
                .tag(this)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<LoginOutBean>(getActivity()) {
                    @Override
                    public void onSuccess(Response<LoginOutBean> response) {
                        if (response == null || response.body() == null || !response.body().code.equals("0")) {
                            ToastMake.showShortToastCenter(getActivity(), response.body() != null && !Apputils.isEmpty(response.body().message) ? response.body().message : "数据异常");
                        } else {
                            CharaterEnterpriseGuideView.refreshAnimHasShow();
                            ToastMake.showShortToastCenter(getActivity(), "注销成功");
                            //推送删除标签
                            PushHelper.delectPushAlias(getActivity(), UserInfo.getUserId());
                            PushHelper.judgeHasPushTag(getActivity(), null,
                                    false, ((MainActivity) getActivity()).handler);

                            UserInfo.clearUserInfo();
                            ll_delect.setVisibility(View.GONE);
                            ivUserHead.setImageResource(R.mipmap.head_image);
                            tvUserName.setText("登录/注册");
                            mMytvWaitBus.setText("0");
                            mMytvCoupon.setText("优惠券 0");
                            mMyFavorited.setText("已收藏 0");
                            myPhone.setText("");
                            ll_enterprise_layout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Response<LoginOutBean> response) {
                        ToastMake.showShortToastCenter(getActivity(), "网络错误，请重试");
                    }
                });
    }

    /**
     * Offers camera or gallery for a new avatar; the camera choice first requires
     * PhotoUtils.hasSdcard, while the gallery choice goes straight to the permission request.
     */
    private void showUpPop() {
        ImgPicUpPop imgPicUpPop = new ImgPicUpPop();
        imgPicUpPop.setData(new ImgPicUpPop.Callback() {
            @Override
            public void takePic() {
                if (PhotoUtils.hasSdcard()) {
                    getTakePicPermiss(true);//take photo
                } else {
                    ToastUtils.show("设备没有SD卡");
                }
            }

            @Override
            public void upPic() {
                getTakePicPermiss(false);
            }
        });
        imgPicUpPop.show(getChildFragmentManager(), "");
    }

    /**
     * Requests camera and storage permissions together and continues only when all are granted.
     * The camera writes to a new file named from PhotoUtils.getNetTimeC plus .jpg, and the gallery
     * opens with request code 160. The tip is shown right after the request starts and both
     * callbacks dismiss it. A permanent denial opens the system permission page.
     */
    private void getTakePicPermiss(boolean takePic) {
        XXPermissions.with(getActivity())
                .permission(Manifest.permission.CAMERA)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        Apputils.dissMissPermissTipPop();
                        if (all) {
                            if (takePic) {
                                imgTakeAddress1 = PhotoUtils.getImgUpFileNamePath(getContext(), PhotoUtils.getNetTimeC() + ".jpg").getPath();
                                imageUri1 = Uri.fromFile(new File(imgTakeAddress1));
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    imageUri1 = FileProvider.getUriForFile(getActivity(), "com.galnero.utils.MyFileProvider", new File(imgTakeAddress1));
                                }
                                PhotoUtils.takePicture(getActivity(), imageUri1, 161); // take a photo
                            } else {
                                PhotoUtils.openPic(getActivity(), 160);//相册
                            }
                        } else {
                            ToastUtils.show("您拒绝了应用权限，该功能暂时无法使用~");
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        Apputils.dissMissPermissTipPop();
                        if (never) {
                            ToastUtils.show("被永久拒绝授权，请手动授予权限~");
                            XXPermissions.startPermissionActivity(getActivity(), permissions);
                        } else {
                            ToastUtils.show("获取权限失败");
                        }
                    }
                });
        Apputils.permissApplyToast((AppCompatActivity) getActivity(), "头像上传需要拍照、访问相册、存储图片文件权限", Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }


    /**
     * 请求相机、SD权限
     */
    private static final int REQUEST_PERMISSION_CAMERA_CODE = 21;

    /**
     * From Android M it shows the tip and asks the activity for permissionManifestCamera.
     * ActivityCompat delivers that answer to the activity's onRequestPermissionsResult, not to
     * this fragment, so on this path the method does not open the scanner itself. Below M,
     * permissions are granted at install and the scanner opens at once.
     */
    private void checkZxingOpenPermiss() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Apputils.permissApplyToast((AppCompatActivity) getActivity(), "扫一扫功能需要拍照、访问相册、存储图片文件权限", Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            ActivityCompat.requestPermissions(getActivity(), permissionManifestCamera, REQUEST_PERMISSION_CAMERA_CODE);//权限
        } else {
            jumpToZxing();//低于android6.0直接打开扫码
        }
    }

    /**
     * Started from the fragment, so the result returns to this fragment's onActivityResult under
     * JUMP_ZXING_CODE.
     */
    public void jumpToZxing() {//扫码结果在onActivityResult中处理
        Intent zxingIntent = new Intent(getActivity(), CaptureActivity.class);
        startActivityForResult(zxingIntent, JUMP_ZXING_CODE);
    }

    private void serviceFunctionLayout() {//屏幕宽度动态适配
        // Each cast assumes the row's parent is a LinearLayout; a different parent type would
        // throw ClassCastException.
        LinearLayout.LayoutParams guideParams = (LinearLayout.LayoutParams) my_guide.getLayoutParams();
        LinearLayout.LayoutParams feedbackParams = (LinearLayout.LayoutParams) my_feedback.getLayoutParams();
        LinearLayout.LayoutParams agreementParams = (LinearLayout.LayoutParams) my_agreement.getLayoutParams();
        LinearLayout.LayoutParams mySignlayout = (LinearLayout.LayoutParams) my_pay_sign.getLayoutParams();
        LinearLayout.LayoutParams aboutParams = (LinearLayout.LayoutParams) my_about.getLayoutParams();

        //屏幕宽度 屏幕宽度动态适配
        int per_screen = (int) ((Apputils.getScreenWidth(getContext()) - DensityUtil.dip2px(30)) / 4.5);
        // Each of the five rows gets (screen width − 30dp) / 4.5, so about four and a half fit
        // across: on a 1080px screen where dip2px(30) is 90, that is (1080 − 90) / 4.5 = 220px.
        // The params objects are changed in place and no layout request follows, so this takes
        // effect because it runs before the first layout pass.
        guideParams.width = per_screen;
        feedbackParams.width = per_screen;
        agreementParams.width = per_screen;
        mySignlayout.width = per_screen;
        aboutParams.width = per_screen;
    }

}
