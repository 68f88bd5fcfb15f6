package com.galnero.network.netty;

/**
 * Whether one message sent by NettyTcpClient.sendMsgToServer was written to the server.
 */
public interface MessageStateListener {
    void isSendSuccss(boolean isSuccess);
}
