/*
 * Opens the device maker's own file manager app, chosen from Build.MANUFACTURER, and shows a toast
 * when none can be started. launch looks up the lowercased manufacturer in OEM_FILE_MANAGERS, asks
 * PackageManager for that package's launch intent and starts it. An unmapped brand, a package that
 * is not installed or cannot be launched, or any exception ends in a toast instead.
 */
package com.galnero.utils.file;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

public class FileManagerLauncher {

    // 品牌与文件管理器包名映射
    private static final Map<String, String> OEM_FILE_MANAGERS = new HashMap<String, String>() {{
        put("huawei", "com.huawei.filemanager");        // 华为
        put("honor", "com.hihonor.filemanager");        // 荣耀
        put("xiaomi", "com.android.fileexplorer");      // 小米
        put("redmi", "com.mi.android.fileexplorer");    // Redmi
        put("oppo", "com.coloros.filemanager");         // OPPO
        put("realme", "com.oppo.filemanager");          // realme（与OPPO共用）
        put("oneplus", "com.oneplus.filemanager");      // 一加
        put("vivo", "com.bbk.filemanager");             // vivo
        put("iqoo", "com.vivo.filemanager");            // iQOO
        put("samsung", "com.sec.android.app.myfiles");  // 三星
        put("sony", "com.sonymobile.filemanager");      // 索尼
        put("zte", "com.zte.filemanager");              // 中兴
        put("lenovo", "com.lenovo.FileBrowser");        // 联想
        put("pixel", "com.google.android.documentsui"); // 谷歌Pixel
    }};

    public static void launch(Context context) {
        try {
            // 1. 尝试启动原生文件管理器
            String customPackage = getOemFileManagerPackage();
            if (!TextUtils.isEmpty(customPackage)) {
                PackageManager pm = context.getPackageManager();
                // Returns null when the package is not installed or has no launcher activity,
                // which falls through to the toast.
                Intent launchIntent = pm.getLaunchIntentForPackage(customPackage);
                if (launchIntent != null) {
                    context.startActivity(launchIntent);
                    return;
                }
            }

            Toast.makeText(context, "文件查看异常，可前往手机系统自带的文件管理器查看", Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            Toast.makeText(context, "无法启动文件管理器", Toast.LENGTH_SHORT).show();
        }
    }

    // 方案1：标准系统文件选择
    private static Intent createStandardIntent() {
        // Builds a picker intent for any openable content type; on API 24 and above it also sets
        // the initial-URI extra to the public Downloads directory as a file URI.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // 可选：指定初始路径（需注意路径兼容性）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // API24+
            intent.putExtra(
                    "android.provider.extra.INITIAL_URI",
                    Uri.fromFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS))
            );
        }
        return intent;
    }

    // 方案2：根据品牌获取文件管理器包名
    private static String getOemFileManagerPackage() {
        // toLowerCase uses the default locale, and HashMap.get returns null for an unknown brand,
        // which launch treats as empty.
        String brand = Build.MANUFACTURER.toLowerCase();
        return OEM_FILE_MANAGERS.get(brand);
    }
}
