/*
 * Builds one refund row for an order: initView inflates the row layout, looks up its views and
 * calls initData, which fills them from the refund record and the order and makes the row open the
 * refund detail screen when tapped. Nothing is filled when either record is null.
 */
package com.galnero.ui.page;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnero.R;
import com.galnero.entity.MyOrderDetailInfo;
import com.galnero.entity.RefundOrderInfo;
import com.galnero.ui.activity.RefundDetailActivity;
import com.galnero.ui.base.BasePage;
import com.galnero.utils.DoubleAgent;
import com.galnero.utils.StringUtil;

public class RefundOrderView  extends BasePage{
	private TextView tvDayCount,tvDate,tvMoney,tvStatus;
	private ImageView ivStatusIcon;
	private View convertView;
	private RefundOrderInfo info;
	private MyOrderDetailInfo.OrderInfo orderInfo;
	public RefundOrderView(Context context,RefundOrderInfo rinfo,MyOrderDetailInfo.OrderInfo oInfo) {
		super(context);
		info = rinfo;
		orderInfo = oInfo;
		
	}

	@Override
	public View initView() {
		convertView = View.inflate(mContext, R.layout.item_refund_ticket_list, null);
		tvDate = (TextView) convertView.findViewById(R.id.tvDate);
		tvDayCount = (TextView) convertView.findViewById(R.id.tvDayCount);
		tvMoney = (TextView) convertView.findViewById(R.id.tvMoney);
		tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
		
		ivStatusIcon = (ImageView) convertView.findViewById(R.id.ivStatusIcon);
		initData();
		return convertView;
	}

	@Override
	public void initData() {
		
		if(info != null && orderInfo != null){
			// Takes the first ten characters of create_time, so it must hold at least ten
			// characters or substring throws.
			tvDate.setText(info.create_time.substring(0, 10)+"申请");
			// mainLineType 1 counts days (天); any other type counts tickets (张).
			if(orderInfo.mainLineType==1){
				tvDayCount.setText("共"+info.item_num+"天");
			}else{
				tvDayCount.setText("共"+info.item_num+"张");
			}
			
			tvMoney.setText(StringUtil.getFormatCentPrice(DoubleAgent.parseDouble(info.refund_amount))+"元");
			
			String status = info.status;
			// Codes 1, 3, 5 and 6 show in progress, 2, 4 and 7 failed, and 8 success; any other
			// code leaves the status text and color from the layout. status must be non-null here.
			if(status.equals("1") || status.equals("3")
					|| status.equals("5")
					|| status.equals("6")){
				tvStatus.setText("退票中");
				tvStatus.setTextColor(mContext.getResources().getColor(R.color.color_tip_text));
			}else if(status.equals("2")|| status.equals("4")
					||info.status.equals("7")){
				tvStatus.setText("退票失败");
				tvStatus.setTextColor(mContext.getResources().getColor(R.color.color_warn_text));
			}else if(info.status.equals("8")){
				tvStatus.setText("退票成功");
				tvStatus.setTextColor(mContext.getResources().getColor(R.color.color_assist));
			}
			
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// mContext must be an Activity or the cast throws when the row is tapped.
					RefundDetailActivity.startThisActivity((Activity) mContext, orderInfo, info);
				}
			});
		}
	}

}
