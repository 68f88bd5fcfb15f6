/*
 * Shows a refund screen for one order: the user picks which daily trips of the order to refund,
 * sees the refund amount, fee and paid total, and submits the refund. onCreate reads the order
 * number from the launching intent, builds the views, then fetches order details to fill the route
 * and time labels. Tapping the date row opens a picker popup; each change in the selection either
 * zeroes the summary or asks the fee endpoint for new amounts, and if that fails the previous
 * selection is put back. The static selectRefundList holds the current selection and is passed
 * into the popup. Submission posts the selected start dates and, on success, flags the order list
 * for refresh, posts an event and finishes with RESULT_OK.
 */
package com.galnero.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.utils.UmengEventUp;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.entity.OrderDetailsBean;
import com.galnero.entity.RefundAmountBean;
import com.galnero.entity.RefundAmountInfo;
import com.galnero.entity.RefundOrderBean;
import com.galnero.entity.UserInfo;
import com.galnero.event.RefreshPayStateChangeEvent;
import com.galnero.methods.Tag;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.network.error.BaseError;
import com.galnero.network.parser.ResultData;
import com.galnero.ui.activity.notify.NotifyOrderActivity;
import com.galnero.ui.activity.other.WebViewActivity;
import com.galnero.ui.base.SecondaryActivity;
import com.galnero.utils.Apputils;
import com.galnero.utils.CustomerServiceUtil;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.FastClickUtils;
import com.galnero.utils.StringUtil;
import com.galnero.utils.ToastWarning;
import com.galnero.widget.buytickets.TicketsRefundDatePop;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.base.net.DialogCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Tag(getTagName = "RefundTicketActivity")
public class RefundTicketActivity extends SecondaryActivity implements View.OnClickListener{

	/**
	 * Full qualified class name, not the short name given to the annotation above.
	 */
	public static final String TAG = RefundTicketActivity.class.getName();

	private TextView tv_start_address;
	private TextView tv_start_time;
	private TextView tv_end_address;
	private TextView tv_end_time;
	/**
	 * Shows the range of selected trip dates; it turns black once amounts load and goes back to
	 * grey placeholder text when the selection is cleared.
	 */
	public static TextView tv_back_time;
	private TextView tv_back_money;
	private TextView tv_tickets_money;
	private TextView tv_plus_money;
	private TextView tv_day;
	private LinearLayout ll_select_time;
	private TextView tvCancel;
	private TextView tvSubmitOrder;
	private TextView tvRefund;

	private PopupWindow popTicketsRefundDate;
	private TicketsRefundDatePop ticketsRefundDatePop;
	private OrderDetailsBean.DataDTO orderInfo;

	/**
	 * These three values come from the fee endpoint and are only formatted for display, never
	 * computed locally.
	 */
	private Double refundAmount;//退款金额
	private Double refundTotal;//单子总金额
	private Double refundCharge;//手续费
	private String intentOrderNumber;//订单号
	/**
	 * Current selection of sub-orders; callbacks replace the whole list reference rather than
	 * editing it in place.
	 */
	public static List<OrderDetailsBean.DataDTO.SubOrdersDTO> selectRefundList = new ArrayList<>();//已选车次

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Reset on every creation, because the static list would otherwise still hold the
		// selection from an earlier visit to this screen.
		selectRefundList = new ArrayList<>();

		View viewRight = View.inflate(RefundTicketActivity.this, R.layout.include_top_right_view, null);
		View flShare = viewRight.findViewById(R.id.flShare);
		flShare.setVisibility(View.GONE);
		setTitleView("退票", null);
		setContentView(R.layout.activity_refund_ticket);

		// Key must match the one written by startThisActivity; if the screen is started another
		// way the value is null and the requests below use it as is.
		intentOrderNumber=getIntent().getStringExtra("intentOrderNumber");

