// Plain stand-in for Umeng push (push service): the device's aliases and tags are kept in memory and
// every call answers at once; no push arrives.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.tag.TagManager;

import java.util.HashMap;
import java.util.Map;

public class PushAgent {

    private static final PushAgent INSTANCE = new PushAgent();

    private final Map<String, String> aliases = new HashMap<>();
    private final TagManager tagManager = new TagManager();

    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    public synchronized void setAlias(String alias, String type, UTrack.ICallBack callBack) {
        aliases.put(type, alias);
        callBack.onMessage(true, alias);
    }

    public synchronized void deleteAlias(String alias, String type, UTrack.ICallBack callBack) {
        boolean removed = aliases.remove(type, alias);
        callBack.onMessage(removed, alias);
    }

    public TagManager getTagManager() {
        return tagManager;
    }
}
