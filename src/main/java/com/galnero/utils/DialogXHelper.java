/*
 * Holds one shared object whose init applies app-wide DialogX settings: iOS style, automatic
 * theme, a custom cancel text, size 14 menu text and a single pop tip at a time.
 */
package com.galnero.utils;

import android.content.Context;

import com.kongzue.dialogx.DialogX;
import com.kongzue.dialogx.style.IOSStyle;
import com.kongzue.dialogx.util.TextInfo;

//Dialog库配置类
public class DialogXHelper {

    private static DialogXHelper instance;

    public static DialogXHelper getInstance() {
        if (instance == null) {
            synchronized (DialogXHelper.class) {
                if (instance == null) {
                    instance = new DialogXHelper();
                }
            }
        }
        return instance;
    }

    public DialogXHelper() {
        instance = this;
    }

    public void init(Context context) {
        // DialogX.init runs first; the global fields set after it apply to dialogs created later,
        // so init should run before any dialog is shown.
        DialogX.init(context);
        DialogX.cancelButtonText = "取 消";   //修改cancel按钮文字
        DialogX.onlyOnePopTip = true;
        DialogX.globalStyle = new IOSStyle();     //更改Dialog样式
        DialogX.globalTheme = DialogX.THEME.AUTO;
        DialogX.menuTextInfo = new TextInfo().setFontSize(14);

    }

}
