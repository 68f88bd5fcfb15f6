/*
 * Draws a three-step refund progress strip in which each step has a marker image, a label, a date
 * and a time, with two connecting lines between the steps. All three constructors end in initView,
 * which inflates the layout once and binds every child view into fields, so setData works only
 * after construction has finished. setData first splits each non-empty timestamp into a date part
 * and a time part. It then takes one of six stateType branches to set the images, labels,
 * visibilities and texts of the strip and of a title TextView that the caller owns. A last pass
 * greys the middle or right label when its date or time text is blank.
 */
package com.galnero.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnero.R;

public class ServiceOrderStateView extends LinearLayout {
    /**
     * Filled from getContext() in initView and used only there, to get a LayoutInflater.
     */
    private Context context;

    /**
     * The three circles mark the steps; setData swaps them between the "ok" and "no" images. The
     * two lines join left to centre and centre to right, and they turn green only in branches that
     * set img_green_line.
     */
    private ImageView img_left_circle;
    private ImageView img_center_circle;
    private ImageView img_right_circle;
    private ImageView img_left_line;
    private ImageView img_center_line;

    /**
     * Each step column has three texts: a content label, a date and a time. The date and time come
     * from the timestamp that the active branch assigns to that column.
     */
    private TextView tv_left_content;
    private TextView tv_center_content;
    private TextView tv_right_content;

    private TextView tv_left_date;
    private TextView tv_center_date;
    private TextView tv_right_date;

    private TextView tv_left_time;
    private TextView tv_center_time;
    private TextView tv_right_time;

    /**
     * Every stateType branch in setData sets both zones to GONE, so they take no layout space once
     * a known state has been applied.
     */
    private TextView zone_left;
    private TextView zone_right;

    /**
     * Passes a null AttributeSet down the chain, so the view gets the same initView setup as when
     * it is inflated from XML.
     */
    public ServiceOrderStateView(Context context) {
        this(context, null);
    }

    public ServiceOrderStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Calling initView here binds every child field before any caller can reach setData.
     */
    public ServiceOrderStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Each call inflates the layout again and adds another copy as a child. The fields then point
     * at the newest copy, so the constructor is meant to be the only caller.
     */
    public void initView() {

        context = getContext();

        // Because the parent is null, the layout root's own layout params are dropped, which is
        // why explicit MATCH_PARENT params are given on addView.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_service_order_state, null);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(view, params);

        img_left_circle = (ImageView) view.findViewById(R.id.img_left_circle);
        img_center_circle = (ImageView) view.findViewById(R.id.img_center_circle);
        img_right_circle = (ImageView) view.findViewById(R.id.img_right_circle);
        img_left_line = (ImageView) view.findViewById(R.id.img_left_line);
        img_center_line = (ImageView) view.findViewById(R.id.img_center_line);

        tv_left_content = (TextView) view.findViewById(R.id.tv_left_content);
        tv_center_content = (TextView) view.findViewById(R.id.tv_center_content);
        tv_right_content = (TextView) view.findViewById(R.id.tv_right_content);

        tv_left_date = (TextView) view.findViewById(R.id.tv_left_date);
        tv_center_date = (TextView) view.findViewById(R.id.tv_center_date);
        tv_right_date = (TextView) view.findViewById(R.id.tv_right_date);

        tv_left_time = (TextView) view.findViewById(R.id.tv_left_time);
        tv_center_time = (TextView) view.findViewById(R.id.tv_center_time);
        tv_right_time = (TextView) view.findViewById(R.id.tv_right_time);

        zone_left = (TextView) view.findViewById(R.id.zone_left);
        zone_right = (TextView) view.findViewById(R.id.zone_right);
    }

