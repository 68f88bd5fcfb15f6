/*
 * Renders one route row: each constructor inflates the row layout and adds it, then setLineInfo,
 * setValidLineInfo or the my-bus setters copy data into fields and call refreshView, which
 * rewrites the views from those fields. refreshView applies its rules in a fixed order, so later
 * blocks (my-bus, labels, approx marker, ticket status, presale) overwrite text and visibility set
 * by earlier ones. infoType chooses between the discounted-price layout and the sign-up layout.
 */
package com.galnero.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnero.R;
import com.galnero.common.utils.TimeUtil;
import com.galnero.entity.Labels;
import com.galnero.entity.LineInfo;
import com.galnero.entity.ValidLineInfo;
import com.galnero.utils.DoubleAgent;
import com.galnero.utils.StringUtil;
import com.galnero.utils.Utils;

import java.util.Date;
import java.util.List;

/** 通用的选线的列表item */
public class LineListItemView extends FrameLayout {
	private Context context;
	private View bottomViewColor;
	private TextView tvLineCard;
	private View llLineCard;
	private TextView tvOnSite , tvOffSite , tvTime, tvDesc, tvMoney;
	private String onSiteName , offSiteName , startTimeStr , endTimeStr , km ,min , money , lineCard,carNumber;
	private String lineStartTimeStr;
	private String ticketType;
	/** 折扣后的的价格 */
	private double discountPrice;
	private boolean descIsMoney = false ;
	private boolean isMyBusLine = false;
	private int onSiteType;
	/** 1表示信息来自ValidLineInfo，0表示来自LineInfo */
	private int infoType = 0;
	private View tvMoneyLeft;
	private TextView tvMoneyLeftFlag,tvMoneyLeftTicket;
	private int validSeat;
	
	private String preSaleTip;
	
	/** 
	 * 是否预售线路
	 */
	private boolean isPreSell;
	
	/**
	 * 是否预售详情，是则不显示预售tip
	 */
	private boolean isPreDetail;
	private boolean hasLabel;//是否有标签
	private List<Labels> labelList;
	private LinearLayout llLabelLayout;
	
	/** 预售状态: 1拼团中 2未开通 3已开通 */
	private int preSaleStatus = 1;
	/** 线路详情类型，2或3时显示车票状态 */
	private int lineDetailType = -1;
	/** 车票状态(1 余票 2 有票 3 售罄)*/
	private int ticketStatus;
	private View tvMoneyRightFlag;
	private Date startTime;
	private boolean isWeekCalendar;
	private ValidLineInfo validLineInfo;
	private int joinCount;
	private boolean isMyLinePage;
	private boolean isRequestOpen;
	private String orderStatus;
	private String orderRealPrice;
	private double takeTime;
	/** 报名状态: 0待报名 1已报名 2已发起 */
	private int joinStatus;
	private View view,bottomLine;
	private TextView tvDate;

	public LineListItemView(Context context) {
		super(context);
		this.context = context;
		View view = initView();
		addView(view);
	}

