/*
 * Drives the bus-line payment screen. It fills the route, times and site ids from the chosen
 * stations or the line's defaults, then collects a travel date, coupon, payment type and rule
 * consent and hands them to a LinePay built by PayFactory. The outcome comes back through
 * linePayListener, which opens a result page on success or the order detail on failure. When
 * WeChat pay is launched, hasJumpWxPay, payResult and orderNumberWx together let onResume treat a
 * return without any result as a cancellation. Payment rows are rebuilt by addPayItem, and coupon,
 * date and payment changes all end in refreshMoneyView.
 */
package com.galnero.ui.activity.scheduled.buybusline;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galnero.R;
import com.galnero.entity.MyCouponListBean;
import com.galnero.entity.PayTypeInfo;
import com.galnero.entity.UserInfo;
import com.galnero.methods.Tag;
import com.galnero.network.HttpAddress;
import com.galnero.third.pay.LinePay;
import com.galnero.third.pay.PayFactory;
import com.galnero.third.pay.wxapi.Util;
import com.galnero.ui.activity.LoginActivity;
import com.galnero.ui.activity.coupon.CouponListActivity;
import com.galnero.ui.activity.myorder.MyOrderDetailActivity;
import com.galnero.ui.activity.other.WebViewActivity;
import com.galnero.ui.activity.scheduled.linedetails.LineDetailActivity;
import com.galnero.utils.Apputils;
import com.galnero.utils.FastClickUtils;
import com.galnero.widget.buytickets.TicketsPayDetailDatePop;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.activity.PayResultActivity;
import com.selrivex.passenger.bean.RealLineDetailBean;

@Tag(getTagName = "PayBusLineActivity")
public class PayBusLineActivity extends BaseBusLineActivity implements View.OnClickListener {
  
  @Override
  void initPageData() {
    // Every clickable control here routes to onClick below, which branches on the view id.
    ll_select_time.setOnClickListener(this);
    rlCouponLayout.setOnClickListener(this);
    tvHowToUsePay.setOnClickListener(this);
    btConfirm.setOnClickListener(this);
    btCancel.setOnClickListener(this);
    llRead.setOnClickListener(this);
    tvRule.setOnClickListener(this);
    tvTKpi.setOnClickListener(this);
    // Each displayed value prefers the static site info held by LineDetailActivity and falls back
    // to the matching lineInfo field when that info is null.
    tv_start_address.setText(LineDetailActivity.siteStartInfo != null
        ? LineDetailActivity.siteStartInfo.name : lineInfo.onSiteName);
    tv_end_address.setText(LineDetailActivity.siteEndInfo != null
        ? LineDetailActivity.siteEndInfo.name : lineInfo.offSiteName);
    tv_start_time.setText(LineDetailActivity.siteStartInfo != null
        ? LineDetailActivity.siteStartInfo.siteTimeStr : lineInfo.startTime);
    // With an end site, its time is shown prefixed by "预计". Without one, the end time is derived
    // from lineInfo.startTime plus lineInfo.takeTime.
    tv_end_time.setText(LineDetailActivity.siteEndInfo != null
        ? "预计 " + LineDetailActivity.siteEndInfo.siteTimeStr
        : Apputils.getCalEndTime(lineInfo.startTime, lineInfo.takeTime));
    // These ids use the same fallback and are the ones btConfirm passes to the pay request.
    onSiteId = LineDetailActivity.siteStartInfo != null
        ? LineDetailActivity.siteStartInfo.id : lineInfo.onSiteId;
    offSiteId = LineDetailActivity.siteEndInfo != null
        ? LineDetailActivity.siteEndInfo.id : lineInfo.offSiteId;
    getActivityShiftPrice();
  }
  
  /**
   * payResult is written only once the WeChat jump flag is set, because only onResume reads it, to
   * tell a finished payment from an abandoned one.
   */
  LinePay.LinePayListener linePayListener = new LinePay.LinePayListener() {
    @Override
    public void paySuccess(String orderNumber) {
      // Recording a result here keeps onResume from acting, since it only reacts while payResult
      // is still -1.
      if(hasJumpWxPay) {
        payResult = 1;
      }
      Intent intent = new Intent(PayBusLineActivity.this, PayResultActivity.class);
      intent.putExtra("Order_number", orderNumber);
      intent.putExtra("isdetails", "0");
      startActivity(intent);
      notificationPayUpdates();
      finish();
    }
    @Override
    public void payFailure(String orderNumber) {
      if(hasJumpWxPay) {
        payResult = 0;
      }
      MyOrderDetailActivity.startThisActivity(PayBusLineActivity.this, orderNumber, "0");
      finish();
    }
    @Override
    public void clearCouponInfo() {
      couponInfo = null;
      judgeHasCoupons();
    }
    
    @Override
    public void returnOrderNum(String orderNumber) {
      // The order number is kept only in the WeChat flow, where onResume needs it to open the
      // order detail after a cancel.
      if(hasJumpWxPay) {
        orderNumberWx = orderNumber;
      }
    }
  };
  
