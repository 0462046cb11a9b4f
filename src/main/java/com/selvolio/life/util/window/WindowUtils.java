/*
 * Changes how the current activity's window looks over content behind it. Each method sets one
 * layout attribute, turns the dim-behind flag on or off to match, and applies the result through
 * setAttributes.
 */
package com.selvolio.life.util.window;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public class WindowUtils {

    /**
     * 设置窗口透明度
     * @param bgAlpha 需要的透明度，1 为不透明
     */
    public static void setBackgroundAlpha(Activity activity,float bgAlpha){
        WindowManager.LayoutParams lp = activity.getWindow()
                .getAttributes();
        lp.alpha = bgAlpha;
        Window window = activity.getWindow();
        if (window != null) {
            // The test is exact, so only 1 clears dimming; a value such as 0.99f still turns the
            // flag on.
            if (bgAlpha == 1) { //不是透明状态
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else { //透明状态
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            window.setAttributes(lp);
        }
    }

    /**
     * 设置窗口背景变暗程度
     * @param dimAmount 背景变暗程度
     */
    public static void setBackgroundDimAmount(Activity activity,float dimAmount){
        WindowManager.LayoutParams lp = activity.getWindow()
                .getAttributes();
        lp.dimAmount = dimAmount;
        Window window = activity.getWindow();
        if (window != null) {
            // Only a dim amount of exactly 0 clears the flag; any other value turns it on so that
            // the new amount takes effect.
            if (dimAmount == 0) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            window.setAttributes(lp);
        }
    }

}
