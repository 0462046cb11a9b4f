/*
 * Walks the app's start-up screens in Robolectric the way a user would. run() follows the launch
 * intent from activity to activity: it builds each one, lets the main looper catch up, captures
 * it, pages through the guide pager and presses its button, accepts a showing alert dialog, then
 * polls for the next started activity until it reaches MainActivity or none comes. Each show()
 * call takes the next number from one counter kept across both runs, prints the visible text that
 * collect() gathers and writes a PNG of the same view.
 */
package com.selvolio.life;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.selvolio.life.view.activity.MainActivity;
import com.selvolio.life.view.activity.SplashPagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import stub.server.StubServer;

/**
 * The start command's host part: starts the stand-in servers, points the app at them, grants the
 * permissions SplashActivity asks for, starts the launcher activity and every activity that the
 * running one hands on to (answering the guide's privacy question as a user who agrees), printing each screen's visible text and saving its picture under
 * target/launch. Runs the first start, then a later one. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    /**
     * A relative path, so the pictures land under the directory the run is started from; start()
     * creates it before the first show() writes into it.
     */
    private final File out = new File("target/launch");
    /**
     * Kept across both calls to run(), so the second start's pictures continue the numbering
     * instead of overwriting the first start's files.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(0, 0);
        // Done before any activity is built, so the first screen's calls already go to this
        // server.
        server.useForApp();
        out.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        System.out.println("== first start ==");
        run(app);
        System.out.println("== later start ==");
        // The same Application is used again, so whatever the first start stored in it is still
        // there for this one.
        run(app);
        server.stop();
    }

    private void run(Application app) throws Exception {
        // Each loop turn builds the activity the previous one started; a null intent ends the
        // loop.
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (next != null) {
            Class<?> cls = Class.forName(next.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<Activity>) cls, next).setup().get();
            // 1.5 s of main-looper time passes in real time, so server answers and delayed steps
            // arrive before the capture.
            ServerTestCase.settle(1500);
            show(activity);
            if (activity instanceof SplashPagerActivity) {
                ViewPager pager = ServerTestCase.find(activity.getWindow().getDecorView(), ViewPager.class);
                // Starts at page 1 because the pager opens on page 0; each move gets 300 ms, so
                // the last page is settled before its capture and the button click.
                for (int page = 1; page < pager.getAdapter().getCount(); page++) {
                    pager.setCurrentItem(page);
                    ServerTestCase.settle(300);
                }
                show(activity);
                activity.findViewById(R.id.btn_go).performClick();
            }
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // The latest alert dialog may belong to an earlier screen and be closed already; only
            // one still showing is captured and answered.
            if (dialog != null && dialog.isShowing()) {
                // The guide's privacy question on a later start: the user agrees.
                show(dialog.getWindow().getDecorView(), activity.getClass().getSimpleName() + "-dialog");
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
            if (activity instanceof MainActivity) {
                return;
            }
            next = null;
            // Polls at most 100 times at 100 ms each, about ten seconds; if nothing was started by
            // then, next stays null and this run ends.
            for (int i = 0; i < 100 && next == null; i++) {
                ServerTestCase.settle(100);
                next = shadowOf(activity).getNextStartedActivity();
            }
        }
    }

    private void show(Activity activity) throws Exception {
        show(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
    }

    private void show(View root, String screen) throws Exception {
        // With shot at 2 and screen "MainActivity", the name becomes "03-MainActivity"; the
        // two-digit padding keeps the files in visit order when sorted by name.
        String name = String.format("%02d-%s", ++shot, screen);
        StringBuilder text = new StringBuilder();
        collect(root, text);
        System.out.println("-- " + name + ":" + text);
        // Bitmap.createBitmap rejects a zero width or height, so the root has to be laid out
        // already, which setup() and the settle before each call see to.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(new File(out, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }

    private void collect(View view, StringBuilder text) {
        // isShown() is false when the view or any ancestor is hidden, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Buttons and edit fields extend TextView, so their text is printed too, in depth-first
        // order, each as " [text]".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