  @Override
  public void onClick(View view) {
    // Taps flagged by isFastClick are dropped, so a double tap on confirm does not build and send
    // two pay requests.
    if (FastClickUtils.isFastClick()) {
      return;
    }
    if (view.getId() == R.id.rlCouponLayout) {
      // Coupon selection needs a logged-in user; otherwise the login page opens instead.
      if (!UserInfo.hasLogin()) {
        startActivity(new Intent(PayBusLineActivity.this, LoginActivity.class));
        return;
      }
      // 前往选择优惠券
      CouponListActivity.startFromPay(PayBusLineActivity.this, REQUEST_CODE_COUPON_CODE, lineInfo.id, lineInfo.lineCode);
    } else if (view.getId() == R.id.ll_select_time) {
      requestLineScheduleData();
    } else if (view.getId() == R.id.btConfirm) {
      // Confirm checks run in order: date, then payment type, then rule consent. The first one
      // that fails shows its message and stops the payment.
      if (Apputils.isEmpty(dateStr)) {
        ToastUtils.show("请选择乘车日期");
        return;
      }
      // 支付方式
      if( currentCheckPayment == -1 ){
        ToastUtils.show("请选择支付方式");
        return;
      }
      if(!ivRead.isSelected()){
        tipNoSelectHasReadRule();
        return;
      }
      int paymentType = currentCheckPayment;
      String userCouponId = "";
      // With no coupon, an empty id is sent.
      if( couponInfo != null )
        userCouponId = couponInfo.userCouponId;
      // 支付
      PayFactory.createLinePay(this, paymentType, lineInfo.id, dateStr,
          userCouponId, onSiteId, offSiteId, linePayListener).pay();
      // The WeChat flag is set after pay() returns, and only for type 1 when WeChat is installed
      // and supported.
      if(paymentType == 1 && Util.isWXAppInstalledAndSupported(this)) {
        hasJumpWxPay = true;
      }
    } else if (view.getId() == R.id.tvHowToUsePay){
      WebViewActivity.startThisActivity(PayBusLineActivity.this, "企业支付", HttpAddress.URL_COMPANY_PAYMENT);
    } else if (view.getId() == R.id.tvRule) {
      WebViewActivity.startXyWebActivity(PayBusLineActivity.this, "顺巴服务协议", HttpAddress.USER_SERVICE);
    } else if (view.getId() == R.id.tvTKpi) {
      WebViewActivity.startThisActivity(PayBusLineActivity.this, "购票说明", HttpAddress.BUY_TICKET_GUIDE);
    } else if (view.getId() == R.id.llRead) {
      // Toggles the consent mark that confirm checks through ivRead.isSelected().
      ivRead.setSelected(!ivRead.isSelected());
    } else if (view.getId() == R.id.btCancel) {
      finish();
    }
  }
  
  @Override
  protected void onResume() {
    super.onResume();
    // All three conditions mean the user came back from WeChat with an order but neither pay
    // callback has fired. The page reports a cancel, opens that order's detail and closes.
    if(hasJumpWxPay && payResult == -1 && orderNumberWx != null) {
      ToastUtils.finishPageShow(this, "您已取消支付");
      MyOrderDetailActivity.startThisActivity(this, orderNumberWx, "0");
      finish();
    }
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Log.e("onActivityResult: ", "接受到数据");
    // REQUEST_CODE_COUPON_CODE is the same value passed to CouponListActivity.startFromPay when opening coupon selection.
    if (requestCode == REQUEST_CODE_COUPON_CODE && resultCode == Activity.RESULT_OK) {
      // The chosen coupon arrives as the Serializable extra "coupon". The money view is refreshed
      // so the discount shows at once.
      if (data != null) {
        couponInfo = (MyCouponListBean.DataDTO.RowsDTO) data.getSerializableExtra("coupon");
        refreshMoneyView();
      }
    }
  }
  
