/*
 * Small static view and task helpers. setRipple adds a grey ripple at 20% alpha to a view.
 * isAppRunning scans the running tasks for one whose base activity belongs to the given package.
 */
package com.selvolio.life.util.window;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.ns.yc.ycutilslib.rippleLayout.MaterialRippleLayout;

import java.util.List;

public class AppToolUtils {


    public static void setRipple(View view){
        MaterialRippleLayout
                .on(view)
                .rippleColor(Color.parseColor("#999999"))
                .rippleAlpha(0.2f)
                .rippleHover(true)
                .create();
    }

    public static boolean isAppRunning(Context mContext, String packageName) {
        ActivityManager am = (ActivityManager) mContext.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (am!=null) {
            // At most 100 tasks are examined, and the first match ends the scan with true.
            List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(100);
            if (taskList.size() <= 0){
                return false;
            }

            for (ActivityManager.RunningTaskInfo info : taskList) {
                ComponentName baseActivity = info.baseActivity;

                if (baseActivity.getPackageName().equals(packageName)) {
                    return true;
                }
            }
        }

        // Reached when the ActivityManager is missing, the task list is empty or no task's base
        // activity has the package.
        return false;
    }


}
