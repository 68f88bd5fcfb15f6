/*
 * Collects a chartered-bus booking (trip type, departure and destination stops, times, passenger
 * and vehicle counts, contact, company and optional vehicle type) and submits it to the server.
 * onCreate finds the views, then wires the tabs, pickers and submit button, then pre-fills the
 * phone and loads the user's companies into the spinner. Address and vehicle-type screens return
 * through onActivityResult, which stores their values in fields. On submit, getPrams builds the
 * request and toasts for each empty required field. hasRequiredParams then blocks sending unless
 * every required key is present.
 */
package com.selrivex.passenger.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.common.network.RequestParams;
import com.galnero.common.utils.CardLimitInput;
import com.galnero.common.utils.CustomTimePicker;
import com.galnero.common.utils.LimitInput;
import com.galnero.common.utils.LimitInputChinese;
import com.galnero.common.utils.StatusBarUtils;
import com.galnero.entity.AddressInfo;
import com.galnero.entity.UserInfo;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.activity.scheduled.queryaddress.QueryAddressActivity;
import com.galnero.ui.view.AuditProgressView;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.adapter.EnterpriseSelectAdapter;
import com.selrivex.passenger.base.net.DialogCallback;
import com.selrivex.passenger.base.net.ResponseDataModel;
import com.selrivex.passenger.bean.BusInfos;
import com.selrivex.passenger.bean.CharteredBusInfo;
import com.selrivex.passenger.bean.EnterprisesInfo;
import com.selrivex.passenger.qrcode.qr.utils.StringUtils;

import java.util.List;

public class CharteredBusActivity extends AppCompatActivity {

    private Spinner sp_enterprise;
    private TextView tv_one;
    private TextView tv_goback;
    private TextView tv_day;
    private View lineTab1;
    private View lineTab2;
    private View lineTab3;
    private RelativeLayout flTab1;
    private RelativeLayout flTab2;
    private RelativeLayout flTab3;
    private LinearLayout ll_bus_type, ll_off_body;
    private TextView tv_on_site, tv_off_site, tv_on_time, tv_off_time;
    //出发城市编码、地区编码
    String start_area_code = "";
    String start_city_code = "";
    /**
     * Filled only by onActivityResult for request 101, with the picked address's coordinates
     * turned into text; they stay empty until a departure is picked.
     */
    String start_lat = "";
    String start_lng = "";
    String start_place_detail = "";
    String start_place_detail_msg = "";
    //	到达城市编码
    String end_area_code = "";
    String end_city_code = "";
    String end_lag = "";
    String end_lng = "";
    String end_place_detail = "";
    String end_place_detail_msg = "";

    private View v_off_line;
    private EditText et_down_num, et_bus_num, et_phone_people, et_phone_num, et_txt;
    private TextView tv_ok;
    private EnterpriseSelectAdapter myAdapter;
    /**
     * Stays null until CheckBusActivity returns a vehicle type; the cartype and Carname params are
     * sent only when it is set, and it is not a required field.
     */
    private BusInfos.DataBean.CarTypeListBean busInfos;
    private TextView tv_bus_type;
    private ImageView iv_bus_type;
    private LinearLayout content;
    /**
     * Set only by the spinner's selection listener after the company list loads; while it is
     * empty, getPrams leaves out company_id and submission is blocked.
     */
    private String qiYeId;

