/*
 * Maps one vehicle setting record: its line, plate and plate color, device SIM, start date, GPS
 * and camera flags, whether a trip is running, which enterprise uses the car, and its camera
 * channels. cameraChannel is a single string kept next to cameraChannelList.
 */
package com.galnero.entity;

import java.io.Serializable;
import java.util.List;

public class CarSetBean implements Serializable {
    public String code;
    public String timestamp;
    public String message;
    public DataDTO data;

    public static class DataDTO {
        public int id;
        public int lineId;
        public String carNo;
        public String plateColor;
        public String deviceSim;
        public String startDate;
        public boolean hasGps;
        public boolean hasCamera;
        public boolean tripIsRunning;
        public int useBusType;// 是否使用加盟车应用：0自己的车 1加盟商的车
        public int usedEnterpriseId;// 使用车的企业id
        public String cameraChannel;
        public List<CameraChannelListBean> cameraChannelList;

        public static class CameraChannelListBean {
            public String channelNo;
            public String label;
            public String text;

            /**
             * The only constructor, so each channel entry is built with its number, label and text
             * all given.
             */
            public CameraChannelListBean(String channelNo, String label, String text) {
                this.channelNo = channelNo;
                this.label = label;
                this.text = text;
            }
        }

    }
}
