/*
 * Shows a bus ticket for the trip held in the static TakeBusLineFragment.validLineInfo and lets
 * the passenger validate it by swiping the RightScrollView. onCreate fills in the trip details and
 * then asks the server for the ticket code. Before validation only the code text and a boarding
 * tip appear. After validation (checkStatus 1) the success panel shows with a flashing plate
 * strip, and the code is fetched again each minute through a Handler chain. A successful
 * validation sets checkStatus, switches to that refreshing mode and may raise
 * MainActivity.needShowLuckPan; a live clock runs while the screen is resumed.
 */
package com.galnero.ui.activity.netticketscheck;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jaeger.library.StatusBarUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.entity.CommonSetBean;
import com.galnero.entity.TicketCodeBean;
import com.galnero.entity.TicketCodeSign;
import com.galnero.entity.UserInfo;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.activity.MainActivity;
import com.galnero.ui.activity.scheduled.linedetails.TakeBusLineFragment;
import com.galnero.ui.dialog.DzTicketDialog;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.galnero.widget.RightScrollView;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.base.net.DialogCallback;
import com.selrivex.passenger.base.net.JsonCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class NetTicketsCheckActivity extends AppCompatActivity {
    private static final String TAG_LINE_CODE = "line_code";
    private static final String TAG_ORDER_NUMBER = "order_number";
    private static final String TAG_SHIFTID = "shiftId";
    private ImageView ivBack;
    private TextView tv_title_date;
    private TextView tv_title_time;
    private TextView tv_title_time_cal;
    private TextView tv_start;
    private TextView tv_end;
    private TextView tv_about;
    private TextView tv_phone;
    private TextView tv_carnum;
    private RelativeLayout rl_content;
    private RelativeLayout rl_nosign_layout;
    private TextView tv_ticket_code;
    private TextView tv_sign_content;
    private RightScrollView right_scrollview;
    /**
     * Background colours that the flashing timer cycles through on tv_sign_content; num indexes
     * into this array and wraps at 5, so it must hold at least five entries.
     */
    private String[] colorArr = new String[]{"#CFDCFA", "#D1F9E6", "#FDEFD2", "#EFFBDD", "#F9D6E6"};
    private Timer timer;
    /**
     * Index into colorArr; it is changed only inside handler.post, so only on the main thread.
     */
    private int num = 0;
    /**
     * True while a validation request is in flight or once one has succeeded, so further swipes
     * are ignored; only failures reset it.
     */
    private boolean hasApi = false;
    /**
     * Makes sure the first-refresh delay is derived from a server timestamp only once per activity
     * instance.
     */
    private boolean hasCalTime = false;
    /**
     * Delay in milliseconds before the next ticket-code refresh: first the remainder of the
     * current minute, then 60000.
     */
    private int UpdateTime;
    private TextView tv_current_time;
    /**
     * Created along with the activity on the main thread, so tasks posted from the Timer thread
     * run on the UI thread; onDestroy clears all of its tasks.
     */
    private Handler handler = new Handler();
    /**
     * Starts this screen with the line code, order number and shift id as extras; after validation
     * the shift id is read back for the lucky-wheel check.
     */
    public static void jumpNetTicketsCheckActivity(Activity ctx, String lineCode, String orderNumber,String shiftId) {
        Intent intent = new Intent();
        intent.setClass(ctx, NetTicketsCheckActivity.class);
        intent.putExtra(TAG_LINE_CODE, lineCode);
        intent.putExtra(TAG_ORDER_NUMBER, orderNumber);
        intent.putExtra(TAG_SHIFTID, shiftId);
        ctx.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.setTransparent(this);//设置状态栏透明
        // Sets FLAG_SECURE, which keeps the ticket out of screenshots and screen recordings;
        // onDestroy clears it again through canScreenOn.
        controlCanScreenOn();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_tickets_check);
        ivBack = findViewById(R.id.iv_back);
        tv_title_time_cal = findViewById(R.id.tv_title_time_cal);
        tv_title_date = findViewById(R.id.tv_title_date);
        tv_start = findViewById(R.id.tv_start);
        tv_end = findViewById(R.id.tv_end);
        tv_about = findViewById(R.id.tv_about);
        tv_phone = findViewById(R.id.tv_phone);
        tv_carnum = findViewById(R.id.tv_carnum);
        rl_content = findViewById(R.id.rl_content);
        rl_nosign_layout = findViewById(R.id.rl_nosign_layout);
        tv_ticket_code = findViewById(R.id.tv_ticket_code);
        tv_sign_content = findViewById(R.id.tv_sign_content);
        right_scrollview = findViewById(R.id.right_scrollview);
        tv_title_time = findViewById(R.id.tv_title_time);
        tv_current_time = findViewById(R.id.tv_current_time);

        initListener();
        showPageData();
        // checkStatus 1 marks an already validated ticket, so the success panel and the minute
        // refresh start at once; any other value shows only the code plus the tip dialog.
        if (TakeBusLineFragment.validLineInfo.checkStatus == 1) {//已验票
            getTicketCode(false);
        } else {//未验票
            getTicketCode(true);
            //延迟弹出乘车提示
            delayShowTipPop();
        }
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        ivBack.setOnClickListener(v -> finish());
        tv_about.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                final DzTicketDialog dialog = new DzTicketDialog(NetTicketsCheckActivity.this);
                dialog.show();
                Window window = dialog.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                // The dialog window is stretched to full width and its decor view padded 50 px on
                // each side, so it spans the screen minus a margin; the attributes are written
                // back after show().
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.getDecorView().setPadding(50, 0, 50, 0);
                window.setAttributes(lp);
            }
        });

        // Finishing a swipe on the scroll widget is what sends the validation request.
        right_scrollview.setClickCallBack(() -> {//执行验票
            checkTicket();
        });
    }

    /**
     * In show mode only the code text is set and nothing is rescheduled. Otherwise each successful
     * response shows the success panel again, updates the code and hot word, and schedules the
     * next refresh, so the minute chain continues only while responses succeed.
     */
    private void getTicketCode(boolean isShow) {//isShow为true时仅显示验票码
        OkGo.<TicketCodeBean>get(HttpAddress.TICKET_CODE + TakeBusLineFragment.validLineInfo.subOrderNumber)
                .tag(this)
                .params("code", TakeBusLineFragment.validLineInfo.subOrderNumber)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<TicketCodeBean>(this) {
                    @Override
                    public void onSuccess(Response<TicketCodeBean> response) {
                        // An empty body or any code other than "0" counts as failure and shows the
                        // server message, or a generic data error when that message is empty.
                        if (response != null && response.body() != null && response.body().code.equals("0")) {
                            if (isShow) {//验票码
                                tv_ticket_code.setText("验票码: " + response.body().data.ticketIdentifier);
                            } else {
                                showTicketSignSuccessPage();
                                tv_ticket_code.setText("验票码: " + response.body().data.ticketIdentifier);
                                tv_carnum.setText(response.body().data.ticketHotWord);

                                //时间，60-秒数
                                if (!hasCalTime) {
                                    hasCalTime = true;
                                    // The last two characters of the server timestamp are read as
                                    // seconds, which assumes the timestamp ends in two seconds
                                    // digits. For example, a timestamp ending in "45" gives 60 -
                                    // 45 = 15, so the first refresh comes after 15000 ms, near the
                                    // next whole minute.
                                    int second = Integer.parseInt(response.body().timestamp.substring(response.body().timestamp.length() - 2));
                                    UpdateTime = 60 - second;
                                    UpdateTime = UpdateTime * 1000;
                                }

                                // Each call queues exactly one delayed refresh; that refresh calls
                                // getTicketCode(false) again, which queues the next one.
                                updateSignContent();
                            }
                        } else {
                            ToastUtils.show(response.body() == null || Apputils.isEmpty(response.body().message) ? "数据异常" : response.body().message);
                        }
                    }

                    @Override
                    public void onError(Response<TicketCodeBean> response) {
                        ToastUtils.show("网络错误");
                    }
                });
    }

    private void checkTicket() {
        // Drops repeated swipes while a request is pending or after validation has already
        // succeeded.
        if (hasApi) {
            return;
        }
        hasApi = true;
        Log.e("checkTicket: ", "验票接口调用");
        OkGo.<TicketCodeSign>post(HttpAddress.TICKET_CODE_SIGN + TakeBusLineFragment.validLineInfo.subOrderNumber + "/validate").tag(this).
                params("code", TakeBusLineFragment.validLineInfo.subOrderNumber)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<TicketCodeSign>() {
                    @Override
                    public void onSuccess(Response<TicketCodeSign> response) {
                        if (response != null && response.body() != null && response.body().code.equals("0")) {
                            // Marks the shared line info as validated so that code reading
                            // validLineInfo sees the new status, then switches this screen to
                            // success mode with refreshing codes.
                            TakeBusLineFragment.validLineInfo.checkStatus = 1;
                            getTicketCode(false);
                            judgeNeedShowLuckPan(getIntent().getStringExtra(TAG_SHIFTID));
                        } else {
                            ToastUtils.show(response.body() ==null||Apputils.isEmpty(response.body().message) ? "数据异常" : response.body().message);
                            // Only the failure paths clear the flag, which lets the passenger
                            // swipe again.
                            hasApi = false;
                        }
                    }

                    @Override
                    public void onError(Response<TicketCodeSign> response) {
                        hasApi = false;
                        ToastUtils.show("网络错误");
                    }
                });
    }

    /**
     * 是否显示抽奖活动--企业支付、免费订单或无班次Id时不请求接口
     */
    private void judgeNeedShowLuckPan(String shiftId) {
        double price = TakeBusLineFragment.validLineInfo.realPrice;//实付价格
        String tag = TakeBusLineFragment.validLineInfo.payEnterpriseId;
        // Orders with an enterprise payer (payEnterpriseId present and not "0") never qualify, and
        // with id "0" a zero price also stops here. An empty payEnterpriseId passes both checks
        // whatever the price, while an empty shift id stops before any request.
        if (!Apputils.isEmpty(tag) && !tag.trim().equals("0")){
            return;
        }
        if (!Apputils.isEmpty(tag) && tag.trim().equals("0") && price==0){
            return;
        }
        if (Apputils.isEmpty(shiftId)){
            return;
        }
        // Fetches the app-wide settings and sets MainActivity.needShowLuckPan only when the lucky
        // wheel is "ONLINE" and its shift list contains this shift id; a missing field or a failed
        // call leaves the flag untouched.
        OkGo.<CommonSetBean>get(HttpAddress.HOST_BASE_CHARTERED_BUS + "/common/app")
                .tag(this)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<CommonSetBean>() {
                    @Override
                    public void onSuccess(Response<CommonSetBean> response) {
                        if (response.body() == null||response.body().data==null || !response.body().code.equals("0")) {
                            return;
                        }

                        if (response.body().data.activityStatus ==null || response.body().data.activityStatus.luckyWheel ==null){
                            return;
                        }
                        if (!response.body().data.activityStatus.luckyWheel.equals("ONLINE")){
                            return;
                        }
                        if (response.body().data.activityStatus.luckyWheelExpand ==null){
                            return;
                        }
                        if (response.body().data.activityStatus.luckyWheelExpand.shifts ==null){
                            return;
                        }
                        boolean isContainsLuckPanShiftId = false;
                        // Linear search over the shift ids; empty entries are skipped and the
                        // first match ends the loop.
                        for (int i=0;i<response.body().data.activityStatus.luckyWheelExpand.shifts.size();i++){
                            if (!Apputils.isEmpty(response.body().data.activityStatus.luckyWheelExpand.shifts.get(i))
                                    && response.body().data.activityStatus.luckyWheelExpand.shifts.get(i).equals(shiftId)){
                                isContainsLuckPanShiftId = true;
                                break;
                            }
                        }
                        if (isContainsLuckPanShiftId){
                            MainActivity.needShowLuckPan = true;
                        }
                    }

                    @Override
                    public void onError(Response<CommonSetBean> response) {
                    }
                });
    }


    private void showPageData() {
        // For a start date written as yyyy-MM-dd, characters 5 to 9 are the MM-dd part, and the
        // first five characters of the start time give HH:mm; both strings must be at least that
        // long or substring throws.
        String date = TakeBusLineFragment.validLineInfo.startDate.substring(5, 10);
        String time = TakeBusLineFragment.validLineInfo.startTime.substring(0, 5);
        tv_title_date.setText(time);
        tv_title_time.setText(date);
        tv_title_time_cal.setText(Apputils.calTakeTime(TakeBusLineFragment.validLineInfo.takeTime));
        tv_start.setText(TakeBusLineFragment.validLineInfo.onSite.siteName);
        tv_end.setText(TakeBusLineFragment.validLineInfo.offSite.siteName);
        tv_phone.setText("手机: " + UserInfo.getMobile());
    }

    private void showTicketSignSuccessPage() {
        rl_content.setVisibility(View.VISIBLE);
        rl_nosign_layout.setVisibility(View.GONE);
        tv_sign_content.setText(TakeBusLineFragment.validLineInfo.carNo);

        //快闪
        if (timer == null) {
            timer = new Timer();
            // After a first 250 ms wait and then every 250 ms, num advances and wraps, so indices
            // run 1, 2, 3, 4, 0, 1 and each colour shows for a quarter second. The TimerTask runs
            // on the Timer's own thread, so the view change is posted to the handler.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(() -> {
                        num++;
                        num = num >= 5 ? 0 : num;
                        tv_sign_content.setBackgroundColor(Color.parseColor(colorArr[num]));
                    });
                }
            }, 250, 250);
        }
    }

    private void delayShowTipPop() {
        handler.postDelayed(() -> {
            // The 200 ms delay can outlast the activity, so the tip is not shown on a finishing or
            // destroyed screen.
            if (isDestroyed() || isFinishing()) {
                return;
            }
            final DzTicketDialog dialog = new DzTicketDialog(NetTicketsCheckActivity.this);
            dialog.show();
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.getDecorView().setPadding(50, 0, 50, 0);
            window.setAttributes(lp);
        }, 200);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The clock runs only between onResume and onPause; removing it in onPause stops its
        // self-repost each second.
        handler.post(timeUpdater);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(timeUpdater);
    }

    Runnable timeUpdater = new Runnable() {
        @Override
        public void run() {
            // Formats local device time, not server time, and reposts itself every 1000 ms to keep
            // the clock ticking.
            String currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
            tv_current_time.setText(currentTime);
            handler.postDelayed(this, 1000);
        }
    };

    private void updateSignContent() {
        if (handler != null) {
            Log.e("初次更新時間: ", "UpdateTime1=" + UpdateTime);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips the refresh if the screen has gone by the time the delay ends.
                    if (isDestroyed() || isFinishing()) {
                        return;
                    }

                    // After the first wait, which is aligned to the minute, later refreshes use a
                    // fixed one-minute interval.
                    UpdateTime = 60 * 1000;//填写刷新间隔
                    Log.e("初次更新時間: ", "UpdateTime2=" + UpdateTime);
                    getTicketCode(false);
                }
            }, UpdateTime);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            // Stops the flashing timer thread; removeCallbacksAndMessages(null) then drops the
            // clock, any pending code refresh and a tip that has not yet been shown.
            timer.cancel();
            timer = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Clears the FLAG_SECURE that was set in onCreate.
        canScreenOn();
    }

    private void controlCanScreenOn() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams
                .FLAG_SECURE);
    }

    private void canScreenOn() {
        getWindow().clearFlags(WindowManager.LayoutParams
                .FLAG_SECURE);
    }
}