    /**
     * Holds one of "one", "goback" or "day" and is changed only by the tab listeners; getPrams
     * maps it to trip_type and decides whether a return time is required.
     */
    private String pageFlag ="one";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, as in CheckBusActivity.
        StatusBarUtils.setBlackStateMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chartered_bus);

        // The order matters: initEvents and initDatas use the view fields and adapter that
        // initViews assigns, so calling them earlier would dereference null fields.
        initViews();
        initEvents();
        initDatas();
        MaxLengthEditText();
    }

    private void initViews() {
        TextView backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(v -> finish());
        sp_enterprise = findViewById(R.id.sp_enterprise);
        tv_one = findViewById(R.id.tv_one);
        tv_goback = findViewById(R.id.tv_goback);
        tv_day = findViewById(R.id.tv_day);

        lineTab1 = findViewById(R.id.lineTab1);
        lineTab2 = findViewById(R.id.lineTab2);
        lineTab3 = findViewById(R.id.lineTab3);

        flTab1 = findViewById(R.id.flTab1);
        flTab2 = findViewById(R.id.flTab2);
        flTab3 = findViewById(R.id.flTab3);

        tv_on_site = findViewById(R.id.tv_on_site);
        tv_off_site = findViewById(R.id.tv_off_site);
        tv_on_time = findViewById(R.id.tv_on_time);
        v_off_line = findViewById(R.id.v_off_line);
        ll_off_body = findViewById(R.id.ll_off_body);
        tv_off_time = findViewById(R.id.tv_off_time);

        et_down_num = findViewById(R.id.et_down_num);
        et_bus_num = findViewById(R.id.et_bus_num);
        ll_bus_type = findViewById(R.id.ll_bus_type);
        iv_bus_type = findViewById(R.id.iv_bus_type);
        tv_bus_type = findViewById(R.id.tv_bus_type);

        et_phone_people = findViewById(R.id.et_phone_people);
        et_phone_num = findViewById(R.id.et_phone_num);

        et_txt = findViewById(R.id.et_txt);

        tv_ok = findViewById(R.id.tv_ok);
        //顶部行程进度
        content = findViewById(R.id.ll_audit_content);
        myAdapter = new EnterpriseSelectAdapter(CharteredBusActivity.this);
        sp_enterprise.setAdapter(myAdapter);
    }

    private void initEvents() {
        // One-way tab: hides the return-time row, because getPrams neither reads nor requires a
        // return time for "one".
        flTab1.setOnClickListener(v -> {
            pageFlag = "one";

            v_off_line.setVisibility(View.GONE);
            ll_off_body.setVisibility(View.GONE);

            lineTab1.setVisibility(View.VISIBLE);
            lineTab2.setVisibility(View.GONE);
            lineTab3.setVisibility(View.GONE);

            tv_one.setTextColor(getResources().getColor(R.color.color_main));
            tv_goback.setTextColor(getResources().getColor(R.color.color_hei));
            tv_day.setTextColor(getResources().getColor(R.color.color_hei));

        });
        // Round-trip tab: shows the return-time row, which getPrams then requires.
        flTab2.setOnClickListener(view -> {
            pageFlag = "goback";

            v_off_line.setVisibility(View.VISIBLE);
            ll_off_body.setVisibility(View.VISIBLE);

            lineTab2.setVisibility(View.VISIBLE);
            lineTab1.setVisibility(View.GONE);
            lineTab3.setVisibility(View.GONE);

            tv_one.setTextColor(getResources().getColor(R.color.color_hei));
            tv_goback.setTextColor(getResources().getColor(R.color.color_main));
            tv_day.setTextColor(getResources().getColor(R.color.color_hei));
        });
        flTab3.setOnClickListener(view -> {
            pageFlag = "day";

            v_off_line.setVisibility(View.VISIBLE);
            ll_off_body.setVisibility(View.VISIBLE);

            lineTab3.setVisibility(View.VISIBLE);
            lineTab1.setVisibility(View.GONE);
            lineTab2.setVisibility(View.GONE);

            tv_one.setTextColor(getResources().getColor(R.color.color_hei));
            tv_goback.setTextColor(getResources().getColor(R.color.color_hei));
            tv_day.setTextColor(getResources().getColor(R.color.color_main));

        });

        // Both time fields share the picker singleton, so it is re-initialised with the target
        // TextView on every tap before it is shown.
        tv_on_time.setOnClickListener(view -> {
            CustomTimePicker instance = CustomTimePicker.getInstance();
            instance.initCustomTimePicker(this, tv_on_time);
            instance.Show();
        });
        tv_off_time.setOnClickListener(view -> {
            CustomTimePicker instance = CustomTimePicker.getInstance();
            instance.initCustomTimePicker(this, tv_off_time);
            instance.Show();
        });
        // Requests 101 and 102 are the departure and destination stops; onActivityResult reads
        // the "address" extra for them.
        tv_on_site.setOnClickListener(view -> QueryAddressActivity.startFromThisActivity(this, "您的出发地", true, 101));
        tv_off_site.setOnClickListener(view -> QueryAddressActivity.startFromThisActivity(this, "您的目的地", true, 102));
        // Request 103 opens the vehicle-type list; its result comes back in the "businfos" extra.
        ll_bus_type.setOnClickListener(view -> {
            startActivityForResult(new Intent(this, CheckBusActivity.class), 103);
        });

        tv_ok.setOnClickListener(v -> submit_chartered_order());

        //行程进度
        content.addView(createView(4, true, true, false, false, "提交行程"));
        content.addView(createView(4, false, false, false, false, "订单报价"));
        content.addView(createView(4, false, false, false, false, "乘车出行"));
        content.addView(createView(4, false, false, false, false, "等待出行 "));
    }

    /**
     * Passes each argument straight to a new AuditProgressView and returns it without adding it to
     * any layout; the caller adds it.
     */
    public AuditProgressView createView(int stepCount, boolean isCurrentComplete, boolean isNextComplete, boolean isFirstStep, boolean isLastStep, String nodeName) {
        AuditProgressView progressView = new AuditProgressView(this);
        progressView.setStepCount(stepCount);
        progressView.setIsCurrentComplete(isCurrentComplete);
        progressView.setIsNextComplete(isNextComplete);
        progressView.setIsFirstStep(isFirstStep);
        progressView.setIsLastStep(isLastStep);
        progressView.setText(nodeName);

        return progressView;

    }

    private void initDatas() {

        // Pre-fills the contact phone from the logged-in user; the field stays editable and is
        // checked again on submit.
        et_phone_num.setText(UserInfo.getMobile());
        get_company_info_by_user_id();
    }

    /**
     * 处理出发地、目的地和车型的选择结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // resultCode is not checked, so any returned Intent is read by its request code alone; the
        // extras are cast without a null check.
        if (data != null) {
            if (requestCode == 101) {//出发地
                AddressInfo addressInfo = (AddressInfo) data.getSerializableExtra("address");
                start_area_code = addressInfo.adcode;
                start_city_code = addressInfo.cityCode;
                start_lat = addressInfo.latitude + "";
                start_lng = addressInfo.longitude + "";
                start_place_detail = addressInfo.mainAddress;
                start_place_detail_msg = addressInfo.descAddress;
                tv_on_site.setText(start_place_detail);
            }

            if (requestCode == 102) {//目的地
                AddressInfo addressInfo = (AddressInfo) data.getSerializableExtra("address");
                end_area_code = addressInfo.adcode;
                end_city_code = addressInfo.cityCode;
                end_lag = addressInfo.latitude + "";
                end_lng = addressInfo.longitude + "";
                end_place_detail = addressInfo.mainAddress;
                end_place_detail_msg = addressInfo.descAddress;
                tv_off_site.setText(end_place_detail);
            }

            if (requestCode == 103) {//车型
                busInfos = (BusInfos.DataBean.CarTypeListBean) data.getSerializableExtra("businfos");
                // Shows the vehicle's name and loads its image from the URL in the picked bean
                // into the icon.
                tv_bus_type.setText(busInfos.getType_name());
                Glide.with(this).load(busInfos.getImg()).into(iv_bus_type);

            }

        }

        // Called after the fields are updated; the base implementation is still invoked for every
        // result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each required field that is empty shows a toast and leaves its key out. The method still
     * returns the params, and the caller checks for the missing keys before sending.
     */
    public HttpParams getPrams() {
        HttpParams params = new HttpParams();
        RequestParams Oparams = new RequestParams();
        // The shared format params are filled first and merged in, so the fixed and form keys
        // below are added on top of them.
        HttpContext.setFormatParams(Oparams);
        params.put(Oparams.getParams());




        //模拟数据
        params.put("auth_code", "4321");
        // Copies the ddb_token value from the shared params into a second key.
        params.put("ddb_clinet", Oparams.getParams().get("ddb_token"));

        //行程类型 1-单程 2-往返 3-包天
        if (TextUtils.equals(pageFlag, "one")) {

            params.put("trip_type", 1);

        } else if (TextUtils.equals(pageFlag, "goback")) {

            params.put("trip_type", 2);

        } else {
            params.put("trip_type", 3);
        }

        // Presence is judged by the label text, not by the stored codes; the stored values are
        // sent only while the label is non-empty.
        if (!TextUtils.isEmpty(tv_on_site.getText())) {
            params.put("start_area_code", start_area_code);
            params.put("start_city_code", start_city_code);
            params.put("start_lat", start_lat);//出发点纬度(度)
            params.put("start_lng", start_lng);//出发点经度(度)
            params.put("start_place_detail", tv_on_site.getText().toString());

        } else {
            ToastUtils.show("出发地不能为空");
        }

        if (!TextUtils.isEmpty(tv_off_site.getText())) {
            params.put("end_city_code", end_city_code);
            params.put("end_area_code", end_area_code);
            params.put("end_lat", end_lag);
            params.put("end_lng", end_lng);
            params.put("end_place_detail", tv_off_site.getText().toString());
        } else {
            ToastUtils.show("目的地不能为空");
        }

        if (!TextUtils.isEmpty(tv_on_time.getText())) {
            params.put("start_time", tv_on_time.getText().toString());
        } else {
            ToastUtils.show("出发时间不能为空");
        }
        // Applies to both "goback" and "day".
        if (!TextUtils.equals(pageFlag, "one")) {//不是单程
            if (!TextUtils.isEmpty(tv_off_time.getText())) {
                params.put("end_time", tv_off_time.getText().toString());
            } else {
                ToastUtils.show("返程时间不能为空");
            }
        }


        if (!TextUtils.isEmpty(et_down_num.getText())) {
            params.put("passenger_count", et_down_num.getText().toString());
        } else {
            ToastUtils.show("乘车人数不能为空");
        }
        if (!TextUtils.isEmpty(et_bus_num.getText())) {
            params.put("car_count", et_bus_num.getText().toString());
        } else {
            ToastUtils.show("包车数量不能为空");
        }
        // The name must be 1 to 5 characters; a 6-character name shows the toast, leaves out
        // contact_name, and hasRequiredParams then stops submission.
        if (!TextUtils.isEmpty(et_phone_people.getText()) && et_phone_people.getText().length() <= 5) {
            params.put("contact_name", et_phone_people.getText().toString());
        } else {
            ToastUtils.show("联系人请输入在5个字以内");
        }
        if (!TextUtils.isEmpty(et_phone_num.getText())) {
            params.put("contact_mobile", et_phone_num.getText().toString());
        } else {
            ToastUtils.show("联系电话不能为空");
        }


        //企业Id
        if (!TextUtils.isEmpty(qiYeId)) {
            params.put("company_id", qiYeId);
        } else {
            ToastUtils.show("企业Id为空");
        }


        // Optional: always sent, as an empty value when the box is blank, so it never blocks
        // submission.
        if (!TextUtils.isEmpty(et_txt.getText())) {
            params.put("user_comments", et_txt.getText().toString());
        } else {
            params.put("user_comments", "");
        }


        params.put("distance", 22222);

        //包车车型
        if (busInfos != null) {
            params.put("cartype", busInfos.getId());
            params.put("Carname", busInfos.getType_name());
        }
        return params;
    }


    /**
     * Returns true only when all eight keys are present; getPrams omits a key when its field is
     * empty. The return time is also needed unless the trip is one-way. For example, "goback" with
     * every field filled except the return time gives false.
     */
    private boolean hasRequiredParams(HttpParams params) {
        String[] keys = {"start_area_code", "end_area_code", "start_time", "passenger_count",
                "car_count", "contact_name", "contact_mobile", "company_id"};
        for (String key : keys) {
            if (!params.urlParamsMap.containsKey(key)) {
                return false;
            }
        }
        return TextUtils.equals(pageFlag, "one") || params.urlParamsMap.containsKey("end_time");
    }

    /**
     * 提交包车订单
     */
    public void submit_chartered_order() {
        // getPrams has already shown a toast for each missing field, so the early return adds no
        // message of its own.
        HttpParams prams = getPrams();
        if (!hasRequiredParams(prams)) {
            return;
        }
        // Sent as a GET, with the built params merged after the fixed param and the items list
        // added after them.
        OkGo.<ResponseDataModel<CharteredBusInfo>>get(HttpAddress.SUBMIT_CHARTERED_ORDER)
                .tag(this)
                .headers("header1", "headerValue1")
                .params("param1", "paramValue1")
                .params(prams)
                .params("items","road_toll,room,park")
                .execute(new DialogCallback<ResponseDataModel<CharteredBusInfo>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<CharteredBusInfo>> response) {
                        CharteredBusInfo charteredBusInfo = response.body().data;
                        // Success needs ret 0, non-null data and a non-empty order_id; only then
                        // does it open the order detail with that id and close this screen. Any
                        // other reply shows the server message.
                        if (response.body().ret == 0 && charteredBusInfo != null) {
                            if(StringUtils.isNotEmpty(charteredBusInfo.getOrder_id())){
                                startActivity(new Intent(CharteredBusActivity.this, OrderDetailActivity.class)
                                        .putExtra("order_id",charteredBusInfo.getOrder_id()));
                                finish();
                                ToastUtils.show("提交成功");
                            }else{
                                ToastUtils.show("" + response.body().getMsg());
                            }

                        } else {
                            ToastUtils.show("" + response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<CharteredBusInfo>> response) {
                        ToastUtils.show("提交有误请检查填写信息");
                    }

                });

    }


    /**
     * Loads the user's companies with only the shared format params and fills the spinner; this is
     * the sole source of qiYeId.
     */
    public void get_company_info_by_user_id() {

        RequestParams Oparams = new RequestParams();
        HttpContext.setFormatParams(Oparams);

        OkGo.<EnterprisesInfo>get(HttpAddress.GET_COMPANY_INFO_BY_USER_ID)
                .tag(this)
                .headers("header1", "headerValue1")
                .params("param1", "paramValue1")
                .params(Oparams.getParams())
                .execute(new DialogCallback<EnterprisesInfo>(this) {
                    @Override
                    public void onSuccess(Response<EnterprisesInfo> response) {
                        EnterprisesInfo enterprisesInfo = response.body();
                        if (enterprisesInfo != null) {

                            if (response.body().getRet() == 0) {

                                List<EnterprisesInfo.DataBean> data = enterprisesInfo.getData();
                                if (data != null) {
                                    // The listener is attached only after items are added and
                                    // reads from this same list, so a position maps to the
                                    // matching company.
                                    myAdapter.addItems(data);

                                    sp_enterprise.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                            // position indexes the list passed to addItems.
                                            qiYeId = data.get(position).getCompany_id();
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {

                                        }
                                    });
                                }
                            } else {
                                ToastUtils.show("" + response.body().getMsg());
                            }
                        } else {
                            // With a null body there is no server message to show.
                            ToastUtils.show("接口有误");
                        }
                    }

                    @Override
                    public void onError(Response<EnterprisesInfo> response) {
                        // When a body exists, its message is shown first, and the generic error
                        // toast follows in every case, so two toasts can appear.
                        if (response != null && response.body() != null) {
                            ToastUtils.show("" + response.body().getMsg());
                        }
                        ToastUtils.show("接口有误");
                    }
                });

    }

    /**
     * 设置文本长度
     */
    private void MaxLengthEditText() {
        // Attaches input limiters: passenger count goes to LimitInput with 10 and a warning
        // message, vehicle count to CardLimitInput, and the contact name to LimitInputChinese.
        et_down_num.addTextChangedListener(new LimitInput(CharteredBusActivity.this, et_down_num,
                10, "乘车人数最多输入10位"));

        et_bus_num.addTextChangedListener(new CardLimitInput(CharteredBusActivity.this, et_bus_num));
        et_phone_people.addTextChangedListener(new LimitInputChinese(et_phone_people));
    }


}
