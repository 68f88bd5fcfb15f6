/*
 * Maps one page of enterprises: pageNum and totalCount for paging, and for each row its images,
 * contact, names, address, tags, charter vehicle count and whether charter orders can be placed.
 */
package com.galnero.entity;

import java.io.Serializable;
import java.util.List;

public class CharaterEnterpriseBean implements Serializable {

    public String code;
    public String timestamp;
    public String message;
    public DataDTO data;

    public static class DataDTO implements Serializable {
        public int pageNum;
        public int totalCount;
        public List<RowsDTO> rows;

        public static class RowsDTO implements Serializable {
            public String id;
            public String logo;
            public String banner;
            public String primaryContact;
            public String primaryPhone;
            public String name;
            public String fullName;
            /**
             * Typed as Object, so the kind of value it holds is not fixed here.
             */
            public Object status;
            public String card;
            public String icon;
            public String address;
            public boolean canTransport;//企业包车是否可下单
            public int charterVehicleNum;
            public List<String> tag;

        }
    }
}