		// Views must be bound before the detail request, because its callback writes straight into
		// these text views.
		initView();
		requestOrderDetail();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When the date popup is showing, back closes it and drops both references so the next
		// showDatePop builds a fresh one; in every other case the default back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (ticketsRefundDatePop != null) {
				if (popTicketsRefundDate != null && popTicketsRefundDate.isShowing()) {
					ticketsRefundDatePop.dismissPop();
					popTicketsRefundDate = null;
					ticketsRefundDatePop = null;
					return true;
				} else {
					return super.onKeyDown(keyCode, event);
				}
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UmengEventUp.pageAnalyse("退票页面", true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmengEventUp.pageAnalyse("退票页面", false);
	}

	private void requestOrderDetail() {
		// The order number goes both into the URL path and into a query parameter; the three
		// header pairs are taken from HttpContext by index 0 to 2.
		OkGo.<OrderDetailsBean>get(HttpAddress.URL_ORDER_DETAIL+intentOrderNumber).tag(this)
				.params("orderNumber", intentOrderNumber)
				.headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
				.headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
				.headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
				.execute(new DialogCallback<OrderDetailsBean>(this) {

					@Override
					public void onSuccess(Response<OrderDetailsBean> response) {
						onStopPullDownRefresh();
						// Server code "0" means success; anything else is handled by the branches
						// below.
						if (response != null && response.body() != null && response.body().code.equals("0")) {
							showContentLayout();
							orderInfo = response.body().data;
							tv_start_address.setText(orderInfo.itemNameExt1);
							tv_end_address.setText(orderInfo.itemNameExt2);
							// Only the first sub-order's time is shown, and only when at least one
							// sub-order exists.
							if (orderInfo.subOrders != null && orderInfo.subOrders.size() > 0) {
								//取第一个车次的时间展示
								orderInfo.subOrders.get(0).startTime = orderInfo.subOrders.get(0).startTime.substring(0, 5);//取06:00的样式
								tv_start_time.setText(orderInfo.subOrders.get(0).startTime);
								// The expected arrival is worked out from the shortened start time
								// plus the trip's takeTime.
								tv_end_time.setText("预计 " + Apputils.getCalEndTime(orderInfo.subOrders.get(0).startTime, orderInfo.subOrders.get(0).takeTime));
							}
						} else if (response.body().code.equals("1701") || response.body().code.equals("9999")) {
							ToastUtils.finishPageShow(RefundTicketActivity.this, "订单无效,请重新选择");
							finish();
						} else {
							// Shows the server message when there is one, else a generic network
							// error text.
							setErrorLayoutTextView(response.body() != null && !Apputils.isEmpty(response.body().message) ? response.body().message : "网络错误");
							showErrorLayout();
						}
					}

					@Override
					public void onError(Response<OrderDetailsBean> response) {
						onStopPullDownRefresh();
						showErrorLayout();
						ToastUtils.show("网络错误");
					}
				});
	}