  public static void startThisActivity(Activity activity, RealLineDetailBean.DataDTO lineInfo,
      double totalMoney, String ticketModel, double singleTicketsMoney, String dateStr) {
    // The line, the comma-separated date string, the totals and the ticket model travel as extras
    // under these keys.
    Intent intent = new Intent(activity, PayBusLineActivity.class);
    intent.putExtra("lineInfo", lineInfo);
    intent.putExtra("dateStr", dateStr);
    intent.putExtra("totalMoney", totalMoney);
    intent.putExtra("ticketModel", ticketModel);
    intent.putExtra("singleTicketsMoney", singleTicketsMoney);
    activity.startActivity(intent);
  }
  
  @Override
  void refreshMoneyView() {
    // Three coupon states: coupons usable and one chosen with a positive price shows the red "-¥"
    // amount; coupons usable but none chosen shows the grey placeholder; no usable coupons
    // disables the row and hides imgCouponMoney.
    if (hasCouponsCanUse) {
      rlCouponLayout.setEnabled(true);
      imgCouponMoney.setVisibility(View.VISIBLE);
      if (couponInfo != null && couponInfo.priceYuan > 0) {
        tvCouponMoney.setTextColor(getResources().getColor(R.color.color_price_text));
        // For example, a priceYuan of 5.0 reaches doubleNumDelectZero as the string "5.0" for
        // formatting.
        tvCouponMoney.setText("-¥" + Apputils.doubleNumDelectZero(String.valueOf(couponInfo.priceYuan)));
      } else {
        tvCouponMoney.setTextColor(Color.parseColor("#cccccc"));
        tvCouponMoney.setText("选择优惠券");
      }
    } else {
      tvCouponMoney.setText("暂无");
      rlCouponLayout.setEnabled(false);
      imgCouponMoney.setVisibility(View.GONE);
      tvCouponMoney.setTextColor(Color.parseColor("#cccccc"));
    }
    if (Apputils.isEmpty(dateStr)) {
      tv_day.setText("0天");
      tv_tickets_time.setText("");
    } else {
      // The day count is the number of comma-separated parts, so three dates joined by commas show
      // "3天".
      String[] dates = dateStr.split(",");
      tv_day.setText(dates.length + "天");
      tv_tickets_time.setText(Apputils.getMinMaxTime(dateStr));
    }
    
    // Runs last, so the payable amount is computed from the coupon and date state just updated.
    refreshCalNeedPay();
  }
  
  @Override
  void showDateSelectPop() {
    // A new pop is built on each call. The callback's parameter shadows the field, so this.dateStr
    // is needed to store the picked dates.
    ticketsBuyDetailDatePop = new TicketsPayDetailDatePop(this);
    popTicketsBuyDetailDate = ticketsBuyDetailDatePop.showTicketsBuyPop(
        lineInfo.id, enterpriseId, scheduleList, dateStr, dateStr -> {
          this.dateStr = dateStr;
          refreshMoneyView();
        });
  }
  
  @Override
  void addPayItem() {
    // Old rows are removed first, so rebuilding the list does not duplicate payment rows.
    llPay.removeAllViews();
    for (int i = 0; i < payTypeInfoList.size(); i++) {
      PayItemView payItemView = new PayItemView(this, payTypeInfoList.get(i));
      llPay.addView(payItemView.view);
    }
  }
  
  /**
   * 支付方式item
   */
  public class PayItemView {
    /**
     * Root of one payment row. Its tag holds the pay type that the click handler parses.
     */
    private View view;
    private Context context;
    private final ImageView ivPayType;
    private final TextView tvPayType;
    private final TextView tvPayStatus;
    private final ImageView ivPayChoose;
    private PayTypeInfo payTypeInfo;
    
    PayItemView(Context c, PayTypeInfo payTypeInfo) {
      context = c;
      this.payTypeInfo = payTypeInfo;
      // Pay type 5 uses the enterprise layout and all others share one. Both layouts must contain
      // the four ids looked up below.
      if (payTypeInfo.payType == 5) {
        view = View.inflate(context, R.layout.view_pay_item_by_enterprise, null);
      } else {
        view = View.inflate(context, R.layout.view_pay_item, null);
      }
      ivPayType = view.findViewById(R.id.ivPayType);
      tvPayType = view.findViewById(R.id.tvPayType);
      tvPayStatus = view.findViewById(R.id.tvPayStatus);
      ivPayChoose = view.findViewById(R.id.ivPayChoose);
      // Rows without a tag are ignored. Otherwise the tag becomes currentCheckPayment, every row
      // in llPay is deselected, and this row alone is selected.
      view.setOnClickListener(v -> {
        if (v.getTag() == null) {
          return;
        }
        currentCheckPayment = Integer.parseInt(v.getTag().toString());
        // Marks a user choice of any type other than 5. For example, tapping Alipay sets
        // currentCheckPayment to 2 and this flag to true, so on a rebuild case 2 reselects its row
        // and returns before reading the server's selected flag.
        hasChangePayType = currentCheckPayment != 5;
        for (int i = 0; i < llPay.getChildCount(); i++) {
          llPay.getChildAt(i).setSelected(false);
        }
        v.setSelected(true);
        refreshMoneyView();
      });
      // init runs after the listener is attached and may set currentCheckPayment from server data.
      init();
    }
    
