/*
 * Sorts refund sub-orders ascending by start_date, comparing its three "-"-separated parts after
 * joining them into one int.
 */
package com.galnero.methods.compator;

import com.galnero.entity.RefundOrderInfo;

import java.util.Comparator;

public class DateStringCompator implements Comparator<RefundOrderInfo.RefundSubOrder> {

    @Override
    public int compare(RefundOrderInfo.RefundSubOrder item1, RefundOrderInfo.RefundSubOrder item2) {
        String[] str1 = item1.start_date.split("-");
        String[] str2 = item2.start_date.split("-");
        // Parts "12", "3", "45" join to 12345; the order matches the calendar only when parts are
        // zero-padded, and fewer than three parts throws.
        int date1 = Integer.parseInt(str1[0] + str1[1] + str1[2]);
        int date2 = Integer.parseInt(str2[0] + str2[1] + str2[2]);
        if (date1 > date2) {
            return 1;
        } else if (date1 == date2) {
            return 0;
        } else {
            return -1;
        }
    }

}
