package com.galnero.entity;

import java.io.Serializable;

/*******************
 * 类说明：所有城市接口的封装数据
 *********************/
public class HotCityInfo implements Serializable {
    /**
     * code : 0100738
     * isOpen : false
     * name : 北京市
     * pageUrl :
     */

    public String code; //城市id
    /**
     * isOpen is a String, so compare it with the text "false" or "true", not as a boolean.
     */
    public String isOpen;//false没有开通
    public String name; //城市名称
    public String pageUrl;
}
