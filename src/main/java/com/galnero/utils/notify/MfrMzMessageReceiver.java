package com.galnero.utils.notify;

import org.android.agoo.mezu.MeizuPushReceiver;

/**
 * 继承MeizuPushReceiver用于接收从flyme push 推送消息.
 */
public class MfrMzMessageReceiver extends MeizuPushReceiver {
}
