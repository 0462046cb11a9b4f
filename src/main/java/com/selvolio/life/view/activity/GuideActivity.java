/*
 * Serves as a splash screen that decides between a first-run consent dialog and a timed jump to
 * MainActivity. The "first_privacy" flag in the "yjkj" preferences, which defaults to true,
 * selects the path. The dialog's two links open AgreeActivity with index "0" or "1". Accepting
 * stores false and opens MainActivity, and declining finishes the screen. On later launches, a
 * Timer opens MainActivity after 2 seconds, and onDestroy cancels the Timer if it is still
 * pending.
 */
package com.selvolio.life.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.selvolio.life.R;
import com.selvolio.life.base.activity.BaseActivity;
import com.selvolio.life.ui.guide.contract.GuideContract;
import com.selvolio.life.ui.guide.presenter.GuidePresenter;

import java.util.Timer;
import java.util.TimerTask;

public class GuideActivity extends BaseActivity<GuidePresenter> implements GuideContract.View {

    private ImageView ivSplashAd;
    /**
     * Created only on the timed path; it stays null after the consent dialog, hence the null check
     * in onDestroy.
     */
    private Timer timer;

    public GuideActivity() {
        // The presenter is built in the constructor, so it exists before any lifecycle callback
        // runs.
        mPresenter = new GuidePresenter(this);
        mPresenter.bindActivity(this);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_guide;
    }

    @Override
    public void initView() {

        initFindViewById();
    }

    @Override
    public void initListener() {

    }

    private void initFindViewById() {

        ivSplashAd = findViewById(R.id.iv_splash_ad);
    }

    @Override
    public void initData() {
        ivSplashAd.setBackgroundResource(R.drawable.bg_cloud_night);

        //判断是否是第一次启动
        SPUtils spUtils = SPUtils.getInstance("yjkj");
        // A missing key counts as a first launch. Only the accept button writes false.
        boolean first = spUtils.getBoolean("first_privacy", true);

        if (first) {
            //第一次安装
            showPrivacy();
        } else {
            //非第一次安装
            //定时2秒跳转主界面
            timer = new Timer();
            // The task runs on the Timer's own background thread. Cancelling inside run ends that
            // thread after the single jump.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    toMainActivity();
                    timer.cancel();
                }
            }, 2000);
        }
    }

    private void toMainActivity() {
        ActivityUtils.startActivity(MainActivity.class, R.anim.screen_zoom_in, R.anim.screen_zoom_out);
    }

    @Override
    protected void onDestroy() {

        if (timer != null) {
            // Cancelling here stops the pending jump if the screen is closed within the 2 seconds.
            timer.cancel();
        }
        super.onDestroy();
    }

    public void showPrivacy() {
        LayoutInflater factory = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The view is inflated with no parent, so its root layout params are dropped and the
        // dialog sizes it.
        View viewPrivacy = factory.inflate(R.layout.layout_privacy, null);
        View txYhxy = viewPrivacy.findViewById(R.id.tx_yhxy);
        View txYszc = viewPrivacy.findViewById(R.id.tx_yszc);

        txYhxy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toWeb("0");
            }
        });

        txYszc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toWeb("1");
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder
                .setTitle("温馨提示")
                .setView(viewPrivacy)
                .setPositiveButton("同意并继续", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        SPUtils spUtils = SPUtils.getInstance("yjkj");
                        // From now on, launches take the 2-second timer path in initData.
                        spUtils.put("first_privacy", false);
                        toMainActivity();
                    }
                }).setNegativeButton("不同意", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Nothing is stored on decline, so the dialog appears again on the next
                        // launch.
                        finish();
                    }
                })
                .show();
    }

    private void toWeb(String index) {

        Bundle bundle = new Bundle();
        // AgreeActivity reads this value under the key "index" as a String to pick the page.
        bundle.putSerializable("index", index);
        startActivity(AgreeActivity.class, bundle);
    }
}
