// Plain stand-in for the Alipay payment SDK (billing service): every payment answers unpaid (status 6001, cancelled by the user);
// only a test's own call to setPaidForTest(true) makes it answer paid (status 9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static volatile boolean paidForTest;

    public PayTask(Activity activity) {
    }

    /** For tests only. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public String pay(String orderInfo) {
        return paidForTest ? "resultStatus={9000};memo={};result={}" : "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