    public void init() {
      // Types 1, 2 and 7 get WeChat, Alipay and wallet icons, and 5 is the enterprise row. Any
      // other type gets no tag, so its clicks are ignored.
      switch (payTypeInfo.payType) {
        case 1:
          ivPayType.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_payment_wechat));
          tvPayType.setText(String.valueOf(payTypeInfo.name));
          view.setTag(String.valueOf(1));
          // Once the user has chosen, only their choice is restored and the server default is
          // skipped.
          if (hasChangePayType) {
            if (currentCheckPayment == 1) {
              view.setSelected(true);
            }
            return;
          }
          // Without a user choice, the server's selected == 1 preselects the row. If several rows
          // are flagged, the last one built sets currentCheckPayment.
          view.setSelected(payTypeInfo.selected == 1);
          if (payTypeInfo.selected == 1) {
            currentCheckPayment = 1;
          }
          break;
        case 2:
          ivPayType.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_payment_alipay));
          tvPayType.setText(String.valueOf(payTypeInfo.name));
          view.setTag(String.valueOf(2));
          if (hasChangePayType) {
            if (currentCheckPayment == 2) {
              view.setSelected(true);
            }
            return;
          }
          view.setSelected(payTypeInfo.selected == 1);
          if (payTypeInfo.selected == 1) {
            currentCheckPayment = 2;
          }
          break;
        case 5:
          view.setTag(String.valueOf(5));
          tvPayType.setText(String.valueOf(payTypeInfo.name));
          // Status 1 enables the enterprise row, and statuses 2 to 6 disable it and clear
          // ivPayChoose. Any other value leaves the inflated state.
          if (payTypeInfo.status == 1) {
            ivPayType.setEnabled(true);
            view.setEnabled(true);
          } else if (payTypeInfo.status == 4) {
            view.setEnabled(false);
            ivPayChoose.setSelected(false);
            ivPayType.setEnabled(false);
          } else if (payTypeInfo.status == 2) {
            view.setEnabled(false);
            ivPayChoose.setSelected(false);
            ivPayType.setEnabled(false);
          } else if (payTypeInfo.status == 3) {
            view.setEnabled(false);
            ivPayChoose.setSelected(false);
            ivPayType.setEnabled(false);
          } else if (payTypeInfo.status == 5) {
            view.setEnabled(false);
            ivPayChoose.setSelected(false);
            ivPayType.setEnabled(false);
          } else if (payTypeInfo.status == 6) {
            view.setEnabled(false);
            ivPayChoose.setSelected(false);
            ivPayType.setEnabled(false);
          }
          // Every status except 1 shows the ban icon on the choose mark.
          if(payTypeInfo.status != 1){
            ivPayChoose.setImageResource(R.drawable.icon_pay_ban_selection);
          }
          if (payTypeInfo.desc != null) {
            // desc is rendered as HTML and is shown only when present.
            tvPayStatus.setText(Html.fromHtml(payTypeInfo.desc));
            tvPayStatus.setVisibility(View.VISIBLE);
          }
          // After the user has picked another type, this row is left unselected.
          if(hasChangePayType) {
            if(currentCheckPayment != 5) return;
          }
          view.setSelected(payTypeInfo.selected == 1);
          if (payTypeInfo.selected == 1) {
            currentCheckPayment = 5;
          }
          break;
        case 7:
          view.setTag(String.valueOf(7));
          ivPayType.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_payment_wallet));
          tvPayType.setText(String.valueOf(payTypeInfo.name));
          // A wallet status other than 1 disables the row, but the selection rules below still
          // apply to it.
          if (payTypeInfo.status != 1) {
            view.setEnabled(false);
            ivPayChoose.setSelected(false);
          }
          // Same selection rule as the other rows, written as if/else instead of an early return.
          if(hasChangePayType) {
            if(currentCheckPayment == 7) {
              view.setSelected(true);
            }
          } else {
            view.setSelected(payTypeInfo.selected == 1);
            if (payTypeInfo.selected == 1) {
              currentCheckPayment = 7;
            }
          }
          break;
      }
    }
  }
  
}
