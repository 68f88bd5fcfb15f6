/*
 * Hosts a ViewPager of SignLineInnerFragment pages, one per entry of
 * EnterpriseSignLineTabBean.getTagList(), kept in step with a horizontal tab strip through the
 * shared currentIndex, which both tab clicks and page swipes update. The pay button checks the
 * current page's selection, then asks the server whether an order may be placed. If an unpaid
 * order blocks it, a popup links to that order; otherwise the charter order is posted from the
 * current page's adapter. On success the total is reset, the page reloads and the user is sent to
 * the order details or the order list. Inner pages call refreshViewMoney whenever their selection
 * changes, so the total always reflects the visible tab.
 */
package com.galnero.ui.activity.charteredcar.enterprisedetail.innerfra;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.google.zxing.utils.UmengEventUp;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.entity.CharaterEnterpriseSumbitBean;
import com.galnero.entity.CharterOrderBean;
import com.galnero.entity.EnterpriseSignLineTabBean;
import com.galnero.entity.HasFinalPayment2PayBean;
import com.galnero.entity.UserInfo;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.activity.MainActivity;
import com.galnero.ui.activity.charteredcar.orderdetails.CharaterOrderDetailsActivity;
import com.galnero.ui.activity.myorder.OrderListActivity;
import com.galnero.ui.adapter.EnterpriseSignLineTabAdapter;
import com.galnero.ui.adapter.TabFragmentAdapter;
import com.galnero.ui.fragment.base.BaseLazyLoadFragment;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.MyPageListener;
import com.galnero.widget.OkImgSuccessToast;
import com.galnero.widget.movelocation.AmityHorizontalCtScrollView;
import com.galnero.widget.movelocation.TouchLimitRecyclerView;
import com.galnero.widget.pop.CanNotCharteredCarPop;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.base.net.JsonCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/*************************************************
 功能：包车企业详情-签约线路
 *************************************************/
public class SignLineHomeFragment extends BaseLazyLoadFragment implements EnterpriseSignLineTabAdapter.ClickItemCallback {

    /**
     * Its pages sit in listFragment, at the same positions as the tabs in rv_date.
     */
    private ViewPager vp;
    private TouchLimitRecyclerView rv_date;
    private AmityHorizontalCtScrollView scroll_date;
    private TextView tv_all_money, tv_pay_order;

