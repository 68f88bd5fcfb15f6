/*
 * The Builder collects the settings, build() makes an idle client, and connect() opens the channel
 * on a one-thread Netty event loop; call setListener before connect to hear the first status. A
 * failed connect and a channelInactive both lead to notifyStatus and then reconnect, which
 * schedules connect again on the same loop while retries remain; exceptionCaught reaches them by
 * closing the channel. isConnect, channel and group are shared between caller threads and the
 * loop. disconnect clears isNeedReconnect before it shuts down the loop, so the close this causes
 * starts no retry.
 */
package com.galnero.network.netty;

import android.util.Log;

import com.galnero.network.HttpAddress;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.DelimiterBasedFrameDecoder;
import io.netty.handler.codec.LineBasedFrameDecoder;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.handler.timeout.IdleStateHandler;

/**
 * TCP client for the bus position server: packets are text ending in the separator (a line end
 * when none is set), an idle writer sends the heartbeat, and a lost or failed connection is tried
 * again after the interval, up to the set number of times. Listener calls come on Netty's thread.
 */
public class NettyTcpClient {
    private static final String TAG = "NettyTcpClient";
    /**
     * These codes go to onClientStatusConnectChanged: CLOSED after an open channel goes inactive,
     * SUCCESS after a connect, ERROR after a failed attempt.
     */
    public static final int STATUS_CONNECT_CLOSED = 0;
    public static final int STATUS_CONNECT_SUCCESS = 1;
    public static final int STATUS_CONNECT_ERROR = 2;

    private final String host;
    private final int tcpPort;
    private final int index;
    private final int maxReconnectTimes;
    private final long reconnectIntervalTime;
    private final boolean isSendheartBeat;
    private final long heartBeatInterval;
    private final String heartBeatData;
    private final String packetSeparator;
    private final int maxPacketLong;

    private NettyClientListener<String> listener;
    private EventLoopGroup group;
    private Channel channel;
    /**
     * Volatile because the event loop writes it while callers read it in getConnectStatus and
     * sendMsgToServer.
     */
    private volatile boolean isConnect = false;
    private volatile boolean isNeedReconnect = true;
    /**
     * Retries left. It starts at maxReconnectTimes, is reset after each successful connect and
     * drops by one for each scheduled retry. With a maximum of 3, a first failure is followed by
     * three retries, and once the counter reaches 0 no further attempt is made.
     */
    private int reconnectNum;

    private NettyTcpClient(Builder builder) {
        host = builder.host;
        tcpPort = builder.tcpPort;
        index = builder.index;
        maxReconnectTimes = builder.maxReconnectTimes;
        reconnectIntervalTime = builder.reconnectIntervalTime;
        isSendheartBeat = builder.isSendheartBeat;
        heartBeatInterval = builder.heartBeatInterval;
        heartBeatData = builder.heartBeatData;
        packetSeparator = builder.packetSeparator;
        maxPacketLong = builder.maxPacketLong;
        reconnectNum = maxReconnectTimes;
    }

    public void setListener(NettyClientListener<String> listener) {
        this.listener = listener;
    }

    public boolean getConnectStatus() {
        return isConnect;
    }

