// Stand-in for the YCDialog library (com.pedaily.yc.ycdialoglib): only the members this app calls.
package com.pedaily.yc.ycdialoglib.toast;

import android.app.Application;
import android.widget.Toast;

import com.blankj.utilcode.util.ThreadUtils;

public class ToastUtils {

    private static Application sApp;

    /**
     * Keeps the application, whose context every toast uses.
     */
    public static void init(Application app) {
        sApp = app;
    }

    /**
     * Shows a short toast on the main thread, whatever thread calls.
     */
    public static void showToast(final String content) {
        ThreadUtils.runOnUiThread(() -> Toast.makeText(sApp, content, Toast.LENGTH_SHORT).show());
    }
}
