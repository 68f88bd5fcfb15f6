/*
 * Keeps one TCP connection to the bus server and exchanges packets over it in request-reply order.
 * open or reconn submits a Conn task to a single-thread executor. Conn connects, then drains the
 * queue filled by send, writing each packet and blocking until its reply arrives; each reply goes
 * to the ISocketResponse listener. On failure, a reconnect is posted to the handler thread five
 * seconds later, and close, reconn and Conn's failure path lock the client so a deliberate close
 * is not overwritten.
 */
package com.galnero.network.socket;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.galnero.GApp;
import com.galnero.utils.Utils;
import com.galnero.data.pref.UserPrefManager;
import com.galnero.network.HttpAddress;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketClient {

    /**
     * The state values are single bits, but they are only ever compared with == and !=, so state
     * holds exactly one of them at a time.
     */
    private final int STATE_OPEN = 0x0001;
    private final int STATE_CLOSE = 0x0002;
    private final int STATE_CONNECT_START = 0x0004;
    private final int STATE_CONNECT_SUCCESS = 0x0008;
    private final int STATE_CONNECT_FAILED = 0x0010;
    private final int STATE_CONNECT_WAIT = 0x0020;
    private final int STATE_CONNECT_BREAK = 0x0040;

    // With the passenger.server setting the socket goes to the setting's host.
    private String IP = HttpAddress.BaseUrlSet.serverHost("http://io.busline.example/");
    private int PORT = 9000;

    private static final int STATUS_INVETAL = 5 * 60 * 1000;
    private static final int HANDLE_RECONT = 0x01;
    /**
     * Written by the Conn worker, close and reconn. Conn leaves its send loop as soon as it sees
     * any value other than STATE_CONNECT_SUCCESS.
     */
    private int state = STATE_CONNECT_START;
    private Socket socket = null;
    private OutputStream outStream = null;
    private InputStream inStream = null;
    private ISocketResponse respListener;
    private ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * Unbounded queue, filled by send from any thread and drained only by the running Conn task.
     */
    private LinkedBlockingQueue<Packet> requestQueen = new LinkedBlockingQueue<Packet>();
    private final String TAG = "SocketClient";
    Timer mTimer = null;
    TimerTask mTimerTask = null;
    Handler mHandler;
    /**
     * Time of the last reconnect started by the handler; it keeps reconnects at least 5000 ms
     * apart.
     */
    private long currentTime;

    public SocketClient() {
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper()) {
            // Runs on its own HandlerThread, so reconn never blocks the thread that reported the
            // failure. A request arriving less than 5000 ms after the previous reconnect is
            // dropped: requests at t=0 and t=3000 trigger only the first.
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case HANDLE_RECONT:
                        if (System.currentTimeMillis() - currentTime >= 5000) {
                            currentTime = System.currentTimeMillis();
                            reconn();
                        }
                        break;
                }
            }
        };
    }

    public boolean isRunnable() {
        // True only when a socket exists, reports connected, and state is STATE_CONNECT_SUCCESS. A
        // socket that connected but was then marked failed returns false.
        return socket == null ? false : socket.isConnected() && state == STATE_CONNECT_SUCCESS;
    }

    /**
     * The connection is made asynchronously, so isRunnable is still false right after open
     * returns.
     */
    public void open() {
        state = STATE_OPEN;
        executorService.submit(new Conn());
    }

    /**
     * The host and port replace the defaults and are also used by every later reconn.
     */
    public void open(String host, int port) {
        IP = host;
        PORT = port;
        open();
    }

    public void setRespListener(ISocketResponse respListener) {
        this.respListener = respListener;
    }


    /**
     * Only enqueues; the packet goes out when Conn next polls the queue. Returns the packet's ID
     * for use with cancel, or 0 for a null packet.
     */
    public int send(Packet packet) {
        if (packet != null) {
            requestQueen.add(packet);
            return packet.getId();
        }
        return 0;
    }

    public Packet getReportGpsMsg(long lineId, double userLat, double userLng) {
        // A coordinate of exactly 0 is treated as having no fix, and no packet is built.
        if (userLat == 0 || userLng == 0) {
            return null;
        }

        JSONObject jsonObject = new JSONObject();
        try {

            if (GApp.instance().getUserInfo() != null) {
                jsonObject.put("user_id", GApp.instance().getUserInfo().userId);
                jsonObject.put("mobile", GApp.instance().getUserInfo().mobile);
            } else {
                jsonObject.put("user_id", 0);
                jsonObject.put("mobile", "");
            }

            jsonObject.put("login_type", "1");
            jsonObject.put("token", UserPrefManager.getPrefString("pref_key_login_token", ""));
            jsonObject.put("device_type", 1);
            jsonObject.put("device_id", Utils.getImeiStr(GApp.instance()));
            // Seconds since the epoch, not milliseconds.
            jsonObject.put("client_time", System.currentTimeMillis() / 1000L);
            jsonObject.put("together_line_id", lineId);
            jsonObject.put("user_lat", userLat);
            jsonObject.put("user_lng", userLng);

            Packet packet = new Packet();
            packet.pack(jsonObject.toString());
            packet.setTag("000004");

            return packet;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Removes every queued packet with this ID. A packet that Conn has already polled is sent
     * regardless.
     */
    public void cancel(int packerId) {
        Iterator<Packet> iterator = requestQueen.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getId() == packerId) {
                iterator.remove();
            }
        }
    }


    /**
     * Closes first so the running Conn loop exits, then queues a fresh Conn behind it on the
     * single-thread executor. Pending packets are dropped, so callers must send again after a
     * reconnect.
     */
    public synchronized void reconn() {
        close();
        state = STATE_OPEN;
        executorService.submit(new Conn());
        requestQueen.clear();
    }

    /**
     * Closes the output stream, the input stream and the socket, each in its own try, so one
     * failing close does not skip the rest; each field is nulled either way. Does nothing if the
     * state is already STATE_CLOSE.
     */
    @SuppressWarnings("WeakerAccess")
    public synchronized void close() {
        try {
            if (state != STATE_CLOSE) {
                try {
                    if (outStream != null) {
                        outStream.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    outStream = null;
                }
                try {
                    if (inStream != null) {
                        inStream.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    inStream = null;
                }
                try {
                    if (socket != null) {
                        socket.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    socket = null;
                }

                state = STATE_CLOSE;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startStatusTask() {
        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {

                }
            };
        }
        if (mTimer != null && mTimerTask != null) {
            // Runs the task at once and then every five minutes.
            mTimer.schedule(mTimerTask, 0, STATUS_INVETAL);
        }
    }

    /**
     * A cancelled Timer or TimerTask cannot be scheduled again, so both are nulled and
     * startStatusTask builds new ones.
     */
    private void stopStatusTask() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    private class Conn implements Runnable {

        /**
         * Runs on the executor thread for the whole life of one connection. It connects, then
         * loops sending and receiving until the state leaves STATE_CONNECT_SUCCESS or a stream or
         * socket error ends it.
         */
        @Override
        public void run() {
            try {
                Log.v(TAG, "Conn :Start");
                state = STATE_CONNECT_START;

                socket = new Socket();

                SocketAddress socketAddress = new InetSocketAddress(IP, PORT);
                // Connect gives up after 5000 ms. The setSoTimeout call below makes any read throw
                // after 5000 ms without data, which lands in the catch block and leads to a
                // reconnect.
                socket.connect(socketAddress, 5000);//尝试连接到服务器端
                long lastTime = System.currentTimeMillis();
                socket.setSoTimeout(5000);
                socket.setTcpNoDelay(true);
                // Linger on with a timeout of 0 makes close reset the connection at once instead
                // of flushing unsent data.
                socket.setSoLinger(true, 0);
                socket.setSendBufferSize(1024 * 4);
                socket.setReceiveBufferSize(1024 * 4);
                socket.setKeepAlive(true);
                socket.setOOBInline(true);
                Log.v(TAG, "socket.isConnected():" + socket.isConnected());
                Log.v(TAG, "socket.getInetAddress():" + socket.getInetAddress());
                Log.v(TAG, "socket.getPort():" + socket.getPort());
                Log.v(TAG, "socket.getLocalSocketAddress():" + socket.getLocalSocketAddress());
                Log.v(TAG, "socket.getLocalPort():" + socket.getLocalPort());

                // A write failure on this probe byte throws before the state becomes success, so a
                // dead link is caught before any packet is sent.
                socket.sendUrgentData(0xFF);

                state = STATE_CONNECT_SUCCESS;
                //获得输出流
                outStream = socket.getOutputStream();
                inStream = socket.getInputStream();

                Log.v(TAG, "Conn :Success");
                while (state != STATE_CLOSE && state == STATE_CONNECT_SUCCESS && outStream != null && inStream != null && !socket.isInputShutdown() && !socket.isOutputShutdown()) {

                    // Every 30 seconds another urgent byte checks the link; this happens only
                    // between packet exchanges.
                    if (System.currentTimeMillis() - lastTime > 30000) {
                        Log.v(TAG, "Send  sendUrgentData");
                        socket.sendUrgentData(0xFF);
                        lastTime = System.currentTimeMillis();
                    }
                    Packet packet = null;

                    while ((packet = requestQueen.poll()) != null) {
                        Log.v(TAG, "Send  packet size= " + requestQueen.size());
                        // Each packet waits for its reply before the next one is written, so
                        // replies are matched to requests by order.
                        outStream.write(packet.getMsgPacket());
                        outStream.flush();

                        ByteArrayOutputStream baos = new ByteArrayOutputStream();

                        byte[] b = new byte[8192];
                        int len = -1;
                        // Before the header is known, reading is capped at 1 MiB. Once 16 bytes
                        // have arrived, the number at offset 4..10 replaces the cap: with "000120"
                        // there, the loop stops as soon as 120 bytes in total are buffered.
                        // Non-digit text at that offset throws NumberFormatException, which ends
                        // the connection through the catch block.
                        int lenBuffer = 1024 * 1024;
                        String type = null;
                        // the 16-byte header carries the expected length at offset 4..10
                        while (baos.size() < lenBuffer) {
                            len = inStream.read(b);
                            // End of stream ends reading early, before the parsed length is
                            // reached.
                            if (len == -1) {
                                break;
                            }

                            baos.write(b, 0, len);

                            if (baos.size() >= 16) {
                                // type is re-read after every read but is always the first 16
                                // characters. It stays null if fewer than 16 bytes ever arrive.
                                type = baos.toString().substring(0, 16);
                                String bodyLen = type.substring(4, 10);
                                lenBuffer = Integer.valueOf(bodyLen);
                            }
                        }

                        String respString = baos.toString();

                        baos.flush();
                        baos.close();

                        // An empty reply is treated as a failed send. The listener gets
                        // onSendFailure, and a reconnect is queued for 5 seconds later;
                        // removeMessages keeps at most one pending.
                        if (respListener != null && respString.length() > 0) {
                            Log.v(TAG, "Rec :content :" + respString);
                            respListener.onSocketResponse(type, respString);
                        } else {
                            Log.v(TAG, "Rec :content :" + respString);
                            if (respListener != null) {
                                respListener.onSendFailure();
                            }
                            state = STATE_CONNECT_FAILED;
                            mHandler.removeMessages(HANDLE_RECONT);
                            mHandler.sendEmptyMessageDelayed(HANDLE_RECONT, 5000);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.v(TAG, "e:" + e.toString());
                if (respListener != null) {
                    respListener.onSendFailure();
                }
                // Takes the same lock as close, so a failure caused by a deliberate close keeps
                // STATE_CLOSE and no reconnect is scheduled below.
                synchronized (SocketClient.this) {
                    if (state != STATE_CLOSE) {
                        state = STATE_CONNECT_FAILED;
                    }
                }
            }
            // Also reached after a normal exit from the send loop when an empty reply set
            // STATE_CONNECT_FAILED. Removing the earlier message first leaves a single reconnect
            // pending.
            if (state == STATE_CONNECT_FAILED) {
                Log.v(TAG, "Conn :End");
                mHandler.removeMessages(HANDLE_RECONT);
                mHandler.sendEmptyMessageDelayed(HANDLE_RECONT, 5000);
            }
        }

    }

}