    /**
     * Index into listFragment for the visible page. It is set by dateItemClick and onPageSelect,
     * and read by the pay click, charter_order and refreshViewMoney.
     */
    private int currentIndex = 0;
    private EnterpriseSignLineTabAdapter enterpriseSignLineTabAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_chara_enter_sign;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View rootView) {
        vp = rootView.findViewById(R.id.vp);
        rv_date = rootView.findViewById(R.id.rv_date);
        rv_date.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rv_date.setNestedScrollingEnabled(false);
        rv_date.setFocusable(false);
        // Uses the same tag list as initTab, so tab position i always matches page i.
        enterpriseSignLineTabAdapter = new EnterpriseSignLineTabAdapter(EnterpriseSignLineTabBean.getTagList(), getContext());
        enterpriseSignLineTabAdapter.setClickItemCallback(this);
        rv_date.setAdapter(enterpriseSignLineTabAdapter);

        scroll_date = rootView.findViewById(R.id.scroll_date);
        tv_all_money = rootView.findViewById(R.id.tv_all_money);
        tv_pay_order = rootView.findViewById(R.id.tv_pay_order);

        scroll_date.setHomeData(Apputils.getCharaterSignTypeItemWidth(false), Apputils.getCharaterSignTypeItemWidth(true));
        // Must run after the views above are found, because it wires vp, rv_date and scroll_date
        // together.
        initTab();

        initClick();
    }

    /**
     * Intentionally empty; each inner page loads its own lines in its own loadData.
     */
    @Override
    public void loadData() {

    }

    private void initClick() {
        tv_pay_order.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                // The cast holds because initTab adds only SignLineInnerFragment instances to
                // listFragment.
                if (!((SignLineInnerFragment) listFragment.get(currentIndex)).judgeIsParamsOk()) {
                    return;
                }

                // With no line selected on the current tab, nothing is sent and the user is
                // prompted to choose one.
                if (((SignLineInnerFragment) listFragment.get(currentIndex)).getSelectLineNum() == 0) {
                    ToastUtils.show("请先选择签约线路");
                    return;
                }

                hasFinalPayment2Pay();

            }
        });
    }

    /**
     * Called by the tab adapter. Moving the pager also fires onPageSelect, which updates the tab
     * highlight and the total.
     */
    @Override
    public void dateItemClick(int index) {
        currentIndex = index;
        scroll_date.selectCharaterItemView(rv_date.getChildAt(index));
        vp.setCurrentItem(index);
    }

    //是否可以下单
    private void hasFinalPayment2Pay() {
        // The dialog stays open if the check passes; charter_order dismisses it when the submit
        // finishes.
        WaitDialog.show("请稍等");
        OkGo.get(HttpAddress.CHARTER_ORDER_HASFINALPAYMENT2PAY)
                .tag(this)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<HasFinalPayment2PayBean>() {
                    @Override
                    public void onSuccess(Response<HasFinalPayment2PayBean> response) {
                        // Any response other than code "0" counts as a refusal.
                        if (response == null || response.body() == null || !response.body().code.equals("0")) {
                            // A refusal mentioning a pending payment opens the popup. The message
                            // is split on ";" into the popup's upper and lower text (for example
                            // "A;B" gives top "A" and down "B"), and data.orderId is the order it
                            // links to.
                            if (response.body() != null && response.body().message.contains("有待支付")) {
                                WaitDialog.dismiss();
                                showCanNotPayOrderPop(response.body().data.orderId, response.body().message.split(";")[0], response.body().message.split(";")[1]);
                                return;

                            }

                            // Any other refusal shows the server message, or a generic data error
                            // when the message is empty.
                            WaitDialog.dismiss();
                            ToastUtils.show((response.body() == null || Apputils.isEmpty(response.body().message)) ? "数据异常" : response.body().message);
                            return;
                        }

                        // Logs the submit analytics event before posting the order.
                        UmengEventUp.objectUpEvent(getActivity(), "submit_charter", UserInfo.getMobile(),
                                UserInfo.getUserId(), UserInfo.getName(), Apputils.getVersionName(getActivity()));

                        // Runs only after the server allowed ordering, so an unpaid order always
                        // blocks a new submit.
                        charter_order();
                    }

                    @Override
                    public void onError(Response<HasFinalPayment2PayBean> response) {
                        WaitDialog.dismiss();
                        ToastUtils.show("网络异常，请重试");
                    }
                });
    }

    private void charter_order() {
        // The request body is built from the current page's adapter, so only the visible tab's
        // lines are submitted.
        JSONObject apiJson = new CharaterEnterpriseSumbitBean(4).getSignLineApiJson(3,
                ((SignLineInnerFragment) listFragment.get(currentIndex)).charterOrderAdapter, "签约线路");

        OkGo.post(HttpAddress.CHARTER_ORDER)
                .tag(this)
                .isSpliceUrl(true)
                .upJson(apiJson)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<CharterOrderBean>() {
                    @Override
                    public void onSuccess(Response<CharterOrderBean> response) {
                        // Dismisses the dialog opened in hasFinalPayment2Pay, whatever the
                        // outcome.
                        WaitDialog.dismiss();

                        UmengEventUp.objectUpEvent(getActivity(), "submit_charter", UserInfo.getMobile(),
                                UserInfo.getUserId(), UserInfo.getName(), Apputils.getVersionName(getActivity()));

                        // A failed submit leaves the page and total untouched, so the user can
                        // retry.
                        if (response == null || response.body() == null || !response.body().code.equals("0")) {
                            ToastUtils.show((response.body() == null || Apputils.isEmpty(response.body().message)) ? "数据异常" : response.body().message);
                            return;
                        }

                        //订单金额重置
                        tv_all_money.setText(Html.fromHtml("<font>--</font>"));

                        ((SignLineInnerFragment) listFragment.get(currentIndex)).clearPageInfoAfterSubmit();
                        // Before this toast the total is reset to a dash and the current page
                        // reloads its first page scrolled to the top.
                        OkImgSuccessToast.build(getActivity()).showToast("提交成功",
                                "请耐心等待车企接单");
                        //跳转列表 or 跳转
                        if (response.body().data.size() == 1) {
                            //跳详情
                            CharaterOrderDetailsActivity.toDetailsOrderActivity(getActivity(), response.body().data.get(0), FROM_TYPE);

                        } else {
                            //跳转列表
                            Intent intent = new Intent();
                            // When the server returns more than one order, MainActivity opens with
                            // the jumpmy extra and OrderListActivity is started after it on tab
                            // index 1.
                            intent.putExtra("jumpmy", "jumpmy");
                            intent.setClass(getActivity(), MainActivity.class);
                            getActivity().startActivity(intent);
                            Intent newIntent = new Intent(getActivity(), OrderListActivity.class);
                            newIntent.putExtra("index", 1);
                            startActivity(newIntent);
                        }
                    }

                    @Override
                    public void onError(Response<CharterOrderBean> response) {
                        // A network failure keeps the current selection and total as they were.
                        WaitDialog.dismiss();
                        ToastUtils.show("网络异常，请退出重试");
                    }
                });
    }

    public static SignLineHomeFragment newInstance(String from) {
        return new SignLineHomeFragment();
    }

    /**
     * Filled once in initTab; tabs and pay logic index into it with currentIndex.
     */
    private List<Fragment> listFragment = new ArrayList<>();

    private void initTab() {
        List<EnterpriseSignLineTabBean> tagList = EnterpriseSignLineTabBean.getTagList();

        for (int i = 0; i < tagList.size(); i++) {
            // Each page gets its tab type and a reference back to this fragment, for the total
            // callback.
            listFragment.add(SignLineInnerFragment.newInstance(tagList.get(i).typeTab, this));
        }

        // Keeps every page alive, so each tab's adapter and selection survive switching between
        // tabs.
        vp.setOffscreenPageLimit(listFragment.size());
        vp.setAdapter(new TabFragmentAdapter(listFragment, EnterpriseSignLineTabBean.getTitleList(), getChildFragmentManager(), getContext()));
        vp.addOnPageChangeListener(new MyPageListener() {
            @Override
            public void onPageSelect(int position) {
                // Keeps currentIndex, the tab highlight, the scroll position and the total all on
                // the newly shown page.
                currentIndex = position;
                if (enterpriseSignLineTabAdapter != null) {
                    enterpriseSignLineTabAdapter.setSelectpo(position);
                }

                scroll_date.selectCharaterItemView(rv_date.getChildAt(position));
                refreshViewMoney();
            }
        });

        // Opens on the page at currentIndex, which is 0 when the fragment is first built.
        vp.setCurrentItem(currentIndex);

    }

    // ****************************************刷新文案、页面内容**************************
    public void refreshViewMoney() {
        // The total is split into an integer part and a decimal part, and the decimal part is
        // drawn in small text after trimming its zeros.
        String allmoney = ((SignLineInnerFragment) listFragment.get(currentIndex)).getTabInnerLineMoney();
        String tv_all_money_left = Apputils.dealNumSplitDoll(allmoney, true);
        String tv_all_money_right = Apputils.dealNumSplitDoll(allmoney, false);
        tv_all_money.setText(Html.fromHtml(tv_all_money_left + "<font><small>" + Apputils.dollRightNumDelectZero(tv_all_money_right) + "</small></font>"));

        // A zero total, split into "0" and ".00", shows the same dash placeholder that is used
        // after a submit.
        if (tv_all_money_left.equals("0") && tv_all_money_right.equals(".00")) {
            tv_all_money.setText(Html.fromHtml("<font>--</font>"));
        }
    }

    /****************************************有待支付订单弹窗****************************/
    protected CanNotCharteredCarPop canNotCharteredCarPop;

    /**
     * Shows the two message parts. Confirming clears the popup reference and opens the pending
     * order's details, with FROM_TYPE as the source.
     */
    private void showCanNotPayOrderPop(String orderId, String top, String down) {
        canNotCharteredCarPop = new CanNotCharteredCarPop();
        canNotCharteredCarPop.setData(top, down, new CanNotCharteredCarPop.ClickCallback() {
            @Override
            public void clickTrue() {
                canNotCharteredCarPop = null;

                //跳详情
                CharaterOrderDetailsActivity.toDetailsOrderActivity(getActivity(), orderId, FROM_TYPE);
            }
        });
        // Uses the child fragment manager, so the popup is tied to this fragment.
        canNotCharteredCarPop.show(getChildFragmentManager(), "");
    }


    //来源
    protected final String FROM_TYPE = "11";
}
