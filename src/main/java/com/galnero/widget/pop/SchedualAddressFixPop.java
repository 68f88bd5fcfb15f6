/*
 * Shows a full-screen popup anchored at the bottom where the user picks a departure and a
 * destination address, then hands the pair to a caller-supplied callback. showPop inflates the
 * layout, binds every view and seeds both fields from the static addresses on
 * QuerySchedualActivity. onSiteInfo and offSiteInfo hold the current pair, which the swap and
 * confirm handlers both read. Tapping either field starts the address-query activity with request
 * code 18 or 19. The public setters and judgeHasAddressSame take a chosen address; the setters
 * write to views that exist only after showPop has run.
 */
package com.galnero.widget.pop;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnero.R;
import com.galnero.entity.AddressInfo;
import com.galnero.ui.activity.scheduled.hometab.onandoffwork.queryschedual.QuerySchedualActivity;
import com.galnero.ui.activity.scheduled.queryaddress.QueryAddressCanNotSelectCityActivity;
import com.galnero.utils.DoubleClickListener;
import com.ph.toast.ToastUtils;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

public class SchedualAddressFixPop {
    private ClickCallback clickCallback;

    private View popView;
    private PopupWindow popWindow;
    /**
     * Held weakly so the popup does not keep the host alive; showPop builds nothing, and returns
     * the field's current value, when the referent is already gone.
     */
    private WeakReference<Context> weakReference;

    /**
     * Passed to the address-query activity; judgeHasAddressSame also takes these as its type,
     * treating any value other than 18 as a destination pick.
     */
    public static final int REQUEST_CODE_ON_SITE_POP = 18;
    public static final int REQUEST_CODE_OFF_SITE_POP = 19;

