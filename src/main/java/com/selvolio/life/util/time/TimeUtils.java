package com.selvolio.life.util.time;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selvolio.life.R;

/**
 * Countdown for the send-code button. The button stays disabled while the countdown runs.
 */
public class TimeUtils extends CountDownTimer {

    private TextView tv;
    private Context context;

    /**
     * 发送验证码计时器
     *
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     * @param tv                显示倒计时的控件
     * @param context           用于获取颜色
     */
    public TimeUtils(long millisInFuture, long countDownInterval, TextView tv, Context context) {
        super(millisInFuture, countDownInterval);
        this.tv = tv;
        this.context = context;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Whole seconds remaining, truncated. For example, 59999 ms shows "59(S)".
        tv.setText(millisUntilFinished / 1000 + "(S)");
        // Disabling on every tick keeps the code from being requested again until the countdown
        // finishes.
        tv.setEnabled(false);
        tv.setTextColor(ContextCompat.getColor(context, R.color.blue));
    }

    @Override
    public void onFinish() {
        tv.setText("发送验证码");
        // The text and enabled state are restored only when the countdown finishes.
        tv.setEnabled(true);
        tv.setTextColor(ContextCompat.getColor(context, R.color.pressed));
    }
}
