/*
 * Loads one chartered-car order and lets the user edit it, then sends the edited order back with a
 * PUT request. onCreate binds the views, sets the handlers that need no order data, and requests
 * the order detail. A successful detail response fills the shared fixCharaterOrderBean and sets
 * orderIsSignLine when orderChannel is 3. It then fetches a car-model catalogue from either the
 * signed-line or the platform endpoint, and enables the edit controls for channels 1 and 2. The
 * selected cars in fixCharaterOrderBean.listCar are mirrored into the catalogue's currentSelectNum
 * counts and drawn by addCarTyp. Submitting needs a loaded start time and a passing
 * judgeContentIsEmpty check.
 */
package com.galnero.ui.activity.charteredcar.orderdetails;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.entity.BusModelsBean;
import com.galnero.entity.CarTypeBean;
import com.galnero.entity.CharterOrderBean;
import com.galnero.entity.CharterOrdersV2DetailBean;
import com.galnero.entity.FixCharaterOrderBean;
import com.galnero.entity.SignLineSelectCarBean;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.activity.myorder.OrderListActivity;
import com.galnero.ui.base.BaseActivity;
import com.galnero.ui.view.GroupLayoutGroup;
import com.galnero.utils.Apputils;
import com.galnero.utils.BcTimeSelectFixDialog;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.MyTextWatcher;
import com.galnero.widget.pop.CaRunTypeSelectPop;
import com.galnero.widget.pop.FixPlatCarSelectPop;
import com.galnero.widget.pop.FixSignCarSelectPop;
import com.galnero.widget.pop.TrueDelectPop;
import com.ph.toast.ToastMake;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.base.net.JsonCallback;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * des:包车-修改订单
 */
public class FixCharaterOrderActivity extends BaseActivity {

    //  接口参数
    public static final String ORDERID = "ORDERID";// 订单id
    /**
     * Intent extra key for the source page; toDetailsOrderActivity writes it and onCreate reads it
     * into fromType.
     */
    public static final String FROM_TYPE = "FROM_TYPE";// 来源页面
    private String orderId = "";
    private String fromType = "";
    /**
     * Set from the detail response (orderChannel == 3). It picks the catalogue endpoint, the
     * catalogue list, the selection popup and the JSON builder used on submit.
     */
    private boolean orderIsSignLine = false;// 是否为签约线路 true 是 false 不是

    /**
     * Detail payload, null until the detail request succeeds. The trip-type callback and
     * refreshCarSelectData read it, and both are only wired up inside that success path.
     */
    private CharterOrdersV2DetailBean.DataDTO dataDTO;
    /**
     * Editable order state shared by every handler: times, trip type, contact fields, remark and
     * selected cars. It is passed to the time dialogs and popups, and serialized on submit.
     */
    private FixCharaterOrderBean fixCharaterOrderBean = new FixCharaterOrderBean();

    // 平台/企业使用
    private List<BusModelsBean.DataDTO> platCarList = new ArrayList<>(); // 平台/企业车辆列表
    /**
     * Each selection popup is kept as a helper plus the PopupWindow returned by its showPop, so
     * onKeyDown can check isShowing and dismiss it.
     */
    private FixPlatCarSelectPop fixPlatCarSelectPop;
    private PopupWindow popFixPlatCarSelectPop;

    // 签约线路使用
    private List<SignLineSelectCarBean.DataDTO> signCarList = new ArrayList<>();
    /**
     * Signed-line counterpart of the platform popup pair; it is used only when orderIsSignLine is
     * true.
     */
    private FixSignCarSelectPop fixSignCarSelectPop;
    private PopupWindow popFixSignCarSelect;

    // 行程类型使用
    private CaRunTypeSelectPop caRunTypeSelectPop;
    private PopupWindow popCaRunTypeSelect;

    /**
     * Nothing in this class posts to it; onDestroy clears its queue and nulls it.
     */
    private Handler mHandler = new Handler();

    // 是否删除弹框使用
    private TrueDelectPop trueDelectPop;
    private PopupWindow popTrueDelect;

