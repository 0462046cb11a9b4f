/*
 * Runs the customer-service chat screen against the stub server and the JWebSocketClientService.
 * openChat starts ChatActivity, binds it to a single service instance kept in a field, and runs
 * the start command the activity issued. Tests then wait on the message list, the store's saved
 * chat and the server's socket users while sending text, emoji, pictures and pushed replies. The
 * service lives for a whole test, so the order-detail test's two visits share it, and stopService
 * destroys it afterwards.
 */
package com.selvolio.life.kefu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.selvolio.life.R;
import com.selvolio.life.ServerTestCase;
import com.selvolio.life.ui.kefu.activity.ChatActivity;
import com.selvolio.life.ui.kefu.adapter.ChatAdapter;
import com.selvolio.life.ui.kefu.service.JWebSocketClientService;
import com.selvolio.life.ui.order.activity.OrderDetailActivity;
import com.selvolio.life.ui.preview.ImageWebViewActivity;
import com.selvolio.life.ui.prod.ProdActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class ChatTest extends ServerTestCase {

    /**
     * The id expected as the sender of the user's messages and as the user the socket registers.
     */
    private static final String UID = "1688000000000001";

    /**
     * Created on the first openChat and reused by later ones in the same test. It stays null when
     * a test builds the activity itself.
     */
    private ServiceController<JWebSocketClientService> service;
    /**
     * Holds the latest chat activity so a test can drive its lifecycle to destroy.
     */
    private ActivityController<ChatActivity> chatController;

    @After
    public void stopService() {
        if (service != null) {
            service.destroy();
        }
    }

    @Test
    public void chatFromProductShowsHistorySendsTextAndEmoji() throws Exception {
        loginAsDemo();
        Intent prodIntent = new Intent(RuntimeEnvironment.getApplication(), ProdActivity.class);
        prodIntent.putExtra("prod_id", 1L);
        ProdActivity prod = start(ProdActivity.class, prodIntent);
        prod.findViewById(R.id.tv_call).performClick();
        ChatActivity chat = openChat(nextStarted(prod));
        RecyclerView list = chat.findViewById(R.id.msg_recycle_view);
        waitFor("history", () -> list.getAdapter().getItemCount() == 2);
        assertBubble(list, 0, ChatAdapter.KEFU, "您好，我是小星客服");
        assertBubble(list, 1, ChatAdapter.USER, "你好");
        // The first_chat flag in the "yjkj" preferences turns false once the first-chat
        // registration has run, and the store then lists UID as a friend.
        waitFor("first chat registration", () -> !SPUtils.getInstance("yjkj").getBoolean("first_chat", true));
        assertTrue(server.store().friends.contains(UID));

        EditText input = chat.findViewById(R.id.et_input_message);
        // Sending with an empty input adds nothing: the count stays at the 2 history items.
        chat.findViewById(R.id.tv_send).performClick();
        settle(300);
        assertEquals(2, list.getAdapter().getItemCount());

        chat.findViewById(R.id.iv_emoji).performClick();
        RecyclerView emoji = chat.findViewById(R.id.rv_emoji);
        assertEquals(View.VISIBLE, emoji.getVisibility());
        input.setText("ab");
        input.setSelection(1);
        layout(emoji);
        // The emoji goes in at the cursor (index 1) of "ab". It is two UTF-16 chars, so the cursor
        // ends at 1 + 2 = 3.
        emoji.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("a\uD83D\uDE00b", input.getText().toString());
        assertEquals(3, input.getSelectionStart());
        chat.findViewById(R.id.iv_emoji).performClick();
        assertEquals(View.GONE, emoji.getVisibility());

        input.setText("还有货吗 & 100%?");
        chat.findViewById(R.id.tv_send).performClick();
        waitFor("sent text", () -> list.getAdapter().getItemCount() == 3);
        assertBubble(list, 2, ChatAdapter.USER, "还有货吗 & 100%?");
        assertEquals("", input.getText().toString());
        JSONObject kept = server.store().chat.get(2);
        assertEquals(UID, kept.getString("senderId"));
        assertEquals(server.store().kefuId, kept.getString("receiverId"));
        // Content is stored URL-encoded, so the characters "&" and "%" are compared after
        // decoding.
        assertEquals("还有货吗 & 100%?", decode(kept.getString("content")));
    }

    @Test
    public void pictureIsPickedUploadedSentShownAndOpened() throws Exception {
        loginAsDemo();
        ChatActivity chat = openChat(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class));
        RecyclerView list = chat.findViewById(R.id.msg_recycle_view);
        waitFor("history", () -> list.getAdapter().getItemCount() == 2);

        chat.findViewById(R.id.iv_file).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picture = File.createTempFile("chat", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Writes 7 bytes, the size the uploaded file is checked against below.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitFor("sent picture", () -> list.getAdapter().getItemCount() == 3);

        JSONObject kept = server.store().chat.get(2);
        // A msgType of 2 marks a picture, whose content is the URL-encoded link to the uploaded
        // file.
        assertEquals(2, kept.getIntValue("msgType"));
        String url = decode(kept.getString("content"));
        // The store keys files by the path after "/files/" in the sent URL.
        String path = url.substring(url.indexOf("/files/") + "/files/".length());
        assertEquals(7, server.store().files.get(path).data.length);
        assertEquals(ChatAdapter.USER, list.getAdapter().getItemViewType(2));
        layout(list);
        View item = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(View.VISIBLE, item.findViewById(R.id.iv_content).getVisibility());
        item.findViewById(R.id.iv_content).performClick();
        Intent open = nextStarted(chat);
        assertEquals(ImageWebViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(url, open.getSerializableExtra("url"));
        ImageWebViewActivity viewer = start(ImageWebViewActivity.class, open);
        assertEquals(url, shadowOf((WebView) viewer.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void serviceMessageArrivesOverSocketAgainAfterComingBackFromOrderDetail() throws Exception {
        loginAsDemo();
        Intent orderIntent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class);
        orderIntent.putExtra("order_no", "202403010900000001");
        OrderDetailActivity order = start(OrderDetailActivity.class, orderIntent);
        order.findViewById(R.id.btn_chat).performClick();
        Intent chatIntent = nextStarted(order);

        // Both visits reuse chatIntent and the one service. The second checks that the socket
        // registers again after the first visit destroyed its activity.
        for (int visit = 1; visit <= 2; visit++) {
            ChatActivity chat = openChat(chatIntent);
            RecyclerView list = chat.findViewById(R.id.msg_recycle_view);
            // History shows all saved messages, so the pushed reply must land at index before.
            int before = server.store().chat.size();
            waitFor("history", () -> list.getAdapter().getItemCount() == before);
            waitFor("socket", () -> server.wsUsers().contains(UID));
            serviceSends("第" + visit + "次回复");
            waitFor("pushed message", () -> list.getAdapter().getItemCount() == before + 1);
            assertBubble(list, before, ChatAdapter.KEFU, "第" + visit + "次回复");
            chat.findViewById(R.id.ll_title_menu).performClick();
            assertTrue(chat.isFinishing());
            // Finishing alone does not run destroy here, so the lifecycle is driven by hand, and
            // only then does the socket user leave.
            chatController.pause().stop().destroy();
            waitFor("socket closed", () -> !server.wsUsers().contains(UID));
            assertFalse(SPUtils.getInstance("yjkj").getBoolean("first_chat", true));
            // Empties the store's friend list before the next visit.
            server.store().friends.clear();
        }
    }

    @Test
    public void serverDownAtOpenTellsInitFailed() {
        loginAsDemo();
        // With down set, the chat's first requests fail, which must give the init-failure toast
        // and an empty list.
        server.store().down = true;
        ChatActivity chat = openChat(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class));
        waitFor("error toast", () -> "初始化失败".equals(toast()));
        assertEquals(0, ((RecyclerView) chat.findViewById(R.id.msg_recycle_view)).getAdapter().getItemCount());
    }

    @Test
    public void leavingBeforeTheServiceIsBoundStopsItAndUnregisters() {
        loginAsDemo();
        Application app = RuntimeEnvironment.getApplication();
        // Makes binding to the service fail, so the activity is destroyed without ever having been
        // bound.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, JWebSocketClientService.class));
        chatController = Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class)).setup();
        RecyclerView list = chatController.get().findViewById(R.id.msg_recycle_view);
        waitFor("history", () -> list.getAdapter().getItemCount() == 2);
        chatController.pause().stop().destroy();
        // Destroying the unbound activity must still stop the service and remove its receiver for
        // "com.chat.content".
        assertEquals(JWebSocketClientService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent("com.chat.content")));
    }

    /** Android's part: starts the chat activity and runs the service it starts and binds. */
    private ChatActivity openChat(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        if (service == null) {
            service = Robolectric.buildService(JWebSocketClientService.class).create();
            // Registers the running service's binder, so the activity's bindService connects to
            // this instance instead of creating one.
            shadowOf(app).setComponentNameAndServiceForBindService(
                    new ComponentName(app, JWebSocketClientService.class), service.get().onBind(intent));
        }
        chatController = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        ChatActivity chat = chatController.get();
        settle(100);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(JWebSocketClientService.class.getName(), started.getComponent().getClassName());
        // The started intent is replayed on the same instance, because the start command is not
        // run on its own here.
        service.withIntent(started).startCommand(0, 1);
        return chat;
    }

    private void serviceSends(String text) throws Exception {
        JSONObject body = new JSONObject();
        body.put("senderId", server.store().kefuId);
        body.put("receiverId", UID);
        body.put("msgType", 1);
        // Content is URL-encoded in the same way as the messages the app sends, so the chat list
        // shows it decoded.
        body.put("content", URLEncoder.encode(text, "UTF-8"));
        body.put("showTime", "10:00");
        new OkHttpClient().newCall(new Request.Builder().url(server.nettyUrl() + "/kefu/send")
                .post(RequestBody.create(MediaType.parse("application/json"), body.toJSONString())).build())
                .execute().close();
    }

    private static void assertBubble(RecyclerView list, int position, int type, String text) {
        layout(list);
        assertEquals(type, list.getAdapter().getItemViewType(position));
        // The first layout checks only the view type. Scrolling and laying out again create a
        // holder for positions past the first screen.
        list.scrollToPosition(position);
        layout(list);
        TextView content = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_content);
        assertEquals(text, content.getText().toString());
    }

    private static void layout(View view) {
        // A fixed 1080 by 1920 screen, so lists create holders for the items that fit.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private static String decode(String s) throws Exception {
        return URLDecoder.decode(s, "UTF-8");
    }
}
