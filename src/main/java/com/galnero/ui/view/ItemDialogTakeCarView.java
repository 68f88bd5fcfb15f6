/*
 * A FrameLayout that shows one ride: boarding site, drop-off site, start time and car number. Each
 * constructor inflates the child layout and caches its text views, so the setters can run at once.
 * setValidLineInfo copies the needed values from a DataDTO into string fields, and refreshView
 * pushes those strings into the views. hideLine shows or hides the separator view on its own.
 */
package com.galnero.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galnero.R;
import com.galnero.entity.GetLineTodayListBean;

public class ItemDialogTakeCarView extends FrameLayout {
    private View view;
    private TextView tvOnSite;
    private TextView tvOffSite;
    private TextView tvTime;
    private TextView tv_car_num;
    private TextView tv_line;
    private GetLineTodayListBean.DataDTO validLineInfo;
    private String onSiteName;
    private String offSiteName;
    private String startTimeStr;
    private String carNum;

    public ItemDialogTakeCarView(Context context) {
        super(context);
        addView(initView());
    }

    public ItemDialogTakeCarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(initView());
    }

    public ItemDialogTakeCarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addView(initView());
    }

    public void setValidLineInfo(GetLineTodayListBean.DataDTO validLineInfo) {
        if (validLineInfo == null) {
            return;
        }
        this.validLineInfo = validLineInfo;
        // onSite, offSite and startTime are dereferenced without checks, so a DataDTO missing any
        // of them throws a NullPointerException here.
        onSiteName = validLineInfo.onSite.siteName;
        offSiteName = validLineInfo.offSite.siteName;
        // Keeps the first five characters, for example "08:30:00" becomes "08:30". A shorter
        // string throws StringIndexOutOfBoundsException.
        startTimeStr = validLineInfo.startTime.substring(0, 5);
        carNum = validLineInfo.carNo;

        refreshView();
    }


    @SuppressLint("InflateParams")
    public View initView() {
        // With a null root the inflated view's own layout attributes are not applied. The
        // constructor's addView then gives it FrameLayout default parameters.
        view = LayoutInflater.from(getContext()).inflate(R.layout.include_dialog_take_car, null);
        tvOnSite = view.findViewById(R.id.tvOnSite);
        tvOffSite = view.findViewById(R.id.tvOffSite);
        tvTime = view.findViewById(R.id.tvTime);
        tv_car_num = view.findViewById(R.id.tv_car_num);
        tv_line = view.findViewById(R.id.tv_line);

        return view;
    }

    /**
     * 隐藏衔接字符
     * @param isHiden
     */
    public void hideLine(boolean isHiden) {
        if(tv_line != null) {
            tv_line.setVisibility(isHiden ? View.GONE : View.VISIBLE);
        }
    }

    public void refreshView() {
        // Until both site names are non-empty nothing is written, so a view shown before any data
        // keeps the layout's own text.
        if (TextUtils.isEmpty(onSiteName) || TextUtils.isEmpty(offSiteName)) {
            return;
        }
        tvOnSite.setText(onSiteName);
        tvOffSite.setText(offSiteName);
        tv_car_num.setText(carNum);
        tvTime.setText(startTimeStr);

    }

    public void setMyBusValidListInfo(GetLineTodayListBean.DataDTO myBusValidListInfo) {

        if (myBusValidListInfo == null) {
            return;
        }
        // setValidLineInfo already refreshes, so the views are set twice with the same values.
        setValidLineInfo(myBusValidListInfo);
        refreshView();
    }

}
