/*
 * Builds the five sign-line filter tabs, each pairing a display name with a line-type code string.
 * getTagList and getTitleList list the same five names in the same order, so index i matches
 * across both lists. The first entry, "全部", carries TAB_ALL; the other four carry the codes listed
 * below.
 */
package com.galnero.entity;

import java.util.ArrayList;
import java.util.List;

public class EnterpriseSignLineTabBean {
    public String tabName;

    public EnterpriseSignLineTabBean(String tabName, String typeTab) {
        this.tabName = tabName;
        this.typeTab = typeTab;
    }

    public String typeTab;

   //线路类型 String 类型
    //0:单程, 1:往返, 2:包天，3:车站/机场 接送

    public final static String TAB_ALL = "";
    /**
     * The codes are strings, not ints, so compare them with equals, for example
     * "1".equals(typeTab) for round trip.
     */
    public final static String TAB_GO = "0";
    public final static String TAB_GO_BACK = "1";

    public final static String TAB_DAY = "2";

    /**
     * TAB_PLANT matches the station or airport transfer tab, the last of the five entries.
     */
    public final static String TAB_PLANT = "3";

    /**
     * Returns a new list on each call, so callers may change it without affecting later calls.
     */
    public static List<EnterpriseSignLineTabBean> getTagList() {
        List<EnterpriseSignLineTabBean> listTab = new ArrayList<>();
        listTab.add(new EnterpriseSignLineTabBean("全部", TAB_ALL));
        listTab.add(new EnterpriseSignLineTabBean("单程", TAB_GO));
        listTab.add(new EnterpriseSignLineTabBean("往返",TAB_GO_BACK));
        listTab.add(new EnterpriseSignLineTabBean("包天",TAB_DAY));
        listTab.add(new EnterpriseSignLineTabBean("车站/机场接送",TAB_PLANT));
        return listTab;
    }


    /**
     * Must keep the same order as getTagList, or titles will be paired with the wrong line-type
     * codes.
     */
    public static List<String> getTitleList() {
        List<String> listTab = new ArrayList<>();
        listTab.add("全部");
        listTab.add("单程");
        listTab.add("往返");
        listTab.add("包天");
        listTab.add("车站/机场接送");
        return listTab;
    }
}