	/**
	 * 退款金额
	 * @param selectRefundList-已选车次 leftSelectData-重置列表
	 */
	private void requestGetRefundAmount(final List<OrderDetailsBean.DataDTO.SubOrdersDTO> selectRefundList, List<OrderDetailsBean.DataDTO.SubOrdersDTO> leftSelectData) {
		// Joins the sub-order numbers with commas and no trailing comma, e.g. [A, B, C] gives
		// "A,B,C"; an empty list gives "".
		String subOrderNumbers = "";
		//拼接已选的小订单号
		for (int i = 0; i < selectRefundList.size()	; i++) {
			subOrderNumbers += i != (selectRefundList.size() - 1) ? (selectRefundList.get(i).subOrderNumber) + ","
					: (selectRefundList.get(i).subOrderNumber);
		}

		// Final copy so the anonymous callback can read the joined string.
		final String finalOrderSubNumber = subOrderNumbers;
		OkGo.<RefundAmountBean>get(HttpAddress.URL_GET_REFUND_AMOUNT+intentOrderNumber+ "/fee").tag(this)
				.params("orderNumber",intentOrderNumber)
				.params("subOrderNumbers",subOrderNumbers)
				.headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
				.headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
				.headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
				.execute(new DialogCallback<RefundAmountBean>(this) {

					@Override
					public void onSuccess(Response<RefundAmountBean> response) {
						Log.e("onSuccess111: ","0000" );
						if (response != null && response.body() != null && response.body().code.equals("0")) {

							// The new selection is committed to the static field only after the
							// server has priced it.
							RefundTicketActivity.selectRefundList = selectRefundList;
							refundAmount = response.body().data.refundAmount;
							tv_back_money.setText(StringUtil.getFormatCentPriceDealZero(refundAmount));
							refundTotal = response.body().data.paidAmount;
							tv_tickets_money.setText(StringUtil.getFormatCentPriceDealZero(refundTotal));
							// The day count is the number of comma-separated parts, e.g. "A,B,C"
							// gives "3天" and a single "A" gives "1天".
							tv_day.setText(finalOrderSubNumber.split(",").length + "天");
							refundCharge = response.body().data.charge;
							tv_plus_money.setText(StringUtil.getFormatCentPriceDealZero(refundCharge));

							// Builds "date1,date2," with a trailing comma and hands it to
							// getMinMaxTime to get the text for the date range.
							String time = "";
							for (int i = 0; i < RefundTicketActivity.selectRefundList.size(); i++) {
								time += RefundTicketActivity.selectRefundList.get(i).startDate + ",";
							}
							tv_back_time.setText(Apputils.getMinMaxTime(time));
							tv_back_time.setTextColor(Color.BLACK);
							//角标选中刷新
							if (ticketsRefundDatePop != null && popTicketsRefundDate != null && popTicketsRefundDate.isShowing()){
								ticketsRefundDatePop.refreshButtonColor(RefundTicketActivity.selectRefundList.size());
							}
						} else {
							//重置selectRefundList
							ToastWarning.newInstance().show(response.body() != null && !Apputils.isEmpty(response.body().message) ? response.body().message : "数据异常");
							// On a rejected selection the list goes back to the previous
							// selection, and an open popup's adapter is redrawn to match.
							RefundTicketActivity.selectRefundList = leftSelectData;
							if (ticketsRefundDatePop != null && popTicketsRefundDate != null && popTicketsRefundDate.isShowing()){
								ticketsRefundDatePop.refreshAdapter(RefundTicketActivity.selectRefundList);
							}
						}
					}

					@Override
					public void onError(Response<RefundAmountBean> response) {
						ToastUtils.show("退款金额获取失败!请检查网络");
						//重置selectRefundList
						RefundTicketActivity.selectRefundList = leftSelectData;
						if (ticketsRefundDatePop != null && popTicketsRefundDate != null && popTicketsRefundDate.isShowing()){
							ticketsRefundDatePop.refreshAdapter(RefundTicketActivity.selectRefundList);
						}
					}
				});
	}

	/**
	 * 提交退票申请
	 * @param orderNumber 订单号
	 */
	private void requestRefundTicket(String orderNumber) {

		// Sends an analytics event with the user's mobile, id, name and app version before the
		// request goes out.
		UmengEventUp.objectUpEvent(RefundTicketActivity.this,"refund_ticket",UserInfo.getMobile(),UserInfo.getUserId(),UserInfo.getName(), Apputils.getVersionName(RefundTicketActivity.this));

		// The refund request body is built from the trips' start dates, not from sub-order
		// numbers, and orderNumber is not used.
		List<String> startDates = new ArrayList<>();
		for (int i=0;i<selectRefundList.size();i++){
			startDates.add(selectRefundList.get(i).startDate);
		}
		// isSpliceUrl(true) makes OkGo add any query params to the URL while the JSON goes in the
		// body.
		OkGo.<RefundOrderBean>post(HttpAddress.URL_SUBMIT_REFUND_ORDER +intentOrderNumber).tag(this)
				.isSpliceUrl(true)
				.upJson(RefundOrderBean.getApiJson(startDates))
				.headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
				.headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
				.headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
				.execute(new DialogCallback<RefundOrderBean>(this) {

					@Override
					public void onSuccess(Response<RefundOrderBean> response) {
						if (response != null && response.body() != null && response.body().code.equals("0")) {
							// Tells the order list screen to reload and broadcasts a refund event
							// so other subscribers can update their pay state.
							NotifyOrderActivity.needRefresh = true;
							RefreshPayStateChangeEvent event = new RefreshPayStateChangeEvent();
							event.isRefundTicket = true;
							EventBus.getDefault().post(event);
							setResult(RESULT_OK);
							finish();
						} else {
							// Code 10020126 fails without a warning toast; every other failure
							// code shows the server message or a fallback.
							if (!response.body().code.equals("10020126")) {
								ToastWarning.newInstance().
										show(response.body() != null && !Apputils.isEmpty(response.body().message) ? response.body().message : "数据异常");
							}
						}
					}

					@Override
					public void onError(Response<RefundOrderBean> response) {
						ToastUtils.show("退款失败!请检查是否已过时间");
					}
				});
	}

