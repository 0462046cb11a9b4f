package com.selvolio.life.ui.kefu.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.blankj.utilcode.util.SPUtils;
import com.selvolio.life.base.constant.HttpConstant;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

/**
 * The chat's socket: connects to WS_URL + "/" + the user id and sends each text frame it receives
 * as a "com.chat.content" broadcast, the frame in the extra "message". ChatActivity calls
 * onDestroy itself when the chat closes, so every start opens the connection again if it is
 * closed.
 */
public class JWebSocketClientService extends Service {

    private WebSocketClient client;
    private JWebSocketClientBinder mBinder = new JWebSocketClientBinder();

    //用于Activity和service通讯
    public class JWebSocketClientBinder extends Binder {
        public JWebSocketClientService getService() {
            return JWebSocketClientService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //初始化websocket
        initSocketClient();
        return START_STICKY;
    }

    /**
     * 初始化websocket连接
     */
    private void initSocketClient() {
        // A socket still open or connecting is kept; a closed one is replaced.
        if (client != null && !client.isClosed()) {
            return;
        }
        String uid = SPUtils.getInstance("yjkj").getString("uid");
        URI uri = URI.create(HttpConstant.WS_URL + "/" + uid);
        client = new WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake handshakedata) {
                Log.e("JWebSocketClientService", "websocket连接成功");
            }

            @Override
            public void onMessage(String message) {
                Intent intent = new Intent("com.chat.content");
                intent.putExtra("message", message);
                sendBroadcast(intent);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                Log.e("JWebSocketClientService", "websocket关闭：" + reason);
            }

            @Override
            public void onError(Exception ex) {
                Log.e("JWebSocketClientService", "websocket异常：" + ex);
            }
        };
        client.connect();
    }

    /**
     * 断开连接
     */
    private void closeConnect() {
        if (client != null) {
            client.close();
            client = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        closeConnect();
    }
}
