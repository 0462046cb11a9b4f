// Stand-in for the YCStatusBar library (cn.ycbjie.ycstatusbarlib): only the members this app calls.
package cn.ycbjie.ycstatusbarlib.bar;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public class StateAppBar {

    /**
     * Paints the activity window's status bar in the given colour.
     */
    public static void setStatusBarColor(Activity activity, int statusColor) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusColor);
    }
}
