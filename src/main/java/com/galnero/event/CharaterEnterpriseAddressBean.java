/*
 * Event telling a subscriber which address slot was clicked (start, a via point, or end) and from
 * which page.
 */
package com.galnero.event;

public class CharaterEnterpriseAddressBean {


    /**
     * This start/center/end group and the page group below both use the values 1 and 2, so compare
     * each only against its own field.
     */
    public static final int TYPE_START = 1;
    public static final int TYPE_CENTER = 2;
    public static final int TYPE_END = 3;

    public static final int TYPE_USER_PAGE_NEW_HOME_CHARATER = 1;
    public static final int TYPE_USER_PAGE_NEW_CHARATER_DETAILS_CHARATER = 2;

    /**
     * -1 marks a value not yet set; the two-argument constructor leaves centerAddressIndex at -1,
     * which only matters for TYPE_CENTER clicks.
     */
    public int clickType=-1;
    public int type_user_page=-1;

    public int centerAddressIndex=-1;

    public CharaterEnterpriseAddressBean(int type,int centerAddressIndex, int type_user_page) {
        clickType = type;
        this.type_user_page = type_user_page;
        this.centerAddressIndex = centerAddressIndex;
    }
    public CharaterEnterpriseAddressBean(int type, int type_user_page) {
        clickType = type;
        this.type_user_page = type_user_page;
    }
}
