// Plain stand-in for Umeng push (push service): a pushed message; nothing here reads its JSON body.
package com.umeng.message.entity;

import org.json.JSONObject;

public class UMessage {

    public UMessage(JSONObject body) {
    }
}
