// Plain stand-in for Bugly crash reporting (analytics service): report settings with no server to send them to.
package com.tencent.bugly;

public class BuglyStrategy {

    public BuglyStrategy setAppChannel(String channel) {
        return this;
    }
}
