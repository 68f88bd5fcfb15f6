/*
 * Shows a splash screen that opens MainActivity after one second. When the launching intent
 * carries an AdvertiseInfo with an image URL, it shows that ad for a four-second countdown
 * instead. The delayed jump, the skip button and the countdown's end all reach MainActivity
 * through the same mHandler message. Tapping the ad instead opens MainActivity with
 * WebViewActivity on top. The pending message and the timer are the shared state each exit path
 * cancels before leaving, and onDestroy clears both so nothing fires after the screen is gone.
 */
package com.galnero.ui.activity.other;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnero.R;
import com.galnero.entity.AdvertiseInfo;
import com.galnero.methods.ImageLoadManager;
import com.galnero.methods.Tag;
import com.galnero.network.UrlHttpListener;
import com.galnero.network.error.BaseError;
import com.galnero.network.parser.ResultData;
import com.galnero.ui.activity.MainActivity;
import com.galnero.ui.base.BaseActivity;

@Tag(getTagName = "WelcomeActivity")
public class WelcomeActivity extends BaseActivity implements UrlHttpListener<String>, View.OnClickListener {

    private ImageView ivWelcome;//欢迎页

    private View llJumpOver;
    private TextView tvCountDown;//倒计时
    private TextView tvJump;//跳过

    /**
     * Set only when an ad image is shown; onClick ignores taps on the image while it is null or
     * empty.
     */
    private String targetUrl;//打开的网页链接地址
    private AdCountDownTimer adCountDownTimer;//倒计时
    private AdvertiseInfo advertiseInfo;

    /**
     * Every message opens MainActivity regardless of msg.what, and this activity is finished
     * here. Both the initial delay and the ad countdown end up here.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    };

    @Override
    public boolean isTranslucentStatus() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        Intent intent = getIntent();
        if (intent != null) {
            // May stay null when the extra is absent, and initData then keeps the plain one-second
            // delay.
            advertiseInfo = (AdvertiseInfo) intent.getSerializableExtra("info");
        }
        // Views must be bound before initData, because the ad path writes into ivWelcome and the
        // timer later writes into tvCountDown.
        findView();
        initData();
    }


    private void initData() {
        //延时跳转到主页面
        mHandler.sendEmptyMessageDelayed(0, 1000);
        // The delayed message is queued first and the ad path removes it, so info without an image
        // URL still falls back to the one-second jump.
        if (advertiseInfo != null) {
            setImageAndCountDownTimer(ivWelcome, advertiseInfo);
        }
    }

    private void findView() {
        ivWelcome = (ImageView) findViewById(R.id.ivWelcome);
        llJumpOver = findViewById(R.id.llJumpOver);
        tvCountDown = (TextView) findViewById(R.id.tvCountDown);
        tvJump = (TextView) findViewById(R.id.tvJump);
        llJumpOver.setOnClickListener(this);
        ivWelcome.setOnClickListener(this);
    }

    /**
     * 设置广告位置内容与倒计时
     *
     * @param iv   显示广告图片的控件
     * @param info 广告信息
     */
    public void setImageAndCountDownTimer(final ImageView iv, AdvertiseInfo info) {
        final String imageUrl = info.getImageUrl();
        // An empty image URL leaves the queued one-second message in place and shows no countdown.
        if (!TextUtils.isEmpty(imageUrl)) {
            // Removing message 0 hands the exit over to the countdown; otherwise MainActivity
            // would open after one second while the ad is still on screen.
            mHandler.removeMessages(0);
            if (adCountDownTimer != null) {
                adCountDownTimer.onFinish();
            }
            // Four seconds with one-second ticks; onFinish then sends the same message the skip
            // button sends.
            adCountDownTimer = new AdCountDownTimer(4000, 1000);
            adCountDownTimer.start();
            targetUrl = info.getTargetUrl();
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The bitmap arrives asynchronously, so the countdown may already be running before
            // the image appears; on failure the view keeps whatever it was showing.
            ImageLoadManager.getInstance().downloadImage(getApplicationContext(), imageUrl, new ImageLoadManager.ImageCallBack() {
                @Override
                public void onImageLoadSuccess(Bitmap bmap, String url, int hashCode) {
                    iv.setImageBitmap(bmap);
                }

                @Override
                public void onImageLoadFailure(String imgUrl, int hashCode) {
                }
            });
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivWelcome:
                // Taps on the image do nothing when no ad target is set, so the plain splash
                // cannot be clicked through.
                if (!TextUtils.isEmpty(targetUrl)) {
                    if (adCountDownTimer != null) {
                        // Cancelling first stops the timer's onFinish from also starting
                        // MainActivity after this tap has already launched it.
                        adCountDownTimer.cancel();
                    }
                    createListActivity();
                    finish();
                }
                break;
            case R.id.llJumpOver:
                if (adCountDownTimer != null) {
                    adCountDownTimer.cancel();
                }
                // Hiding the skip area stops a second tap from queueing another jump before the
                // first message is handled.
                llJumpOver.setVisibility(View.GONE);
                mHandler.sendEmptyMessage(0);
                break;
        }
    }

    /**
     * 倒计时功能
     */
    public class AdCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    表示以毫秒为单位倒计时的总数
         *                          例如millisInFuture=1000表示1秒
         * @param countDownInterval 表示间隔多少毫秒发送一次到onTick
         *                          例如countDownInterval=1000表示每1000毫秒会收到一次onTick
         */
        public AdCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 2500 ms remaining shows "2".
            tvCountDown.setText("" + millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {
            llJumpOver.setVisibility(View.GONE);
            mHandler.sendEmptyMessage(0);
        }
    }


    /**
     * 同时启动两个activity
     */
    public void createListActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        Intent webIntent = new Intent(this, WebViewActivity.class);
        webIntent.putExtra("title", "");
        webIntent.putExtra("url", targetUrl);
        // On API 24 and above both intents start as one stack with WebViewActivity on top, so
        // backing out of the page lands on MainActivity. Older versions start them one after
        // another.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            startActivities(new Intent[]{intent, webIntent});
        } else {
            startActivity(intent);
            startActivity(webIntent);
        }
        //做一个淡入淡出的过渡动画
        overridePendingTransition(R.anim.activity_test, R.anim.activity_test1);


    }


    @Override
    public void onSuccess(ResultData resultData, int requestCode, final int hashCode) {
    }

    @Override
    public void onFailure(int code, String message, int retryCount, final int hashCode, BaseError baseError) {
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // Removing all messages stops a pending jump from starting MainActivity after this screen
        // is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        if (adCountDownTimer != null) {
            adCountDownTimer.cancel();
        }
        super.onDestroy();
    }
}
