/*
 * Wraps a Context so that receiver registration and unregistration are logged before being passed
 * to the wrapped context. On registration it also logs each action in the filter, one per line,
 * between a start and an end marker.
 */
package com.galnero;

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



        Log.d(TAG,"-------注册平台包名:"+receiver +"开始-------");

            // Starts at index 0. A filter with no actions logs nothing, because the first
            // getAction call already throws.
            printAction(filter,0);
        Log.d(TAG,"-------注册平台包名: "+receiver +"结束-------");
        // Logging runs before delegation, so the returned sticky intent and any exception come
        // from the base context.
        return super.registerReceiver(receiver, filter);
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        Log.d(TAG, "Unregistering receiver: " + receiver);
        super.unregisterReceiver(receiver);
    }

    // 逐个打印过滤器中的 action，越界时由异常结束递归
    private void printAction(IntentFilter filter,int position){
        try {
            Log.d(TAG,"-------注册的广播行为: " + filter.getAction(position));
            printAction(filter,position+1);
        }catch (Exception e){

        }
    }
}
