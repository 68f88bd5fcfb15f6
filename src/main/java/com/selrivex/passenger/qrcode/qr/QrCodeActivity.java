/*
 * Shows a boarding QR code for the ride held in TakeBusLineFragment.validLineInfo. Each onResume
 * fetches the ticket record over HTTP. On success it fills the trip labels, builds the code text
 * from the current epoch second, user id, sub-order number, date and shift, and starts a
 * five-second timer that redraws the code and any open enlarged popup. The window stays marked
 * secure from onCreate until onDestroy, which also stops the timer.
 */
package com.selrivex.passenger.qrcode.qr;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jaeger.library.StatusBarUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.entity.TicketCodeBean;
import com.galnero.entity.UserInfo;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.activity.scheduled.linedetails.TakeBusLineFragment;
import com.galnero.ui.dialog.CustomTicketDialog;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.FastClickUtils;
import com.galnero.widget.pop.PicShowPop;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.base.net.DialogCallback;
import com.selrivex.passenger.face.FaceHomeActivity;
import com.selrivex.passenger.qrcode.qr.utils.QRUtils;

import java.util.Timer;
import java.util.TimerTask;

public class QrCodeActivity extends AppCompatActivity {

    private ImageView ivBack;
    private ImageView ivQrCode;
    private TextView tv_title_time_cal, tv_title_date, tv_start, tv_end, tv_about, tv_phone, tv_ticket_code, tv_refresh_qr_code;
    private LinearLayout tv_start_face;
    /**
     * Last code text built by the success handler or the refresh link, and the text an enlarged
     * popup opens with; timer ticks never write it, so it can be older than the image on screen.
     */
    private String zxingContent = "";
    /**
     * Non-null only while an enlarged popup is open; the back key and the popup's own dismiss
     * callback clear it together with popPicShow.
     */
    private PicShowPop picShowPop;
    private PopupWindow popPicShow;
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.setTransparent(this);
        // FLAG_SECURE goes on the window before super.onCreate and setContentView, so it is
        // already set when the content first appears.
        controlCanScreenOn();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);

        ivBack          = (ImageView) findViewById(R.id.iv_back);
        ivQrCode        = (ImageView) findViewById(R.id.iv_qr_code);

        tv_title_time_cal   = findViewById(R.id.tv_title_time_cal);
        tv_title_date       = findViewById(R.id.tv_title_date);
        tv_start            = findViewById(R.id.tv_start);
        tv_end              = findViewById(R.id.tv_end);
        tv_about            = findViewById(R.id.tv_about);
        tv_phone            = findViewById(R.id.tv_phone);
        tv_start_face         = findViewById(R.id.tv_start_face);
        tv_ticket_code      = findViewById(R.id.tv_ticket_code);
        tv_refresh_qr_code  = findViewById(R.id.tv_refresh_qr_code);

        initListener();

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so coming back to this screen refetches the
        // ticket and restarts the timer.
        ticketCode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null){
            timer.cancel();
            timer = null;
        }
        canScreenOn();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // A back press while the popup is visible only closes it and is consumed by
                // returning true; otherwise the default key handling applies.
                if (event.getAction() == KeyEvent.ACTION_DOWN && picShowPop != null && popPicShow != null && popPicShow.isShowing()){
                    picShowPop.dismissPop();
                    popPicShow = null;
                    picShowPop = null;
                }else {
                    return super.onKeyDown(keyCode, event);
                }
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void ticketCode() {
        // The sub-order number is both appended to the path and sent as the code parameter; each
        // header pair takes its name from getHeader(true, i) and its value from getHeader(false,
        // i), for i from 0 to 2.
        OkGo.<TicketCodeBean>get(HttpAddress.TICKET_CODE + TakeBusLineFragment.validLineInfo.subOrderNumber)
                .tag(this)
                .params("code", TakeBusLineFragment.validLineInfo.subOrderNumber)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<TicketCodeBean>(this) {
                    @Override
                    public void onSuccess(Response<TicketCodeBean> response) {
                        // A body code other than the string "0" shows the server message, or a
                        // fixed fallback text when the message is empty, and returns before any
                        // label is filled or the timer starts.
                        if (response == null || response.body() == null || !response.body().code.equals("0")) {
                            ToastUtils.show(response.body() == null ||Apputils.isEmpty(response.body().message)? "数据异常" : response.body().message);
                            return;
                        }
                        tv_title_time_cal.setText(Apputils.calTakeTime(TakeBusLineFragment.validLineInfo.takeTime));
                        // Takes characters 5 to 9 of startDate and the first five characters of
                        // startTime.
                        tv_title_date.setText("乘车时间：" + TakeBusLineFragment.validLineInfo.startDate.substring(5, 10) + " " + TakeBusLineFragment.validLineInfo.startTime.substring(0, 5));
                        tv_start.setText(TakeBusLineFragment.validLineInfo.onSite.siteName);
                        tv_end.setText(TakeBusLineFragment.validLineInfo.offSite.siteName);
                        tv_phone.setText("乘车人手机号: " + UserInfo.getMobile());
                        tv_ticket_code.setText("验票码: " + response.body().data.ticketIdentifier);

                        String userId = String.valueOf(UserInfo.getUserId());
                        // Four commas join the parts, so user 42, order A1 and shift 7 give
                        // "<seconds>,42,A1,<startDate without dashes>_7"; the seconds part changes
                        // the text on each rebuild.
                        zxingContent = System.currentTimeMillis()/1000+","+userId+","+ TakeBusLineFragment.validLineInfo.subOrderNumber+","+
                                TakeBusLineFragment.validLineInfo.startDate.replaceAll("-", "")+"_"+TakeBusLineFragment.validLineInfo.shiftId;
                        Log.e("测试二维码: ", zxingContent);
                        ivQrCode.setImageBitmap(QRUtils.generate(350,350,zxingContent));
                        // The timer's first run fires at once, so the code is redrawn with a fresh
                        // timestamp right after this first image.
                        refreshZxing();
                    }

                    @Override
                    public void onError(Response<TicketCodeBean> response) {
                        ToastUtils.show("网络错误");
                    }
                });
    }


    private void initListener(){
        ivBack.setOnClickListener(view -> finish());

        tv_start_face.setOnClickListener(view -> {
            startActivity(new Intent(QrCodeActivity.this, FaceHomeActivity.class));
        });

        tv_about.setOnClickListener(view -> {
            CustomTicketDialog dialog = new CustomTicketDialog(this);
            dialog.show();
            //获取dialog的window属性，设置dialog大小
            Window dialogWindow = dialog.getWindow();
            // The width and the 50-pixel left and right insets on the decor view are applied after
            // show() and written back with setAttributes.
            WindowManager.LayoutParams p = dialogWindow.getAttributes();
            p.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.getDecorView().setPadding(50, 0, 50, 0);
            dialogWindow.setAttributes(p);
        });

        ivQrCode.setOnClickListener(view -> {
            // When FastClickUtils.isFastClick() returns true, the tap opens the enlarged popup
            // with zxingContent; otherwise it only redraws the small image with a new timestamp
            // and leaves zxingContent as it was.
            if (FastClickUtils.isFastClick()) {
                // Keeps at most one popup; the dismiss callback below resets both fields so a
                // later tap can open it again.
                if (picShowPop != null) return;
                picShowPop = new PicShowPop(QrCodeActivity.this);
                popPicShow = picShowPop.showPop(zxingContent, true, () -> {
                    popPicShow = null;
                    picShowPop = null;
                });
            }else {
                String userId = String.valueOf(UserInfo.getUserId());
                String content = System.currentTimeMillis()/1000+","+userId+","+ TakeBusLineFragment.validLineInfo.subOrderNumber+","+
                        TakeBusLineFragment.validLineInfo.startDate.replaceAll("-", "")+"_"+TakeBusLineFragment.validLineInfo.shiftId;
                Log.e("测试二维码: ", content);
                ivQrCode.setImageBitmap(QRUtils.generate(350,350,content));
            }
        });

        // Each run stores a fresh text in zxingContent and redraws the small image, but does not
        // push it to an open popup.
        tv_refresh_qr_code.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                String userId = String.valueOf(UserInfo.getUserId());
                zxingContent = System.currentTimeMillis()/1000+","+userId+","+ TakeBusLineFragment.validLineInfo.subOrderNumber+","+
                        TakeBusLineFragment.validLineInfo.startDate.replaceAll("-", "")+"_"+TakeBusLineFragment.validLineInfo.shiftId;
                Log.e("测试二维码: ", zxingContent);
                ivQrCode.setImageBitmap(QRUtils.generate(350,350,zxingContent));
            }
        });
    }


    //每5秒刷新一次二维码内容
    private void refreshZxing(){
        // Cancelling the previous timer first keeps one refresh thread, since ticketCode can
        // succeed on every resume.
        if (timer != null){
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Skips ticks once the activity is finishing or destroyed, before onDestroy has
                // cancelled the timer.
                if (isDestroyed() || isFinishing()) return;
                // The tick runs on the Timer's own thread, and views must be changed on the main
                // thread, so the redraw is posted there.
                runOnUiThread(()->{
                    // This local shadows the field, so zxingContent keeps its older value.
                    String zxingContent = System.currentTimeMillis() / 1000 + "," + UserInfo.getUserId() + "," + TakeBusLineFragment.validLineInfo.subOrderNumber + "," +
                            TakeBusLineFragment.validLineInfo.startDate.replaceAll("-", "") + "_" + TakeBusLineFragment.validLineInfo.shiftId;
                    ivQrCode.setImageBitmap(QRUtils.generate(350, 350, zxingContent));
                    // An open enlarged popup gets the same text, so both images show the same
                    // code.
                    if (picShowPop != null && popPicShow != null && popPicShow.isShowing()) {
                        picShowPop.refreshZxingContent(zxingContent);
                    }
                });

            }
        }, 0, 5000);
    }

    //禁止截屏
    private void controlCanScreenOn() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    //恢复允许截屏
    private void canScreenOn() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

}
