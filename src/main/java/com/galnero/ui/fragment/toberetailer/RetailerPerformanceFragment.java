/*
 * Shows a distributor's withdrawable balance, last and current month income and pending payout,
 * and gates entry to withdrawal. loadData fetches the statistics into four text views. A sticky
 * RefreshPerformanceBusBean, posted through refreshMoneyData, fetches them again, but only once
 * the first load has finished. Tapping withdraw needs the agreement checkbox ticked (its state is
 * kept as a Boolean view tag) and a non-empty displayed balance. It then asks the server whether
 * WeChat authorization is linked, and either opens WithDrawActivity or starts WeChat
 * authorization.
 */
package com.galnero.ui.fragment.toberetailer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.zxing.utils.UmengEventUp;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.entity.DistributorPerfStatisticBean;
import com.galnero.entity.RefreshPerformanceBusBean;
import com.galnero.entity.ThirdAuthBean;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.third.pay.wxapi.Util;
import com.galnero.ui.activity.other.XyWebActivity;
import com.galnero.ui.activity.toberetailer.withdraw.WithDrawActivity;
import com.galnero.ui.activity.toberetailer.withdraw.WithDrawDetailsActivity;
import com.galnero.ui.fragment.base.BaseLazyLoadFragment;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.FastClickUtils;
import com.galnero.utils.wxutils.AwardWxUtils;
import com.ph.toast.ToastUtils;
import com.shunbus.passenger.wxapi.WXEntryActivity;
import com.selrivex.passenger.base.net.DialogCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RetailerPerformanceFragment extends BaseLazyLoadFragment {
    private TextView tv_canuse_money, tv_left_month_money, tv_current_month_money, tv_wait_pay, tv_xy, tv_get_money;
    private ImageView img_select_xy;
    private LinearLayout rl_rela;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_retailer_performance;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View view) {
        // This is paired with unregister in onDestroy. Because the event is sticky, the last
        // RefreshPerformanceBusBean posted earlier is delivered at this call too.
        EventBus.getDefault().register(this);
        tv_canuse_money = view.findViewById(R.id.tv_canuse_money);
        tv_left_month_money = view.findViewById(R.id.tv_left_month_money);
        tv_current_month_money = view.findViewById(R.id.tv_current_month_money);
        tv_wait_pay = view.findViewById(R.id.tv_wait_pay);
        img_select_xy = view.findViewById(R.id.img_select_xy);
        // The tag holds the agreement state and must be set before any tap, because both listeners
        // cast getTag() to boolean and a null tag would fail on unboxing.
        img_select_xy.setTag(false);
        tv_xy = view.findViewById(R.id.tv_xy);
        rl_rela = view.findViewById(R.id.rl_rela);
        tv_get_money = view.findViewById(R.id.tv_get_money);
        onclick();
    }

    private void onclick() {
        tv_xy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(getContext(), XyWebActivity.class);
                intent.putExtra("link_url", HttpAddress.TX_URL);
                intent.putExtra("link_url_title", "提现须知");
                startActivity(intent);
            }
        });
        img_select_xy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored state and swaps the icon to match: false becomes true with the
                // selected image, and true becomes false with the unselected one.
                boolean isClick = (boolean) img_select_xy.getTag();
                img_select_xy.setTag(!isClick);
                img_select_xy.setImageResource(!isClick ? R.mipmap.img_circle_select : R.mipmap.img_circle_select_no);
            }
        });
        rl_rela.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                WithDrawDetailsActivity.launchWithDrawDetailsActivity(null, getActivity());
            }
        });
        tv_get_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                // The local checks run first (agreement tag, then balance), so a network request
                // is sent only when both pass.
                if (!(boolean) img_select_xy.getTag()) {
                    ToastUtils.show("请先阅读并同意云途《提现须知》");
                    return;
                }
                // The balance is read back from the text last written by dealAllMoney, so it
                // reflects the latest successful statistics load, not a stored number.
                if (Apputils.isNoMoney(tv_canuse_money.getText().toString().trim())) {
                    ToastUtils.show("无可提现余额");
                    return;
                }
                distributor_realNameList();
            }
        });
    }

    @Override
    public void loadData() {
        distributor_perfStatistic();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(RefreshPerformanceBusBean bean) {
        if (bean != null) {
            // A type of -1 is ignored, while the 1 posted by refreshMoneyData passes. Before the
            // first load has completed the event is dropped rather than starting a second request.
            if (bean.getType() != -1) {
                //首次加载完成后才刷新
                if (isLoadDataCompleted) {
                    distributor_perfStatistic();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The true here and the false in onPause mark the page as shown and hidden for analytics,
        // so both must stay paired.
        UmengEventUp.pageAnalyse("分销商分销绩效页面", true);
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengEventUp.pageAnalyse("分销商分销绩效页面", false);
    }

    public static Fragment newInstance() {
        return new RetailerPerformanceFragment();
    }

    //重置余额数据
    public static void refreshMoneyData() {
        // EventBus keeps a sticky event after posting, and this class never removes it, so an
        // instance registering later still receives it in initViews.
        EventBus.getDefault().postSticky(new RefreshPerformanceBusBean(1));
    }

    //分销绩效统计
    private void distributor_perfStatistic() {
        // Each headers call adds one name/value pair: the name from getHeader(true, i) and the
        // value from getHeader(false, i), for i from 0 to 2. tag(this) groups the request under
        // this fragment in OkGo.
        OkGo.<DistributorPerfStatisticBean>get(HttpAddress.DISTRIBUTOR_PERFSTATISTIC)
                .tag(this)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<DistributorPerfStatisticBean>(getActivity()) {
                    @Override
                    public void onSuccess(Response<DistributorPerfStatisticBean> response) {
                        // Only code "0" with data present updates the views. Any other success
                        // response leaves the previous figures on screen without a message.
                        if (response != null && response.body().data != null && response.body().code.equals("0")) {
                            tv_canuse_money.setText(Apputils.dealAllMoney(response.body().data.balanceAmount));
                            tv_left_month_money.setText(Apputils.dealAllMoney(response.body().data.lastMonthIncomeAmount));
                            tv_current_month_money.setText(Apputils.dealAllMoney(response.body().data.currentMonthIncomeAmount));
                            tv_wait_pay.setText(Apputils.dealAllMoney(response.body().data.waitForIssueAmount));
                        }
                    }

                    @Override
                    public void onError(Response<DistributorPerfStatisticBean> response) {
                        ToastUtils.show("网络异常，请重试");
                    }
                });
    }

    //判断是否已关联微信授权
    private void distributor_realNameList() {
        OkGo.<ThirdAuthBean>get(HttpAddress.HAS_WX_ANTU_RELATE)
                .tag(this)
                .params("channel", "1")
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<ThirdAuthBean>(getActivity()) {
                    @Override
                    public void onSuccess(Response<ThirdAuthBean> response) {
                        if (response != null && response.body() != null && response.body().code.equals("0")) {
                            // If hasAuth is true, the user goes straight to withdrawal. Missing
                            // data is treated like no authorization and leads to WeChat
                            // authorization instead.
                            if (response.body().data != null && (response.body().data != null && response.body().data.hasAuth)) {
                                WithDrawActivity.launchWithDrawActivity(null, getActivity());
                            } else {
                                if (!Util.isWXAppInstalledAndSupported(getActivity())) {
                                    ToastUtils.show(getActivity().getString(R.string.install_wx_first));
                                    return;
                                }//wx授权
                                // The static flag is raised before wxAuth is called, so it is
                                // already set by the time any WeChat result returns to
                                // WXEntryActivity.
                                WXEntryActivity.isAwardAuthRelate = true;
                                AwardWxUtils.getInstance().wxAuth(getActivity());
                            }
                        } else {
                            // Shows the server's message when one exists, falling back to a
                            // generic data-error text.
                            ToastUtils.show(response != null && response.body() != null && !Apputils.isEmpty(response.body().message) ? response.body().message : "数据异常");
                        }
                    }

                    @Override
                    public void onError(Response<ThirdAuthBean> response) {
                        ToastUtils.show("网络异常，请重试");
                    }
                });
    }
}
