/*
 * Manages one TCP connection through NettyTcpClient and queues outgoing text until the link is up.
 * init must run before connect or send, since both use the client it builds. send writes straight
 * away when connected; otherwise it queues the message and asks to connect. The caller forwards
 * status changes to onClientStatusConnectChanged, which resends the queue once code 1 arrives. The
 * queue is the only state those paths share, and every access to it holds its lock.
 */
package com.galnero.network.netty;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class CustomNetty {
    private NettyTcpClient mNettyTcpClient;
    private NettyClientListener<String> nettyClientListener;
    private final List<String> pendingMsgs = new ArrayList<>();

    public CustomNetty(NettyClientListener<String> nettyClientListener) {
        this.nettyClientListener = nettyClientListener;
    }

    public void init() {
        mNettyTcpClient = new NettyTcpClient.Builder()
                .setHost("gps.tracker.example")//IP地址Address
                .setTcpPort(8088)//端口号
                .setMaxReconnectTimes(5)//最大重连次数
                .setReconnectIntervalTime(5)//单位：秒,重连间隔
                .setSendheartBeat(true)//是否发送心跳
                .setHeartBeatInterval(5)//单位：秒，心跳间隔
                .setHeartBeatData("I'm is HeartBeatData")//心跳的数据
                .setIndex(0)
                .build();
        mNettyTcpClient.setListener(nettyClientListener);
    }

    public void connect() {
        Log.d("CustomNetty", "connect");
        // Works as a toggle: when the client already reports a connection, this call disconnects
        // instead.
        if (!mNettyTcpClient.getConnectStatus()) {
            mNettyTcpClient.connect();//连接服务器
        } else {
            Log.d("CustomNetty", "disconnect1");
            mNettyTcpClient.disconnect();//断开连接
        }
    }

    public void send(String msg) {
        if (!mNettyTcpClient.getConnectStatus()) {
            synchronized (pendingMsgs) {
                pendingMsgs.add(msg);
            }
            // Reached only while disconnected, so connect() takes its connecting branch here.
            connect();
        } else {
            mNettyTcpClient.sendMsgToServer(msg, new MessageStateListener() {
                @Override
                public void isSendSuccss(boolean isSuccess) {
                    if (isSuccess) {
                        Log.d("CustomNetty", "Write auth successful");
                    } else {
                        Log.d("CustomNetty", "Write auth error");
                    }
                }
            });
        }
    }

    /**
     * 服务器连接状态变化
     *
     * @param stateCode 为1时表示连接成功
     */
    public void onClientStatusConnectChanged(int stateCode, int what) {
        switch (stateCode) {
            case 1:
                Log.e("CustomNetty", "STATUS_CONNECT_SUCCESS:");
                List<String> toSend;
                synchronized (pendingMsgs) {
                    // Copies and clears the queue under the lock, then sends outside it; any
                    // message that finds the link down again is queued anew by send.
                    toSend = new ArrayList<>(pendingMsgs);
                    pendingMsgs.clear();
                }
                for (String pending : toSend) {
                    send(pending);
                }
                break;
            default:
                Log.e("CustomNetty", "onServiceStatusConnectChanged:" + stateCode);
                break;
        }
    }

    /**
     * Writes two lowercase hex digits for each of the first length bytes, and & 0xff keeps
     * negative bytes in 00 to ff. For example, {0x0a, (byte) 0xff} with length 2 gives 0aff. A
     * length above bytes.length throws ArrayIndexOutOfBoundsException.
     */
    public static String bytesToHexFun3(byte[] bytes, int length) {
        StringBuilder buf = new StringBuilder(length * 2);
        for (int i = 0; i < length; i++) { // 使用String的format方法进行转换
            buf.append(String.format("%02x", new Integer(bytes[i] & 0xff)));
        }
        return buf.toString();
    }

    public void onMessageResponseClient(String msg, int what) {
    }

}
