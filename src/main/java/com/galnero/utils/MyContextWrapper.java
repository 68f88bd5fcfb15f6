/*
 * Context wrapper that logs each broadcast receiver as it is registered or unregistered, together
 * with every action in its filter, then defers to the wrapped context.
 */
package com.galnero.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public class MyContextWrapper extends ContextWrapper {
    private static final String TAG = "MyContextWrapper";

    public MyContextWrapper(Context base) {
        super(base);
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        Log.d(TAG, "-------注册平台包名:" + receiver + "开始-------");
        printAction(filter,0);
        Log.d(TAG, "-------注册平台包名: " + receiver + "结束-------");

        return super.registerReceiver(receiver, filter);
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        Log.d(TAG, "Unregistering receiver: " + receiver);
        super.unregisterReceiver(receiver);
    }

    /**
     * Logs the action at index i, then recurses with the next index; the recursion ends when
     * getAction throws past the last action, and the empty catch swallows that exception.
     */
    private void printAction(IntentFilter filter,int i){
        try{
            String action = filter.getAction(i);
            Log.d(TAG,"-------注册的广播行为: "+action);
            printAction(filter,++i);
        }catch(Exception e){

        }
    }
}
