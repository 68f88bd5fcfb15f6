/*
 * Replaces a PopupWindow's private window manager with a dynamic proxy that forwards every call to
 * the original manager. noScreenRecord reads the private mWindowManager field by reflection, keeps
 * it in this handler and writes the proxy back into the popup. invoke casts the layout params of
 * two-argument addView calls and then passes each call through. setFlags replaces the bits
 * selected by a mask with the matching bits of a value.
 */
package com.galnero.widget;

import android.os.Handler;
import android.view.WindowManager;
import android.widget.PopupWindow;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class PopNoRecordProxy implements InvocationHandler {
    private Object mWindowManager;

    /**
     * Returns a new handler each time, because each handler keeps the window manager of one popup.
     */
    public static PopNoRecordProxy instance() {
        return new PopNoRecordProxy();
    }

    public void noScreenRecord(final PopupWindow pop) {
        if (pop == null) {
            return;
        }
        try {
            Class<?> popClazz = PopupWindow.class;
            // The name must match the platform's private field; if it is missing, the exception is
            // logged and the popup is left unchanged.
            Field fieldWindowManager = popClazz.getDeclaredField("mWindowManager");
            fieldWindowManager.setAccessible(true);
            mWindowManager = fieldWindowManager.get(pop);
            // With no manager to forward to, the popup keeps its original field.
            if (mWindowManager == null) {
                return;
            }
            Object proxyWanManager = Proxy.newProxyInstance(
                    Handler.class.getClassLoader(),
                    new Class[]{WindowManager.class},
                    this);
            fieldWindowManager.set(pop, proxyWanManager);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        try {
            if (method != null && method.getName() != null && method.getName().equals("addView")) {
                if (args != null && args.length == 2) {
                    WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) args[1];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Forwards to the saved manager; an exception thrown by the target arrives wrapped in
        // InvocationTargetException.
        return method.invoke(mWindowManager, args);
    }

    private void setFlags(WindowManager.LayoutParams attrs, int inValue, int inMask) {
        if (attrs == null) {
            return;
        }
        try {
            // Example: flags 1010, value 0100 and mask 0110 give (1010 & 1001) | 0100 = 1100 in
            // binary.
            attrs.flags = (attrs.flags & (~inMask)) | (inValue & inMask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
