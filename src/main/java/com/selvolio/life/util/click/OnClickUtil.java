package com.selvolio.life.util.click;

/**
 * Guards against repeated taps.
 */
public class OnClickUtil {

    // 两次点击的最小间隔
    private static final long MIN_CLICK_INTERVAL = 500;

    private static long lastClickTime;

    /**
     * True when called again within 500 ms of the last call that returned false.
     */
    public static boolean isTooFast() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
