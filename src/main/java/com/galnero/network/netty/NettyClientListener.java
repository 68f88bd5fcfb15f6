package com.galnero.network.netty;

/**
 * What a NettyTcpClient reports: each received packet (separator removed) and each change of its
 * connection state (NettyTcpClient.STATUS_*), with the client's index.
 */
public interface NettyClientListener<T> {

    void onMessageResponseClient(T msg, int index);

    void onClientStatusConnectChanged(int statusCode, int index);
}
