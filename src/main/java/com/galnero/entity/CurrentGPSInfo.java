package com.galnero.entity;

/**
 * 车辆当前位置：socket 推送的一条定位数据
 */
public class CurrentGPSInfo {
    // 车牌
    public String carNo;
    // 线路id（推送里为 carNo）
    public String togetherLineId;
    public double lat;
    public double lon;
    // TCP 推送（NettyTcpClient）里的经度与手机号
    public double lng;
    public String phone;
    // 方向
    public double direction;
    // 速度
    public double speed;
    // 上报时间，毫秒
    public long reportingTime;
}
