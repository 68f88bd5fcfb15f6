/*
 * Shows a string as a QR code in a full-screen PopupWindow. Every popup is created through
 * createPopupWindow, which passes it to PopNoRecordProxy. showPop draws a bitmap as wide and as
 * tall as the screen, sets the host window alpha to 0, and registers a dismiss listener that calls
 * DismissCallBack. refreshZxingContent redraws the code in the same ImageView. On dismissal the
 * window alpha becomes 1 or 0.3, depending on needBg. The Context is held weakly and cast to
 * Activity.
 */
package com.galnero.widget.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.galnero.R;
import com.galnero.utils.Apputils;
import com.galnero.utils.FastClickUtils;
import com.galnero.widget.PopNoRecordProxy;
import com.selrivex.passenger.qrcode.qr.utils.QRUtils;

import java.lang.ref.WeakReference;

/**
 * 二维码码展示
 *
 */
public class PicShowPop {
    private WeakReference<Context> weakReference;            //activity的弱引用
    private PopupWindow popWindow;
    private View popView;
    private ImageView img_zxing;
    /**
     * Chosen per showPop call. It decides the alpha backNormalPopBg restores: 1 when true, 0.3
     * when false.
     */
    private boolean needBg=false;

    /**
     * Every popup in this class is built here, so PopNoRecordProxy is applied to each one. This
     * constructor is not focusable, unlike the other popups.
     */
    private PopupWindow createPopupWindow(View content, int width, int height) {
        PopupWindow popupWindow = new PopupWindow(content, width, height);
        // 禁止弹窗内容被录屏
        PopNoRecordProxy.instance().noScreenRecord(popupWindow);
        return popupWindow;
    }


    public interface DismissCallBack {
        /**
         * 消失回调
         */
        public void popDismiss();
    }

    private DismissCallBack dismissCallBack;

    public PicShowPop(Context context) {
        if (null != weakReference) {
            weakReference.clear();
            weakReference = null;
        }
        weakReference = new WeakReference<Context>(context);
    }

    /**
     * 展示pop
     * @return
     */
    public PopupWindow showPop(String content, boolean needBg, DismissCallBack dismissCallBack) {
        // Both the callback and needBg are stored before the Context check, so they are kept even
        // when nothing is shown.
        this.dismissCallBack=dismissCallBack;
        Context context = weakReference.get();
        this.needBg=needBg;
        if (null != context) {
            View popView = LayoutInflater.from(context).inflate(R.layout.pop_pic_show, null, false);
            RelativeLayout bgTv = popView.findViewById(R.id.tv_bg);
            bgTv.setOnClickListener(v -> {
                if (FastClickUtils.isFastClick())
                    return;
                dismissPop();
            });
            img_zxing = popView.findViewById(R.id.img_zxing);
            // The code is square and as wide as the screen; a 1080-pixel-wide screen gives a
            // 1080×1080 bitmap.
            int w = Apputils.getScreenWidth(context);
            Bitmap qrcode = QRUtils.getZxingCodeHasWhite(w, w, content);
            img_zxing.setImageBitmap(qrcode);

            popWindow = createPopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popWindow.setFocusable(false);
            popWindow.setAnimationStyle(R.style.popwin_anim_style);
            popWindow.setFocusable(false);
            //设置pop响应外部的事件
            popWindow.setOutsideTouchable(true);
            popWindow.showAtLocation(popView, Gravity.BOTTOM, 0, 0);
            // Runs on any dismissal, including through dismissPop. The alpha is restored here only
            // when a callback was given. After dismissPop it is set to the same value a second
            // time.
            popWindow.setOnDismissListener(() -> {
                if (dismissCallBack != null){
                    dismissCallBack.popDismiss();
                    backNormalPopBg();
                }
            });
            showPopBlackBg(context);
        }
        return popWindow;
    }

    /**
     * 刷新二维码
     * @param content
     */
    public void refreshZxingContent(String content){
        // Does nothing until showPop has set img_zxing, or once the Activity is gone. Otherwise it
        // regenerates the bitmap at screen width, the same way showPop does.
        Context context = weakReference.get();
        if (null != context && img_zxing != null) {
            int w = Apputils.getScreenWidth(context);
            Bitmap qrcode = QRUtils.getZxingCodeHasWhite(w, w, content);
            img_zxing.setImageBitmap(qrcode);
        }

    }



    /**
     * pop弹出之后的黑色背景
     * @param context
     */
    public void showPopBlackBg(Context context) {
        if (null != context) {
            // Sets the host window alpha to 0 while the QR code is shown.
            changePopBlackBg(0f);
        }
    }

    /**
     * pop消失之后背景图案回到正常
     */
    public void backNormalPopBg() {
        Context mContext = weakReference.get();
        if (mContext != null) {
            WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
            if (needBg){
                lp.alpha = 1f;
            }else {
                lp.alpha = 0.3f;
            }
            ((Activity) mContext).getWindow().setAttributes(lp);
        }
    }

    /**
     * 设置背景样式
     * @param alpha  透明程度 0透明 1完全不透明
     */
    public void changePopBlackBg(float alpha) {
        Context context = weakReference.get();
        if (context != null) {
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.alpha = alpha;
            ((Activity) context).getWindow().setAttributes(lp);
        }
    }

    public void dismissPop() {
        // popWindow is cleared after dismissing, and the alpha chosen by needBg is applied.
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
            backNormalPopBg();
        }
    }

}
