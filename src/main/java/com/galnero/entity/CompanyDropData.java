/*
 * Holds the company pick-list answer: code, message and a list of company entries.
 */
package com.galnero.entity;

import java.io.Serializable;
import java.util.List;

public class CompanyDropData implements Serializable {

    /**
     * code : 0
     * data : [{"name":"东莞公司"}]
     * message : null
     */

    public String code;
    public String message;
    public List<DataDTO> data;

    public static class DataDTO implements Serializable {
        /**
         * name : 东莞公司
         */

        public String banner;
        public String logo;
        public String mobile;
        public String name;
        public String id;
        /**
         * selected is not in the sample and starts false on a new instance; fields other than name
         * also stay null unless sent.
         */
        public boolean selected;
    }
}
