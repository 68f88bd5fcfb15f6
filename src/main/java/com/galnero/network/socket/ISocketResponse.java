package com.galnero.network.socket;

/**
 * SocketClient's answers: code is the 16-character packet header, txt the whole reply.
 */
public interface ISocketResponse {
    void onSocketResponse(String code, String txt);

    void onSendFailure();
}
