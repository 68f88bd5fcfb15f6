/*
 * Shows a full-screen PopupWindow with a non-cyclic wheel for picking a charter run type, and dims
 * the host activity while it is open. showPop rebuilds two parallel lists: display strings for the
 * wheel and beans that carry each id. It then picks an initial entry, and addView binds the wheel,
 * whose listener keeps sameTypeId, sameTypeName and sameTypePosition in step. Confirm passes the
 * current id and name to selectRunType. Confirm, cancel and the backdrop all go through
 * dismissPop, which restores the activity's alpha.
 */
package com.galnero.widget.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.view.WheelView;
import com.galnero.R;
import com.galnero.entity.CharaterTypeSelectBean;
import com.galnero.entity.FixCharaterOrderBean;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.FastClickUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 备注：选择包车用途
 */
public class CaRunTypeSelectPop {
    private WeakReference<Context> weakReference;
    private View popView;
    private PopupWindow popWindow;
    private ClickCallback clickCallback;
    /**
     * The current selection, rewritten on every showPop and every wheel scroll. All three fields
     * must describe the same list entry.
     */
    private int sameTypeId = -1;
    private String sameTypeName = "";
    private int sameTypePosition = -1;//默认为最后一个
    /**
     * Parallel lists, where index i names the same type in both. The wheel reports an index into
     * the string list, and the id is read from the bean list at that index.
     */
    private List<String> listCanSelectString=new ArrayList<>();
    private List<CharaterTypeSelectBean> listCanSelect=new ArrayList<>();

    public CaRunTypeSelectPop(Context mContext) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        // Held weakly so this object does not keep the context reachable. showPop shows nothing
        // once the context is gone.
        weakReference = new WeakReference<>(mContext);
    }

    /**
     * 展示pop
     *
     * @param clickCallback
     */
    public PopupWindow showPop(ClickCallback clickCallback,FixCharaterOrderBean state,boolean isRoundTrip) {
        this.clickCallback = clickCallback;
        Context context = this.weakReference.get();
        if (context == null) {
            // Returns the previous window without showing anything; this is null on first use.
            return popWindow;
        }
        //显示dialog
        this.popView = LayoutInflater.from(context).inflate(R.layout.pop_use_way_type, null, false);
        //可以选择的类型  配置每个选择id
        listCanSelectString.clear();
        // Both lists are cleared so that repeated showPop calls on one instance do not stack
        // duplicate entries.
        listCanSelect.clear();
        // Round-trip mode puts the id-4 option first. With it there are five entries (ids 4, 0, 1,
        // 2, 3); without it there are four (ids 0, 1, 2, 3).
        if (isRoundTrip){
            listCanSelectString.add("周边游");
            listCanSelect.add(new CharaterTypeSelectBean("周边游","4"));
        }
        listCanSelectString.add("单程");
        listCanSelect.add(new CharaterTypeSelectBean("单程","0"));
        listCanSelectString.add("往返");
        listCanSelect.add(new CharaterTypeSelectBean("往返","1"));
        listCanSelectString.add("包天");
        listCanSelect.add(new CharaterTypeSelectBean("包天","2"));
        listCanSelectString.add("车站/机场接送");
        listCanSelect.add(new CharaterTypeSelectBean("车站/机场接送","3"));
        //默认选中最后一个
        sameTypeName = listCanSelect.get(listCanSelect.size() - 1).typeName;
        sameTypeId = Integer.parseInt(listCanSelect.get(listCanSelect.size() - 1).typeNameId);
        sameTypePosition = listCanSelect.size() - 1;
        //查看当前应该显示第几个
        if (state!=null){
            // When state.runType matches a listed id, the selection moves there, and the name
            // comes from state.runTypeDesc rather than from the list. For example, runType 4
            // without round trip, or any unlisted id, finds no match and keeps the default.
            for (int i = 0; i < listCanSelect.size(); i++) {
                int id = Integer.parseInt(listCanSelect.get(i).typeNameId);
                if (state.runType == id) {
                    sameTypeId = state.runType;
                    sameTypeName = state.runTypeDesc;
                    sameTypePosition = i;
                    break;
                }
            }
        }
        // Must run after the selection is settled, because addView starts the wheel at
        // sameTypePosition.
        addView();
        RelativeLayout tv_bg = popView.findViewById(R.id.tv_bg);
        TextView tv_cancel = popView.findViewById(R.id.tv_cancel);
        tv_bg.setOnClickListener(v -> {
            if (FastClickUtils.isFastClick()) {
                return;
            }
            dismissPop();
        });
        tv_cancel.setOnClickListener(v -> {
            if (FastClickUtils.isFastClick()) {
                return;
            }
            dismissPop();
        });
        TextView tv_ok = popView.findViewById(R.id.tv_ok);
        tv_ok.setTextColor(context.getResources().getColor(R.color.color_main));
        tv_ok.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                // With no callback set, the confirm tap neither reports nor dismisses.
                if (CaRunTypeSelectPop.this.clickCallback != null) {
                    CaRunTypeSelectPop.this.clickCallback.selectRunType(sameTypeId, sameTypeName);
                    dismissPop();
                }
            }
        });
        // Fills the whole screen. The focusable flag passed here is overridden by the
        // setFocusable(false) call below.
        popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        //设置动画
        popWindow.setAnimationStyle(R.style.popwin_anim_style);
        //设置是否可获得焦点（PopupWindow 默认不获取焦点。若设置为 false 按 Back 按键，不会响应事件。）
        popWindow.setFocusable(false);
        //2.当用户点击窗口外部区域时,为空实现无法关闭PopupWindow，除非调用popUpwindow.disMiss();
        popWindow.setOutsideTouchable(false);
        //3.设置PopupWindow弹出窗体的位置
        popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        //设置背景颜色
        showPopBlackBg(context);
        return popWindow;
    }

