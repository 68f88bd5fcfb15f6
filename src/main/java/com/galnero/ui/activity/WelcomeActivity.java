/*
 * Shows a splash screen that opens MainActivity after one second. When it is launched with an
 * AdvertiseInfo extra that has an image URL, a four-second ad countdown replaces that delay. Any
 * message sent to mHandler starts MainActivity and finishes this one, so the delayed message, the
 * skip button and the end of the countdown all leave through it. Tapping the ad when it has a
 * target URL leaves another way: MainActivity opens with a WebViewActivity for that URL on top.
 */
package com.galnero.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnero.R;
import com.galnero.utils.IntentUtils;
import com.galnero.entity.AdvertiseInfo;
import com.galnero.methods.ImageLoadManager;
import com.galnero.methods.Tag;
import com.galnero.network.UrlHttpListener;
import com.galnero.network.error.BaseError;
import com.galnero.network.parser.ResultData;
import com.galnero.ui.base.BaseActivity;

@Tag(getTagName = "WelcomeActivity")
public class WelcomeActivity extends BaseActivity implements UrlHttpListener<String>, View.OnClickListener {
    /**
     * The message content is ignored; every message, whatever it holds, moves on to MainActivity.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            IntentUtils.startActivityAndFinish(WelcomeActivity.this, MainActivity.class);
        }
    };

    private static final int TOKEN_SHOW_AD = 5;

    private static final int TIME = 2000;

    private AdvertiseInfo info;
    private View adLayout;
    private ViewGroup adContainer;
    private ImageView ivWelcome;
    private View llJumpOver;
    private TextView tvCountDown, tvJump;
    private String targetUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        Intent intent = getIntent();
        if (intent != null) {
            // info stays null when the extra is missing, which keeps the plain one-second splash.
            info = (AdvertiseInfo) intent.getSerializableExtra("info");
        }
        initView();
        initData();
    }

    private void initData() {
        // The default exit; setImageAndCountDownTimer removes this message when an ad image is
        // present.
        mHandler.sendEmptyMessageDelayed(0, 1000);
        if (info != null) setImageAndCountDownTimer(ivWelcome, info);
    }

    private void initView() {
        adLayout = findViewById(R.id.adLayout);
        adContainer = (ViewGroup) findViewById(R.id.adContainer);
        ivWelcome = (ImageView) findViewById(R.id.ivWelcome);
        llJumpOver = findViewById(R.id.llJumpOver);
        tvCountDown = (TextView) findViewById(R.id.tvCountDown);
        tvJump = (TextView) findViewById(R.id.tvJump);
        llJumpOver.setOnClickListener(this);
        ivWelcome.setOnClickListener(this);
    }

    AdCountDownTimer adCountDownTimer;

    public class AdCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public AdCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds by integer division, e.g. 3999 ms left shows "3".
            tvCountDown.setText(millisUntilFinished / 1000 + "");
        }

        @Override
        public void onFinish() {
            // The countdown's normal end hides the skip control and sends the exit message at
            // once.
            llJumpOver.setVisibility(View.GONE);
            mHandler.sendEmptyMessage(0);
        }
    }

    public void setImageAndCountDownTimer(final ImageView imageView, AdvertiseInfo adInfo) {
        final String imageUrl = adInfo.getImageUrl();
        if (!TextUtils.isEmpty(imageUrl)) {
            // Without an image URL this method does nothing, so the one-second exit stays queued
            // and the ad never appears.
            mHandler.removeMessages(0);
            if (adCountDownTimer != null) {
                adCountDownTimer.onFinish();
            }
            // Counts down 4000 ms with a tick every 1000 ms.
            adCountDownTimer = new AdCountDownTimer(4000, 1000);
            adCountDownTimer.start();
            // Stored before the image arrives, so tapping the image view works even while the
            // bitmap is still loading.
            targetUrl = adInfo.getTargetUrl();
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoadManager.getInstance().downloadImage(getApplicationContext(), imageUrl, new ImageLoadManager.ImageCallBack() {
                @Override
                public void onImageLoadSuccess(Bitmap bitmap, String arg0, int arg1) {
                    imageView.setImageBitmap(bitmap);

                }

                // A failed load leaves the image view as it is; the countdown still ends and moves
                // on.
                @Override
                public void onImageLoadFailure(String arg0, int arg1) {
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivWelcome:
                // Taps on an ad without a target URL are ignored and the countdown keeps running.
                if (!TextUtils.isEmpty(targetUrl)) {
                    if (adCountDownTimer != null) {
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
                // Skipping cancels the countdown so onFinish cannot send a second exit message,
                // then leaves right away.
                llJumpOver.setVisibility(View.GONE);
                mHandler.sendEmptyMessage(0);
                break;
            default:
                break;
        }
    }

    /**
     * Empty callbacks of UrlHttpListener; no request in this activity reports to them.
     */
    @Override
    public void onSuccess(ResultData resultData, int what, int arg2) {
    }

    @Override
    public void onFailure(int arg0, String arg1, int arg2, int arg3, BaseError error) {
    }



    public void createListActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        Intent webIntent = new Intent(this, WebViewActivity.class);
        // Literal keys matching WebViewActivity's KEY_TITLE and KEY_URL; unlike WebViewActivity's
        // start methods, this URL does not go through checkUrl.
        webIntent.putExtra("title", "");
        webIntent.putExtra("url", targetUrl);
        // MainActivity is started first in both branches, so it sits beneath the web page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            startActivities(new Intent[]{intent, webIntent});
        } else {
            startActivity(intent);
            startActivity(webIntent);
        }
        overridePendingTransition(R.anim.activity_test, R.anim.activity_test1);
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
        // Cancelling the timer and clearing every queued message keeps a destroyed splash from
        // starting MainActivity.
        if (adCountDownTimer != null) {
            adCountDownTimer.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean isTranslucentStatus() {
        return false;
    }
}
