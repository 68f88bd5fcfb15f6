/*
 * Holds two display strings and an apiTime string, all three assigned by the only constructor.
 */
package com.galnero.data;

public class SchedualDateBean {
    public String timeTop;
    public String timeBottom;
    public String apiTime;
    public SchedualDateBean(String timeTop,String timeBottom,String apiTime){
        this.timeTop = timeTop;
        this.apiTime = apiTime;
        this.timeBottom = timeBottom;
    }
}