	public LineListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		View view = initView();
		addView(view);
	}

	public LineListItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		View view = initView();
		addView(view);
	}

	/**
	 * Applies validLineInfo right after inflating, so the row is filled as soon as it is built.
	 */
	public LineListItemView(Context context, ValidLineInfo validLineInfo) {
		super(context);
		this.context = context;
		View view = initView();
		addView(view);
		this.setValidLineInfo(validLineInfo);
	}

	/**
	 * Null input is ignored; otherwise copies the fields, hides both bottom separators, selects
	 * the price layout (infoType 1) and redraws. money is not assigned here, so the price shown is
	 * whatever money already held.
	 */
	public void setValidLineInfo(ValidLineInfo validLineInfo) {
		if(validLineInfo==null){
			return ;
		}
		this.validLineInfo = validLineInfo;
		this.onSiteName = validLineInfo.onSiteName;
		this.offSiteName = validLineInfo.offSiteName;
		this.startTimeStr = validLineInfo.startTimeStr;
		this.endTimeStr = validLineInfo.endTimeStr;
		this.lineStartTimeStr = validLineInfo.lineStartTimeStr;
		this.km = StringUtil.formatKm(validLineInfo.distance);
		this.min = StringUtil.getFormatTime(validLineInfo.takeTime + "");
		this.startTime = validLineInfo.startTime;
		this.bottomLine.setVisibility(View.GONE);
		bottomViewColor.setVisibility(View.GONE);
		this.onSiteType = validLineInfo.onSiteType;
		infoType = 1;
		refreshView();
	}

	/**
	 * Null input is ignored; fills money from the price and redraws, leaving infoType untouched,
	 * so a fresh view shows the sign-up layout.
	 */
	public void setLineInfo(LineInfo info) {
		if(info!=null){
			this.onSiteName = info.onSiteName;
			this.offSiteName = info.offSiteName;
			this.startTimeStr = info.startTimeStr;
			this.endTimeStr = info.endTimeStr;
			this.lineStartTimeStr = info.lineStartTimeStr;
			this.km = StringUtil.formatKm(info.distance);
			this.min = StringUtil.getFormatTime(info.takeTime + "");
			this.money = StringUtil.getFormatCentPriceDealZero(info.price);
			this.onSiteType = info.onSiteType;
			refreshView();
		}
	}

	/**
	 * Must run before any setter, because every setter and refreshView use the views looked up
	 * here.
	 */
	public View initView() {
		view = LayoutInflater.from(getContext()).inflate(R.layout.include_line_list_item,null);
		tvOnSite = (TextView) view.findViewById(R.id.tvOnSite);
		tvOffSite = (TextView) view.findViewById(R.id.tvOffSite);
		tvTime = (TextView) view.findViewById(R.id.tvTime);
		tvDesc = (TextView) view.findViewById(R.id.tvDesc);
		tvMoney = (TextView) view.findViewById(R.id.tvMoney);
		tvLineCard = (TextView) view.findViewById(R.id.tvLineCard);
		tvDate = (TextView) view.findViewById(R.id.tvDate);
		llLineCard = view.findViewById(R.id.llLineCard);
		bottomLine = view.findViewById(R.id.bottomLine);
		bottomViewColor = view.findViewById(R.id.bottomViewColor);
		tvMoney.getPaint().setFakeBoldText(true);
		tvMoneyLeftFlag = (TextView) view.findViewById(R.id.tvMoneyLeftFlag);
		tvMoneyRightFlag = view.findViewById(R.id.tvMoneyRightFlag);
		tvMoneyLeft = view.findViewById(R.id.tvMoneyLeft);
		tvMoneyLeftTicket = (TextView) view.findViewById(R.id.tvMoneyLeftTicket);
		llLabelLayout = (LinearLayout) view.findViewById(R.id.llLabelLayout);
		return view;
	}

	public void refreshView() {
		// Without both station names the method returns before touching any view, so the row keeps
		// its previous content.
		if(TextUtils.isEmpty(onSiteName)||TextUtils.isEmpty(offSiteName)){
			return;
		}
		tvOnSite.setText(onSiteName);
		tvOffSite.setText(offSiteName);
		// A start-end range is shown only for line type 8 with a non-empty end time; otherwise
		// only the start time.
		if(validLineInfo != null && validLineInfo.lineType == 8&&!TextUtils.isEmpty(validLineInfo.endTimeStr)){
			tvTime.setText(startTimeStr + "-" + endTimeStr);
		}else{
			tvTime.setText(startTimeStr);
		}
		if(descIsMoney){
			// Requires orderStatus to be non-null whenever descIsMoney is set; status 0 or 2 shows
			// an amount due (应付), any other an amount paid (实付).
			if(orderStatus.equals("0") || orderStatus.equals("2")){
				tvDesc.setText("应付"+orderRealPrice+"元");
			}else{
				tvDesc.setText("实付"+orderRealPrice+"元");
			}
			
		}
		// The line card falls back from lineCard to carNumber and is hidden when both are empty.
		llLineCard.setVisibility(View.VISIBLE);
		if(!TextUtils.isEmpty(this.lineCard)){
			tvLineCard.setText(this.lineCard);
		}else{
			if(!TextUtils.isEmpty(this.carNumber)){
				tvLineCard.setText(this.carNumber);
			}else{
				llLineCard.setVisibility(View.GONE);
			}
		}
		if(!TextUtils.isEmpty(money)){
			tvMoney.setText(money);
			tvMoney.setVisibility(View.VISIBLE);
			tvMoneyRightFlag.setVisibility(View.VISIBLE);
		}else{
			tvMoney.setVisibility(View.GONE);
			tvMoneyRightFlag.setVisibility(View.GONE);
		}
		if(startTime!=null){
			String sStartTime=TimeUtil.dateFormatToString(startTime, "yyyy/MM/dd");
			// howManyDays compares server time with startTime; 0 is labelled today, a positive
			// count as that many days ago, and a negative one, e.g. -2, as (2天后).
			int days=TimeUtil.howManyDays(new Date(TimeUtil.getServerTime()), startTime);
			if(days==0){
				sStartTime+="(今天)";
			}else if(days>0){
				sStartTime+="("+days+"天前)";
			}else if(days<0){
				sStartTime+="("+Math.abs(days)+"天后)";
			}
			tvDate.setText(sStartTime);
		}else{
			tvDate.setVisibility(View.GONE);
		}
		if (infoType == 1) {
			// setFlags replaces all paint flags, so this turns strike-through on and drops any
			// others.
			tvMoneyLeftFlag.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//设置划线
			// The discount is shown only when non-zero and below the parsed money; e.g. money 20
			// and discountPrice 15 puts 15 in tvMoney and a struck 20元 beside it, otherwise money
			// is shown plain.
			if(discountPrice!=0.0 && discountPrice<DoubleAgent.parseDouble(money)){
				tvMoney.setText(StringUtil.getFormatCentPriceDealZero(discountPrice));
				tvMoneyLeftFlag.setText(money + "元");
				tvMoneyLeftFlag.setVisibility(View.VISIBLE);
				tvMoneyLeft.setVisibility(View.VISIBLE);
			}else{
				tvMoney.setText(money);
				tvMoneyLeftFlag.setVisibility(View.GONE);
				tvMoneyLeft.setVisibility(View.GONE);
			}
			tvLineCard.setTextColor(Color.WHITE);
			llLineCard.setBackgroundResource(R.drawable.shape_recommend_tab3_bg);
			// On my-line and request-open pages the card is made visible and reads open (已开通).
			if(isMyLinePage||isRequestOpen){
				llLineCard.setVisibility(View.VISIBLE);
				llLineCard.setBackgroundResource(R.drawable.shape_recommend_tab3_bg);
				tvLineCard.setText("已开通");
			}
		} else {
		    tvMoneyLeftFlag.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);//设置不划线
			llLineCard.setVisibility(View.VISIBLE);
			tvMoneyLeftFlag.setVisibility(View.VISIBLE);
			tvMoneyLeft.setVisibility(View.GONE);
			tvMoneyLeftFlag.setText("约");
			tvDesc.setText("已有" +  joinCount+ "人报名");
			tvLineCard.setTextColor(Color.WHITE);
			llLineCard.setBackgroundResource(R.drawable.shape_recommend_tab3_bg);
			// joinStatus 1 and 2 switch the card to the gray background; 0 keeps the default; any
			// other value leaves the card text from the earlier fallback.
			if(joinStatus==0){
				tvLineCard.setText("待报名");
			}else if(joinStatus==1){
				llLineCard.setBackgroundResource(R.drawable.shape_light_gray_rect_solid_normal);
				tvLineCard.setText("已报名");
			}else if(joinStatus==2){
				llLineCard.setBackgroundResource(R.drawable.shape_light_gray_rect_solid_normal);
				tvLineCard.setText("已发起");
			}

		}
		
		/********************** 结束时间转换为时间戳 ***************************/
		if(isWeekCalendar){
			// dep is now minus the trip end (startTime plus takeTime minutes); e.g. start 08:00,
			// takeTime 45, now 09:00 gives 15 minutes in ms, so the row is grayed as finished.
			// startTime must be non-null when isWeekCalendar is set.
			long dep = new Date().getTime() - (startTime.getTime() + (long)(takeTime*60*1000));
			if(dep > 0){
				tvTime.setTextColor(Color.rgb(180, 180, 180));
				tvDesc.setTextColor(Color.rgb(180, 180, 180));
				tvTime.setTextColor(Color.rgb(180, 180, 180));
				tvOnSite.setTextColor(Color.rgb(180, 180, 180));
				tvOffSite.setTextColor(Color.rgb(180, 180, 180));
				tvLineCard.setTextColor(Color.WHITE);
				llLineCard.setBackgroundResource(R.drawable.shape_light_gray_rect_solid_normal);
			}
		}
		if(isMyBusLine){
			tvMoneyRightFlag.setVisibility(View.GONE);
			// validLineInfo must be set when isMyBusLine is true; line type 8 hides the card,
			// others fall back from lineCard to carNumber, then to a scheduling placeholder.
			if(validLineInfo.lineType == 8){
				llLineCard.setVisibility(View.GONE);
			}else{
				llLineCard.setVisibility(View.VISIBLE);
				if(!TextUtils.isEmpty(this.lineCard)){
					tvLineCard.setText(this.lineCard);
				}else{
					if(!TextUtils.isEmpty(this.carNumber)){
						tvLineCard.setText(this.carNumber);
					}else{
						tvLineCard.setText("正在排班");
					}
				}
			}
			
		}
		
		if(hasLabel){
			if(labelList!=null&&labelList.size()>0){
				llLabelLayout.setVisibility(View.VISIBLE);
				// Old tags are removed first so repeated refreshes do not stack duplicates; each
				// tag gets a 5 dp right margin.
				llLabelLayout.removeAllViews();
				for (int i = 0; i < labelList.size(); i++) {
					Labels labels=labelList.get(i);
					TextView tag = (TextView) View.inflate(context, R.layout.item_label, null);
					tag.setText(labels.labelContent);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.setMargins(0, 0, Utils.dipToPx(context, 5), 0);
					tag.setLayoutParams(layoutParams);
					llLabelLayout.addView(tag);
				}
			}else{
				llLabelLayout.setVisibility(View.GONE);
			}
		}
		// Sign-up rows are reset to show the unstruck approx marker (约) and hide the left price
		// part.
		if(infoType==0){
			tvMoneyLeftFlag.setVisibility(View.VISIBLE);
			tvMoneyLeft.setVisibility(View.GONE);
			tvMoneyLeftFlag.setText("约");
		}
		if(isRequestOpen||isMyLinePage){//申请开通的都是约
			// Resets the paint flags so a strike-through set above for infoType 1 is removed.
			tvMoneyLeftFlag.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);//设置不划线
			tvMoneyLeftFlag.setVisibility(View.VISIBLE);
			tvMoneyLeft.setVisibility(View.GONE);
			tvMoneyLeftFlag.setText("约");
		}
		//有票类型时候设置
		if(lineDetailType!=-1&&(lineDetailType==3||lineDetailType==2)){
			tvMoneyLeftTicket.setVisibility(View.VISIBLE);
			//1.余票张数 2.有票 3.售罄
			if(ticketStatus==1){
				tvMoneyLeftTicket.setText("余"+validSeat+"张");
			}else if(ticketStatus==2){
				tvMoneyLeftTicket.setText("有票");
			}else if(ticketStatus==3){
				tvMoneyLeftTicket.setText("售罄");
			}else{
				tvMoneyLeftTicket.setVisibility(View.GONE);
			}
		}
		//预售
		if(isPreSell){//预售要隐藏划线约
			// Presale hides the marker and its status text overrides earlier card text; the tip
			// replaces tvDesc unless isPreDetail, parsed with DdbFontHandler as tag handler.
			tvMoneyLeftFlag.setVisibility(View.GONE);
			//1.拼团中 2.未开通 3.已开通
			if(preSaleStatus==1){
				tvLineCard.setText("拼团中");
			}else if(preSaleStatus==2){
				tvLineCard.setText("未开通");
			}else if(preSaleStatus==3){
				tvLineCard.setText("已开通");
			}
			//预售差的内容放在tip
			if(!isPreDetail){
				 tvDesc.setText( Html.fromHtml("<abd>"+preSaleTip ,null,new DdbFontHandler()));
			}
		}
	}
	
	/**
	 * Hides only the color bar; bottomLine stays as it is.
	 */
	public void setBottomLineGone() {
		bottomViewColor.setVisibility(View.GONE);
	}
	
	/**
	 * Sets text directly, so the next refreshView replaces it.
	 */
	public void setLineCard(String lineCard){
		tvLineCard.setVisibility(View.VISIBLE);
		tvLineCard.setText(lineCard);
	}
	
	/**
	 * setValidLineInfo already redraws before carNumber is copied, so a second refreshView is
	 * needed for the car number to show; bottomLine is re-shown after setValidLineInfo hid it.
	 */
	public void setMyBusValidListInfo(ValidLineInfo validLineInfo) {
		if(validLineInfo==null){
			return;
		}
		isMyBusLine = true;
		tvMoney.setVisibility(View.GONE);
		bottomViewColor.setVisibility(View.GONE);
		tvDesc.setVisibility(View.GONE);
		setValidLineInfo(validLineInfo);
		this.carNumber = validLineInfo.carNumber;
		this.bottomLine.setVisibility(View.VISIBLE);
		infoType = 1;
		refreshView();
	}
	
	/**
	 * carNumber is copied before setValidLineInfo so its single redraw picks it up; validLineInfo
	 * must be non-null because carNumber is read before the null check.
	 */
	public void setMyBusLineInfo(ValidLineInfo validLineInfo){
		isMyBusLine = true;
		this.carNumber = validLineInfo.carNumber;
		setValidLineInfo(validLineInfo);
	}
	
	
	/**
	 * Prefixes the given text to the start time on tvTime; empty input leaves it unchanged, and a
	 * later refreshView overwrites it.
	 */
	public void setStartTime(String strTime){
		if(!TextUtils.isEmpty(strTime)){
			tvTime.setText(strTime+" "+startTimeStr);
		}
	}
}
