package com.selvolio.life.util.loading;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;

/**
 * Loading dialog: a spinner above a line of text. dismiss() may be called whether or not it is
 * showing.
 */
public class PromptDialog {

    private Activity activity;
    private Dialog dialog;
    private TextView tvText;

    public PromptDialog(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = SizeUtils.dp2px(20);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(activity));
        tvText = new TextView(activity);
        tvText.setPadding(0, SizeUtils.dp2px(10), 0, 0);
        layout.addView(tvText);
        dialog.setContentView(layout);
    }

    /**
     * Shows the dialog with the text, or only changes the text when it already shows.
     */
    public void showLoading(String text) {
        tvText.setText(text);
        // A finishing activity has no window left to show a dialog on.
        if (!dialog.isShowing() && !activity.isFinishing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
