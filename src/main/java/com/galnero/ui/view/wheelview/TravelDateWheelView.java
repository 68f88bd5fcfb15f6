/*
 * Shows one non-looping wheel of travel dates, building each row from a LineScheduleInfo as date,
 * weekday, price and ticket status, and tracks the selected entry. Nothing appears until
 * setDataList runs: it builds the rows, selects the entry at datePosition, attaches the listener,
 * and only then adds the inflated layout. setDatePosition must be called before setDataList to
 * change the starting row.
 */
package com.galnero.ui.view.wheelview;

import android.content.Context;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.galnero.R;
import com.galnero.common.utils.TimeUtil;
import com.galnero.entity.LineScheduleInfo;

import java.util.ArrayList;
import java.util.List;

public class TravelDateWheelView extends FrameLayout {

    private Context mContext;

    private LoopView mLoopView;
    private View rootView;
    private ArrayList<String> showList;
    private List<LineScheduleInfo> dataList;
    private String[] week = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    private int textSize = 17;
    private LineScheduleInfo selectInfo;
    private String selectDate;
    private int datePosition;

    public TravelDateWheelView(Context context) {
        super(context);
        initView(context);
    }

    public TravelDateWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TravelDateWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        this.mContext = context;
        rootView = View.inflate(context, R.layout.view_travel_date_wheel, null);
        mLoopView = (LoopView) rootView.findViewById(R.id.mLoopView);
        mLoopView.setNotLoop();
    }

    /**
     * 设置时间数据
     */
    public void setDataList(List<LineScheduleInfo> dataList) {
        this.dataList = dataList;
        mLoopView.setSpannableStringColor(0xFFFF9C00, 0xFFFFC466, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        showList = new ArrayList<>();
        String date, priceStatus;
        // status is declared outside the loop, so ticketStatus 0 or any unlisted value reuses the
        // previous entry's text, or the empty string for the first entry.
        String status = "";
        LineScheduleInfo info;
        for (int i = 0; i < dataList.size(); i++) {
            info = dataList.get(i);
            switch (info.ticketStatus) {//余票状态
                case 0:
                    break;
                case 1:
                    status = "余" + info.validSeat + "张";
                    break;
                case 2:
                    status = "有票";
                    break;
                case 3:
                    status = "售罄";
                    break;
            }
            // Example row: datePrice 300, ticketStatus 1 and validSeat 5 give the date, its
            // weekday from TimeUtil with pattern EE, then "300元  余5张".
            date = info.date + " " + TimeUtil.dateFormatToString(info.date, "EE");
            priceStatus = info.datePrice + "元  " + status;
            date += " " + priceStatus;
            showList.add(date);
        }

        // dataList must be non-empty. The selection starts at datePosition, the row the wheel
        // shows first, and follows the wheel once onItemSelect fires.
        selectInfo = dataList.get(datePosition);
        selectDate = selectInfo.date;
        mLoopView.setListener(new LoopListener() {
            @Override
            public void onItemSelect(int item) {
                // item indexes showList, which matches dataList one-to-one, so the same index
                // picks the matching entry.
                selectInfo = dataList.get(item);
                selectDate = selectInfo.date;
            }
        });
        mLoopView.setArrayList(showList);
        mLoopView.setPosition(datePosition);
        mLoopView.setTextSize(textSize);
        mLoopView.setWidthFactor(1.0f);

        // The layout is attached here rather than in initView, so the view stays empty until data
        // arrives.
        this.addView(rootView);
        this.invalidate();
    }

    /**
     * 设置字体大小
     */
    public void setTextSize(int size) {
        this.textSize = size;
        mLoopView.setTextSize(size);
    }

    /**
     * Read only inside setDataList, where it sets both the first selection and the wheel's
     * starting row.
     */
    public void setDatePosition(int position) {
        this.datePosition = position;
    }


    public String getSelectDate() {
        return selectDate;
    }

    public LineScheduleInfo getSelectInfo() {
        return selectInfo;
    }

}