//类型定义：0-单程；1-往返；2-包天；3-机场接送；4-周边游

    /**
     * 添加用途选择滚轮
     */
    private void addView() {
        WheelView wheel_view = popView.findViewById(R.id.data_scroll);
        wheel_view.setDividerColor(Color.parseColor("#25b94a"));
        wheel_view.setDividerType(WheelView.DividerType.FILL);
        wheel_view.setLineSpacingMultiplier(2f);
        wheel_view.setTextColorOut(Color.parseColor("#000000"));
        wheel_view.setTextColorCenter(Color.parseColor("#25B94A"));
        wheel_view.isCenterLabel(true);
        wheel_view.setCyclic(false);
        wheel_view.setAdapter(new ArrayWheelAdapter(listCanSelectString));//设置文本数组
        wheel_view.setCurrentItem(sameTypePosition);//初始化时显示的数据
        // Each scroll updates all three fields from one index; for example, index 0 with round
        // trip gives id 4 and the name 周边游.
        wheel_view.setOnItemSelectedListener(index -> {
            sameTypePosition = index;
            sameTypeId = Integer.parseInt(listCanSelect.get(index).typeNameId);
            sameTypeName = listCanSelect.get(sameTypePosition).typeName;
        });
    }

    /**
     * 显示pop的背景色
     *
     * @param context
     */
    public void showPopBlackBg(Context context) {
        if (context == null) {
            return;
        }
        // Dims the activity window to 0.6 alpha; backNormalPopBg later sets it back to 1.
        changePopBlackBg(0.6f);
    }

    /**
     * 背景不变灰色
     */
    public void backNormalPopBg() {
        Context context = weakReference.get();
        if (context != null) {
            // Casts the context to Activity, so a context of any other kind throws
            // ClassCastException here, as it does in changePopBlackBg.
            Activity activity = (Activity) context;
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.alpha = 1;
            activity.getWindow().setAttributes(params);
        }
    }

    /**
     * 改变pop屏幕的颜色
     *
     * @param v
     */
    public void changePopBlackBg(float v) {
        Context context = weakReference.get();
        if (context != null) {
            Activity activity = (Activity) context;
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.alpha = v;
            activity.getWindow().setAttributes(params);
        }
    }

    public void dismissPop() {
        // Expects showPop to have created popWindow. After dismissing, the field is nulled and the
        // alpha restored, so the next showPop builds a fresh window.
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
            backNormalPopBg();
        }
    }



    public interface ClickCallback {
        void selectRunType(int runTypeId, String runTypeName);
    }
}