    /**
     * 设置数据
     */
    public void setData(String applyTime, String passTime, String refundTime,
                        String cancelTime, String rejectTime, int stateType, TextView tv_title_state) {
        // The five timestamp blocks all follow the same pattern. A null or empty input leaves both
        // parts null, and the branches below then skip the matching setText. Otherwise the input
        // must contain a space, since index 1 of the split result is read.
        String[] spitApplyTime = null;
        String applyTimeDate = null, applyTimeTime = null;
        if (applyTime != null && !applyTime.equals("")) {
            // This drops the last three characters before splitting. For example, a value shaped
            // like "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd HH:mm", which splits into
            // "yyyy-MM-dd" and "HH:mm".
            applyTime = applyTime.substring(0, applyTime.length() - 3);
            spitApplyTime = applyTime.split(" ");//年月日
            applyTimeDate = spitApplyTime[0];
            applyTimeTime = spitApplyTime[1];
        }


        // The pass time fills the centre column only in states 1, 2 and 3.
        String[] splitAuditTime = null;
        String passTimeDate = null, passTimeTime = null;
        if (passTime != null && !passTime.equals("")) {
            passTime = passTime.substring(0, passTime.length() - 3);
            splitAuditTime = passTime.split(" ");
            passTimeDate = splitAuditTime[0];
            passTimeTime = splitAuditTime[1];
        }

        // The refund time fills the right column in states 2 to 5. In states 4 and 5 the right
        // column is made visible but is not marked "ok".
        String[] splitRefundTime = null;
        String refundTimeDate = null, refundTimeTime = null;
        if (refundTime != null && !refundTime.equals("")) {
            refundTime = refundTime.substring(0, refundTime.length() - 3);
            splitRefundTime = refundTime.split(" ");
            refundTimeDate = splitRefundTime[0];
            refundTimeTime = splitRefundTime[1];
        }

        // The cancel time is read only by state 5, where it takes the centre column.
        String[] splitCancelTime = null;
        String cancelTimeDate = null, cancelTimeTime = null;
        if (cancelTime != null && !cancelTime.equals("")) {
            cancelTime = cancelTime.substring(0, cancelTime.length() - 3);
            splitCancelTime = cancelTime.split(" ");
            cancelTimeDate = splitCancelTime[0];
            cancelTimeTime = splitCancelTime[1];
        }

        // The reject time is read only by state 4, where it takes the centre column.
        String[] splitRejectTime = null;
        String rejectTimeDate = null, rejectTimeTime = null;
        if (rejectTime != null && !rejectTime.equals("")) {
            rejectTime = rejectTime.substring(0, rejectTime.length() - 3);
            splitRejectTime = rejectTime.split(" ");
            rejectTimeDate = splitRejectTime[0];
            rejectTimeTime = splitRejectTime[1];

        }

        // stateType picks one of six fixed layouts, 0 to 5. Any other value falls through every
        // branch, so the views keep whatever the last call set, and only the grey check at the end
        // runs.
        if (stateType == 0) {
            tv_title_state.setText("申请中");
            img_left_circle.setImageResource(R.mipmap.img_back_money_state_ok);
            img_center_circle.setImageResource(R.mipmap.img_back_money_state_no);
            img_right_circle.setImageResource(R.mipmap.img_back_money_state_no);

            // Both lines are shown but neither image is changed here. They keep whatever the
            // layout or an earlier call set.
            img_left_line.setVisibility(View.VISIBLE);
            img_center_line.setVisibility(View.VISIBLE);

            tv_left_content.setText("退款申请");
            tv_center_content.setText("审批");
            tv_right_content.setText("退款");

            tv_left_date.setVisibility(View.VISIBLE);
            tv_left_time.setVisibility(View.VISIBLE);

            // The left texts are updated only when the apply time was parsed. Otherwise any text
            // from an earlier call stays and counts as non-blank in the grey check below.
            if (applyTimeDate != null && applyTimeTime != null) {
                tv_left_date.setText(applyTimeDate);
                tv_left_time.setText(applyTimeTime);
            }

            // INVISIBLE rather than GONE, so the hidden centre and right texts still hold their
            // space and the three columns stay aligned.
            tv_center_date.setVisibility(View.INVISIBLE);
            tv_center_time.setVisibility(View.INVISIBLE);

            tv_right_date.setVisibility(View.INVISIBLE);
            tv_right_time.setVisibility(View.INVISIBLE);
            zone_left.setVisibility(View.GONE);
            zone_right.setVisibility(View.GONE);

        } else if (stateType == 1) {

            // State 1 marks two steps done and turns only the left line green. The right column
            // stays hidden, and the centre column shows the pass time.
            tv_title_state.setText("退款中");
            img_left_circle.setImageResource(R.mipmap.img_back_money_state_ok);
            img_center_circle.setImageResource(R.mipmap.img_back_money_state_ok);
            img_right_circle.setImageResource(R.mipmap.img_back_money_state_no);

            img_left_line.setVisibility(View.VISIBLE);
            img_left_line.setImageResource(R.mipmap.img_green_line);

            img_center_line.setVisibility(View.VISIBLE);

            tv_left_content.setText("退款申请");
            tv_center_content.setText("审批通过");
            tv_right_content.setText("退款");

            tv_left_date.setVisibility(View.VISIBLE);
            tv_left_time.setVisibility(View.VISIBLE);
            tv_center_date.setVisibility(View.VISIBLE);
            tv_center_time.setVisibility(View.VISIBLE);

            if (applyTimeDate != null && applyTimeTime != null) {
                tv_left_date.setText(applyTimeDate);
                tv_left_time.setText(applyTimeTime);
            }
            if (passTimeDate != null && passTimeTime != null) {
                tv_center_date.setText(passTimeDate);
                tv_center_time.setText(passTimeTime);
            }
            tv_right_date.setVisibility(View.INVISIBLE);
            tv_right_time.setVisibility(View.INVISIBLE);
            zone_left.setVisibility(View.GONE);
            zone_right.setVisibility(View.GONE);

        } else if (stateType == 2) {

            // State 2 marks all three steps done with both lines green, and fills the columns from
            // the apply, pass and refund times in that order.
            tv_title_state.setText("退款成功");
            img_left_circle.setImageResource(R.mipmap.img_back_money_state_ok);
            img_center_circle.setImageResource(R.mipmap.img_back_money_state_ok);
            img_right_circle.setImageResource(R.mipmap.img_back_money_state_ok);

            img_left_line.setVisibility(View.VISIBLE);
            img_left_line.setImageResource(R.mipmap.img_green_line);

            img_center_line.setVisibility(View.VISIBLE);
            img_center_line.setImageResource(R.mipmap.img_green_line);

            tv_left_content.setText("退款申请");
            tv_center_content.setText("审批通过");
            tv_right_content.setText("退款成功");

            tv_left_date.setVisibility(View.VISIBLE);
            tv_left_time.setVisibility(View.VISIBLE);
            tv_center_date.setVisibility(View.VISIBLE);
            tv_center_time.setVisibility(View.VISIBLE);
            tv_right_date.setVisibility(View.VISIBLE);
            tv_right_time.setVisibility(View.VISIBLE);

            if (applyTimeDate != null && applyTimeTime != null) {
                tv_left_date.setText(applyTimeDate);
                tv_left_time.setText(applyTimeTime);
            }
            if (passTimeDate != null && passTimeTime != null) {
                tv_center_date.setText(passTimeDate);
                tv_center_time.setText(passTimeTime);
            }
            if (refundTimeDate != null && refundTimeTime != null) {
                tv_right_date.setText(refundTimeDate);
                tv_right_time.setText(refundTimeTime);
            }
            zone_left.setVisibility(View.GONE);
            zone_right.setVisibility(View.GONE);

        } else if (stateType == 3) {
            // State 3 is the same as state 2 except for the title and the right label text.
            tv_title_state.setText("退款失败");
            img_left_circle.setImageResource(R.mipmap.img_back_money_state_ok);
            img_center_circle.setImageResource(R.mipmap.img_back_money_state_ok);
            img_right_circle.setImageResource(R.mipmap.img_back_money_state_ok);

            img_left_line.setVisibility(View.VISIBLE);
            img_left_line.setImageResource(R.mipmap.img_green_line);

            img_center_line.setVisibility(View.VISIBLE);
            img_center_line.setImageResource(R.mipmap.img_green_line);

            tv_left_content.setText("退款申请");
            tv_center_content.setText("审批通过");
            tv_right_content.setText("退款失败");

            tv_left_date.setVisibility(View.VISIBLE);
            tv_left_time.setVisibility(View.VISIBLE);
            tv_center_date.setVisibility(View.VISIBLE);
            tv_center_time.setVisibility(View.VISIBLE);
            tv_right_date.setVisibility(View.VISIBLE);
            tv_right_time.setVisibility(View.VISIBLE);

            if (applyTimeDate != null && applyTimeTime != null) {
                tv_left_date.setText(applyTimeDate);
                tv_left_time.setText(applyTimeTime);
            }
            if (passTimeDate != null && passTimeTime != null) {
                tv_center_date.setText(passTimeDate);
                tv_center_time.setText(passTimeTime);
            }
            if (refundTimeDate != null && refundTimeTime != null) {
                tv_right_date.setText(refundTimeDate);
                tv_right_time.setText(refundTimeTime);
            }
            zone_left.setVisibility(View.GONE);
            zone_right.setVisibility(View.GONE);
        } else if (stateType == 4) {
            // State 4 fills the centre column from the reject time instead of the pass time. The
            // right date and time are visible, but the right circle keeps the "no" image.
            tv_title_state.setText("已驳回");
            img_left_circle.setImageResource(R.mipmap.img_back_money_state_ok);
            img_center_circle.setImageResource(R.mipmap.img_back_money_state_ok);
            img_right_circle.setImageResource(R.mipmap.img_back_money_state_no);

            img_left_line.setVisibility(View.VISIBLE);
            img_left_line.setImageResource(R.mipmap.img_green_line);

            img_center_line.setVisibility(View.VISIBLE);

            tv_left_content.setText("退款申请");
            tv_center_content.setText("审批驳回");
            tv_right_content.setText("退款");

            tv_left_date.setVisibility(View.VISIBLE);
            tv_left_time.setVisibility(View.VISIBLE);
            tv_center_date.setVisibility(View.VISIBLE);
            tv_center_time.setVisibility(View.VISIBLE);
            tv_right_date.setVisibility(View.VISIBLE);
            tv_right_time.setVisibility(View.VISIBLE);

            if (applyTimeDate != null && applyTimeTime != null) {
                tv_left_date.setText(applyTimeDate);
                tv_left_time.setText(applyTimeTime);
            }
            if (rejectTimeDate != null && rejectTimeTime != null) {
                tv_center_date.setText(rejectTimeDate);
                tv_center_time.setText(rejectTimeTime);
            }
            if (refundTimeDate != null && refundTimeTime != null) {
                tv_right_date.setText(refundTimeDate);
                tv_right_time.setText(refundTimeTime);
            }
            zone_left.setVisibility(View.GONE);
            zone_right.setVisibility(View.GONE);
        } else if (stateType == 5) {
            // State 5 has the same layout as state 4 but takes the centre column from the cancel
            // time.
            tv_title_state.setText("已撤销");
            img_left_circle.setImageResource(R.mipmap.img_back_money_state_ok);
            img_center_circle.setImageResource(R.mipmap.img_back_money_state_ok);
            img_right_circle.setImageResource(R.mipmap.img_back_money_state_no);

            img_left_line.setVisibility(View.VISIBLE);
            img_left_line.setImageResource(R.mipmap.img_green_line);

            img_center_line.setVisibility(View.VISIBLE);

            tv_left_content.setText("退款申请");
            tv_center_content.setText("主动撤销");
            tv_right_content.setText("退款");

            tv_left_date.setVisibility(View.VISIBLE);
            tv_left_time.setVisibility(View.VISIBLE);
            tv_center_date.setVisibility(View.VISIBLE);
            tv_center_time.setVisibility(View.VISIBLE);
            tv_right_date.setVisibility(View.VISIBLE);
            tv_right_time.setVisibility(View.VISIBLE);

            if (applyTimeDate != null && applyTimeTime != null) {
                tv_left_date.setText(applyTimeDate);
                tv_left_time.setText(applyTimeTime);
            }
            if (cancelTimeDate != null && cancelTimeTime != null) {
                tv_center_date.setText(cancelTimeDate);
                tv_center_time.setText(cancelTimeTime);
            }
            if (refundTimeDate != null && refundTimeTime != null) {
                tv_right_date.setText(refundTimeDate);
                tv_right_time.setText(refundTimeTime);
            }
            zone_left.setVisibility(View.GONE);
            zone_right.setVisibility(View.GONE);
        }

        // The check reads the text the views now hold, not the parsed values. A column left
        // hidden, as in states 0 and 1, is greyed only if it has no text left over from an earlier
        // call.
        if (tv_center_date.getText().toString().trim().equals("")
                || tv_center_time.getText().toString().trim().equals("")) {
            // The colour is only ever set to grey and never restored, so a label greyed by one
            // call stays grey after later calls.
            tv_center_content.setTextColor(android.graphics.Color.parseColor("#b1b1b1"));
        }
        if (tv_right_date.getText().toString().trim().equals("")
                || tv_right_time.getText().toString().trim().equals("")) {
            tv_right_content.setTextColor(android.graphics.Color.parseColor("#b1b1b1"));
        }
    }


}