    /**
     * The order of steps matters: views are bound before initNormalClick and before the detail
     * request, because the handlers and the response callback write into these views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromType = getIntent().getStringExtra(FROM_TYPE);
        orderId = getIntent().getStringExtra(ORDERID);

        setContentView(R.layout.activity_fix_charater_order);

        image_back = (ImageView) findViewById(R.id.image_back);
        group_line_address = (GroupLayoutGroup) findViewById(R.id.group_line_address);

        tv_start_time = (TextView) findViewById(R.id.tv_start_time);

        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        ll_back_layout = (LinearLayout) findViewById(R.id.ll_back_layout);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_business_name = (EditText) findViewById(R.id.tv_business_name);
        // The business name is display-only on every channel; only the detail response sets its
        // text.
        tv_business_name.setEnabled(false);


        tv_line_phone = (EditText) findViewById(R.id.tv_line_phone);

        tv_line = (EditText) findViewById(R.id.tv_line);
        tv_des = (EditText) findViewById(R.id.tv_des);
        tv_select_car = (TextView) findViewById(R.id.tv_select_car);
        ll_select_car = (LinearLayout) findViewById(R.id.ll_select_car);
        tv_run_type = (TextView) findViewById(R.id.tv_run_type);
        ll_run_type = (LinearLayout) findViewById(R.id.ll_run_type);
        ll_start_time = (LinearLayout) findViewById(R.id.ll_start_time);
        ll_back_time = (LinearLayout) findViewById(R.id.ll_back_time);
        tv_fix = (TextView) findViewById(R.id.tv_fix);
        img_delect_line = (ImageView) findViewById(R.id.img_delect_line);
        img_delect_line_phone = (ImageView) findViewById(R.id.img_delect_line_phone);
        ll_remark_layout = (LinearLayout) findViewById(R.id.ll_remark_layout);
        img_run_type = (ImageView) findViewById(R.id.img_run_type);
        // Registers the handlers that do not depend on order data, including a placeholder
        // car-selection handler that the detail response later replaces.
        initNormalClick();
        // 详情信息查询
        charterOrdersDetails();
    }

    // 返回
    private ImageView image_back;
    // 已选车型列表
    private GroupLayoutGroup group_line_address;
    // 企业名称
    private EditText tv_business_name;
    // 联系人
    private EditText tv_line;
    // 联系人电话
    private EditText tv_line_phone;
    // 出发时间
    private TextView tv_start_time;
    // 返回时间
    private TextView tv_end_time;
    // 已选车型 点击
    private LinearLayout ll_select_car;
    /**
     * Shows "已选择" or "未选择", depending on whether any selected-car rows exist.
     */
    private TextView tv_select_car;
    // 行程类型 点击
    private LinearLayout ll_run_type;
    // 行程类型 文案
    private TextView tv_run_type;
    // 出发时间 点击
    private LinearLayout ll_start_time;
    // 返回时间 点击
    private LinearLayout ll_back_time;
    // 备注
    private EditText tv_des;
    /**
     * Remark length counter in the form "n/100".
     */
    private TextView tv_num;
    // 修改
    private TextView tv_fix;
    // 删除联系人
    private ImageView img_delect_line;
    // 删除联系人电话
    private ImageView img_delect_line_phone;
    // 返回时间模块
    private LinearLayout ll_back_layout;
    // 备注模块
    private LinearLayout ll_remark_layout;
    // 行程类型右箭头
    private ImageView img_run_type;

