/*
 * Serializable reply envelope of code, data, timestamp and message whose DataDTO describes one
 * enterprise. It holds that enterprise's names, contact, address, licences, logo, banner, icon,
 * introduction and tags, plus groups of images.
 */
package com.galnero.entity;

import java.io.Serializable;
import java.util.List;

public class EnterPriseDetailsBean implements Serializable {

    public String code;
    public DataDTO data;
    public String timestamp;
    public String message;

    public static class DataDTO implements Serializable {

        public int charterSignLineCount;
        public String roadTransportOperatingLicense;
        /**
         * charterVehicleNum, canTransport, id and status are typed Object, so their runtime type
         * depends on how the object was filled, and callers must check or cast before use.
         */
        public Object charterVehicleNum;
        public String address;
        public String banner;
        public String card;
        public Object canTransport;
        public String introduction;
        public String primaryPhone;
        public String logo;
        public List<String> tag;
        public String businessLicense;
        public String icon;
        public Object id;
        public String primaryContact;
        public String fullName;
        public String name;
        public Object status;
        /**
         * Each ImageRespDTO pairs a group name with that group's list of image strings.
         */
        public List<ImageRespDTO> imageResp;

        public static class ImageRespDTO implements Serializable {

            public String name;
            public List<String> images;
        }
    }
}
