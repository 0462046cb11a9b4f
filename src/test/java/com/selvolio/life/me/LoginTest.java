/*
 * Drives the SMS login screen through its views against server's store, which keeps the codes it
 * has sent per phone number. The first test walks each input check in the order the screen applies
 * them. It also covers the countdown on the code button and what a successful login saves to
 * preferences. The other two tests check that a wrong code or an unreachable server leaves no
 * session behind.
 */
package com.selvolio.life.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SPUtils;
import com.selvolio.life.R;
import com.selvolio.life.ServerTestCase;
import com.selvolio.life.base.config.AppConfig;
import com.selvolio.life.view.activity.MeLoginActivity;

import org.junit.Test;

import java.time.Duration;

import stub.server.Store;

/** SMS login: the code request with its countdown, the checks, and the saved session. */
public class LoginTest extends ServerTestCase {

    @Test
    public void codeCountdownChecksAndLogin() {
        MeLoginActivity a = start(MeLoginActivity.class);
        EditText phone = a.findViewById(R.id.et_login_phone);
        Button getCode = a.findViewById(R.id.tv_login_getcode);
        getCode.performClick();
        assertEquals("手机号不能为空", toast());
        phone.setText("1234567");
        getCode.performClick();
        assertEquals("请输入正确的手机号!", toast());
        phone.setText("13800138000");
        getCode.performClick();
        // The code request has completed once the store holds a code for this number.
        waitFor("code sent", () -> server.store().smsCodes.containsKey("13800138000"));
        // 1.1 s into the 60-second countdown, the button reads 59(S), is disabled and is blue.
        settle(1100);
        assertEquals("59(S)", getCode.getText().toString());
        assertFalse(getCode.isEnabled());
        assertEquals(ContextCompat.getColor(a, R.color.blue), getCode.getCurrentTextColor());
        // Advancing the main looper by 60 s ends the countdown, which restores the label, the
        // enabled state and the pressed colour.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("发送验证码", getCode.getText().toString());
        assertTrue(getCode.isEnabled());
        assertEquals(ContextCompat.getColor(a, R.color.pressed), getCode.getCurrentTextColor());

        Button login = a.findViewById(R.id.btn_login);
        phone.setText("");
        login.performClick();
        assertEquals("手机号不能为空", toast());
        // 12800138000 has 11 digits yet is refused, so the phone check looks at more than length.
        phone.setText("12800138000");
        login.performClick();
        assertEquals("请输入正确的手机号!", toast());
        phone.setText("13800138000");
        login.performClick();
        assertEquals("验证码不能为空", toast());
        ((EditText) a.findViewById(R.id.et_login_code)).setText(server.store().smsCodes.get("13800138000"));
        login.performClick();
        assertEquals("请勾选并同意用户协议", toast());
        ((CheckBox) a.findViewById(R.id.checkbox)).setChecked(true);
        login.performClick();
        waitFor("login", a::isFinishing);
        assertEquals("登录成功", toast());
        // The cart count is loaded after login, so the test waits for it to reach 3.
        waitFor("cart count", () -> AppConfig.INSTANCE.getGoodCount() == 3);
        assertTrue(AppConfig.INSTANCE.isLogin());
        // The session lives in the yjkj preferences. The token must resolve to the demo user, and
        // uid and expires must match the store. login_time must be within 10 s of now, and avatar
        // must be demo.pic followed by a ?t= suffix.
        SPUtils sp = SPUtils.getInstance("yjkj");
        Store.User demo = demo();
        assertEquals(demo, server.store().userByAuth(sp.getString("Authorization")));
        assertEquals(demo.userId, sp.getString("uid"));
        assertEquals(Store.EXPIRES_IN, sp.getLong("expires"));
        assertTrue(System.currentTimeMillis() - sp.getLong("login_time") < 10000);
        assertTrue(sp.getString("avatar").startsWith(demo.pic + "?t="));
    }

    @Test
    public void wrongCodeLeavesUserLoggedOut() {
        MeLoginActivity a = start(MeLoginActivity.class);
        ((EditText) a.findViewById(R.id.et_login_phone)).setText("13800138000");
        // A code is requested from the store directly, and whichever of 000000 or 111111 differs
        // from it is typed in, so the code is wrong whatever the store chose.
        String code = server.store().sendCode("13800138000");
        ((EditText) a.findViewById(R.id.et_login_code)).setText("000000".equals(code) ? "111111" : "000000");
        ((CheckBox) a.findViewById(R.id.checkbox)).setChecked(true);
        a.findViewById(R.id.btn_login).performClick();
        waitFor("login refused", () -> "验证登录失败~".equals(toast()));
        assertFalse(a.isFinishing());
        assertFalse(AppConfig.INSTANCE.isLogin());
    }

    @Test
    public void serverFailuresLeaveUserLoggedOut() {
        // With the store down, the code request shows the limit toast and the login is refused.
        // Authorization then reads as empty, so no session was saved.
        server.store().down = true;
        MeLoginActivity a = start(MeLoginActivity.class);
        ((EditText) a.findViewById(R.id.et_login_phone)).setText("13800138000");
        a.findViewById(R.id.tv_login_getcode).performClick();
        waitFor("code refused", () -> "验证次数达到上限！".equals(toast()));
        ((EditText) a.findViewById(R.id.et_login_code)).setText("123456");
        ((CheckBox) a.findViewById(R.id.checkbox)).setChecked(true);
        a.findViewById(R.id.btn_login).performClick();
        waitFor("login refused", () -> "验证登录失败~".equals(toast()));
        assertFalse(a.isFinishing());
        assertFalse(AppConfig.INSTANCE.isLogin());
        assertEquals("", SPUtils.getInstance("yjkj").getString("Authorization"));
    }
}