    /**
     * Starts connecting in the background; the outcome comes to the listener.
     */
    public synchronized void connect() {
        if (isConnect) {
            return;
        }
        isNeedReconnect = true;
        if (group == null) {
            // One thread runs both the I/O and the scheduled retries; the group is kept across
            // reconnects and is replaced only after disconnect has cleared it.
            group = new NioEventLoopGroup(1);
        }
        Bootstrap bootstrap = new Bootstrap()
                .group(group)
                .channel(NioSocketChannel.class)
                .option(ChannelOption.TCP_NODELAY, true)
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 5000)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ChannelPipeline pipeline = ch.pipeline();
                        if (isSendheartBeat) {
                            // Fires WRITER_IDLE after heartBeatInterval seconds without a write;
                            // the zeros turn off the reader and all-idle checks.
                            pipeline.addLast(new IdleStateHandler(0, heartBeatInterval, 0, TimeUnit.SECONDS));
                        }
                        if (packetSeparator != null) {
                            // A frame longer than maxPacketLong bytes raises an exception, which
                            // ends in exceptionCaught closing the connection and then a retry.
                            pipeline.addLast(new DelimiterBasedFrameDecoder(maxPacketLong,
                                    Unpooled.copiedBuffer(packetSeparator, StandardCharsets.UTF_8)));
                        } else {
                            pipeline.addLast(new LineBasedFrameDecoder(maxPacketLong));
                        }
                        // The encoder sits ahead of ClientHandler, so a heartbeat written through
                        // ctx.writeAndFlush there still passes through it, because ctx writes only
                        // visit handlers ahead of the caller.
                        pipeline.addLast(new StringEncoder(StandardCharsets.UTF_8));
                        pipeline.addLast(new StringDecoder(StandardCharsets.UTF_8));
                        pipeline.addLast(new ClientHandler());
                    }
                });
        // This listener runs on the event loop once the attempt succeeds, fails, or hits the 5000
        // ms timeout.
        bootstrap.connect(host, tcpPort).addListener((ChannelFuture future) -> {
            if (future.isSuccess()) {
                channel = future.channel();
                isConnect = true;
                // Resetting here gives each later loss of connection the full retry count again.
                reconnectNum = maxReconnectTimes;
                notifyStatus(STATUS_CONNECT_SUCCESS);
            } else {
                Log.d(TAG, "connect failed: " + future.cause());
                isConnect = false;
                notifyStatus(STATUS_CONNECT_ERROR);
                reconnect();
            }
        });
    }

    /**
     * Closes the connection for good: no reconnect follows.
     */
    public synchronized void disconnect() {
        // This is set first so that the channelInactive caused by the shutdown below finds it
        // false and schedules nothing.
        isNeedReconnect = false;
        isConnect = false;
        if (group != null) {
            // Shutting down the loop also closes the open channel.
            group.shutdownGracefully();
            group = null;
        }
        channel = null;
    }

    /**
     * Sends data followed by the separator; the listener learns whether it was written.
     */
    public void sendMsgToServer(String data, MessageStateListener stateListener) {
        // A local copy, so that a disconnect nulling the field between the check and the write
        // can't cause a NullPointerException.
        Channel current = channel;
        if (!isConnect || current == null) {
            stateListener.isSendSuccss(false);
            return;
        }
        // Appends the same separator the receiving decoder splits on; "\n" matches the line-based
        // decoder. Netty passes a write made from a caller thread on to the event loop.
        current.writeAndFlush(data + (packetSeparator != null ? packetSeparator : "\n"))
                .addListener((ChannelFuture future) -> stateListener.isSendSuccss(future.isSuccess()));
    }

    private void reconnect() {
        EventLoopGroup current = group;
        // Stops when disconnect was called, when the loop is gone, or when the retries are used
        // up.
        if (!isNeedReconnect || current == null || reconnectNum <= 0) {
            return;
        }
        reconnectNum--;
        // The delay is in seconds; connect then runs on the loop thread and passes through its
        // synchronized guard.
        current.schedule(this::connect, reconnectIntervalTime, TimeUnit.SECONDS);
    }

    private void notifyStatus(int status) {
        if (listener != null) {
            listener.onClientStatusConnectChanged(status, index);
        }
    }

    private class ClientHandler extends SimpleChannelInboundHandler<String> {
        @Override
        protected void channelRead0(ChannelHandlerContext ctx, String msg) {
            if (listener != null) {
                listener.onMessageResponseClient(msg, index);
            }
        }

        @Override
        public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
            // Only writer-idle is answered here; every other event is passed on down the pipeline.
            if (evt instanceof IdleStateEvent && ((IdleStateEvent) evt).state() == IdleState.WRITER_IDLE) {
                ctx.writeAndFlush(heartBeatData + (packetSeparator != null ? packetSeparator : "\n"));
            } else {
                super.userEventTriggered(ctx, evt);
            }
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            // Runs for every close: a close by the server, the close in exceptionCaught, and the
            // close caused by disconnect.
            isConnect = false;
            notifyStatus(STATUS_CONNECT_CLOSED);
            reconnect();
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            Log.d(TAG, "connection error: " + cause);
            // Closing leads to channelInactive, which reports CLOSED and schedules a retry.
            ctx.close();
        }
    }

    public static class Builder {
        private String host;
        private int tcpPort;
        private int index;
        /**
         * The defaults are Integer.MAX_VALUE retries every 5 seconds, no heartbeat, a 5-second
         * heartbeat interval and frames of at most 1024 bytes.
         */
        private int maxReconnectTimes = Integer.MAX_VALUE;
        private long reconnectIntervalTime = 5;
        private boolean isSendheartBeat;
        private long heartBeatInterval = 5;
        private String heartBeatData;
        /**
         * Null means line-based framing and "\n" appended on send.
         */
        private String packetSeparator;
        private int maxPacketLong = 1024;

        /**
         * With the passenger.server setting the setting's host is used instead of the written one.
         */
        public Builder setHost(String host) {
            this.host = HttpAddress.BaseUrlSet.serverHost(host);
            return this;
        }

        public Builder setTcpPort(int tcpPort) {
            this.tcpPort = tcpPort;
            return this;
        }

        public Builder setIndex(int index) {
            this.index = index;
            return this;
        }

        public Builder setMaxReconnectTimes(int maxReconnectTimes) {
            this.maxReconnectTimes = maxReconnectTimes;
            return this;
        }

        /**
         * In seconds.
         */
        public Builder setReconnectIntervalTime(long reconnectIntervalTime) {
            this.reconnectIntervalTime = reconnectIntervalTime;
            return this;
        }

        public Builder setSendheartBeat(boolean isSendheartBeat) {
            this.isSendheartBeat = isSendheartBeat;
            return this;
        }

        /**
         * In seconds.
         */
        public Builder setHeartBeatInterval(long heartBeatInterval) {
            this.heartBeatInterval = heartBeatInterval;
            return this;
        }

        public Builder setHeartBeatData(String heartBeatData) {
            this.heartBeatData = heartBeatData;
            return this;
        }

        public Builder setPacketSeparator(String packetSeparator) {
            this.packetSeparator = packetSeparator;
            return this;
        }

        public Builder setMaxPacketLong(int maxPacketLong) {
            this.maxPacketLong = maxPacketLong;
            return this;
        }

        public NettyTcpClient build() {
            // Only stores the settings; nothing connects until connect() is called.
            return new NettyTcpClient(this);
        }
    }
}