	@Override
	public void onClick(View view) {
		// Taps that come too soon after the previous one are ignored, which also keeps a double
		// tap from submitting twice.
		if (FastClickUtils.isFastClick()) {
			return;
		}
		if (view.getId() == R.id.tvSubmitOrder) {
			// Submitting needs at least one selected trip.
			if(selectRefundList.size()==0){
				ToastUtils.show("请选择退票日期");
				return;
			}
			// Reads orderInfo, which is set only after the detail request has succeeded.
			requestRefundTicket(orderInfo.orderNumber);
		} else if (view.getId() == R.id.tv_refund) {
			WebViewActivity.startThisActivity(this, "退票说明", HttpAddress.REFUND_GUIDE);
		} else if (view.getId() == R.id.ll_select_time) {
			showDatePop();
		} else if (view.getId() == R.id.tvCancel) {
			finish();
		}
	}

	/**
	 * The three overrides below are empty; every request on this screen reports back through its
	 * own OkGo callback.
	 */
	@Override
	public void onSuccess(ResultData resultData, int action, int requestStep) {

	}

	@Override
	public void onFailure(int failType, String url, int action, int requestStep, BaseError error) {

	}

	@Override
	public void onRetryClick() {

	}

	/**
	 * Puts the order number under the key that onCreate reads back.
	 */
	public static void startThisActivity(Activity activity,String orderNumber){
		Intent intent = new Intent(activity, RefundTicketActivity.class);
		intent.putExtra("intentOrderNumber",orderNumber);
		activity.startActivity(intent);
	}

	private void initView() {
		tv_start_address = (TextView) findViewById(R.id.tv_start_address);
		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		tv_end_address = (TextView) findViewById(R.id.tv_end_address);
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		tv_back_money = (TextView) findViewById(R.id.tv_back_money);
		tv_tickets_money = (TextView) findViewById(R.id.tv_tickets_money);
		tv_day = (TextView) findViewById(R.id.tv_day);
		tv_back_time = (TextView) findViewById(R.id.tv_back_time);
		tv_plus_money = (TextView) findViewById(R.id.tv_plus_money);
		ll_select_time = (LinearLayout) findViewById(R.id.ll_select_time);
		// This activity is the one click listener for the date row, the cancel button, the submit
		// button and the refund guide link.
		ll_select_time.setOnClickListener(this);

		tvCancel = findViewById(R.id.tvCancel);
		tvCancel.setOnClickListener(this);
		tvSubmitOrder = findViewById(R.id.tvSubmitOrder);
		tvSubmitOrder.setOnClickListener(this);

		tvRefund = findViewById(R.id.tv_refund);
		// The refund guide link and the customer service icon are hidden by default and shown only
		// on this screen.
		tvRefund.setVisibility(View.VISIBLE);
		tvRefund.setOnClickListener(this);

		ImageView imgKf = (ImageView) findViewById(R.id.img_kf);
		imgKf.setVisibility(View.VISIBLE);
		imgKf.setOnClickListener(new DoubleClickListener() {
			@Override
			public void clickListener() {
				CustomerServiceUtil.start(RefundTicketActivity.this);
			}
		});

	}

