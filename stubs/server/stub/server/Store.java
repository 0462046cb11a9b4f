// Stand-in for the app's shop and chat servers: the in-memory state, seeded at start from seed.json.
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Everything the stand-in knows. Fields are public so tests can read the state; {@link #down} and
 * {@link #failNext} make calls answer HTTP 500, {@link #unreachable} makes them fail as on a lost network.
 */
public final class Store {

    /** Session lifetime sent at login, in seconds. */
    public static final long EXPIRES_IN = 30L * 24 * 3600;
    /** A confirmed order must be submitted within this time. */
    static final long PENDING_MS = 30L * 60 * 1000;

    public static final class User {
        public String userId;
        public String mobile;
        public String nickName;
        public String pic;
        /** Set when the user asked to delete the account (takes effect 7 days later). */
        public long deleteAt;
        public final List<JSONObject> addrs = new ArrayList<>();
        public final List<JSONObject> cart = new ArrayList<>();
        public final Set<Long> favs = new LinkedHashSet<>();
        public final List<JSONObject> orders = new ArrayList<>();
        public final List<JSONObject> repairs = new ArrayList<>();
        public final List<JSONObject> jtzw = new ArrayList<>();
        public final List<JSONObject> qwdz = new ArrayList<>();
        public final List<JSONObject> cards = new ArrayList<>();
        /** The last confirmed order (basketIds, addrId, time), used by submit. */
        public JSONObject pending;
    }

    public static final class StoredFile {
        public final String type;
        public final byte[] data;

        StoredFile(String type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }

    /** When true, every call answers HTTP 500. */
    public volatile boolean down;
    /** The next this-many calls answer HTTP 500. */
    public final AtomicInteger failNext = new AtomicInteger();
    /** When true, every call is closed unanswered. */
    public volatile boolean unreachable;
    /** The next this-many calls answer HTTP 200 with a code other than "200" in the {code, obj} envelope. */
    public final AtomicInteger refuseNext = new AtomicInteger();

    public final Map<String, User> users = new LinkedHashMap<>();
    /** token -> userId */
    public final Map<String, String> tokens = new HashMap<>();
    /** phone -> last code sent */
    public final Map<String, String> smsCodes = new HashMap<>();
    public final Map<String, StoredFile> files = new HashMap<>();
    public final List<JSONObject> chat = new ArrayList<>();
    /** users who opened the chat (kefu/init) */
    public final Set<String> friends = new LinkedHashSet<>();

    public final List<JSONObject> products = new ArrayList<>();
    public final List<JSONObject> categories = new ArrayList<>();
    public final List<JSONObject> banners = new ArrayList<>();
    public final List<JSONObject> channels = new ArrayList<>();
    public final List<JSONObject> notices = new ArrayList<>();
    public final List<JSONObject> hotSearches = new ArrayList<>();
    public final List<JSONObject> areas = new ArrayList<>();
    public final List<JSONObject> cardApps = new ArrayList<>();
    public JSONObject version;
    public String agree;
    public String privacy;
    public String kefuId;
    /** The seeded demo user's phone number. */
    public String demoPhone;

    private final AtomicLong seq = new AtomicLong(1000);

    private final String imgBase;

    Store(String imgBase) throws IOException {
        this.imgBase = imgBase;
        load();
    }

    /** Back to the seed, as at start. */
    public synchronized void reset() throws IOException {
        down = false;
        unreachable = false;
        failNext.set(0);
        refuseNext.set(0);
        for (Map<?, ?> m : Arrays.asList(users, tokens, smsCodes, files)) {
            m.clear();
        }
        for (Collection<?> c : Arrays.asList(chat, friends, products, categories, banners, channels,
                notices, hotSearches, areas, cardApps)) {
            c.clear();
        }
        demoPhone = null;
        load();
    }

    private void load() throws IOException {
        String text;
        try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) {
            if (in == null) {
                throw new IOException("seed.json not found beside stub.server.StubServer");
            }
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        JSONObject seed = JSON.parseObject(text.replace("${IMG}", imgBase));
        kefuId = seed.getString("kefuId");
        version = seed.getJSONObject("version");
        agree = seed.getString("agree");
        privacy = seed.getString("privacy");
        addAll(products, seed, "products");
        addAll(categories, seed, "categories");
        addAll(banners, seed, "banners");
        addAll(channels, seed, "channels");
        addAll(notices, seed, "notices");
        addAll(hotSearches, seed, "hotSearches");
        addAll(areas, seed, "areas");
        addAll(cardApps, seed, "cardApps");
        addAll(chat, seed, "chat");
        for (Object o : seed.getJSONArray("users")) {
            JSONObject u = (JSONObject) o;
            User user = new User();
            user.userId = u.getString("userId");
            user.mobile = u.getString("mobile");
            user.nickName = u.getString("nickName");
            user.pic = u.getString("pic");
            addAll(user.addrs, u, "addrs");
            addAll(user.cart, u, "cart");
            user.favs.addAll(u.getJSONArray("favs").toJavaList(Long.class));
            addAll(user.repairs, u, "repairs");
            addAll(user.jtzw, u, "jtzw");
            addAll(user.qwdz, u, "qwdz");
            addAll(user.cards, u, "cards");
            for (Object oo : u.getJSONArray("orders")) {
                JSONObject so = (JSONObject) oo;
                JSONObject order = newOrder(so.getString("orderNumber"), so.getJSONArray("items"),
                        addr(user, so.getLongValue("addrId")), so.getString("remarks"), so.getString("createTime"));
                order.put("status", so.getIntValue("status"));
                for (String k : new String[]{"dvyTime", "finallyTime"}) {
                    if (so.containsKey(k)) {
                        order.put(k, so.getString(k));
                    }
                }
                user.orders.add(order);
            }
            users.put(user.userId, user);
            if (demoPhone == null) {
                demoPhone = user.mobile;
            }
        }
    }

    private static void addAll(List<JSONObject> to, JSONObject from, String key) {
        JSONArray arr = from.getJSONArray(key);
        if (arr != null) {
            for (Object o : arr) {
                to.add((JSONObject) o);
            }
        }
    }

    long nextId() {
        return seq.incrementAndGet();
    }

    static String now() {
        return format(System.currentTimeMillis());
    }

    static String format(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    /** A number such as JT202403210930450012: prefix, time and a running number. */
    String number(String prefix) {
        return prefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", nextId() % 10000);
    }

    // ---------------------------------------------------------------- users and sessions

    /** Makes a 6-digit code for the phone, keeps it and prints it (the "SMS"). */
    public String sendCode(String phone) {
        String code = String.format("%06d", (int) (Math.random() * 1000000));
        smsCodes.put(phone, code);
        System.out.println("[stub-server] SMS code for " + phone + ": " + code);
        return code;
    }

    /** Finds or makes the user with this phone and opens a session; returns the access token. */
    public String login(String phone) {
        User user = userByPhone(phone);
        if (user == null) {
            user = new User();
            user.userId = UUID.randomUUID().toString().replace("-", "");
            user.mobile = phone;
            user.nickName = "用户" + phone.substring(Math.max(0, phone.length() - 4));
            users.put(user.userId, user);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.userId);
        return token;
    }

    public User userByPhone(String phone) {
        for (User u : users.values()) {
            if (u.mobile.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    /** The user of an Authorization header as the app sends it ("bearer" + token), or null. */
    public User userByAuth(String auth) {
        if (auth == null) {
            return null;
        }
        String token = auth.trim();
        if (token.regionMatches(true, 0, "bearer", 0, 6)) {
            token = token.substring(6).trim();
        }
        String userId = tokens.get(token);
        return userId == null ? null : users.get(userId);
    }

    public void logout(User user) {
        tokens.values().removeIf(user.userId::equals);
    }

    // ---------------------------------------------------------------- catalogue

    public JSONObject product(long prodId) {
        for (JSONObject p : products) {
            if (p.getLongValue("prodId") == prodId) {
                return p;
            }
        }
        return null;
    }

    public JSONObject sku(JSONObject product, long skuId) {
        for (Object o : product.getJSONArray("skuList")) {
            JSONObject s = (JSONObject) o;
            if (s.getLongValue("skuId") == skuId) {
                return s;
            }
        }
        return null;
    }

    /** The short product form used by lists (ProdInfo / SearchProdDto). */
    static JSONObject brief(JSONObject p) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"prodId", "prodName", "brief", "price", "pic"}) {
            o.put(k, p.get(k));
        }
        return o;
    }

    /** A product line (cart, order item): product and sku facts plus the count. */
    JSONObject line(long prodId, long skuId, int count) {
        JSONObject p = product(prodId);
        JSONObject s = p == null ? null : sku(p, skuId);
        if (s == null) {
            return null;
        }
        JSONObject o = new JSONObject(true);
        o.put("prodId", prodId);
        o.put("skuId", skuId);
        o.put("prodName", p.getString("prodName"));
        o.put("skuName", s.getString("properties"));
        o.put("pic", s.getString("pic") != null ? s.getString("pic") : p.getString("pic"));
        o.put("price", s.getDoubleValue("price"));
        o.put("prodCount", count);
        return o;
    }

    // ---------------------------------------------------------------- addresses

    public JSONObject addr(User user, long addrId) {
        for (JSONObject a : user.addrs) {
            if (a.getLongValue("addrId") == addrId) {
                return a;
            }
        }
        return null;
    }

    public JSONObject defaultAddr(User user) {
        for (JSONObject a : user.addrs) {
            if (a.getIntValue("commonAddr") == 1) {
                return a;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- orders

    static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** Carriage: free from 99 yuan of goods, 10 yuan below. */
    static double fare(double goods) {
        return goods >= 99 || goods == 0 ? 0.0 : 10.0;
    }

    /** Builds an order (status 1, unpaid) from lines given as {prodId, skuId, prodCount}. */
    JSONObject newOrder(String number, List<Object> items, JSONObject addr, String remarks, String createTime) {
        List<JSONObject> lines = new ArrayList<>();
        double goods = 0;
        int count = 0;
        for (Object o : items) {
            JSONObject it = (JSONObject) o;
            JSONObject l = line(it.getLongValue("prodId"), it.getLongValue("skuId"), it.getIntValue("prodCount"));
            lines.add(l);
            goods += l.getDoubleValue("price") * l.getIntValue("prodCount");
            count += l.getIntValue("prodCount");
        }
        JSONObject order = new JSONObject(true);
        order.put("orderNumber", number);
        order.put("status", 1);
        order.put("createTime", createTime);
        order.put("remarks", remarks == null ? "" : remarks);
        order.put("total", money(goods));
        order.put("transfee", fare(goods));
        order.put("actualTotal", money(goods + fare(goods)));
        order.put("productNums", count);
        order.put("userAddrDto", addr == null ? null : (JSONObject) addr.clone());
        order.put("orderItemDtos", lines);
        return order;
    }

    public JSONObject order(User user, String orderNumber) {
        for (JSONObject o : user.orders) {
            if (o.getString("orderNumber").equals(orderNumber)) {
                return o;
            }
        }
        return null;
    }

    /** Gives stock back (a cancel) or takes it (a submit, with a negative sign). */
    void moveStock(JSONObject order, int sign) {
        for (Object o : order.getJSONArray("orderItemDtos")) {
            JSONObject l = (JSONObject) o;
            JSONObject p = product(l.getLongValue("prodId"));
            JSONObject s = sku(p, l.getLongValue("skuId"));
            int n = l.getIntValue("prodCount");
            s.put("stocks", s.getIntValue("stocks") + sign * n);
            p.put("soldNum", p.getIntValue("soldNum") - sign * n);
        }
    }

    public JSONObject repair(User user, String number) {
        for (JSONObject r : user.repairs) {
            if (number != null && number.equals(r.getString("number"))) {
                return r;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- files

    /** Keeps an uploaded file; returns the path part of its URL. */
    public String keepFile(String name, String type, byte[] data) {
        String safe = (name == null || name.isEmpty() ? "file" : name).replaceAll("[^A-Za-z0-9._-]", "_");
        String key = nextId() + "/" + safe;
        files.put(key, new StoredFile(type, data));
        return "/files/" + key;
    }
}
