/*
 * Shows the splash layout, checks that four runtime permissions are held, and after a two-second
 * delay opens one of two screens depending on a boolean stored in preferences. initData starts the
 * check. When permissions are missing, EasyPermissions asks for them, and because
 * startPermissionsTask carries @AfterPermissionGranted the library calls it again once all are
 * granted. A denial opens the app settings dialog, and returning from it routes on through
 * onActivityResult without checking the permissions again. Back is swallowed so the user cannot
 * leave during the wait.
 */
package com.selvolio.life.view.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.selvolio.life.R;
import com.selvolio.life.base.activity.BaseActivity;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * description : 欢迎界面
 */
public class SplashActivity extends BaseActivity implements pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks {


    /**
     * Wait in milliseconds between choosing the next screen and starting it: 2000 ms, two seconds.
     */
    private static final long DELAY = 2000;
    private static final int RC_PERMISSIONS = 124;
    private static final String[] PERMISSIONS = {Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private TimerTask task;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * 填充布局
     */
    @Override
    public int getContentView() {
        return R.layout.activity_splash;
    }

    @Override
    public void initView() {

    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        initPermissions();
    }


    @Override
    public void initListener() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and never reaches the default handling, so the splash cannot be closed
        // with it; every other key goes through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @AfterPermissionGranted(RC_PERMISSIONS)
    private void startPermissionsTask() {
        if (hasPermissions()) {
            // The flag defaults to true when it was never written, so a first launch shows the
            // pager; SplashPagerActivity stores false when its button is pressed, sending later
            // launches to GuideActivity.
            if (SPUtils.getInstance("yjkj").getBoolean("first_splash", true)) {
                start(SplashPagerActivity.class);
            } else {
                start(GuideActivity.class);
            }
        } else {
            // Request the missing permissions
            EasyPermissions.requestPermissions(this, getResources().getString(R.string.easy_permissions),
                    RC_PERMISSIONS, PERMISSIONS);
        }
    }

    private boolean hasPermissions() {
        return EasyPermissions.hasPermissions(this, PERMISSIONS);
    }

    /**
     * Each call creates its own Timer thread; the intent is built here on the calling thread and
     * started from the timer thread after DELAY. This activity is not finished here.
     */
    private void start(final Class cls) {
        final Intent intent = new Intent(this, cls);
        Timer timer = new Timer();
        // Kept in a field so the pending start stays reachable; it runs on the Timer thread after
        // DELAY, then ends that thread.
        this.task = new TimerTask() {
            public void run() {
                SplashActivity.this.startActivity(intent);
                timer.cancel();
            }
        };
        timer.schedule(this.task, DELAY);
    }

    private void initPermissions() {
        startPermissionsTask();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and, when every requested permission is granted, the
        // @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Only logs; navigation after a full grant happens through the annotated
        // startPermissionsTask.
        LogUtils.d("权限", "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // The settings dialog answers to onActivityResult, which routes on.
        new AppSettingsDialog.Builder(this).build().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the settings dialog's request code is handled; the next screen is chosen the same
        // way as in startPermissionsTask, whatever the user changed in settings.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            if (SPUtils.getInstance("yjkj").getBoolean("first_splash", true)) {
                start(SplashPagerActivity.class);
            } else {
                start(GuideActivity.class);
            }
        }
    }
}
