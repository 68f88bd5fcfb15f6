package com.galnero.third.pay;

import com.galnero.third.pay.paychannel.PayStrategy;

/**
 * Runs the payment of the channel strategy it is given.
 */
public class PayContext {
    private PayStrategy payStrategy;

    public PayContext(PayStrategy payStrategy) {
        this.payStrategy = payStrategy;
    }

    public void pay() {
        payStrategy.pay();
    }
}
