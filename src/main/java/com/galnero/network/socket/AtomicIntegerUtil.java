/*
 * One static counter shared by all callers; incrementAndGet gives concurrent callers distinct ids
 * and wraps to negative after Integer.MAX_VALUE.
 */
package com.galnero.network.socket;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Process-wide packet ids: 1, 2, 3, ...
 */
public class AtomicIntegerUtil {
    private static final AtomicInteger ID = new AtomicInteger();

    public static int getIncrementID() {
        return ID.incrementAndGet();
    }
}
