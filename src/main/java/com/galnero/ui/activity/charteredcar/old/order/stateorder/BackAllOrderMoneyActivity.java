/*
 * Lets the user apply for a full refund of one chartered-car order item, identified by an id
 * passed in the launching intent. onCreate binds the views, attaches the listeners and then
 * requests a refund estimate. The estimate fills in the car and money texts and saves the reason
 * list, fare and service charge. applyRefund later sends that fare and service charge with the
 * chosen reason and the typed description. Before submitting, the user must tick the agreement,
 * pick a reason in the popup and enter a non-blank description. A successful submit closes the
 * screen. The back key closes an open popup before it leaves the screen.
 */
package com.galnero.ui.activity.charteredcar.old.order.stateorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.common.network.RequestParams;
import com.galnero.entity.ApplyRefundBean;
import com.galnero.entity.EstimateRefundBean;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.base.BaseActivity;
import com.galnero.utils.Apputils;
import com.galnero.utils.FastClickUtils;
import com.galnero.utils.MyTextWatcher;
import com.galnero.widget.pop.BackMoneyReasonPop;
import com.galnero.widget.pop.UserNeedKonwPop;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.base.net.DialogCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全额退款
 */
public class BackAllOrderMoneyActivity extends BaseActivity {
	/**
	 * The same intent extra key is written by toBackOrderMoneyActivity and read in onCreate.
	 */
	private static final String ITEM_ID = "item_id";
	private ImageView image_back, img_xy, img_car;
	private TextView tv_xy, tv_num, tv_car_type, tv_content, tv_true_submit,
			tv_car_money_left, tv_car_money_right,
			tv_plus_money_left, tv_plus_money_right,
			tv_end_money_left, tv_end_money_right;
	private EditText et_reason;
	private LinearLayout ll_select_reason;

	private PopupWindow popBackMoneyReason, popUserNeedKonw;


	private BackMoneyReasonPop backMoneyReasonPop;
	private UserNeedKonwPop userNeedKonwPop;

	/**
	 * itemId is appended to both the estimate URL and the apply URL. onCreate replaces it with the
	 * extra, which is null if the extra was not set.
	 */
	private String itemId = "";
	/**
	 * This is set only by the reason popup's callback. Submit refuses a null or empty value.
	 */
	private String reason;

	/**
	 * Both stay "0" until the estimate succeeds; a submit made before that sends these defaults.
	 */
	private String busFare = "0", serviceCharge = "0";

