// Stand-in for the app's chat server (HttpConstant.NETTY_URL and WS_URL): the /kefu calls and the
// WebSocket that pushes each message to its receiver.
package stub.server;

import com.alibaba.fastjson.JSONObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stub.server.StubServer.BadRequest;
import stub.server.StubServer.Res;

final class ChatApi {

    private ChatApi() {
    }

    static void register(StubServer s) {
        Store st = s.store();
        s.route("GET", "/kefu/getKf", r -> Res.text(st.kefuId));
        s.route("GET", "/kefu/init", r -> {
            String uid = r.param("uid");
            if (uid == null || uid.isEmpty() || !st.users.containsKey(uid)) {
                throw new BadRequest("用户不存在");
            }
            st.friends.add(uid);
            return Res.text("ok");
        });
        // The history of one user's conversation with the service, oldest first.
        s.prefix("/kefu/initChat/", r -> {
            String uid = r.path.substring("/kefu/initChat/".length());
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject m : st.chat) {
                if (uid.equals(m.getString("mappingId"))) {
                    out.add(m);
                }
            }
            return Res.json(out);
        });
        // Keeps a message and pushes it to its receiver. The service side sends to a user the same
        // way, with senderId = the customer-service id and receiverId = the user's id.
        s.route("POST", "/kefu/send", r -> {
            JSONObject b = r.json();
            String sender = b.getString("senderId");
            String receiver = b.getString("receiverId");
            String content = b.getString("content");
            int type = b.getIntValue("msgType");
            if (sender == null || sender.isEmpty() || content == null || content.isEmpty() || (type != 1 && type != 2)) {
                throw new BadRequest("消息不完整");
            }
            if (receiver == null || receiver.isEmpty()) {
                receiver = st.kefuId;
            }
            JSONObject m = new JSONObject(true);
            m.put("senderId", sender);
            m.put("receiverId", receiver);
            m.put("mappingId", sender.equals(st.kefuId) ? receiver : sender);
            m.put("msgType", type);
            m.put("content", content);
            m.put("showTime", b.getString("showTime"));
            if (b.getString("fromHeadImage") != null) {
                m.put("fromHeadImage", b.getString("fromHeadImage"));
            }
            st.chat.add(m);
            s.socket().push(receiver, m.toJSONString());
            return Res.text("ok");
        });
    }

    /** The chat WebSocket. A client names its user in the URL, as WS_URL + "/" + uid. */
    static final class Socket extends WebSocketServer {
        final Map<String, Set<WebSocket>> byUser = new ConcurrentHashMap<>();
        private final CountDownLatch started = new CountDownLatch(1);
        private volatile Exception failure;

        Socket(InetSocketAddress address) {
            super(address);
            setReuseAddr(true);
        }

        void startAndWait() throws IOException {
            start();
            try {
                if (!started.await(10, TimeUnit.SECONDS)) {
                    throw new IOException("WebSocket server did not start");
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IOException(e);
            }
            if (failure != null) {
                throw new IOException("WebSocket server failed to start", failure);
            }
        }

        @Override
        public void onStart() {
            started.countDown();
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            String res = handshake.getResourceDescriptor();
            if (res.startsWith("/ws/") && res.length() > 4) {
                String uid = res.substring(4);
                conn.setAttachment(uid);
                byUser.computeIfAbsent(uid, k -> ConcurrentHashMap.newKeySet()).add(conn);
            }
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            // clients send messages by HTTP (/kefu/send), not here
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            String uid = conn.getAttachment();
            if (uid != null) {
                Set<WebSocket> set = byUser.get(uid);
                if (set != null) {
                    set.remove(conn);
                }
            }
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            if (conn == null) {
                failure = ex;
                started.countDown();
            }
        }

        /** Sends a frame to every open connection of the user. */
        void push(String uid, String frame) {
            Set<WebSocket> set = byUser.get(uid);
            if (set != null) {
                for (WebSocket c : set) {
                    if (c.isOpen()) {
                        c.send(frame);
                    }
                }
            }
        }

        /** Users with an open connection. */
        public Set<String> connected() {
            Set<String> out = ConcurrentHashMap.newKeySet();
            byUser.forEach((k, v) -> {
                for (WebSocket c : v) {
                    if (c.isOpen()) {
                        out.add(k);
                    }
                }
            });
            return out;
        }
    }
}
