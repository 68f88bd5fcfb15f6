/*
 * Holds one outgoing socket message: a tag and data string set by the caller, plus an id drawn
 * when constructed. getMsgPacket() joins a length header, the tag and the data into UTF-8 bytes,
 * so pack and setTag must run before it.
 */
package com.galnero.network.socket;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

public class Packet {
    public static final String GET_LINE_GPS = "000004";

    private int id = AtomicIntegerUtil.getIncrementID();

    private String tag;
    private String data;

    public int getId() {
        return id;
    }

    /*** 拼装报文数据*/
    public void pack(String message) {
        this.data = message;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public String getPacket() {
        return data;
    }

    public byte[] getMsgPacket() {
        byte[] temp = new byte[0];
        try {
            int tempLength = data.getBytes("UTF-8").length;
            // The header is "0100" plus the data's UTF-8 byte count plus 16, padded to six digits;
            // four data bytes give "0100000020".
            String headLength = String.format(Locale.US, "0100%06d", tempLength + 16);
            temp = (headLength + tag + data).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return temp;
    }
}
