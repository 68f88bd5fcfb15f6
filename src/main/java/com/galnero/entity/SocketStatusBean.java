package com.galnero.entity;

/**
 * 班次运行状态推送: status "2" 运行中, "3" 未发车
 */
public class SocketStatusBean {
    private String shiftId;
    private String status;

    public String getShiftId() {
        return shiftId;
    }

    public String getStatus() {
        return status;
    }
}