	/**
	 * This stays null until the estimate succeeds, and the reason picker will not open while it is
	 * null.
	 */
	private List<String> reasonList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_back_all_order_money);
		itemId = getIntent().getStringExtra(ITEM_ID);
		image_back = findViewById(R.id.image_back);
		img_xy = findViewById(R.id.img_xy);
		// The agreement state is kept as a Boolean in the view tag, starting at false; both the
		// toggle and submit cast getTag to boolean.
		img_xy.setTag(false);
		tv_xy = findViewById(R.id.tv_xy);
		tv_num = findViewById(R.id.tv_num);
		img_car = findViewById(R.id.img_car);
		et_reason = findViewById(R.id.et_reason);
		tv_content = findViewById(R.id.tv_content);
		tv_car_type = findViewById(R.id.tv_car_type);
		tv_true_submit = findViewById(R.id.tv_true_submit);
		ll_select_reason = findViewById(R.id.ll_select_reason);

		tv_car_money_left = findViewById(R.id.tv_car_money_left);
		tv_car_money_right = findViewById(R.id.tv_car_money_right);
		tv_plus_money_left = findViewById(R.id.tv_plus_money_left);
		tv_plus_money_right = findViewById(R.id.tv_plus_money_right);
		tv_end_money_left = findViewById(R.id.tv_end_money_left);
		tv_end_money_right = findViewById(R.id.tv_end_money_right);

		initClick();
		// The estimate is requested after the listeners are attached, so taps can arrive before
		// its data does.
		estimateRefund();//预估退款
	}

	private void initClick() {
		image_back.setOnClickListener(view -> {
			if (FastClickUtils.isFastClick()) {
				return;
			}
			finish();
		});

		ll_select_reason.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (FastClickUtils.isFastClick()) {
					return;
				}
				if (reasonList == null) {
					ToastUtils.show("网络异常，暂未获取到数据");
					return;
				}
				showBackMoneyReason();
			}
		});

		img_xy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each tap flips the tag; for example, false shows the ticked image and stores
				// true.
				boolean isClick = (boolean) img_xy.getTag();
				img_xy.setImageResource(isClick ? R.mipmap.img_xy_no : R.mipmap.img_xy_ok);
				img_xy.setTag(!isClick);
			}
		});

		tv_true_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (FastClickUtils.isFastClick()) {
					return;
				}
				// The checks run in a fixed order: agreement, then reason, then description. The
				// first one that fails shows its toast and stops the submit.
				boolean isXy = (boolean) img_xy.getTag();//是否同意
				if (!isXy) {
					ToastUtils.show("请先阅读并同意《顺巴用车售后须知》");
					return;
				}
				if (reason == null || reason.equals("")) {
					ToastUtils.show("请选择申请原因");
					return;
				}
				// The text is trimmed first, so a description of only spaces counts as empty.
				if (et_reason.getText().toString().trim().equals("")) {
					ToastUtils.show("请填写申请说明");
					return;
				}
				applyRefund();//提交申请
			}
		});

		et_reason.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void onTextChanged() {
				String str = et_reason.getText().toString();
				// Text longer than 100 characters is cut to 100 and the cursor goes to the end;
				// pasting 120 characters leaves the counter at 100/100.
				if (str.length() > 100) {
					ToastUtils.show("最多输入100个字");
					str = str.substring(0, 100);
					et_reason.setText(str);
					et_reason.setSelection(100);
				}
				tv_num.setText(str.length() + "/100");
			}
		});

		tv_xy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (FastClickUtils.isFastClick()) {
					return;
				}
				showNeedKnowPop();
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// The reason popup is checked first. Its references are cleared so a later back press
			// does not see it as showing, and returning true consumes the key. If no popup is
			// open, the default back handling runs.
			if (backMoneyReasonPop != null && popBackMoneyReason != null && popBackMoneyReason.isShowing()) { //如果pop显示  隐藏
				backMoneyReasonPop.dismissPop();
				popBackMoneyReason = null;
				backMoneyReasonPop = null;
				return true;
			}
			if (userNeedKonwPop != null && popUserNeedKonw != null && popUserNeedKonw.isShowing()) { //如果pop显示  隐藏
				userNeedKonwPop.dismiss();
				popUserNeedKonw = null;
				userNeedKonwPop = null;
				return true;
			}
			return super.onKeyDown(keyCode, event);
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}


	/**
	 * This is the only shown way to launch the screen; it puts the order item id under ITEM_ID.
	 */
	public static void toBackOrderMoneyActivity(Activity activity, String itemId) {
		Intent intent = new Intent(activity, BackAllOrderMoneyActivity.class);
		intent.putExtra(ITEM_ID, itemId);
		activity.startActivity(intent);
	}

	private void showBackMoneyReason() {
		// A new popup is built each time the picker opens. Its callback saves the picked text in
		// reason and shows it in tv_content.
		backMoneyReasonPop = new BackMoneyReasonPop(BackAllOrderMoneyActivity.this);
		popBackMoneyReason = backMoneyReasonPop.showPop(new BackMoneyReasonPop.ClickCallback() {
			@Override
			public void reason(String str) {
				reason = str;
				tv_content.setText(str);
			}
		}, reasonList);
	}

	private void showNeedKnowPop() {
		userNeedKonwPop = new UserNeedKonwPop();
		userNeedKonwPop.show(getSupportFragmentManager(), "backmoneyrule");
	}


	/**
	 * 预估退款
	 */
	private void estimateRefund() {
		HttpParams httpParams = new HttpParams();
		// The shared parameters from RequestParams are sent as query parameters on the estimate
		// request.
		httpParams.put(new RequestParams().getParams());
		OkGo.<EstimateRefundBean>get(HttpAddress.CHARTER_ORDER_ESTIMATEREFUND + itemId + "/init").tag(this)
				.params(httpParams)
				.headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
				.headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
				.headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
				.execute(new DialogCallback<EstimateRefundBean>(BackAllOrderMoneyActivity.this) {
					@Override
					public void onSuccess(Response<EstimateRefundBean> response) {
						if (response != null && response.body() != null && response.body().code.equals("0")) {
							Glide.with(BackAllOrderMoneyActivity.this).load(response.body().data.logo).into(img_car);
							// The car text joins the model name, the seat count and the quantity;
							// a 7-seat model ordered twice reads as the name followed by 7座 x2.
							tv_car_type.setText(response.body().data.busModelName + response.body().data.seatNumber + "座 x" + response.body().data.number);
							// The answer gives the fare in yuan; this screen works in cents.
							String fareCents = String.valueOf(Math.round(response.body().data.busFare * 100));
							// Each amount is split across a left view and a right view by calling
							// Apputils.dealMoney on the same value with true and then false.
							tv_car_money_left.setText(Apputils.dealMoney(fareCents, true));
							tv_car_money_right.setText(Apputils.dealMoney(fareCents, false)+"，手续费￥");

							// The service charge and refund amount are passed on as received,
							// without the cents conversion used for the fare.
							tv_plus_money_left.setText(Apputils.dealMoney(response.body().data.serviceCharge, true));
							tv_plus_money_right.setText(Apputils.dealMoney(response.body().data.serviceCharge, false));

							tv_end_money_left.setText(Apputils.dealMoney(response.body().data.evaluateRefundAmount, true));
							tv_end_money_right.setText(Apputils.dealMoney(response.body().data.evaluateRefundAmount, false));

							// These saved values feed the reason picker and the later applyRefund
							// body.
							reasonList = response.body().data.reasonAry;
							busFare = fareCents;
							serviceCharge = response.body().data.serviceCharge;
						}
					}

					@Override
					public void onError(Response<EstimateRefundBean> response) {
						ToastUtils.show("网络异常，请重试");
					}
				});
	}

	/**
	 * 申请退款
	 */
	private void applyRefund() {
		String applyDescription = et_reason.getText().toString().trim();
		JSONObject jsonObject = new JSONObject();
		// If a put fails, the exception is printed and the request is still sent with the fields
		// added so far.
		try {
			jsonObject.put("busFare", busFare);
			jsonObject.put("serviceCharge", serviceCharge);
			jsonObject.put("applyReason", reason);
			jsonObject.put("applyDescription", applyDescription);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The JSON body is posted to the apply URL with the order item id appended.
		OkGo.<ApplyRefundBean>post(HttpAddress.CHARTER_ORDER_APPLYREFUND + itemId).tag(this)
				.upJson(jsonObject)
				.headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
				.headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
				.headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
				.execute(new DialogCallback<ApplyRefundBean>(BackAllOrderMoneyActivity.this) {
					@Override
					public void onSuccess(Response<ApplyRefundBean> response) {
						if (response != null && response.body() != null && response.body().code.equals("0")) {
							ToastUtils.finishPageShow(BackAllOrderMoneyActivity.this, "退款申请已提交");
							finish();
						} else {
							// For any code other than "0", the server's message is shown when it
							// is non-empty; otherwise a generic data error is shown.
							ToastUtils.show(response != null && response.body() != null && response.body().message != null && !response.body().message.equals("") ? response.body().message : "数据异常");
						}
					}

					@Override
					public void onError(Response<ApplyRefundBean> response) {
						ToastUtils.show("网络异常，请退出重试");
					}
				});
	}
}
