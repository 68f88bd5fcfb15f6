/*
 * Keeps one non-blocking TCP connection to a fixed server, driven by two pool threads that share
 * static state. sendData only queues byte arrays. The first task takes them off the queue and
 * writes them once the channel is connected, and the second opens the channel, connects and reads
 * through a selector. shutDown closes both, sets the stop flag and interrupts the threads, after
 * which the pool rejects any new start.
 */
package com.selrivex.passenger.qrcode.qr.socket;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SocketService {
    private static final String ServerName = "192.168.50.233";
    private static final int ServerPort = 7890;
    private static final int DATA_MAX_LEN = 0xFFFF;

    private static final ExecutorService executor = Executors.newFixedThreadPool(2);
    private static SocketChannel socketChannel;
    private static Selector selector;
    private static volatile boolean isShutDown = false;

    /**
     * sendData may queue messages before startService runs; they are written once the channel
     * connects.
     */
    private static final BlockingQueue<byte[]> sendDataQueue = new ArrayBlockingQueue<byte[]>(100);
    private static final ByteBuffer sendDataBuffer = ByteBuffer.allocate(DATA_MAX_LEN);

    public static void sendData(byte[] data) {
        if (data == null)
            return;
        try {
            // offer does not block: when 100 arrays are already waiting it returns false and this
            // array is dropped, with nothing reported.
            sendDataQueue.offer(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    synchronized public static void startService() {

        executor.execute(() -> {
            try {
                while (!isShutDown) {
                    if (socketChannel != null && socketChannel.isConnected()) {
                        // take blocks until data arrives; the interrupt from shutdownNow makes it
                        // throw, and the outer catch then ends this thread.
                        byte[] data = sendDataQueue.take();
                        if (data != null && data.length > 0) {
                            try {
                                sendDataBuffer.clear();
                                // One message must fit the buffer, so it can be at most 0xFFFF (65535)
                                // bytes. A longer one makes put throw, and that message is skipped.
                                sendDataBuffer.put(data);
                                sendDataBuffer.flip();

                                // A non-blocking write may send only part of the buffer, so it
                                // repeats until every byte is out.
                                while (sendDataBuffer.hasRemaining()) {
                                    socketChannel.write(sendDataBuffer);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        executor.execute(() -> {
            try {
                socketChannel = SocketChannel.open();
                socketChannel.configureBlocking(false);
                selector = Selector.open();

                //连接服务器
                InetSocketAddress remoteIp = new InetSocketAddress(ServerName, ServerPort);
                socketChannel.connect(remoteIp);
                // Only the connect event is watched at first; reads are watched once finishConnect
                // succeeds.
                socketChannel.register(selector, SelectionKey.OP_CONNECT);

                ByteBuffer buffer = ByteBuffer.allocate(DATA_MAX_LEN);
                while (!isShutDown) {
                    // Blocks until a registered event is ready; closing the selector in shutDown
                    // wakes it, and the closed selector then throws, ending this thread through
                    // the outer catch.
                    selector.select();
                    Iterator<SelectionKey> iterator = selector.selectedKeys().iterator();
                    while (iterator.hasNext()) {
                        SelectionKey next = iterator.next();
                        iterator.remove();
                        SocketChannel channel = (SocketChannel) next.channel();
                        if (next.isConnectable()) {
                            // A false result means the connect is still pending, so the key stays
                            // registered for the connect event.
                            if (channel.finishConnect()) {
                                channel.configureBlocking(false);
                                channel.register(selector, SelectionKey.OP_READ);
                            }
                        } else if (next.isReadable()) {
                            buffer.clear();
                            int n = channel.read(buffer);
                            // A negative count is end of stream, and shutDown then stops both
                            // threads.
                            if (n < 0) { // 连接已关闭
                                shutDown();
                                return;
                            }
                            // Each read takes at most 65535 bytes, so a longer incoming message
                            // arrives over several reads; n can be 0, giving an empty array.
                            byte[] dst = new byte[n];
                            buffer.flip();
                            buffer.get(dst);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public static void shutDown() {
        try {
            if (socketChannel != null) {
                socketChannel.close();
            }
            if (selector != null) {
                selector.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        isShutDown = true;
        executor.shutdownNow();
    }
}
