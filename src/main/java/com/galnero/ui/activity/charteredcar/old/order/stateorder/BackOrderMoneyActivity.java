/*
 * Screen where a passenger asks for a refund on a chartered-car order item. On creation it reads
 * the item id, order id and an optional re-refund flag from the launching intent, then fires two
 * GET requests at once: one fills the refund estimate, the fee fields and the list of reasons, the
 * other picks the tip text from the order status. The user must pick a reason from a popup and
 * tick the agreement image before the submit button posts the refund. A successful submit flags
 * the order list for refresh and closes the screen, and it also posts a sticky close event when
 * the re-refund flag is set.
 */
package com.galnero.ui.activity.charteredcar.old.order.stateorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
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
import com.galnero.entity.CharterOrdersDetailBean;
import com.galnero.entity.EstimateRefundBean;
import com.galnero.event.CloseOrderService;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.activity.scheduled.myorder.OrderListActivity;
import com.galnero.ui.base.BaseActivity;
import com.galnero.utils.Apputils;
import com.galnero.utils.FastClickUtils;
import com.galnero.utils.MyTextWatcher;
import com.galnero.widget.pop.BackMoneyReasonPop;
import com.galnero.widget.pop.UserNeedKonwPop;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.base.net.DialogCallback;
import com.selrivex.passenger.base.net.JsonCallback;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class BackOrderMoneyActivity extends BaseActivity {

    private TextView tv_xy, tv_num, tv_true_submit, tv_content, tv_car_type, tv_car_money_left, tv_car_money_right, tv_plus_money_left, tv_plus_money_right, tv_end_money_left, tv_end_money_right, tv_tips;
    private EditText et_reason;
    private ImageView image_back;
    private BackMoneyReasonPop backMoneyReasonPop;
    private UserNeedKonwPop userNeedKonwPop;
    private PopupWindow popBackMoneyReason, popUserNeedKonw;
    private ImageView img_car, img_xy;
    private LinearLayout ll_select_reason;
    /**
     * Stays null until the estimate request succeeds; the reason row checks for null and only
     * shows a network toast until then.
     */
    private List<String> reasonList;
    /**
     * Set only by the reason popup callback; submitting is blocked while it is null or empty.
     */
    private String reason;
    private static final String ITEM_ID = "item_id", ORDER_ID = "order_id", RE_BACK_MONEY = "RE_BACK_MONEY";
    /**
     * Only true when the screen was opened through the four-argument launcher with true; it
     * decides whether a successful refund posts CloseOrderService.
     */
    private boolean isReBack = false;
    private String orderId;

    /**
     * Leaves out the re-refund extra, so onCreate's hasExtra check fails and isReBack keeps its
     * default of false.
     */
    public static void toBackOrderMoneyActivity(Activity context, String itemId, String orderId) {
        Intent intent = new Intent(context, BackOrderMoneyActivity.class);
        intent.putExtra(ITEM_ID, itemId);
        intent.putExtra(ORDER_ID, orderId);
        context.startActivity(intent);
    }

    public static void toBackOrderMoneyActivity(Activity context, String itemId, boolean isReBack, String orderId) {
        Intent intent = new Intent(context, BackOrderMoneyActivity.class);
        intent.putExtra(ITEM_ID, itemId);
        intent.putExtra(ORDER_ID, orderId);
        intent.putExtra(RE_BACK_MONEY, isReBack);
        context.startActivity(intent);
    }

    /**
     * The two fee strings start at "0" and are sent as-is in the refund body if the estimate
     * request never succeeded.
     */
    private String itemId = "", busFare = "0", serviceCharge = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before the layout is set, so orderId and isReBack hold their values
        // before charter_orders builds its URL.
        if (getIntent().hasExtra(RE_BACK_MONEY)) {
            isReBack = getIntent().getBooleanExtra(RE_BACK_MONEY, false);
        }
        if (getIntent().hasExtra(ORDER_ID)) {
            orderId = getIntent().getStringExtra(ORDER_ID);
        }
        setContentView(R.layout.activity_back_order_money);
        itemId = getIntent().getStringExtra(ITEM_ID);

        // Views must be found before initClick attaches listeners to them; both network calls run
        // after that and fill the views when they return.
        assignViews();
        initClick();
        estimateRefund();
        charter_orders();
    }

    private void assignViews() {
        image_back = findViewById(R.id.image_back);
        img_xy = findViewById(R.id.img_xy);
        // Holds the agreement state as a Boolean tag, starting unchecked; the agreement and submit
        // listeners unbox this tag, so it must be set before either can be clicked.
        img_xy.setTag(false);
        tv_xy = findViewById(R.id.tv_xy);
        tv_num = findViewById(R.id.tv_num);
        tv_tips = findViewById(R.id.tv_tips);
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
    }

    private void initClick() {
        image_back.setOnClickListener(view -> {
            // When FastClickUtils.isFastClick returns true the tap is ignored; the reason row,
            // submit button and agreement text use the same guard.
            if (FastClickUtils.isFastClick())
                return;
            finish();
        });

        ll_select_reason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FastClickUtils.isFastClick())
                    return;
                if (reasonList == null) {
                    ToastUtils.show("网络异常，暂未获取到数据");
                    return;
                }
                showBackMoneyReason();
            }
        });

        // Three filters run on each edit: two reject emoji and one caps length at 100 characters.
        et_reason.setFilters(new InputFilter[]{new InputFilter() {
            Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                    Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                Matcher emojiMatcher = emoji.matcher(source);
                // Returning an empty string from an InputFilter drops the whole inserted text, so
                // pasting text with one matching character inserts nothing; returning null keeps
                // the input unchanged.
                if (emojiMatcher.find()) {
                    ToastUtils.show("不支持输入表情");
                    return "";
                }
                return null;
            }
        }, new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    int type = Character.getType(source.charAt(i));
                    // A second check by character category: surrogate halves and other-symbol
                    // characters cover emoji the pattern misses, and any one of them rejects the
                    // whole insertion.
                    if (type == Character.OTHER_SYMBOL || type == Character.SURROGATE) {
                        ToastUtils.show("不支持输入表情");
                        return "";
                    }
                }
                return null;
            }
        }, new InputFilter.LengthFilter(100)});

        img_xy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the tag and swaps the image, so each tap toggles between the unchecked and
                // checked icons.
                boolean isChecked = (boolean) img_xy.getTag();
                img_xy.setImageResource(isChecked ? R.mipmap.img_xy_no : R.mipmap.img_xy_ok);
                img_xy.setTag(!isChecked);
            }
        });

        tv_true_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FastClickUtils.isFastClick())
                    return;
                boolean isChecked = (boolean) img_xy.getTag();
                // Checks run in a fixed order: agreement first, then a chosen reason; the typed
                // description is optional.
                if (!isChecked) {
                    ToastUtils.show("请先阅读并同意《顺巴用车售后须知》");
                    return;
                }
                if (reason == null || reason.equals("")) {
                    ToastUtils.show("请选择申请原因");
                    return;
                }
                applyRefund();
            }
        });

        et_reason.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged() {
                String str = et_reason.getText().toString();
                // If the text is ever over 100 characters it is cut to 100 and the cursor is moved
                // to the end; the setText call fires this watcher again, but with length 100 it
                // does not cut a second time.
                if (str.length() > 100) {
                    ToastUtils.show("最多输入100个字");
                    str = str.substring(0, 100);
                    et_reason.setText(str);
                    et_reason.setSelection(100);
                }
                // Counter text reads as used over limit, for example "37/100".
                tv_num.setText(str.length() + "/100");
            }
        });

        tv_xy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FastClickUtils.isFastClick())
                    return;
                showNeedKnowPop();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes whichever popup is open, reason popup before agreement popup, and
        // consumes the key; only when neither is showing does the screen itself handle back.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (backMoneyReasonPop != null && popBackMoneyReason != null && popBackMoneyReason.isShowing()) {
                backMoneyReasonPop.dismissPop();
                // References are cleared after dismissing so the next back press skips this branch
                // and a fresh popup is built on the next open.
                popBackMoneyReason = null;
                backMoneyReasonPop = null;
                return true;
            }
            if (userNeedKonwPop != null && popUserNeedKonw != null && popUserNeedKonw.isShowing()) {
                userNeedKonwPop.dismissPop();
                popUserNeedKonw = null;
                userNeedKonwPop = null;
                return true;
            }
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void showBackMoneyReason() {
        // A new popup object is made on every open; its callback stores the chosen reason for
        // submit and shows it in the reason row.
        backMoneyReasonPop = new BackMoneyReasonPop(this);
        popBackMoneyReason = backMoneyReasonPop.showPop(new BackMoneyReasonPop.ClickCallback() {
            @Override
            public void reason(String str) {
                reason = str;
                tv_content.setText(str);
            }
        }, reasonList);
    }

    private void showNeedKnowPop() {
        userNeedKonwPop = new UserNeedKonwPop(this);
        // The returned window is kept so onKeyDown can tell whether this popup is still showing.
        popUserNeedKonw = userNeedKonwPop.showPop();
    }

    private void estimateRefund() {
        HttpParams p = new HttpParams();
        p.put(new RequestParams().getParams());
        // The URL is the estimate base address plus the item id and "/init"; three header pairs
        // are added, each from getHeader(true, n) and getHeader(false, n) for n from 0 to 2.
        OkGo.<EstimateRefundBean>get(HttpAddress.CHARTER_ORDER_ESTIMATEREFUND + itemId + "/init").tag(this)
                .params(p).headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1)).headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<EstimateRefundBean>(this) {
                    @Override
                    public void onSuccess(Response<EstimateRefundBean> Response) {
                        if (Response != null && Response.body() != null) {
                            // Views and fields change only when the body code is "0"; any other
                            // code leaves the layout defaults, reasonList null and both fees at
                            // "0".
                            if (Response.body().code.equals("0")) {
                                Glide.with(BackOrderMoneyActivity.this).load(Response.body().data.logo).into(img_car);
                                tv_car_type.setText(Response.body().data.busModelName + " " + Response.body().data.seatNumber + "座 x" + Response.body().data.number);
                                // Each amount is shown in two text views, with dealMoney called
                                // with true for the left view and false for the right; the
                                // bus-fare right view also gets the label that comes before the
                                // fee amount.
                                tv_car_money_left.setText(Apputils.dealMoney(Response.body().data.busFare, true));
                                tv_car_money_right.setText(Apputils.dealMoney(Response.body().data.busFare, false) + "，手续费￥");
                                tv_plus_money_left.setText(Apputils.dealMoney(Response.body().data.serviceCharge, true));
                                tv_plus_money_right.setText(Apputils.dealMoney(Response.body().data.serviceCharge, false));
                                tv_end_money_left.setText(Apputils.dealMoney(Response.body().data.evaluateRefundAmount, true));
                                tv_end_money_right.setText(Apputils.dealMoney(Response.body().data.evaluateRefundAmount, false));
                                // Saving the reasons enables the reason popup, and the two fees
                                // saved here are sent back unchanged in the refund body.
                                reasonList = Response.body().data.reasonAry;
                                busFare = Response.body().data.busFare;
                                serviceCharge = Response.body().data.serviceCharge;
                            }
                        }
                    }

                    @Override
                    public void onError(Response<EstimateRefundBean> response) {
                        ToastUtils.show("网络异常，请重试");
                    }
                });
    }

    private void applyRefund() {
        // The description is trimmed; when it is blank the string "无" (none) is sent in its place
        // so the field is never empty.
        String desc = et_reason.getText().toString().trim();
        if (desc.equals("")) {
            desc = "无";
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("busFare", busFare);
            obj.put("serviceCharge", serviceCharge);
            obj.put("applyReason", reason);
            obj.put("applyDescription", desc);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Posts the JSON body to the apply-refund address plus the item id, with the same three
        // header pairs as the estimate request.
        OkGo.<ApplyRefundBean>post(HttpAddress.CHARTER_ORDER_APPLYREFUND + itemId).tag(this)
                .upJson(obj).headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1)).headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<ApplyRefundBean>(this) {
                    @Override
                    public void onSuccess(Response<ApplyRefundBean> Response) {
                        if (Response != null && Response.body() != null) {
                            if (Response.body().code.equals("0")) {
                                // Flags the order list to refresh, shows a success toast through
                                // finishPageShow, and closes this screen.
                                OrderListActivity.setRefreshTag();
                                ToastUtils.finishPageShow(BackOrderMoneyActivity.this, "退款申请已提交");
                                if (isReBack) {
                                    // Posted sticky so a subscriber that registers after this
                                    // screen closes still gets the close event.
                                    EventBus.getDefault().postSticky(new CloseOrderService("true"));
                                }
                                finish();
                                return;
                            }
                        }
                        // A non-zero code falls through to here and shows the server message, or
                        // "数据异常" (data error) when the message is empty.
                        ToastUtils.show(Response.body() != null && !Apputils.isEmpty(Response.body().message) ? Response.body().message : "数据异常");
                    }

                    @Override
                    public void onError(Response<ApplyRefundBean> response) {
                        ToastUtils.show("网络异常，请退出重试");
                    }
                });
    }

    private void charter_orders() {
        // Uses orderId, not itemId, to fetch the whole order; only its status is read, to pick the
        // tip.
        OkGo.<CharterOrdersDetailBean>get(HttpAddress.CHARTER_ORDER_LIST_DETAIL + orderId)
                .tag(this).headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1)).headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<CharterOrdersDetailBean>() {
                    @Override
                    public void onSuccess(Response<CharterOrdersDetailBean> Response) {
                        if (Response != null && Response.body() != null) {
                            if (Response.body().code.equals("0")) {
                                // Status 6 shows that the actual refund is set by the platform
                                // from real car use; any other status says other fees are returned
                                // after staff approval.
                                tv_tips.setText(Response.body().data.status == 6 ? "实际退款金额由平台根据客户真实用车情况确定" : "其它费用管理人员审批后一并退回");
                            }
                        }
                    }

                    @Override
                    public void onError(Response<CharterOrdersDetailBean> response) {

                    }
                });
    }
}
