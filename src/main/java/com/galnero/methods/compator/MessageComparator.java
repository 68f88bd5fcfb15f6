/*
 * Sorts newest first: item2 is compared with item1 to reverse the ascending order, and
 * Long.compare avoids the overflow that subtracting two times could cause.
 */
package com.galnero.methods.compator;

import com.galnero.entity.MyMessageInfo;

import java.util.Comparator;

/**
 * Orders message rows newest first by receiverTime.
 */
public class MessageComparator implements Comparator<MyMessageInfo> {

    @Override
    public int compare(MyMessageInfo item1, MyMessageInfo item2) {
        return Long.compare(item2.receiverTime, item1.receiverTime);
    }
}
