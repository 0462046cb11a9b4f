/*
 * Inflates a profile-info layout into itself, keeps the avatar image, the nickname and mobile
 * texts and the clickable rows, and forwards row taps to a MePersonBaseListener that the host
 * sets. Construction inflates first and then wires click handlers, and handlers are attached only
 * when inflation produced a view. Callers push data in through the setPersonLogo overloads,
 * setPersonName and setPersonMobile, and read the nickname back with getPersonName.
 */
package com.selvolio.life.ui.person.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvolio.life.R;
import com.selvolio.life.util.image.ImageLoaderManager;

public class MePersonBaseView extends FrameLayout implements View.OnClickListener {

    private ImageView user_head_iv;

    private TextView tv_user_nick_name;

    private TextView tv_user_mobile;

    private RelativeLayout user_head;

    private RelativeLayout user_nick_name;

    private RelativeLayout user_mobile;

    private RelativeLayout user_area;

    private View view;

    /**
     * Receives row taps; onClick calls it with no null check, so setListener must run before the
     * user can tap a handled row.
     */
    private MePersonBaseListener listener;

    /**
     * Two-argument constructor used when the view is declared in an XML layout; inflation and
     * click wiring both happen here, before any setter can be called.
     */
    public MePersonBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.init();
    }


    public void setListener(MePersonBaseListener listener) {
        this.listener = listener;
    }


    private void init() {
        this.initFindViewById();

        this.initListener();
    }

    /**
     * Inflating with this as root attaches the layout's children directly under this FrameLayout
     * and returns this same container as view; every lookup relies on those ids existing in that
     * layout.
     */
    private void initFindViewById() {
        LayoutInflater mLayoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (mLayoutInflater != null) {
            this.view = mLayoutInflater.inflate(R.layout.view_people_certification_info, this);

            this.user_head_iv = view.findViewById(R.id.user_head_iv);

            this.tv_user_nick_name = view.findViewById(R.id.tv_user_nick_name);
            this.tv_user_mobile = view.findViewById(R.id.tv_user_mobile);

            this.user_head = view.findViewById(R.id.user_head);
            this.user_nick_name = view.findViewById(R.id.user_nick_name);
            this.user_mobile = view.findViewById(R.id.user_mobile);
            this.user_area = view.findViewById(R.id.user_area);

        }

    }

    /**
     * Skips wiring when inflation did not happen, since every row field would still be null then.
     */
    private void initListener() {
        if (this.view != null) {
            this.user_head.setOnClickListener(this);
            this.user_nick_name.setOnClickListener(this);
            this.user_mobile.setOnClickListener(this);
            this.user_area.setOnClickListener(this);
        }
    }


    @Override
    public void onClick(View view) {
        // Dispatches by row id; the nickname row passes a fixed title and the current nickname
        // text so the editor can prefill it, and ids with no case get no action.
        switch (view.getId()) {
            case R.id.user_head:
                this.listener.editPersonLogo(view);
                break;
            case R.id.user_nick_name:
                this.listener.editPersonInfo(view, "昵称", this.tv_user_nick_name.getText().toString());
                break;
            case R.id.user_area:
                this.listener.editPersonCity(view);
                break;
        }
    }

    /**
     * Loads the URL as a circular image only when it is non-null and non-empty, otherwise the
     * current avatar stays.
     */
    public void setPersonLogo(String url, Activity mContext) {
        if (url != null && url.length() > 0) {
            ImageLoaderManager.loadCircleImage(mContext, url, this.user_head_iv);
        }

    }

    /**
     * Sets the bitmap as is, with no circular transform; a null bitmap leaves the avatar
     * unchanged.
     */
    public void setPersonLogo(Bitmap bitmap, Activity mContext) {

        if (bitmap != null) {
            this.user_head_iv.setImageBitmap(bitmap);
        }
    }

    /**
     * Unlike the two-argument form, hands the URL on with no empty check and uses this view's own
     * context.
     */
    public void setPersonLogo(String url) {
        ImageLoaderManager.loadCircleImage(this.getContext(), url, this.user_head_iv);
    }

    //设置 int
    public void setPersonLogo(int resId) {

        ImageLoaderManager.loadCircleImage(this.getContext(), resId, this.user_head_iv);

    }


    public void setPersonName(String name) {
        this.tv_user_nick_name.setText(name);
    }

    public void setPersonMobile(String mobile) {
        this.tv_user_mobile.setText(mobile);
    }

    /**
     * Trims leading and trailing whitespace, unlike the raw text that onClick passes to
     * editPersonInfo.
     */
    public String getPersonName() {
        return this.tv_user_nick_name.getText().toString().trim();
    }


    /**
     * Callbacks for the avatar row, the nickname row (with a title and the current value) and the
     * area row.
     */
    public interface MePersonBaseListener {

        void editPersonLogo(View view);

        void editPersonInfo(View view, String title, String content);

        void editPersonCity(View view);
    }
}
