/*
 * Drives the person screen against the server store: loading the user's info, picking and
 * uploading an avatar through a gallery result the test delivers itself, and editing the nickname
 * through EditNameActivity's result. It also checks that tapping the area row opens AreaActivity.
 * A second test sets the server down and checks each screen's failure toast and that nothing was
 * saved. demo() returns the store's own user record, so assertions read what the server actually
 * kept.
 */
package com.selvolio.life.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.selvolio.life.R;
import com.selvolio.life.ServerTestCase;
import com.selvolio.life.ui.person.activity.AreaActivity;
import com.selvolio.life.ui.person.activity.EditNameActivity;
import com.selvolio.life.ui.person.activity.PersonActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

import stub.server.Store;

/** The person screen: avatar, nickname, mobile. */
public class PersonTest extends ServerTestCase {

    @Test
    public void showsUserChangesAvatarAndNickname() throws Exception {
        loginAsDemo();
        // demo is the store's user record, so the later checks on pic and nickName see what the
        // uploads wrote.
        Store.User demo = demo();
        PersonActivity person = start(PersonActivity.class);
        TextView nick = person.findViewById(R.id.tv_user_nick_name);
        waitFor("user info", () -> "演示用户".equals(nick.getText().toString()));
        assertEquals("13800138000", ((TextView) person.findViewById(R.id.tv_user_mobile)).getText().toString());

        person.findViewById(R.id.user_head).performClick();
        // The click starts a pick intent for a result; Robolectric does not answer it, so
        // receiveResult below supplies the chosen file.
        ShadowActivity.IntentForResult pick = shadowOf(person).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A real temporary file gives the result Uri something readable to upload.
        File png = File.createTempFile("avatar", ".png");
        Files.write(png.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        shadowOf(person).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        waitFor("avatar uploaded", () -> "头像上传成功".equals(toast()));
        assertTrue(demo.pic.contains("/files/"));
        // The "yjkj" preferences keep the server's path with a ?t= query after it, so the prefix
        // must match demo.pic exactly.
        assertTrue(SPUtils.getInstance("yjkj").getString("avatar").startsWith(demo.pic + "?t="));

        person.findViewById(R.id.user_nick_name).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(person).getNextStartedActivityForResult();
        // The edit screen receives the current nickname through the "nickname" extra and prefills
        // its field with it.
        assertEquals("演示用户", edit.intent.getStringExtra("nickname"));
        EditNameActivity name = start(EditNameActivity.class, edit.intent);
        EditText et = name.findViewById(R.id.et_nick_name);
        assertEquals("演示用户", et.getText().toString());
        // The cancel button empties the field, so the first save tries a blank name, is refused
        // with a toast and does not finish.
        name.findViewById(R.id.ib_input_cancel).performClick();
        name.findViewById(R.id.tv_title_right).performClick();
        assertEquals("昵称不能为空！", toast());
        et.setText("小明");
        name.findViewById(R.id.tv_title_right).performClick();
        // The screen finishes only after the server accepts the name, so waiting on isFinishing
        // also waits for the store update.
        waitFor("saved", name::isFinishing);
        assertEquals("小明", demo.nickName);
        assertEquals(Activity.RESULT_OK, shadowOf(name).getResultCode());
        // Results are not passed between the two activities automatically, so the edit screen's
        // result is handed to the person screen by hand; that updates the nickname text.
        shadowOf(person).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(name).getResultIntent());
        assertEquals("小明", nick.getText().toString());

        person.findViewById(R.id.user_area).performClick();
        assertEquals(AreaActivity.class.getName(), nextStarted(person).getComponent().getClassName());
    }

    @Test
    public void serverFailuresAreReported() {
        loginAsDemo();
        // With down set, every request in this test fails and each screen reports its own toast.
        server.store().down = true;
        PersonActivity person = start(PersonActivity.class);
        waitFor("info refused", () -> "查看个人信息失败,请稍后重试".equals(toast()));
        EditNameActivity name = start(EditNameActivity.class,
                new Intent(person, EditNameActivity.class).putExtra("nickname", "小明"));
        name.findViewById(R.id.tv_title_right).performClick();
        waitFor("name refused", () -> "修改昵称失败,请稍后重试~".equals(toast()));
        // A refused save keeps the edit screen open so the user can retry.
        assertFalse(name.isFinishing());
        AreaActivity list = start(AreaActivity.class);
        waitFor("addresses refused", () -> "获取用户地址异常！".equals(toast()));
        // The store's nickname is unchanged after the refused save.
        assertEquals("演示用户", demo().nickName);
    }
}