	/**
	 * 弹出选择退票车次pop
	 */
	private void showDatePop() {
		// Each call builds a new popup, fed with all sub-orders of the order and the current
		// selection.
		ticketsRefundDatePop = new TicketsRefundDatePop(this);
		popTicketsRefundDate = ticketsRefundDatePop.showTicketsBuyPop(orderInfo.subOrders, selectRefundList, new TicketsRefundDatePop.Callback() {

			@Override
			public void backListSelect(List<OrderDetailsBean.DataDTO.SubOrdersDTO> selectRefundList,List<OrderDetailsBean.DataDTO.SubOrdersDTO> leftSelectData) {

				//判断数据是否为空,为空直接归零
				if (selectRefundList.size() == 0){
					tv_back_money.setText("0");
					tv_day.setText("0天");
					tv_plus_money.setText("0");
					tv_tickets_money.setText("0");
					tv_back_time.setText("请选择退票日期");
					tv_back_time.setTextColor(Color.parseColor("#cccccc"));
					RefundTicketActivity.selectRefundList = selectRefundList;
				}else {
					//接口刷新价格
					requestGetRefundAmount(selectRefundList,leftSelectData);
				}

			}
		});
	}

	/**
	 * Builds a bottom dialog that shows the paid total, the fee and the refund amount, with
	 * buttons to view the refund guide, confirm, or cancel.
	 */
	private void showRefundDialog(){
		CustomDialog.show(new OnBindView<CustomDialog>(R.layout.bottom_dialog_refund) {
					@Override
					public void onBind(final CustomDialog dialog, View v) {
						TextView tvTkMoney = (TextView) RefundTicketActivity.this.findViewById(R.id.tvTkMoney);
						TextView tvHandlingFee = (TextView) RefundTicketActivity.this.findViewById(R.id.tvHandlingFee);
						TextView tvBeRefunded = (TextView) RefundTicketActivity.this.findViewById(R.id.tvBeRefunded);
						TextView tvViewRefund = (TextView) RefundTicketActivity.this.findViewById(R.id.tvViewRefund);
						Button btnCancel = (Button) RefundTicketActivity.this.findViewById(R.id.btnCancel);
						Button btnRefund = (Button) RefundTicketActivity.this.findViewById(R.id.btnRefund);
						//初始化数据
						tvTkMoney.setText("￥"+StringUtil.getFormatCentPriceDealZero(refundTotal));
						tvHandlingFee.setText("￥"+StringUtil.getFormatCentPriceDealZero(refundCharge));
						tvBeRefunded.setText("￥"+StringUtil.getFormatCentPriceDealZero(refundAmount));

						tvViewRefund.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								WebViewActivity.startThisActivity(RefundTicketActivity.this, "退票说明", HttpAddress.REFUND_GUIDE);
							}
						});

						btnRefund.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// Sends the refund request first, then dismisses the dialog.
								requestRefundTicket(orderInfo.orderNumber);
								dialog.dismiss();
							}
						});

						btnCancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								dialog.dismiss();
							}
						});
					}
				}).setCancelable(true)
				.setAlign(CustomDialog.ALIGN.BOTTOM)
				.setAutoUnsafePlacePadding(false)
				.setMaskColor(0x88000000);

	}

	/**
	 * 去除无可退的数据
	 * @param data 不可退的车次
	 */
	public void delCannotRefult(List<RefundAmountInfo.RefundFailInfo> data){
		// With null or empty input nothing is removed; otherwise each selected sub-order whose
		// start date matches an entry in data is removed through the iterator, which allows
		// removal while looping.
		if (data != null && data.size() != 0 && data!=null && data.size()>0){
			for (Iterator<OrderDetailsBean.DataDTO.SubOrdersDTO> it = selectRefundList.iterator(); it.hasNext();){
				OrderDetailsBean.DataDTO.SubOrdersDTO subOrder = it.next();
				for (int i=0; i<data.size(); i++){
					if(subOrder.startDate.equals(data.get(i).startDate)){
						it.remove();
					}
				}
			}
		}
	}
}