    private void initNormalClick() {
        image_back.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                finish();
            }
        });

        // 车型数据未获取到时提示
        ll_select_car.setOnClickListener(new DoubleClickListener() {
            // Until the detail request succeeds, tapping the car row only shows this toast;
            // charterOrdersDetails then installs a handler that refetches models and opens the
            // popup.
            @Override
            public void clickListener() {
                hideKeyboard();
                ToastUtils.show("网络异常，暂未获取到车型数据");
            }
        });

        // 出发时间
        ll_start_time.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                hideKeyboard();
                // The dialog comes from getInstance. It writes the chosen time into tv_start_time
                // and reports it through the callback into startTime; the bean and a flag (true
                // here, false for return time) are also passed in.
                BcTimeSelectFixDialog bcTimeSelectFixDialog = BcTimeSelectFixDialog.getInstance();
                bcTimeSelectFixDialog.setTitleContent("请选择出发时间");

                bcTimeSelectFixDialog.initCustomTimePicker(FixCharaterOrderActivity.this, tv_start_time, new BcTimeSelectFixDialog.SelectTimeListener() {
                    @Override
                    public void selectTime(String time) {
                        fixCharaterOrderBean.startTime = time;
                    }
                }, fixCharaterOrderBean, true);

                bcTimeSelectFixDialog.Show();
            }
        });

        // 选择返回时间
        ll_back_time.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                hideKeyboard();
                BcTimeSelectFixDialog bcTimeSelectFixDialog = BcTimeSelectFixDialog.getInstance();
                bcTimeSelectFixDialog.setTitleContent("请选择返回时间");
                // Same dialog as the start-time picker, but it targets tv_end_time and backTime
                // and passes false as the final argument.
                bcTimeSelectFixDialog.initCustomTimePicker(FixCharaterOrderActivity.this, tv_end_time, new BcTimeSelectFixDialog.SelectTimeListener() {
                    @Override
                    public void selectTime(String time) {
                        fixCharaterOrderBean.backTime = time;
                    }
                }, fixCharaterOrderBean, false);
                bcTimeSelectFixDialog.Show();
            }
        });

        // 修改
        tv_fix.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                // The detail response normalizes startTime to "" when it is missing, so an empty
                // value blocks submission before any check or request.
                if (Apputils.isEmpty(fixCharaterOrderBean.startTime)) {
                    ToastUtils.show("网络异常，暂未获取到详情数据");
                    return;
                }

                // judgeContentIsEmpty gets the start and return times; any result other than -1
                // ends the click without sending the request.
                int judgeRes = fixCharaterOrderBean.judgeContentIsEmpty(fixCharaterOrderBean.startTime, fixCharaterOrderBean.backTime);
                if (judgeRes != -1) {
                    return;
                }

                fixCharaterOrder();
            }
        });

    }

    /**
     * Channels 1 (platform) and 2 (enterprise) may edit trip type, contact, phone and remark. Any
     * other channel, such as 3 (signed line), gets read-only contact fields and a hidden trip-type
     * arrow and remark section. It is called once, from the detail success path, after the bean
     * fields are filled.
     */
    private void initCanClickView(int orderChannel) {
        // 1-平台 2-企业：可修改行程类型、联系人、联系人电话及备注，其余不可修改
        if (orderChannel == 1 || orderChannel == 2) {
            // 行程类型
            ll_run_type.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    hideKeyboard();
                    // A new popup is created on each tap and stored so that the back key can
                    // dismiss it.
                    caRunTypeSelectPop = new CaRunTypeSelectPop(FixCharaterOrderActivity.this);
                    popCaRunTypeSelect = caRunTypeSelectPop.showPop(new CaRunTypeSelectPop.ClickCallback() {
                        @Override
                        public void selectRunType(int runType, String runTypeDesc) {
                            fixCharaterOrderBean.runType = runType;
                            fixCharaterOrderBean.runTypeDesc = runTypeDesc;
                            // Trip types 1, 2 and 4 show the return-time section; 0, 3 and any
                            // other value hide it. Only type 0 also clears the shown return time
                            // and backTime, so switching to 3 keeps an earlier backTime in the
                            // bean while it is hidden.
                            if (runType == 0) {
                                ll_start_time.setVisibility(View.VISIBLE);
                                ll_back_layout.setVisibility(View.GONE);
                                tv_end_time.setText("");
                                fixCharaterOrderBean.backTime = "";
                            } else if (runType == 1) {
                                ll_start_time.setVisibility(View.VISIBLE);
                                ll_back_layout.setVisibility(View.VISIBLE);
                            } else if (runType == 2) {
                                ll_start_time.setVisibility(View.VISIBLE);
                                ll_back_layout.setVisibility(View.VISIBLE);
                            } else if (runType == 3) {
                                ll_start_time.setVisibility(View.VISIBLE);
                                ll_back_layout.setVisibility(View.GONE);
                            } else if (runType == 4) {
                                ll_start_time.setVisibility(View.VISIBLE);
                                ll_back_layout.setVisibility(View.VISIBLE);
                            } else {
                                ll_start_time.setVisibility(View.VISIBLE);
                                ll_back_layout.setVisibility(View.GONE);
                            }
                            Apputils.setRunType(fixCharaterOrderBean.runTypeDesc, tv_run_type);
                            // Refetches the catalogue without opening the popup. The platform path
                            // sends the new runType as charterType (4 maps to vmType 2, others to
                            // 1), so the selected cars are filtered against the models returned
                            // for the new type.
                            refreshCarSelectData(false);
                        }
                    }, fixCharaterOrderBean, dataDTO.orderChannel == 1 ? true : false);// 是否是平台标识
                }
            });

            // 联系人
            Apputils.limitEdViewContent(tv_line, 64);
            // Initial visibility follows the contact text that the detail response has already
            // set.
            img_delect_line.setVisibility(Apputils.isEmpty(tv_line.getText().toString()) ? View.GONE : View.VISIBLE);
            tv_line.addTextChangedListener(new MyTextWatcher() {
                @Override
                public void onTextChanged() {
                    fixCharaterOrderBean.businessPeopleName = tv_line.getText().toString().trim();
                    // The limit of 64 comes from limitEdViewContent; the toast fires once the
                    // trimmed text reaches that length.
                    if (fixCharaterOrderBean.businessPeopleName.length() >= 64) {
                        ToastUtils.show("联系人最多输入64个字");
                    }
                    img_delect_line.setVisibility(Apputils.isEmpty(tv_line.getText().toString()) ? View.GONE : View.VISIBLE);
                }
            });

            // 删除联系人
            img_delect_line.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    tv_line.setText("");
                }
            });

            // The clear icon for the phone starts visible only if the response filled the phone
            // field.
            img_delect_line_phone.setVisibility(Apputils.isEmpty(tv_line_phone.getText().toString()) ? View.GONE : View.VISIBLE);
            // 联系人电话
            tv_line_phone.addTextChangedListener(new MyTextWatcher() {
                @Override
                public void onTextChanged() {
                    fixCharaterOrderBean.businessPhone = tv_line_phone.getText().toString().trim();
                    img_delect_line_phone.setVisibility(Apputils.isEmpty(tv_line_phone.getText().toString()) ? View.GONE : View.VISIBLE);
                }
            });

            // Setting the text after the watcher is attached lets the watcher set the clear-icon
            // visibility and store the trimmed phone back into businessPhone.
            tv_line_phone.setText(fixCharaterOrderBean.businessPhone);

            img_delect_line_phone.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    tv_line_phone.setText("");
                }
            });
            // 备注
            tv_des.setText(Apputils.isEmpty(fixCharaterOrderBean.des) ? "" : fixCharaterOrderBean.des);
            tv_num.setText(tv_des.getText().toString().trim().length() + "/100");
            Apputils.limitCharaterEdViewContent(tv_des, 100);
            tv_des.addTextChangedListener(new MyTextWatcher() {
                @Override
                public void onTextChanged() {
                    // The counter counts untrimmed text while des stores the trimmed value; for
                    // example "ab " shows 3/100 but saves "ab".
                    tv_num.setText(tv_des.getText().toString().length() + "/100");
                    fixCharaterOrderBean.des = tv_des.getText().toString().trim();
                    if (fixCharaterOrderBean.des.length() >= 100) {
                        ToastUtils.show("备注最多输入100个字");
                    }
                }
            });
        } else {
            // Read-only mode for non-platform, non-enterprise channels: no trip-type listener is
            // registered and the remark block is hidden, so the loaded values are left unchanged.
            tv_line.setEnabled(false);
            tv_line_phone.setEnabled(false);
            img_run_type.setVisibility(View.GONE);
            ll_remark_layout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops any pending messages or callbacks before the handler reference is released.
        super.onDestroy();
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    //-----------------------------------------接口区域---------------------------------------------------

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键优先关闭正在显示的弹框
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The popups are checked in a fixed order (platform cars, signed-line cars, trip type,
            // delete confirm). The first one showing is dismissed, its references are cleared, and
            // the back press is consumed; with none showing the default back handling runs.
            if (fixPlatCarSelectPop != null && popFixPlatCarSelectPop != null && popFixPlatCarSelectPop.isShowing()) {
                fixPlatCarSelectPop.dismissPop();
                popFixPlatCarSelectPop = null;
                fixPlatCarSelectPop = null;
                return true;
            }
            if (fixSignCarSelectPop != null && popFixSignCarSelect != null && popFixSignCarSelect.isShowing()) {
                fixSignCarSelectPop.dismissPop();
                popFixSignCarSelect = null;
                fixSignCarSelectPop = null;
                return true;
            }
            if (caRunTypeSelectPop != null && popCaRunTypeSelect != null && popCaRunTypeSelect.isShowing()) {
                caRunTypeSelectPop.dismissPop();
                popCaRunTypeSelect = null;
                caRunTypeSelectPop = null;
                return true;
            }
            if (trueDelectPop != null && popTrueDelect != null && popTrueDelect.isShowing()) {
                trueDelectPop.dismissPop();
                popTrueDelect = null;
                trueDelectPop = null;
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    // 包车详情
    private void charterOrdersDetails() {
        // The order id goes both into the path and into an "id" query parameter. Header name/value
        // pairs 0 to 2 come from HttpContext, and tag(this) ties the request to this activity.
        OkGo.<CharterOrdersV2DetailBean>get(HttpAddress.CHARTER_ORDER_LIST_DETAIL + orderId)
                .tag(this)
                .params("id", orderId)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<CharterOrdersV2DetailBean>() {


                    @Override
                    public void onSuccess(Response<CharterOrdersV2DetailBean> response) {
                        // Only code "0" with a body applies the data; any other response leaves
                        // the screen empty and shows no message.
                        if (response != null && null != response.body() && response.body().code.equals("0")) {

                            // orderChannel 3：签约线路；signLineId、ownerEnterpriseId 后续车型接口使用
                            dataDTO = response.body().data;

                            // 可能包含多种车型
                            fixCharaterOrderBean.orderChannel = response.body().data.orderChannel;
                            orderIsSignLine = response.body().data.orderChannel == 3;
                            // Each detail item is appended to listCar as a CarTypeBean, keeping
                            // count, model id, logo, name, seats and quotation id; the catalogue
                            // request below later filters this list.
                            for (int i = 0; i < response.body().data.items.size(); i++) {
                                fixCharaterOrderBean.listCar.add(new CarTypeBean(response.body().data.items.get(i).number, response.body().data.items.get(i).modelId, response.body().data.items.get(i).logo, response.body().data.items.get(i).categoryName, response.body().data.items.get(i).seatNum, response.body().data.items.get(i).quotationId));
                            }

                            // 车辆类型列表
                            if (orderIsSignLine) {
                                // The catalogue request runs asynchronously; its callback filters
                                // listCar against the returned models and redraws the car rows.
                                getSignCarTypeInfo(response.body().data.signLineId, false);
                            } else {
                                getPlatCarTypeInfo(response.body().data.orderChannel, response.body().data.ownerEnterpriseId, false, response.body().data.charterType);
                            }


                            //行程类型
                            fixCharaterOrderBean.runType = response.body().data.charterType;
                            fixCharaterOrderBean.runTypeDesc = response.body().data.charterTypeDesc;
                            Apputils.setRunType(fixCharaterOrderBean.runTypeDesc, tv_run_type);

                            //出发时间
                            fixCharaterOrderBean.startTime = response.body().data.startTime;
                            // Null or empty times become "", which the submit guard and the
                            // return-section check depend on.
                            fixCharaterOrderBean.startTime = Apputils.isEmpty(fixCharaterOrderBean.startTime) ? "" : fixCharaterOrderBean.startTime;

                            //返回时间
                            fixCharaterOrderBean.backTime = response.body().data.returnTime;
                            fixCharaterOrderBean.backTime = Apputils.isEmpty(fixCharaterOrderBean.backTime) ? "" : fixCharaterOrderBean.backTime;

                            tv_start_time.setText(fixCharaterOrderBean.startTime);

                            // The return-time section is shown only when the order already has a
                            // return time.
                            if (null == fixCharaterOrderBean.backTime || fixCharaterOrderBean.backTime.equals("")) {
                                ll_back_layout.setVisibility(View.GONE);
                            } else {
                                ll_back_layout.setVisibility(View.VISIBLE);
                                tv_end_time.setText(fixCharaterOrderBean.backTime);
                            }

                            //企业名称
                            String businessName = response.body().data.charterCompanyName;
                            // A name that trims to "个人" is blanked, and any other value, including
                            // null or empty, passes through; for example "个人" gives "" and "ABC"
                            // stays "ABC".
                            businessName = Apputils.isEmpty(businessName) || !businessName.trim().equals("个人") ? businessName : "";
                            tv_business_name.setText(businessName);

                            //联系人
                            fixCharaterOrderBean.businessPeopleName = response.body().data.linkMan;
                            tv_line.setText(fixCharaterOrderBean.businessPeopleName);

                            //联系人电话
                            fixCharaterOrderBean.businessPhone = response.body().data.linkPhone;
                            tv_line_phone.setText(fixCharaterOrderBean.businessPhone);

                            // 备注
                            fixCharaterOrderBean.des = response.body().data.charterRemark;

                            // Called after every bean field is set, because it copies the phone
                            // and remark from the bean into the fields and wires editing for
                            // channels 1 and 2.
                            initCanClickView(response.body().data.orderChannel);

                            // Replaces the placeholder toast handler; each tap now refetches the
                            // catalogue with isRefresh true, which opens the selection popup once
                            // the data arrives.
                            ll_select_car.setOnClickListener(new DoubleClickListener() {
                                @Override
                                public void clickListener() {
                                    hideKeyboard();
                                    refreshCarSelectData(true);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Response<CharterOrdersV2DetailBean> response) {
                        ToastUtils.show("网络异常，请重试");
                    }
                });
    }

    // 获取平台车型数据
    private void getPlatCarTypeInfo(int orderSource, String ownerEnterpriseId, boolean isRefresh, int charterType) {
        // The query sends isPlatform as 1 for channel 1 and 0 otherwise, the owner enterprise id,
        // and vmType as 2 for charter type 4 and 1 otherwise.
        OkGo.<BusModelsBean>get(HttpAddress.CHARTER_ORDER_BUSMODELS)
                .tag(this)
                .params("isPlatform", (orderSource == 1 ? 1 : 0))
                .params("ownerEnterpriseId", ownerEnterpriseId)
                .params("vmType", charterType == 4 ? 2 : 1) // charterType为4时传2，其余传1
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<BusModelsBean>() {
                    @Override
                    public void onSuccess(Response<BusModelsBean> response) {
                        if (response != null && response.body().code.equals("0")) {
                            if (response.body().data != null) {
                                platCarList = response.body().data;

                                // 已选车型与平台车型对比，只保留平台车型中仍存在的车型
                                List<CarTypeBean> selectedCarList = new ArrayList<>();

                                // Each selected car is matched against every model in every
                                // catalogue group. On a match the car is copied into the new list
                                // and the model's currentSelectNum is set to its count. For
                                // example, if A(2) and B(1) are selected and the catalogue holds
                                // only A, the list becomes [A(2)] and A's count is set to 2.
                                for (int j = 0; j < fixCharaterOrderBean.listCar.size(); j++) {
                                    for (int k = 0; k < platCarList.size(); k++) {
                                        for (int l = 0; l < platCarList.get(k).models.size(); l++) {
                                            if (fixCharaterOrderBean.listCar.get(j).getCarId().equals(platCarList.get(k).models.get(l).id)) {
                                                selectedCarList.add(new CarTypeBean(fixCharaterOrderBean.listCar.get(j).getNum(), fixCharaterOrderBean.listCar.get(j).getCarId(), fixCharaterOrderBean.listCar.get(j).getCarIcon(), fixCharaterOrderBean.listCar.get(j).getCarName(), fixCharaterOrderBean.listCar.get(j).getSeatNum(),fixCharaterOrderBean.listCar.get(j).getQuotationId()));
                                                platCarList.get(k).models.get(l).currentSelectNum = fixCharaterOrderBean.listCar.get(j).getNum();
                                            }
                                        }
                                    }
                                }
                                // Selected cars missing from the catalogue are dropped here.
                                fixCharaterOrderBean.listCar = selectedCarList;

                            } else {
                                // A success response with no data clears both the catalogue and
                                // the selection.
                                platCarList = new ArrayList<>();
                                fixCharaterOrderBean.listCar = new ArrayList<>();
                            }
                        } else {
                            // For a non-"0" code the previous catalogue and selection are kept and
                            // only the server message, or a default text, is shown.
                            ToastUtils.show(Apputils.isEmpty(response.body().message) ? "网络异常" : response.body().message);
                        }

                        // Rows and label are redrawn on every success path, whether the list was
                        // filtered, cleared or unchanged.
                        addCarTyp();
                        tv_select_car.setText(fixCharaterOrderBean.listCar.size() > 0 ? "已选择" : "未选择");

                        // 是否需要弹出车型选择弹框
                        if (isRefresh) {
                            showCarTypeSelectPop();
                        }
                    }

                    @Override
                    public void onError(Response<BusModelsBean> response) {

                        ToastUtils.show("网络异常");
                        // On failure the selection is emptied, which also removes every car row.
                        fixCharaterOrderBean.listCar = new ArrayList<>();
                        addCarTyp();
                        tv_select_car.setText(fixCharaterOrderBean.listCar.size() > 0 ? "已选择" : "未选择");
                    }
                });
    }

    // 获取签约线路车型数据
    private void getSignCarTypeInfo(String signLineId, boolean isRefresh) {
        // The signed-line id is placed in the path before "/quotation" and is also sent as a query
        // parameter.
        OkGo.<SignLineSelectCarBean>get(HttpAddress.CHARTER_ORDER_SIGN_LINE_SELECT_CAR + signLineId + "/quotation")
                .tag(this)
                .params("signLineId", signLineId)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<SignLineSelectCarBean>() {
                    @Override
                    public void onSuccess(Response<SignLineSelectCarBean> response) {
                        if (null != response && response.body().code.equals("0")) {
                            if (response.body().data != null) {
                                signCarList = response.body().data;


                                // Unlike the platform path, listCar is not rebuilt here; matching
                                // catalogue entries only get their counts set, and
                                // dealDelectSignBusModelData removes the selected cars that have
                                // no match.
                                for (int j = 0; j < fixCharaterOrderBean.listCar.size(); j++) {
                                    for (int k = 0; k < signCarList.size(); k++) {
                                        if (fixCharaterOrderBean.listCar.get(j).getCarId().equals(signCarList.get(k).modelId)) {
                                            signCarList.get(k).currentSelectNum = fixCharaterOrderBean.listCar.get(j).getNum();
                                        }
                                    }
                                }

                                dealDelectSignBusModelData();
                            } else {
                                signCarList = new ArrayList<>();
                                fixCharaterOrderBean.listCar = new ArrayList<>();
                            }
                        } else {
                            ToastUtils.show(Apputils.isEmpty(response.body().message) ? "网络异常" : response.body().message);
                        }

                        // Redraws the rows on every success path, and opens the popup only when
                        // the user asked for it.
                        addCarTyp();
                        tv_select_car.setText(fixCharaterOrderBean.listCar.size() > 0 ? "已选择" : "未选择");

                        // 是否需要弹出车型选择弹框
                        if (isRefresh) {
                            showCarTypeSelectPop();
                        }
                    }

                    @Override
                    public void onError(Response<SignLineSelectCarBean> response) {
                        ToastUtils.show("网络异常");
                        // On failure the selection is emptied and the rows are redrawn empty.
                        fixCharaterOrderBean.listCar = new ArrayList<>();
                        addCarTyp();
                        tv_select_car.setText(fixCharaterOrderBean.listCar.size() > 0 ? "已选择" : "未选择");
                    }
                });
    }

    // 修改包车订单
    private void fixCharaterOrder() {
        // The JSON builder depends on the order type; the string passed to each builder differs
        // between the signed-line and platform/enterprise cases.
        JSONObject date = orderIsSignLine ? fixCharaterOrderBean.getSignLineApiJson("修改包车订单-签约") : fixCharaterOrderBean.getPlatApiJson("修改包车订单-平台/企业");

        // PUT to the order path; isSpliceUrl(true) keeps the "id" parameter in the URL while the
        // body carries the JSON built above.
        OkGo.<CharterOrderBean>put(HttpAddress.FIX_CHARATER_ORDER + orderId)
                .tag(this)
                .params("id", orderId)
                .isSpliceUrl(true)
                .upJson(date)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<CharterOrderBean>() {
                    @Override
                    public void onSuccess(Response<CharterOrderBean> response) {
                        if (response != null && null != response.body() && response.body().code.equals("0")) {
                            // Sets refresh tag 2 on OrderListActivity before closing on success.
                            OrderListActivity.setRefreshTag(2);
                            ToastMake.showShortToastCenter(FixCharaterOrderActivity.this, "修改成功");
                            finish();
                        } else {
                            // A failed code shows the server message, or "数据异常" when the body or
                            // the message is empty.
                            ToastUtils.show(response.body() == null || Apputils.isEmpty(response.body().message) ? "数据异常" : response.body().message);
                        }
                    }

                    @Override
                    public void onError(Response<CharterOrderBean> response) {
                        ToastUtils.show("网络异常，请退出重试");
                    }
                });
    }

    //-----------------------------------------工具区域---------------------------------------------------
    // 页面跳转
    public static void toDetailsOrderActivity(Activity activity, String orderId, String fromType) {
        // Entry point for opening this screen: puts the order id and source-page type into the
        // extras that onCreate reads.
        Intent intent = new Intent(activity, FixCharaterOrderActivity.class);
        intent.putExtra(ORDERID, orderId);
        intent.putExtra(FROM_TYPE, fromType);
        activity.startActivity(intent);
    }

    // 添加车辆类型
    private void addCarTyp() {
        // Rebuilds every row from listCar, so callers change the list first and then call this to
        // bring the view in line.
        if (group_line_address.getChildCount() > 0) {
            group_line_address.removeAllViews();
        }

        // Each row spans the parent's width and is 45dp tall.
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(45));

        for (int i = 0; i < fixCharaterOrderBean.listCar.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.lltab_layout_car_type_details_fix, null);
            Apputils.setImgResource(view, R.id.img_car, fixCharaterOrderBean.listCar.get(i).getCarIcon());
            Apputils.setTextContent(view, R.id.tv_car_name, fixCharaterOrderBean.listCar.get(i).getCarName() + " " + fixCharaterOrderBean.listCar.get(i).getSeatNum() + " 座", "车名");
            TextView tv_num = (TextView) view.findViewById(R.id.tv_num);
            tv_num.setText(String.valueOf(fixCharaterOrderBean.listCar.get(i).getNum()));

            ImageView img_substract = (ImageView) view.findViewById(R.id.tv_plus);
            final int finalI = i;
            // Minus button. When the count is 1, a confirmation popup appears; confirming brings
            // the count to 0 and carAllSaveDataRefresh removes the car and redraws. Above 1 the
            // count is lowered at once with no removal.
            img_substract.setOnClickListener(v -> {
                if (fixCharaterOrderBean.listCar.get(finalI).getNum() == 1) {
                    trueDelectPop = new TrueDelectPop(FixCharaterOrderActivity.this);
                    popTrueDelect = trueDelectPop.showPop("确认删除该车型？", () -> {
                        fixCharaterOrderBean.listCar.get(finalI).setNum(fixCharaterOrderBean.listCar.get(finalI).getNum() - 1);
                        int num = fixCharaterOrderBean.listCar.get(finalI).getNum();
                        tv_num.setText(String.valueOf(num));
                        carAllSaveDataRefresh(true, num, fixCharaterOrderBean.listCar.get(finalI).getCarId());
                    });
                } else {
                    fixCharaterOrderBean.listCar.get(finalI).setNum(fixCharaterOrderBean.listCar.get(finalI).getNum() - 1);
                    int num = fixCharaterOrderBean.listCar.get(finalI).getNum();
                    tv_num.setText(String.valueOf(num));
                    carAllSaveDataRefresh(true, num, fixCharaterOrderBean.listCar.get(finalI).getCarId());
                }
            });

            ImageView img_add = (ImageView) view.findViewById(R.id.tv_add);
            // Plus button: this code sets no upper limit. The catalogue counts are synced, and the
            // nums value 0 is ignored because isDelect is false.
            img_add.setOnClickListener(v -> {
                fixCharaterOrderBean.listCar.get(finalI).setNum(fixCharaterOrderBean.listCar.get(finalI).getNum() + 1);
                tv_num.setText(String.valueOf(fixCharaterOrderBean.listCar.get(finalI).getNum()));
                carAllSaveDataRefresh(false, 0, null);
            });
            group_line_address.addView(view, param);
        }
        // The label follows the number of rows actually added.
        tv_select_car.setText(group_line_address.getChildCount() > 0 ? "已选择" : "未选择");
    }

    // 所有数组数据更新
    // nums==0表示需要删除一条数据
    private void carAllSaveDataRefresh(boolean isDelect, int nums, String carId) {
        // Copies each selected car's count into the matching entry of the active catalogue,
        // signed-line or platform, so the popup opens with current counts. When a decrement
        // reaches 0 it also removes that car from listCar.
        if (orderIsSignLine) {
            for (int i = 0; i < signCarList.size(); i++) {
                for (int j = 0; j < fixCharaterOrderBean.listCar.size(); j++) {
                    if (fixCharaterOrderBean.listCar.get(j).getCarId().equals(signCarList.get(i).modelId)) {
                        signCarList.get(i).currentSelectNum = fixCharaterOrderBean.listCar.get(j).getNum();
                    }
                }
            }
        } else {
            for (int i = 0; i < platCarList.size(); i++) {
                for (int k = 0; k < platCarList.get(i).models.size(); k++) {
                    for (int j = 0; j < fixCharaterOrderBean.listCar.size(); j++) {
                        if (fixCharaterOrderBean.listCar.get(j).getCarId().equals(platCarList.get(i).models.get(k).id)) {
                            platCarList.get(i).models.get(k).currentSelectNum = fixCharaterOrderBean.listCar.get(j).getNum();
                        }
                    }
                }
            }
        }

        // 删除数组中数据
        if (isDelect && nums == 0) {
            // Only the first car with the given id is removed, and the rows are redrawn only if
            // one was found.
            boolean isDelectDataRefresh = false;
            for (int i = 0; i < fixCharaterOrderBean.listCar.size(); i++) {
                if (fixCharaterOrderBean.listCar.get(i).getCarId().equals(carId)) {
                    fixCharaterOrderBean.listCar.remove(i);
                    isDelectDataRefresh = true;
                    break;
                }
            }

            if (isDelectDataRefresh) {
                addCarTyp();
            }
        }
    }

    // 刷新数据时，数据请求
    private void refreshCarSelectData(boolean isRefresh) {
        // Uses the ids from the loaded detail, and the current runType (not the original charter
        // type) as the platform charter type, so the catalogue matches the trip type the user
        // selected.
        if (orderIsSignLine) {
            getSignCarTypeInfo(dataDTO.signLineId, isRefresh);
        } else {
            getPlatCarTypeInfo(dataDTO.orderChannel, dataDTO.ownerEnterpriseId, isRefresh, fixCharaterOrderBean.runType);
        }
    }

    // 车型数据弹框
    private void showCarTypeSelectPop() {
        // The popup edits currentSelectNum on the catalogue entries. Its callback replaces the
        // catalogue and rebuilds listCar from every entry with a nonzero count. The signed-line
        // version passes the entry's id as the quotation id; the platform version uses the
        // five-argument constructor.
        if (orderIsSignLine) {
            fixSignCarSelectPop = new FixSignCarSelectPop(this);
            popFixSignCarSelect = fixSignCarSelectPop.showPop(new FixSignCarSelectPop.ClickCallback() {
                @Override
                public void showData(List<SignLineSelectCarBean.DataDTO> selectedCarList) {
                    signCarList = selectedCarList;

                    List<CarTypeBean> backList = new ArrayList<>();
                    for (int i = 0; i < signCarList.size(); i++) {
                        if (signCarList.get(i).currentSelectNum != 0) {
                            backList.add(new CarTypeBean(signCarList.get(i).currentSelectNum, signCarList.get(i).modelId, signCarList.get(i).logo, signCarList.get(i).categoryName, signCarList.get(i).seatNum, signCarList.get(i).id));
                        }
                    }
                    fixCharaterOrderBean.listCar = backList;
                    addCarTyp();
                    tv_select_car.setText(fixCharaterOrderBean.listCar.size() > 0 ? "已选择" : "未选择");
                }
            }, signCarList);
        } else {
            fixPlatCarSelectPop = new FixPlatCarSelectPop(this);
            popFixPlatCarSelectPop = fixPlatCarSelectPop.showPop(new FixPlatCarSelectPop.ClickCallback() {
                @Override
                public void showData(List<BusModelsBean.DataDTO> selectedCarList) {
                    platCarList = selectedCarList;
                    // 集合中currentSelectNum不为0的model都是已选车型
                    List<CarTypeBean> backList = new ArrayList<>();
                    for (int i = 0; i < platCarList.size(); i++) {
                        for (int k = 0; k < platCarList.get(i).models.size(); k++) {
                            if (platCarList.get(i).models.get(k).currentSelectNum != 0) {
                                backList.add(new CarTypeBean(platCarList.get(i).models.get(k).currentSelectNum, platCarList.get(i).models.get(k).id, platCarList.get(i).models.get(k).logo, platCarList.get(i).models.get(k).categoryName, platCarList.get(i).models.get(k).seatNum));
                            }
                        }
                    }
                    fixCharaterOrderBean.listCar = backList;
                    addCarTyp();
                    tv_select_car.setText(fixCharaterOrderBean.listCar.size() > 0 ? "已选择" : "未选择");
                }
            }, fixCharaterOrderBean, platCarList);
        }
    }

    /**
     * Hides the keyboard for each of the four text fields before a dialog or popup opens.
     */
    private void hideKeyboard() {
        Apputils.hideKeyboard(tv_business_name);
        Apputils.hideKeyboard(tv_line);
        Apputils.hideKeyboard(tv_line_phone);
        Apputils.hideKeyboard(tv_des);
    }

    // 移除签约线路车型中已不存在的已选车型
    private void dealDelectSignBusModelData() {
        // Removes the first selected car whose model id is not in the signed-line catalogue, then
        // calls itself to scan again from the start, and stops when a full pass removes nothing.
        // For example [A, B, C] with only B in the catalogue: A is removed, the scan restarts, C
        // is removed, and [B] remains.
        boolean isDelectDataRefresh = false;

        for (int i = 0; i < fixCharaterOrderBean.listCar.size(); i++) {
            int index = -1;
            for (int j = 0; j < signCarList.size(); j++) {
                if (fixCharaterOrderBean.listCar.get(i).getCarId().equals(signCarList.get(j).modelId)) {
                    // Any match marks the car as present; index is only compared with -1 below,
                    // never used as a position.
                    index = i;
                }
            }
            if (index == -1) {// 修改前的已选车型在签约线路车型中已被删除
                fixCharaterOrderBean.listCar.remove(i);
                isDelectDataRefresh = true;
                break;
            }

        }

        if (isDelectDataRefresh) {
            dealDelectSignBusModelData();
        }
    }

}
