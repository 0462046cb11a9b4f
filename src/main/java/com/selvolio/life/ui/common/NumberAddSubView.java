package com.selvolio.life.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;

/**
 * Quantity stepper: a minus button, the value and a plus button. The value stays between 1 and
 * the max value; a press that would leave that range does nothing and calls no listener.
 */
public class NumberAddSubView extends LinearLayout implements View.OnClickListener {

    private TextView btnSub;
    private TextView tvValue;
    private TextView btnAdd;
    private int value = 1;
    private int maxValue = Integer.MAX_VALUE;
    private OnNumberChangeListener onNumberChangeListener;

    public NumberAddSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        btnSub = createText("-");
        tvValue = createText(String.valueOf(value));
        btnAdd = createText("+");
        btnSub.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
    }

    private TextView createText(String text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setMinWidth(SizeUtils.dp2px(30));
        addView(textView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return textView;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    /**
     * Takes a long so a Long count can be passed straight in.
     */
    public void setValue(long value) {
        this.value = (int) value;
        tvValue.setText(String.valueOf(this.value));
    }

    public void setOnNumberChangeListener(OnNumberChangeListener onNumberChangeListener) {
        this.onNumberChangeListener = onNumberChangeListener;
    }

    @Override
    public void onClick(View v) {
        if (v == btnAdd) {
            if (value < maxValue) {
                setValue(value + 1);
                if (onNumberChangeListener != null) {
                    onNumberChangeListener.addNumber(v, value);
                }
            }
        } else if (v == btnSub) {
            if (value > 1) {
                setValue(value - 1);
                if (onNumberChangeListener != null) {
                    onNumberChangeListener.subNumber(v, value);
                }
            }
        }
    }

    /**
     * Receives the pressed button and the value after the press.
     */
    public interface OnNumberChangeListener {
        void addNumber(View view, int value);

        void subNumber(View view, int value);
    }
}
