package com.selvolio.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.selvolio.life.view.activity.MeLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import stub.server.Store;
import stub.server.StubServer;

/**
 * Base of the job tests: the stand-in server runs in-process, the app points at it through its
 * settings, and each test starts from the server's seed.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestCase {

    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        if (server == null) {
            server = StubServer.start(0, 0);
            server.useForApp();
        }
    }

    @Before
    public void resetServer() throws IOException {
        server.store().reset();
        // The utilities keep each settings file in a static, so a test's settings outlive its app.
        SPUtils.getInstance("yjkj").clear();
    }

    /** A call still under way would answer into the next test's start: let it answer here. */
    @After
    public void finishCalls() {
        waitFor("the app's calls to end", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().startsWith("OkHttp http")));
        settle(20);
    }

    /** Lets the main looper run in step with real time, so server answers and timers arrive. */
    protected static void settle(long ms) {
        for (long t = 0; t < ms; t += 20) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 500 && !met; i++) {
            settle(20);
            met = condition.getAsBoolean();
        }
        assertTrue("timed out waiting for " + what, met);
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle(100);
        return activity;
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /**
     * Starts the screen (null intent: its default), runs the steps on it and closes it while the
     * server waits, so every answer to its calls comes after it is gone.
     */
    protected static <T extends Activity> T leaveBeforeAnswers(Class<T> cls, Intent intent, Consumer<T> steps) {
        ActivityController<T> c;
        synchronized (server.store()) {
            c = Robolectric.buildActivity(cls, intent).setup();
            settle(100);
            steps.accept(c.get());
            c.pause().stop().destroy();
        }
        settle(300);
        return c.get();
    }

    /** The activity that the given one started last, waiting for it. */
    protected static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor("a started activity", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The next activity the given one started, which must be a cls. */
    protected static Intent nextStarted(Activity activity, Class<? extends Activity> cls) {
        Intent next = nextStarted(activity);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The seeded demo user. */
    protected static Store.User demo() {
        return server.store().userByPhone(server.store().demoPhone);
    }

    /** The list's item at the position, scrolled into view. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        settle(100);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertTrue("item " + position, holder != null);
        return holder.itemView;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The first view of the type under the given one, or null. */
    protected static <V> V find(View view, Class<V> type) {
        return type.cast(find(view, type::isInstance));
    }

    /** The first view under the given one (itself included) that matches, or null. */
    protected static View find(View view, Predicate<View> matches) {
        if (matches.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), matches);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Answers the last dialog yes. */
    protected static void confirmDialog() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs in through the login screen, as the user does: the demo user's phone and its SMS code. */
    protected static void loginAsDemo() {
        MeLoginActivity login = start(MeLoginActivity.class);
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(server.store().demoPhone);
        ((EditText) login.findViewById(R.id.et_login_code)).setText(server.store().sendCode(server.store().demoPhone));
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        waitFor("login", login::isFinishing);
        settle(200);
    }
}
