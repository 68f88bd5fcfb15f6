package com.galnero.event;

import android.net.NetworkInfo;

/**
 * Posted when the network connection changed; info is the active network, null when none.
 */
public class NetStateEvent {
    public NetworkInfo info;

    public NetStateEvent(NetworkInfo info) {
        this.info = info;
    }
}
