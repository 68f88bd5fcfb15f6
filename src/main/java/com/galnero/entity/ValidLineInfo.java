/*
 * Describes one usable fixed-route ride for an order: line and stop ids, stop names and
 * coordinates, times kept both as strings and as Date values, vehicle and driver contact, order
 * number and status, plus notice, chat window, like and game details. Everything is a public
 * field, and the class and its nested GameConfig are Serializable so an instance can be passed
 * whole.
 */
package com.galnero.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 类别:固定线路订单可用线路内容实体类
 */
public class ValidLineInfo implements Serializable {

	/**
	 * Fixed at 1 so Java serialization does not reject stored or passed instances when the field
	 * set changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 线路ID
	 */
	public long lineId;
	public long onSiteId;
	public long offSiteId;
	public int onSiteType;
	public int offSiteType;

	public int lineType;

	public String onSiteName;
	public double onSiteLng;
	public double onSiteLat;
	public String offSiteName;
	public double offSiteLng;
	public double offSiteLat;
	// 乘车日期
	public String startTimeStr;
	// 甩站时间
	public String endTimeStr;
	// 线路出发时间
	public String lineStartTimeStr;

	public long companyId;
	/**
	 * 公司名称
	 */
	public String companyName;
	/**
	 * 线路状态
	 */
	public String lineStatus;

	/**
	 * 线路状态文案
	 */
	public String lineStatusDesc;

	/**
	 * 额外的线路文案
	 */
	public String lineStatusExt;

	/**
	 * 上车时间 包含日期
	 */
	public Date startTime;
	/**
	 * 下车时间，包含日期
	 */
	public Date endTime;

	/**
	 * 车牌号
	 */
	public String carNumber;
	/**
	 * 线路编号
	 */
	public String lineCode;
	/**
	 * 车辆司机ID
	 */
	public String driverId;
	/**
	 * 车辆司机电话号码
	 */
	public String driverMobile;

	/**
	 * 订单ID
	 */
	public String orderNumber;

	/** 0-待乘车状态 ；1-乘车状态 ；15-商家部分成功；16-商家部分弃票 17-已检票 18-商家已弃票 */
	public int status;

	/** 司机端温度 */
	public String driverTemperature;

	// 扫码标识
	public String ticketCode;

	// 扫码二维码id
	public String gps_no;

	// 乘车有效时长
	public double takeTime;

	// 主线路类型
	public int mainLineType;

	public String lineTypeName;

	public int isTipTicket;

	// 動態線路信息内容
	public NoticeMsgInfo noticeMsgInfo;

	// 开聊时间
	public Date chatOpenTime;
	// 停聊时间
	public Date chatCloseTime;

	// 到点赞
	public int likeCount;
	public boolean isLike;

	// 上车人脸识别是否显示
	public String canFaceCheck;

	/**
	 * 完课游戏地址
	 */
	public GameConfig gameConfig;

	public double distance;

	/**
	 * Non-static inner class, so each instance keeps a reference to an enclosing ValidLineInfo,
	 * which is serialized along with it.
	 */
	public class GameConfig implements Serializable {
		public String url;//任务完内容模板地址
	}

}
