// Stand-in for the YCDialog library (com.pedaily.yc.ycdialoglib): only the members this app calls.
package com.pedaily.yc.ycdialoglib.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

    private static Application sApp;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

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
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(sApp, content, Toast.LENGTH_SHORT).show();
        } else {
            MAIN.post(() -> Toast.makeText(sApp, content, Toast.LENGTH_SHORT).show());
        }
    }
}
