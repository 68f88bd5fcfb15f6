/*
 * Lets the user edit an existing charter order, pre-filled from the server. onCreate binds the
 * views, attaches click handlers and calls charter_orders, which fetches the order detail, copies
 * it into the shared fixCharaterOrderBean and then calls get_collection_num to load the bus-model
 * catalog. Once the detail arrives, the text watchers are attached and start writing user edits
 * into the same bean. Popups for vehicle type, purpose and extra fees, plus the time pickers, also
 * read and write that bean. The submit button validates the bean against the originally loaded
 * times and then sends it with fixCharaterOrder.
 */
package com.galnero.ui.activity.charteredcar.old.order.stateorder;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.common.network.RequestParams;
import com.galnero.entity.BusModelsBean;
import com.galnero.entity.CarTypeBean;
import com.galnero.entity.CharterOrderBean;
import com.galnero.entity.CharterOrdersDetailBean;
import com.galnero.entity.FixCharaterOrderBean;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.activity.scheduled.myorder.OrderListActivity;
import com.galnero.ui.base.BaseActivity;
import com.galnero.ui.view.GroupLayoutGroup;
import com.galnero.utils.Apputils;
import com.galnero.utils.BcTimeSelectFixDialog;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.MyTextWatcher;
import com.galnero.widget.pop.SelectExtalMoneyFixPop;
import com.galnero.widget.pop.SelectFixCarTypePop;
import com.galnero.widget.pop.TrueDelectPop;
import com.galnero.widget.pop.UseWayTypeFixPop;
import com.ph.toast.ToastMake;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.base.net.DialogCallback;
import com.selrivex.passenger.base.net.JsonCallback;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FixCharaterOrderActivity extends BaseActivity {

    private ImageView image_back,img_wc, img_dc, img_bt;
    private TextView tv_start_time, tv_end_time, tv_use,img_glgq,img_sjcy,img_sjzs,img_tcf,tv_select_car;
    private EditText tv_des, tv_people_num, tv_business_name, tv_line, tv_line_phone;
    private RelativeLayout ll_back_layout;
    private LinearLayout ll_start_time, ll_run_type_go, ll_run_type_day, ll_back_time, ll_run_type_go_back, ll_use, ll_select_money,ll_select_car;
    private TextView tv_fix,tv_num;
    private GroupLayoutGroup group_line_address;


    /**
     * Each popup is kept as a pair: the wrapper object and the PopupWindow its showPop returned.
     * onKeyDown needs both to be non-null, and the window to be showing, before it dismisses that
     * popup on back.
     */
    private PopupWindow popUseWayType,popSelectFixCarType, popSelectExtalMoney,popTrueDelect;
    private UseWayTypeFixPop useWayTypePop;
    private SelectFixCarTypePop selectFixCarTypePop;
    private SelectExtalMoneyFixPop selectExtalMoneyPop;
    private TrueDelectPop trueDelectPop;
    private TextView tv_null_money;
    
    /**
     * Snapshot of the start and return times as first loaded from the server, with null turned
     * into "". The submit check compares the edited times against these.
     */
    private String oldStartTime = "", oldBackTime = "";



    private ImageView img_delect_people_num, img_delect_business_name, img_delect_line, img_delect_line_phone;

    private String fromType = "";
    private String orderId = "";
    /**
     * Intent extra keys written by toDetailsOrderActivity and read back in onCreate.
     */
    public static final String ORDERID = "ORDERID";
    public static final String FROM_TYPE = "FROM_TYPE";

    /**
     * The single editable model for the whole screen. Network callbacks, text watchers, popups and
     * time pickers all mutate it in place, and getApiJson serializes it for the update request.
     */
    FixCharaterOrderBean fixCharaterOrderBean = new FixCharaterOrderBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras are read before the layout is set. orderId is appended to the detail and
        // update URLs, so a missing extra makes both URLs end in "null".
        fromType = getIntent().getStringExtra(FROM_TYPE);
        orderId = getIntent().getStringExtra(ORDERID);
        setContentView(R.layout.activity_fix_charater_order);
        image_back = findViewById(R.id.image_back);
        tv_null_money = findViewById(R.id.tv_null_money);
        
        group_line_address = findViewById(R.id.group_line_address);
        tv_start_time = findViewById(R.id.tv_start_time);
        tv_end_time = findViewById(R.id.tv_end_time);
        tv_people_num = findViewById(R.id.tv_people_num);
        ll_back_layout = findViewById(R.id.ll_back_layout);
        tv_num = findViewById(R.id.tv_num);
        tv_use = findViewById(R.id.tv_use);
        img_glgq = findViewById(R.id.img_glgq);
        img_sjcy = findViewById(R.id.img_sjcy);
        img_sjzs = findViewById(R.id.img_sjzs);
        img_tcf = findViewById(R.id.img_tcf);
        tv_business_name = findViewById(R.id.tv_business_name);
        tv_line_phone = findViewById(R.id.tv_line_phone);
        tv_line = findViewById(R.id.tv_line);
        tv_des = findViewById(R.id.tv_des);


        tv_select_car = findViewById(R.id.tv_select_car);
        ll_select_car = findViewById(R.id.ll_select_car);
        img_dc = findViewById(R.id.img_dc);
        img_wc = findViewById(R.id.img_wc);
        img_bt = findViewById(R.id.img_bt);

        ll_start_time = findViewById(R.id.ll_start_time);
        ll_run_type_go = findViewById(R.id.ll_run_type_go);
        ll_run_type_day = findViewById(R.id.ll_run_type_day);
        ll_back_time = findViewById(R.id.ll_back_time);
        ll_run_type_go_back = findViewById(R.id.ll_run_type_go_back);
        ll_use = findViewById(R.id.ll_use);
        ll_select_money = findViewById(R.id.ll_select_money);
        tv_fix = findViewById(R.id.tv_fix);


        img_delect_people_num = findViewById(R.id.img_delect_people_num);
        img_delect_business_name = findViewById(R.id.img_delect_business_name);
        img_delect_line = findViewById(R.id.img_delect_line);
        img_delect_line_phone = findViewById(R.id.img_delect_line_phone);

        // Only click handlers are attached here. The text watchers are added after the detail
        // response fills the fields, so filling them from the server does not run the input
        // checks.
        initClick();
        charter_orders();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears any posted callbacks so that nothing runs against the destroyed activity. The
        // field is then nulled so this cleanup happens only once.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }


    /**
     * Called from the detail success callback after the fields already hold server values. Each
     * watcher copies the trimmed text into the bean and shows the clear icon only while the field
     * is non-empty. The icon state is also set once up front, because setting the text earlier did
     * not go through these watchers.
     */
    private void initEditCallback() {
        Apputils.limitEdViewContent(tv_business_name, 64);
        img_delect_business_name.setVisibility(Apputils.isEmpty(tv_business_name.getText().toString()) ? View.GONE : View.VISIBLE);
        tv_business_name.addTextChangedListener(new MyTextWatcher(){
            @Override
            public void onTextChanged() {
                fixCharaterOrderBean.businessName = tv_business_name.getText().toString().trim();
                // The field is capped at 64 characters by limitEdViewContent, so this toast fires
                // when the user reaches the cap, not when they exceed it.
                if(fixCharaterOrderBean.businessName.length()>=64){
                    ToastUtils.show("企业名称最多输入64个字");
                }
                img_delect_business_name.setVisibility(Apputils.isEmpty(tv_business_name.getText().toString()) ? View.GONE : View.VISIBLE);
            }
        });

        Apputils.limitEdViewContent(tv_line, 64);
        img_delect_line.setVisibility(Apputils.isEmpty(tv_line.getText().toString()) ? View.GONE : View.VISIBLE);
        tv_line.addTextChangedListener(new MyTextWatcher(){
            @Override
            public void onTextChanged() {
                fixCharaterOrderBean.businessPeopleName = tv_line.getText().toString().trim();
                if(fixCharaterOrderBean.businessPeopleName.length()>=64){
                    ToastUtils.show("联系人最多输入64个字");
                }
                img_delect_line.setVisibility(Apputils.isEmpty(tv_line.getText().toString()) ? View.GONE : View.VISIBLE);
            }
        });

        // The phone field gets no length limit here, only the clear-icon toggle.
        img_delect_line_phone.setVisibility(Apputils.isEmpty(tv_line_phone.getText().toString()) ? View.GONE : View.VISIBLE);
        tv_line_phone.addTextChangedListener(new MyTextWatcher(){
            @Override
            public void onTextChanged() {
                fixCharaterOrderBean.businessPhone = tv_line_phone.getText().toString().trim();
                img_delect_line_phone.setVisibility(Apputils.isEmpty(tv_line_phone.getText().toString()) ? View.GONE : View.VISIBLE);
            }
        });
        // The watcher is already attached at this point, so re-setting the phone text runs it
        // once. That stores the value again and refreshes the clear icon.
        tv_line_phone.setText(fixCharaterOrderBean.businessPhone);

        Apputils.limitCharaterEdViewContent(tv_des, 100);
        tv_des.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged() {
                // The counter shows the untrimmed length, while the bean stores the trimmed text.
                // For example, "ab " shows 3/100 but stores "ab".
                tv_num.setText(tv_des.getText().toString().length()+"/100");
                fixCharaterOrderBean.des = tv_des.getText().toString().trim();
                if(fixCharaterOrderBean.des.length()>=100){
                    ToastUtils.show("备注最多输入100个字");
                }
            }
        });



    }

    /**
     * Only cleared in onDestroy; nothing in this class posts to it.
     */
    private Handler mHandler = new Handler();

    private void initClick() {

        image_back.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                finish();
            }
        });

        ll_select_car.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                hideKeyboard();
                showCarTypeSelect();
            }
        });

        // Choosing one-way also clears the return time in both the view and the bean, so a return
        // time picked earlier is not submitted with a one-way order.
        ll_run_type_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                ll_start_time.setVisibility(View.VISIBLE);
                ll_back_layout.setVisibility(View.GONE);
                fixCharaterOrderBean.runType = 0; //单程
                tv_end_time.setText("");
                fixCharaterOrderBean.backTime = "";
                Apputils.setRunType(fixCharaterOrderBean.runType, img_dc, img_wc, img_bt);
            }
        });

        // Round trip and full day both show the return-time row but keep any return time already
        // chosen. Apputils.setRunType updates the three indicator images from the numeric type: 0,
        // 1 or 2.
        ll_run_type_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                ll_start_time.setVisibility(View.VISIBLE);
                ll_back_layout.setVisibility(View.VISIBLE);
                fixCharaterOrderBean.runType = 1; //往返
                Apputils.setRunType(fixCharaterOrderBean.runType, img_dc, img_wc, img_bt);
            }
        });

        ll_run_type_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                ll_start_time.setVisibility(View.VISIBLE);
                ll_back_layout.setVisibility(View.VISIBLE);
                fixCharaterOrderBean.runType = 2; //包天
                Apputils.setRunType(fixCharaterOrderBean.runType, img_dc, img_wc, img_bt);
            }
        });

        ll_start_time.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                hideKeyboard();
                // The picker writes its text into the passed TextView and reports the chosen
                // string, which is stored as startTime. The boolean true marks this as the start
                // picker, and the bean and intraCity are passed along as well.
                BcTimeSelectFixDialog dialog = BcTimeSelectFixDialog.getInstance();
                dialog.setTitleContent("");
                dialog.initCustomTimePicker(FixCharaterOrderActivity.this, tv_start_time, new BcTimeSelectFixDialog.SelectTimeListener() {
                    @Override
                    public void selectTime(String time) {
                        fixCharaterOrderBean.startTime = time;
                    }
                }, fixCharaterOrderBean, true,fixCharaterOrderBean.intraCity);
                dialog.Show();
            }
        });
        ll_back_time.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                hideKeyboard();
                // Same picker as the start time, but with false and tv_end_time. The chosen value
                // goes to backTime.
                BcTimeSelectFixDialog dialog = BcTimeSelectFixDialog.getInstance();
                dialog.setTitleContent("");
                dialog.initCustomTimePicker(FixCharaterOrderActivity.this, tv_end_time, new BcTimeSelectFixDialog.SelectTimeListener() {
                    @Override
                    public void selectTime(String time) {
                        fixCharaterOrderBean.backTime = time;
                    }
                }, fixCharaterOrderBean, false,fixCharaterOrderBean.intraCity);
                dialog.Show();
            }
        });

        ll_use.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                hideKeyboard();
                // A new popup wrapper is made on each click, and the field is replaced so that
                // onKeyDown dismisses the latest one.
                useWayTypePop = new UseWayTypeFixPop(FixCharaterOrderActivity.this);
                popUseWayType = useWayTypePop.showPop(new UseWayTypeFixPop.ClickCallback() {
                    @Override
                    public void addUseWay(String useWay) {
                        fixCharaterOrderBean.useWay = useWay;
                        // An empty purpose clears the label instead of showing an empty string
                        // from the callback.
                        if(fixCharaterOrderBean.useWay.length()>0){
                            tv_use.setText(fixCharaterOrderBean.useWay);
                        }else{
                            tv_use.setText("");
                        }
                    }
                },fixCharaterOrderBean);
            }
        });


        ll_select_money.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                hideKeyboard();
                showSelectExtraMoney();
            }
        });


        img_delect_people_num.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                tv_people_num.setText("");
            }
        });

        img_delect_business_name.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                tv_business_name.setText("");
            }
        });
        img_delect_line.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                tv_line.setText("");
            }
        });
        img_delect_line_phone.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                tv_line_phone.setText("");
            }
        });

        tv_fix.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                // judgeContentIsEmpty returns -1 when the bean passes its checks, which take the
                // originally loaded times into account. Any other code stops the submit here.
                int judgeCode = fixCharaterOrderBean.judgeContentIsEmpty(oldStartTime,oldBackTime);
                if(judgeCode!=-1){
                    return;
                }
                fixCharaterOrder();
            }
        });

    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes at most one open popup per press, checking in fixed order: purpose, vehicle
        // type, extra fee, delete confirmation. The references are dropped so the next press moves
        // on. With no popup showing, the activity handles back as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (useWayTypePop != null && popUseWayType != null && popUseWayType.isShowing()) {
                useWayTypePop.dismissPop();
                popUseWayType = null;
                useWayTypePop = null;
                return true;
            }

            if (selectFixCarTypePop != null && popSelectFixCarType != null && popSelectFixCarType.isShowing()) {
                selectFixCarTypePop.dismissPop();
                popSelectFixCarType = null;
                selectFixCarTypePop = null;
                return true;
            }

            if (selectExtalMoneyPop != null && popSelectExtalMoney != null && popSelectExtalMoney.isShowing()) {
                selectExtalMoneyPop.dismissPop();
                popSelectExtalMoney = null;
                selectExtalMoneyPop = null;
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

    /**
     * Launcher used by other screens. It carries the order id and source type as extras.
     */
    public static void toDetailsOrderActivity(Activity activity, String orderId, String fromType) {
        Intent intent = new Intent(activity, FixCharaterOrderActivity.class);
        intent.putExtra(ORDERID, orderId);
        intent.putExtra(FROM_TYPE, fromType);
        activity.startActivity(intent);
    }



    /**
     * Rebuilds every vehicle row from listCar. It removes the old rows first so that repeated
     * calls do not add duplicates. Each row has a count with a decrease button (tv_plus) and an
     * increase button (tv_add). After every change the matching catalog entry's currentSelectNum
     * is resynced, so the selection popup opens with the same counts.
     */
    final void addCarTyp(){
        if(group_line_address.getChildCount()>0){
            group_line_address.removeAllViews();
        }
        // Fixed 45dp row height, converted to pixels.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(45));
        for(int i=0;i<fixCharaterOrderBean.listCar.size();i++){
            View view = LayoutInflater.from(this).inflate(R.layout.lltab_layout_car_type_details_fix, null);
            Apputils.setImgResource(view,R.id.img_car,fixCharaterOrderBean.listCar.get(i).getCarIcon());
            // Row title is the model name followed by the seat count. The last argument is passed
            // to setTextContent along with the text.
            Apputils.setTextContent(view,R.id.tv_car_name,fixCharaterOrderBean.listCar.get(i).getCarName()+" "+fixCharaterOrderBean.listCar.get(i).getSeatNum()+"座","车名");
            TextView tv_num = view.findViewById(R.id.tv_num);
            tv_num.setText(fixCharaterOrderBean.listCar.get(i).getNum()+"");
            // The row's index into listCar is captured when the row is built. Whenever an entry is
            // removed, all rows are rebuilt so the captured indices match the list again.
            final int carIndex = i;
            ImageView tv_plus = view.findViewById(R.id.tv_plus);
            tv_plus.setOnClickListener(v -> {
                // Going down from 1 would remove the model, so a confirmation popup is shown
                // first. Larger counts are simply decremented.
                if(fixCharaterOrderBean.listCar.get(carIndex).getNum() == 1){
                    trueDelectPop = new TrueDelectPop(FixCharaterOrderActivity.this);
                    popTrueDelect = trueDelectPop.showPop("确认删除该车型？", new TrueDelectPop.ClickCallback() {
                        @Override
                        public void clickTrue() {
                            fixCharaterOrderBean.listCar.get(carIndex).setNum(fixCharaterOrderBean.listCar.get(carIndex).getNum() - 1);
                            // Copies every cart count back onto catalog entries with the same id.
                            // Example: the cart has model "7" with 1 left; after confirming, the
                            // catalog entry with busModelId "7" gets currentSelectNum 0.
                            for(int k=0;k<fixCharaterOrderBean.listCar.size();k++){
                                for(int j=0;j<car_type_list.size();j++){
                                    if(fixCharaterOrderBean.listCar.get(k).getCarId().equals(car_type_list.get(j).busModelId)){
                                        car_type_list.get(j).currentSelectNum = fixCharaterOrderBean.listCar.get(k).getNum();
                                    }
                                }
                            }

                            tv_num.setText(fixCharaterOrderBean.listCar.get(carIndex).getNum() + "");
                            // When the count reaches 0, the entry is removed and the rows are
                            // rebuilt. That also updates the selected/unselected label through the
                            // child count.
                            if(fixCharaterOrderBean.listCar.get(carIndex).getNum() == 0){
                                fixCharaterOrderBean.listCar.remove(carIndex);
                                addCarTyp();
                            }
                        }
                    });
                }else{
                    fixCharaterOrderBean.listCar.get(carIndex).setNum(fixCharaterOrderBean.listCar.get(carIndex).getNum() - 1);
                    for(int m=0;m<fixCharaterOrderBean.listCar.size();m++){
                        for(int j=0;j<car_type_list.size();j++){
                            if(fixCharaterOrderBean.listCar.get(m).getCarId().equals(car_type_list.get(j).busModelId)){
                                car_type_list.get(j).currentSelectNum = fixCharaterOrderBean.listCar.get(m).getNum();
                            }
                        }
                    }
                    tv_num.setText(fixCharaterOrderBean.listCar.get(carIndex).getNum() + "");
                    if(fixCharaterOrderBean.listCar.get(carIndex).getNum() == 0){
                        fixCharaterOrderBean.listCar.remove(carIndex);
                        addCarTyp();
                    }
                }
            });

            ImageView tv_add = view.findViewById(R.id.tv_add);
            tv_add.setOnClickListener(v -> {
                // The increase button has no upper limit in this code. It bumps the count and
                // resyncs the catalog the same way as a decrease.
                fixCharaterOrderBean.listCar.get(carIndex).setNum(fixCharaterOrderBean.listCar.get(carIndex).getNum() + 1);
                for(int m=0;m<fixCharaterOrderBean.listCar.size();m++){
                    for(int j=0;j<car_type_list.size();j++){
                        if(fixCharaterOrderBean.listCar.get(m).getCarId().equals(car_type_list.get(j).busModelId)){
                            car_type_list.get(j).currentSelectNum = fixCharaterOrderBean.listCar.get(m).getNum();
                        }
                    }
                }

                tv_num.setText(fixCharaterOrderBean.listCar.get(carIndex).getNum() + "");
            });


            group_line_address.addView(view,layoutParams);
        }
        // The label depends on whether any rows were built, so an empty listCar shows the "not
        // selected" text.
        tv_select_car.setText((group_line_address.getChildCount()>0?("已选择"):("未选择")));

    }


    /**
     * Catalog of bus models from get_collection_num. It stays null until that request answers
     * through its success callback, and an error response leaves it unset. currentSelectNum on
     * each entry mirrors the cart count.
     */
    List<BusModelsBean.DataBean.BusModelAryBean> car_type_list;

    private void showCarTypeSelect() {
        // Without the catalog the popup has nothing to show, so the user gets a toast instead.
        if (car_type_list == null) {
            ToastUtils.show("网络异常，暂未获取到车型数据");
            return;
        }
        selectFixCarTypePop = new SelectFixCarTypePop(this);
        popSelectFixCarType = selectFixCarTypePop.showPop(new SelectFixCarTypePop.ClickCallback() {
            @Override
            public void showData(List<BusModelsBean.DataBean.BusModelAryBean> car_type_list_copy) {
                // The popup returns its edited list, which replaces the catalog. listCar is
                // rebuilt from it, keeping only models with a non-zero count. For example, counts
                // A=2, B=0, C=1 give a cart of A and C.
                car_type_list = car_type_list_copy;
                List<CarTypeBean> carTypeBeanList = new ArrayList<>();
                for(int i=0;i<car_type_list.size();i++){
                    if(car_type_list.get(i).currentSelectNum!=0){
                        carTypeBeanList.add(new CarTypeBean(car_type_list.get(i).currentSelectNum, car_type_list.get(i).busModelId, car_type_list.get(i).logo, car_type_list.get(i).modelName, car_type_list.get(i).seatNumber));
                    }
                }
                fixCharaterOrderBean.listCar = carTypeBeanList;
                addCarTyp();
                tv_select_car.setText((fixCharaterOrderBean.listCar.size()>0?("已选择"):("未选择")));
            }
        },fixCharaterOrderBean,car_type_list);
    }






    private void showSelectExtraMoney(){
        selectExtalMoneyPop = new SelectExtalMoneyFixPop(this);
        popSelectExtalMoney = selectExtalMoneyPop.showPop(new SelectExtalMoneyFixPop.ClickCallback() {
            @Override
            public void clickTrue() {
                // The "none" label shows only when all four fee flags are false, and each flag
                // toggles its own icon. The popup has already written the flags into the bean
                // before this callback runs.
                tv_null_money.setVisibility((fixCharaterOrderBean.offerPassMoney||fixCharaterOrderBean.offerEat||fixCharaterOrderBean.offerSleep||fixCharaterOrderBean.offerP)?View.GONE:View.VISIBLE);
                img_glgq.setVisibility(fixCharaterOrderBean.offerPassMoney?View.VISIBLE:View.GONE);
                img_sjcy.setVisibility(fixCharaterOrderBean.offerEat?View.VISIBLE:View.GONE);
                img_sjzs.setVisibility(fixCharaterOrderBean.offerSleep?View.VISIBLE:View.GONE);
                img_tcf.setVisibility(fixCharaterOrderBean.offerP?View.VISIBLE:View.GONE);
            }
        },fixCharaterOrderBean);
    }

    /**
     * Hides the soft keyboard for every editable field, because which one has focus is not
     * tracked.
     */
    private void hideKeyboard() {
        Apputils.hideKeyboard(tv_people_num);
        Apputils.hideKeyboard(tv_business_name);
        Apputils.hideKeyboard(tv_line);
        Apputils.hideKeyboard(tv_line_phone);
        Apputils.hideKeyboard(tv_des);
    }

    /**
     * Attached after the server value is written into the field, so the initial fill is not
     * checked.
     */
    private void initCarNumListener() {
        img_delect_people_num.setVisibility(Apputils.isEmpty(tv_people_num.getText().toString()) ? View.GONE : View.VISIBLE);
        tv_people_num.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged() {
                String carNum = tv_people_num.getText().toString().trim();
                // An empty field clears the bean value and hides the clear icon.
                if (carNum.equals("")) {
                    fixCharaterOrderBean.carNum = carNum;
                    img_delect_people_num.setVisibility(View.GONE);
                    return;
                }
                if (carNum.equals("0")) {
                    // Clearing the text inside the watcher fires it again, and that re-entry takes
                    // the empty branch above.
                    tv_people_num.setText("");
                    fixCharaterOrderBean.carNum = "";
                    ToastUtils.show("请输入正确的乘车人数");
                    img_delect_people_num.setVisibility(View.GONE);
                    return;
                }
                int finalData = 100000;
                // BigInteger is used so that a very long digit string compares without int
                // overflow. For example, "250000" is above 100000, so the field is reset to
                // "100000" and the cursor moved to the end.
                if (new java.math.BigInteger(carNum).compareTo(java.math.BigInteger.valueOf(finalData)) > 0) {
                    carNum = String.valueOf(finalData);
                    tv_people_num.setText(carNum);
                    tv_people_num.setSelection(carNum.length());
                    ToastUtils.show("乘车人数最多为"+finalData+"人");
                }
                fixCharaterOrderBean.carNum = carNum;
                img_delect_people_num.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Removes cart entries whose model id is not in the catalog, so vehicles the server no longer
     * offers are dropped from the order.
     */
    private void dealDelectBusModelData() {
        boolean freshData = false;
        for(int i=0;i<fixCharaterOrderBean.listCar.size();i++){
            boolean clearFlag = true;
            for(int j=0;j<car_type_list.size();j++){
                if(fixCharaterOrderBean.listCar.get(i).getCarId().equals(car_type_list.get(j).busModelId)){
                    clearFlag = false;
                }
            }
            if(clearFlag){
                // Only one entry is removed per pass, and then the method recurses, because
                // removing inside the index loop would skip the next element. For example, cart
                // [A,B,C] with catalog [A,C] removes B; the next pass removes nothing and the
                // recursion stops.
                fixCharaterOrderBean.listCar.remove(i);
                freshData = true;
                break;
            }
        }
        if(freshData){
            //循环删除车型
            dealDelectBusModelData();
        }
    }




    //获取包车订单详情
    private void charter_orders(){
        // Each request starts from the common parameters that RequestParams supplies.
        HttpParams params = new HttpParams();
        params.put(new RequestParams().getParams());
        // The detail URL is the base address with the order id appended. Three header name/value
        // pairs come from HttpContext, and the tag ties the request to this activity.
        OkGo.<CharterOrdersDetailBean>get(HttpAddress.CHARTER_ORDER_LIST_DETAIL+orderId).tag(this).params(params)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<CharterOrdersDetailBean>(this) {
                    @Override
                    public void onSuccess(Response<CharterOrdersDetailBean> response) {
                        // Only a body with code "0" fills the form; any other code leaves the
                        // screen empty.
                        if(response != null && response.body() != null && response.body().code.equals("0")){
                            fixCharaterOrderBean.navigationTime = String.valueOf(response.body().data.navigationTime);
                            fixCharaterOrderBean.intraCity = response.body().data.intraCity;
                            for(int i=0;i<response.body().data.cart.size();i++){
                                fixCharaterOrderBean.listCar.add(new CarTypeBean(response.body().data.cart.get(i).number, response.body().data.cart.get(i).busModelId, response.body().data.cart.get(i).logo, response.body().data.cart.get(i).busModelName, response.body().data.cart.get(i).seatNumber));
                            }
                            // Fires the catalog request right after the server cart is copied into
                            // listCar, so its matching and pruning see the ordered vehicles. It
                            // runs asynchronously while this callback goes on filling the other
                            // fields.
                            get_collection_num();
                            fixCharaterOrderBean.runType = response.body().data.charterType;
                            Apputils.setRunType(fixCharaterOrderBean.runType, img_dc, img_wc, img_bt);

                            fixCharaterOrderBean.startTime = response.body().data.startTime;
                            fixCharaterOrderBean.backTime = response.body().data.returnTime;
                            // These snapshots are taken before any user edit and are what the
                            // submit check compares against.
                            oldStartTime = fixCharaterOrderBean.startTime;
                            oldStartTime = Apputils.isEmpty(oldStartTime)?"":oldStartTime;
                            oldBackTime = fixCharaterOrderBean.backTime;
                            oldBackTime = Apputils.isEmpty(oldBackTime)?"":oldBackTime;
                            tv_start_time.setText(fixCharaterOrderBean.startTime);
                            // An empty return time means no return leg, so the return row is
                            // hidden.
                            if (fixCharaterOrderBean.backTime == null || fixCharaterOrderBean.backTime.equals("")) {
                                ll_back_layout.setVisibility(View.GONE);
                            } else {
                                ll_back_layout.setVisibility(View.VISIBLE);
                                tv_end_time.setText(fixCharaterOrderBean.backTime);
                            }
                            fixCharaterOrderBean.carNum = String.valueOf(response.body().data.passengerNumber);
                            String carNum = Apputils.isEmpty(fixCharaterOrderBean.carNum) ? "" : fixCharaterOrderBean.carNum;
                            // passengerNumber goes through String.valueOf, and 0 is shown as an
                            // empty field instead of "0".
                            carNum = carNum.equals("0") ? "" : carNum;
                            tv_people_num.setText(carNum);
                            tv_people_num.setSelection(tv_people_num.getText().toString().trim().length());
                            // The validating watcher is attached only after the count is placed in
                            // the field.
                            initCarNumListener();

                            fixCharaterOrderBean.useWay = response.body().data.purpose;
                            tv_use.setText(Apputils.isEmpty(fixCharaterOrderBean.useWay)?"":fixCharaterOrderBean.useWay);

                            // A missing or empty fee string shows the "none" label. The four flags
                            // below are then derived by substring checks on that string.
                            tv_null_money.setVisibility(Apputils.isEmpty(response.body().data.clientBearFee)?View.VISIBLE:View.GONE);

                            String clientBearFee = response.body().data.clientBearFee == null ? "" : response.body().data.clientBearFee;
                            // Each fee flag is true when the server's fee text contains the
                            // matching keyword. Several flags can be true at once from one string.
                            fixCharaterOrderBean.offerPassMoney = clientBearFee.contains("过路");
                            img_glgq.setVisibility(fixCharaterOrderBean.offerPassMoney?View.VISIBLE:View.GONE);
                            fixCharaterOrderBean.offerEat = clientBearFee.contains("餐");
                            img_sjcy.setVisibility(fixCharaterOrderBean.offerEat?View.VISIBLE:View.GONE);
                            fixCharaterOrderBean.offerSleep = clientBearFee.contains("住");
                            img_sjzs.setVisibility(fixCharaterOrderBean.offerSleep?View.VISIBLE:View.GONE);
                            fixCharaterOrderBean.offerP = clientBearFee.contains("停");
                            img_tcf.setVisibility(fixCharaterOrderBean.offerP?View.VISIBLE:View.GONE);

                            fixCharaterOrderBean.businessName = response.body().data.charterCompanyName;
                            tv_business_name.setText(fixCharaterOrderBean.businessName);
                            fixCharaterOrderBean.businessPeopleName = response.body().data.linkMan;
                            tv_line.setText(fixCharaterOrderBean.businessPeopleName);
                            fixCharaterOrderBean.businessPhone = response.body().data.linkPhone;
                            tv_line_phone.setText(fixCharaterOrderBean.businessPhone);

                            fixCharaterOrderBean.des = response.body().data.charterRemark;
                            // The counter is set from the trimmed length here, while the watcher
                            // later counts untrimmed text.
                            tv_des.setText(Apputils.isEmpty(fixCharaterOrderBean.des)?"":response.body().data.charterRemark);
                            tv_num.setText(tv_des.getText().toString().trim().length()+"/100");
                            // Watchers are attached last, after every text field has its server
                            // value.
                            initEditCallback();
                        }
                    }
                    @Override
                    public void onError(Response<CharterOrdersDetailBean> response) {
                        ToastUtils.show("网络异常，请重试");
                    }
                });
    }



    //获取车型列表
    private void get_collection_num(){
        HttpParams params = new  HttpParams();
        params.put(new RequestParams().getParams());
        OkGo.<BusModelsBean>get(HttpAddress.CHARTER_ORDER_BUSMODELS).tag(this).params(params)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<BusModelsBean>() {
                    @Override
                    public void onSuccess(Response<BusModelsBean> response) {
                        // On success, catalog counts are synced from the cart and unknown models
                        // are pruned. A non-"0" code instead sets an empty catalog and an empty
                        // cart, so the selection popup can still open but shows nothing.
                        if(response!=null&&response.body().code.equals("0")  && response.body().data != null  && response.body().data.busModelAry != null){
                            car_type_list = response.body().data.busModelAry;
                            for(int i=0;i<fixCharaterOrderBean.listCar.size();i++){
                                for(int j=0;j<car_type_list.size();j++){
                                    if(fixCharaterOrderBean.listCar.get(i).getCarId().equals(car_type_list.get(j).busModelId)){
                                        car_type_list.get(j).currentSelectNum = fixCharaterOrderBean.listCar.get(i).getNum();
                                    }
                                }
                            }
                            dealDelectBusModelData();

                        }else{
                            car_type_list = new ArrayList<>();
                            // Shows the server message when there is one, otherwise a generic
                            // network text.
                            ToastUtils.show(Apputils.isEmpty(response.body().message)?"网络异常":response.body().message);
                            fixCharaterOrderBean.listCar = new ArrayList<>();
                        }
                        // Rows and label are redrawn on both branches so that the screen matches
                        // the final listCar.
                        addCarTyp();
                        tv_select_car.setText((fixCharaterOrderBean.listCar.size()>0?("已选择"):("未选择")));
                    }
                    @Override
                    public void onError(Response<BusModelsBean> response) {
                        // On a transport error the cart is emptied while car_type_list stays as it
                        // was. Later taps on vehicle selection then report that no models are
                        // loaded if it is still null.
                        ToastUtils.show("网络异常");
                        fixCharaterOrderBean.listCar = new ArrayList<>();
                        addCarTyp();
                        tv_select_car.setText((fixCharaterOrderBean.listCar.size()>0?("已选择"):("未选择")));
                    }
                });
    }





    //修改包车订单
    private void fixCharaterOrder(){
        // The request body is the whole edited bean as JSON from getApiJson.
        JSONObject jsonObject = fixCharaterOrderBean.getApiJson();
        // PUT to the update address with the order id appended. isSpliceUrl(true) makes OkGo also
        // append the orderId parameter to the URL, since the body is taken by the JSON.
        OkGo.<CharterOrderBean>put(HttpAddress.FIX_CHARATER_ORDER+orderId).tag(this).params("orderId",orderId).isSpliceUrl(true).upJson(jsonObject)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<CharterOrderBean>() {
                    @Override
                    public void onSuccess(Response<CharterOrderBean> response) {
                        if(response != null && response.body() != null  && response.body().code.equals("0")){
                            // On success, marks the order list for refresh, confirms with a
                            // centered toast and closes this screen.
                            OrderListActivity.setRefreshTag();
                            ToastMake.showShortToastCenter(FixCharaterOrderActivity.this, "修改成功");
                            finish();
                        }else{
                            // A non-"0" response keeps the screen open and shows the server
                            // message, or a generic one when the body or message is missing.
                            ToastUtils.show((response.body()==null || Apputils.isEmpty(response.body().message) )?"数据异常":response.body().message);
                        }
                    }
                    @Override
                    public void onError(Response<CharterOrderBean> response) {
                        // A transport failure leaves all edits in place so the user can try again.
                        ToastUtils.show("网络异常，请退出重试");
                    }
                });
    }



}