    public SchedualAddressFixPop(Context context) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        weakReference = new WeakReference<Context>(context);
    }

    public PopupWindow showPop(ClickCallback callback) {
        this.clickCallback = callback;
        Context context = weakReference.get();
        if (context != null) {
            popView = LayoutInflater.from(context).inflate(R.layout.pop_sche_addess, null, false);
            RelativeLayout tvBg = popView.findViewById(R.id.tv_bg);
            tvBg.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    dismissPop();
                }
            });

            tvQueryOnSite = popView.findViewById(R.id.tvQueryOnSite);
            tvQueryOnSite.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    // The cast throws ClassCastException if the popup was built from a
                    // non-Activity context.
                    QueryAddressCanNotSelectCityActivity.startFromThisActivity((Activity) context, "您的出发地", true, REQUEST_CODE_ON_SITE_POP);
                }
            });

            tvQueryOffSite = popView.findViewById(R.id.tvQueryOffSite);
            tvQueryOffSite.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    QueryAddressCanNotSelectCityActivity.startFromThisActivity((Activity) context, "您的目的地", true, REQUEST_CODE_OFF_SITE_POP);
                }
            });

            // These calls must follow the two findViewById lookups above, because the setters
            // write straight into those text views.
            setOnSiteInfo(QuerySchedualActivity.onSiteInfo);
            setOffSiteInfo(QuerySchedualActivity.offSiteInfo);

            ImageView ivQuerySwitch = popView.findViewById(R.id.ivQuerySwitch);
            ivQuerySwitch.setTag(true);
            // Both values are copied first because setOnSiteInfo overwrites onSiteInfo before
            // setOffSiteInfo runs; A/B becomes B/A, and a null side moves across and blanks the
            // other field.
            ivQuerySwitch.setOnClickListener(v -> {
                AddressInfo onSiteTemp = onSiteInfo;
                AddressInfo offSiteTemp = offSiteInfo;
                setOnSiteInfo(offSiteTemp);
                setOffSiteInfo(onSiteTemp);
            });

            TextView ivTrue = popView.findViewById(R.id.ivQuery);
            ivTrue.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    // Text checks run before the null checks: if both texts contain "输入" one
                    // combined toast is shown, otherwise the first side that fails gets its own
                    // toast.
                    if (tvQueryOnSite.getText().toString().trim().contains("输入") && tvQueryOffSite.getText().toString().trim().contains("输入")) {
                        ToastUtils.show("请输入出发地和目的地");
                    } else if (tvQueryOnSite.getText().toString().trim().contains("输入")) {
                        ToastUtils.show("请输入出发地");
                    } else if (tvQueryOffSite.getText().toString().trim().contains("输入")) {
                        ToastUtils.show("请输入目的地");
                    } else if (onSiteInfo == null) {
                        ToastUtils.show("请输入出发地");
                    } else if (offSiteInfo == null) {
                        ToastUtils.show("请输入目的地");
                    } else {
                        // Pattern ".0000" rounds to four decimals, so 31.23041 and 31.23039 both
                        // format to 31.2304; both latitude and longitude must match for the pair
                        // to count as the same place.
                        DecimalFormat decimalFormat = new DecimalFormat(".0000");
                        if (decimalFormat.format(onSiteInfo.latitude).equals(decimalFormat.format(offSiteInfo.latitude)) && decimalFormat.format(onSiteInfo.longitude).equals(decimalFormat.format(offSiteInfo.longitude))) {
                            ToastUtils.show("您输入的出发地和目的地相同，请重新输入");
                        } else {
                            // Dismissal happens only after the callback runs, so with no callback
                            // the popup stays open.
                            if (clickCallback != null) {
                                clickCallback.selectAddress(onSiteInfo, offSiteInfo);
                                dismissPop();
                            }
                        }

                    }
                }
            });


            //新建一个popWindow
            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popWindow.setAnimationStyle(R.style.popwin_anim_style);
            // Overrides the focusable flag passed as true to the constructor.
            popWindow.setFocusable(false);
            popWindow.setOutsideTouchable(false);
            popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        return popWindow;
    }

    /**
     * Dropping the reference after dismissing means a later showPop builds a fresh window and
     * views.
     */
    public void dismissPop() {
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
        }
    }


    private AddressInfo onSiteInfo;
    private AddressInfo offSiteInfo;
    private TextView tvQueryOnSite;
    private TextView tvQueryOffSite;

    /**
     * Keeps the model and the field text in step, with null blanking the text; tvQueryOnSite is
     * assigned only in showPop, so that must run first.
     */
    public void setOnSiteInfo(AddressInfo onSiteInfo) {
        this.onSiteInfo = onSiteInfo;
        if (onSiteInfo != null) {
            tvQueryOnSite.setText(onSiteInfo.mainAddress);
        } else {
            tvQueryOnSite.setText("");
        }
    }

    /**
     * Same rules as setOnSiteInfo, for the destination field.
     */
    public void setOffSiteInfo(AddressInfo offSiteInfo) {
        this.offSiteInfo = offSiteInfo;
        if (offSiteInfo != null) {
            tvQueryOffSite.setText(offSiteInfo.mainAddress);
        } else {
            tvQueryOffSite.setText("");
        }
    }


    /**
     * 判断出发地和目的地是否相同
     *
     * @param type 18代表进行了选择出发地选择,19代表进行了目的地选择
     */
    public String judgeHasAddressSame(AddressInfo address, int type) {
        // An empty result means no clash, which is also the result when the opposite side is still
        // unset.
        String hasSameTip = "";
        DecimalFormat decimalFormat = new DecimalFormat(".0000");
        // A departure pick (18) is compared with offSiteInfo; anything else is compared with
        // onSiteInfo.
        if (type == REQUEST_CODE_ON_SITE_POP) {
            //判断经纬度是否相同
            if (offSiteInfo != null) {
                if (decimalFormat.format(address.latitude).equals(decimalFormat.format(offSiteInfo.latitude)) && decimalFormat.format(address.longitude).equals(decimalFormat.format(offSiteInfo.longitude))) {
                    hasSameTip = "您选择的出发地和目的地相同，请重新选择";
                } else if (address.mainAddress.equals("我的位置") && offSiteInfo.mainAddress.equals("我的位置")) {
                    hasSameTip = "您选择的出发地和目的地相同，请重新选择";
                }
            }
        } else {
            //判断经纬度是否相同
            if (onSiteInfo != null) {
                if (decimalFormat.format(address.latitude).equals(decimalFormat.format(onSiteInfo.latitude)) && decimalFormat.format(address.longitude).equals(decimalFormat.format(onSiteInfo.longitude))) {
                    hasSameTip = "您选择的目的地和出发地相同，请重新选择";
                } else if (address.mainAddress.equals("我的位置") && onSiteInfo.mainAddress.equals("我的位置")) {
                    hasSameTip = "您选择的目的地和出发地相同，请重新选择";
                }
            }
        }
        return hasSameTip;
    }

    /**
     * Receives the pair only after both are set and differ; it runs before the popup closes.
     */
    public interface ClickCallback {
        void selectAddress(AddressInfo onSiteInfo, AddressInfo offSiteInfo);
    }


}
