/*
 * Wraps a socket.io client connection that follows cars: initSocket creates the socket, initOn
 * registers handlers bound to an Activity, SocketEmit connects if needed and joins a car channel,
 * and onOffSocket tears the socket down. Incoming GPS and trip-status messages are parsed with
 * Gson and posted on the default EventBus, GPS events carrying the page tag given to the
 * constructor. mSocket is the shared state, so initSocket must precede the other calls, and initOn
 * should precede SocketEmit so no event arrives unhandled.
 */
package com.galnero.overlay.carmove;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.galnero.entity.SocketStatusBean;
import com.galnero.network.HttpAddress;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.URISyntaxException;

import org.greenrobot.eventbus.EventBus;

public class SocketUtil {
    private static final String TAG = "SocketEvent";
    private Socket mSocket;
    private String tagPage = "";

    public SocketUtil(String tag) {
        this.tagPage = tag;
    }

    /**
     * Only a connected socket is disconnected and stripped of handlers first; an unconnected one
     * is simply replaced by the new instance.
     */
    public void initSocket() {
        try {
            if (mSocket != null && mSocket.connected()) {
                mSocket.disconnect();
                mSocket.off();
                mSocket = null;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        try {
            mSocket = IO.socket(HttpAddress.SOCKET_BASE_URL);
        } catch (URISyntaxException e) {
            // A malformed URL is logged and rethrown unchecked, so callers see a RuntimeException
            // rather than URISyntaxException.
            Log.e(TAG, "---错误日志---" + e.getMessage());
            throw new RuntimeException(e);
        }
    }

    /**
     * Needs initSocket first, since mSocket must be non-null; handlers registered here belong to
     * this socket instance only, so a socket rebuilt by initSocket needs initOn again.
     */
    public void initOn(Activity mActivity) {
        mSocket.on(Socket.EVENT_CONNECT, (Object... args) ->
                Log.e(TAG, "----------连接成功----------")
        ).on(Socket.EVENT_DISCONNECT, (Object... args) ->
                mActivity.runOnUiThread(() -> Log.e(TAG, "----------连接断开----------"))
        ).on(Socket.EVENT_CONNECT_ERROR, (Object... args) ->
                mActivity.runOnUiThread(() -> Log.e(TAG, "----------连接错误----------"))
        ).on("connect_timeout", (Object... args) ->
                mActivity.runOnUiThread(() -> Log.e(TAG, "----------连接超时----------"))
        ).on("gps.location.updated", (Object... args) -> mActivity.runOnUiThread(() -> {
                    // args[0] is read as the JSON payload; an event with no arguments throws
                    // ArrayIndexOutOfBoundsException and malformed JSON makes Gson throw, both
                    // inside the task posted to the UI thread.
                    Log.e(TAG, "-----获取GPS参数1-----" + args[0].toString());
                    SocketBean socketBean = new Gson().fromJson(args[0].toString(), SocketBean.class);
                    String carNo = socketBean.getCarNo();
                    double lon = socketBean.getLon();
                    double lat = socketBean.getLat();
                    int direction = socketBean.getDirection();
                    float speed = socketBean.getSpeed();
                    long reportingTime = socketBean.getReportingTime();
                    // 通过 EventBus 传递车辆位置
                    SocketEvent socketEvent = new SocketEvent();
                    // The tag from the constructor lets EventBus subscribers on several pages tell
                    // which SocketUtil produced the position.
                    socketEvent.setTag(tagPage);
                    socketEvent.setCarNo(carNo);
                    socketEvent.setLon(lon);
                    socketEvent.setLat(lat);
                    socketEvent.setDirection(direction);
                    socketEvent.setSpeed(speed);
                    socketEvent.setReportingTime(reportingTime);
                    EventBus.getDefault().post(socketEvent);
                    Log.e(TAG, "\n------------------------------------返回参数------------------------------------" +
                            "\n---车牌: " + carNo +
                            "\n---经度: " + lat +
                            "\n---维度: " + lon +
                            "\n---方向: " + direction +
                            "\n---速度: " + speed +
                            "\n---时间: " + reportingTime
                    );
                })
        ).on("driver.trip.status.updated", (Object... args) -> mActivity.runOnUiThread(() -> {
                    Log.e(TAG, "-----获取GPS参数2-----" + args[0].toString());
                    // Trip-status updates go onto the bus as SocketStatusBean objects without any
                    // page tag.
                    SocketStatusBean statusBean = new Gson().fromJson(args[0].toString(), SocketStatusBean.class);
                    EventBus.getDefault().post(statusBean);
                })
        ).on("system.channel.message", (Object... args) ->
                mActivity.runOnUiThread(() -> Log.e(TAG, "服务器收到---返回参数---: " + args[0].toString()))
        );
    }

    public void SocketEmit(String equipmentNo) {
        Log.e("测试小车监听: ", "监听车牌=" + equipmentNo);
        // Requires initSocket to have run; for equipmentNo A12 both branches emit join.channel
        // with the payload car:A12, connecting first when needed.
        if (mSocket.connected()) {
            mSocket.emit("join.channel", "car:" + equipmentNo);
        } else {
            mSocket.connect();
            mSocket.emit("join.channel", "car:" + equipmentNo);
        }
    }

    /**
     * Afterwards mSocket is null, so SocketEmit and initOn fail until initSocket runs again. This
     * holds whether or not the socket was connected.
     */
    public void onOffSocket() {
        Log.e("测试小车监听: ", "断开socket");
        try {
            if (mSocket != null) {
                mSocket.disconnect();
                mSocket.off();
                mSocket = null;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

}
