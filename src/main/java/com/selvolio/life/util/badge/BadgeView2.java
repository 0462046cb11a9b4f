package com.selvolio.life.util.badge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;

/**
 * TextView that draws a red round badge with a number in its top right corner, over its own text
 * and icons. No badge is drawn for 0. setBadgeNum stores the number; redraw shows it.
 */
public class BadgeView2 extends TextView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int badgeNum;

    public BadgeView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBadgeNum(int badgeNum) {
        this.badgeNum = badgeNum;
    }

    public void redraw() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (badgeNum <= 0) {
            return;
        }
        float radius = SizeUtils.dp2px(8);
        float cx = getWidth() - radius;
        float cy = radius;
        paint.setColor(Color.RED);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(SizeUtils.sp2px(10));
        paint.setTextAlign(Paint.Align.CENTER);
        String text = badgeNum > 99 ? "99+" : String.valueOf(badgeNum);
        // Centres the text vertically on the circle.
        canvas.drawText(text, cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
