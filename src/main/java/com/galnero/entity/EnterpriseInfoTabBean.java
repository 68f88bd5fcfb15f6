/*
 * Builds the enterprise page's tab list, each entry pairing a display name with one of the TAB_*
 * type keys. getTagList and getTitleList add the same names in the same order, so index i in one
 * list matches index i in the other. With isShowSign true, both lists have five entries and start
 * with the sign-line tab. With it false, both have four entries and start with the car-type tab.
 */
package com.galnero.entity;

import java.util.ArrayList;
import java.util.List;

public class EnterpriseInfoTabBean {
    public String tabName;

    public EnterpriseInfoTabBean(String tabName, String typeTab) {
        this.tabName = tabName;
        this.typeTab = typeTab;
    }

    public String typeTab;

    /**
     * Callers should compare typeTab against these keys and not against tabName, because the
     * display order (car type, introduction, qualification pictures, comment) differs from the
     * order the keys are declared in.
     */
    public final static String TAB_SIGN = "TAB_SIGN";
    public final static String TAB_CAR_TYPE = "TAB_CAR_TYPE";
    public final static String TAB_PIC = "TAB_PIC";

    public final static String TAB_INTRODUCE = "TAB_INTRODUCE";
    public final static String TAB_COMMENT = "TAB_COMMENT";

    /**
     * Returns a new list on each call, so callers may change it without affecting later calls.
     */
    public static List<EnterpriseInfoTabBean> getTagList(boolean isShowSign) {
        List<EnterpriseInfoTabBean> listTab = new ArrayList<>();
        if (isShowSign){
            listTab.add(new EnterpriseInfoTabBean("签约线路", TAB_SIGN));
        }
        listTab.add(new EnterpriseInfoTabBean("可选车型", TAB_CAR_TYPE));
        listTab.add(new EnterpriseInfoTabBean("企业简介",TAB_INTRODUCE));
        listTab.add(new EnterpriseInfoTabBean("企业资质",TAB_PIC));
        listTab.add(new EnterpriseInfoTabBean("评价",TAB_COMMENT));
        return listTab;
    }


    /**
     * Keep this in step with getTagList. Adding or reordering a tab in only one of the two methods
     * puts titles and tabs out of line.
     */
    public static List<String> getTitleList(boolean isShowSign) {
        List<String> listTab = new ArrayList<>();
        if (isShowSign){
            listTab.add("签约线路");
        }
        listTab.add("可选车型");
        listTab.add("企业简介");
        listTab.add("企业资质");
        listTab.add("评价");
        return listTab;
    }
}
