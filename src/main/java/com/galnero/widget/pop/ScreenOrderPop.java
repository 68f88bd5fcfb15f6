/*
 * Shows a full-screen popup listing seven order filters and reports the one tapped to the caller.
 * showPop inflates the layout, makes both containers close the popup, and binds each of the seven
 * text views to a label and a code string taken from two parallel arrays at the same index. A tap
 * on an item passes that pair to the ClickCallback and closes the popup. The context is held
 * weakly, and the methods that read it skip their work once it is gone. showPop must run before
 * dismissPop, because dismissPop reads the window that showPop creates.
 */
package com.galnero.widget.pop;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnero.R;
import com.galnero.utils.FastClickUtils;

import java.lang.ref.WeakReference;

public class ScreenOrderPop {

    /**
     * Held weakly so the popup does not keep the screen's context alive; showPop and the alpha
     * methods read it and do nothing when it has been collected.
     */
    private WeakReference<Context> weakReference;
    private PopupWindow popWindow;
    private View popView;
    private ClickCallback clickCallback;


    public ScreenOrderPop(Context context) {
        if(weakReference!=null){
            weakReference.clear();
            weakReference = null;
        }
        weakReference =new WeakReference<>(context);
    }

    /**
     * Stores the callback so item taps read the latest one. When the context is gone, nothing is
     * inflated and the field is returned as it was.
     */
    public PopupWindow showPop(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
        Context context = weakReference.get();
        if (context != null) {
            popView = LayoutInflater.from(context).inflate(R.layout.pop_screen_order, null, false);
            LinearLayout llContainer = popView.findViewById(R.id.ll_container);
            RelativeLayout llInneContainer = popView.findViewById(R.id.ll_inner_container);
            // Taps on either container close the popup. Each tap returns early while
            // FastClickUtils.isFastClick reports true.
            llContainer.setOnClickListener(v -> {
                if(FastClickUtils.isFastClick())return;
                dismissPop();
            });
            llInneContainer.setOnClickListener(v -> {
                if(FastClickUtils.isFastClick())return;
                dismissPop();
            });

            TextView[] tv_select = new TextView[7];
            int[] find_id = new int[]{R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4,
                    R.id.tv5, R.id.tv6, R.id.tv7};
            String[] type = new String[]{"待接单", "待付款", "行程中", "待评价", "订单完成", "退款成功", "交易关闭"};
            // Parallel to type and find_id, so all three arrays must keep the same length and
            // order; for example, a tap on tv2 reports type[1] with code "1,4,5".
            String[] code = new String[]{"0", "1,4,5", "2,3", "6", "6", "11", "10"};
            for (int i = 0; i < tv_select.length; i++) {
                // Copied to an effectively final local so each listener captures its own loop
                // index.
                int index = i;
                tv_select[i] = popView.findViewById(find_id[i]);
                tv_select[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(FastClickUtils.isFastClick())return;
                        // Without a callback, a tap neither reports anything nor closes the popup.
                        if (ScreenOrderPop.this.clickCallback != null) {
                            ScreenOrderPop.this.clickCallback.clickItem(type[index], code[index]);
                            dismissPop();
                        }

                    }
                });
            }

            popWindow = new PopupWindow(popView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
            popWindow.setAnimationStyle(R.style.popwin_anim_style);
            // Overrides the focusable flag passed to the constructor, so the window ends up not
            // focusable.
            popWindow.setFocusable(false);
            popWindow.setOutsideTouchable(false);

            // With MATCH_PARENT on both sides, the gravity and the zero offsets only anchor a
            // full-screen window.
            popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        }
        return popWindow;
    }


    /**
     * The passed context only gates the call; the dimming itself goes through the weakly held one
     * with alpha 0.6.
     */
    public void showPopBlackBg(Context context) {
        if(context!=null){
            changePopBlackBg(0.6f);
        }
    }


    public void backNormalPopBg() {
        Context context = weakReference.get();
        if(context!=null){
            // Needs the context to be an Activity for the cast; alpha 1 makes its window fully
            // opaque again.
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.alpha = 1f;
            ((Activity) context).getWindow().setAttributes(lp);
        }

    }

    /**
     * Writes bgAlpha into the host activity window's attributes; lower values dim it more.
     */
    public void changePopBlackBg(float bgAlpha) {
        Context context = weakReference.get();
        if(context!=null){
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.alpha = bgAlpha;
            ((Activity) context).getWindow().setAttributes(lp);
        }
    }

    public void dismissPop() {
        // The field is cleared after dismissing, so the next showPop builds a new window.
        if(popWindow.isShowing()){
            popWindow.dismiss();
            popWindow = null;
        }

    }

    /**
     * orderState receives the label from type and orderType the matching string from code.
     */
    public interface ClickCallback {
        void clickItem(String orderState, String orderType);
    }
}
