// Stand-in for the app's shop server: the endpoints under HttpConstant.BASE_URL, the pictures the
// data names (plain placeholder images) and the uploaded files.
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import stub.server.StubServer.BadRequest;
import stub.server.StubServer.Req;
import stub.server.StubServer.Res;
import stub.server.Store.User;

final class ShopApi {

    private ShopApi() {
    }

    private static final Map<String, byte[]> PICTURES = new ConcurrentHashMap<>();

    static void register(StubServer s) {
        Store st = s.store();
        String api = "/api";

        // ------------------------------------------------------------ home, catalogue, search
        s.route("GET", api + "/shop/index/indexData", r -> {
            JSONObject obj = new JSONObject(true);
            obj.put("banner_info", st.banners);
            obj.put("channel_info", st.channels);
            obj.put("notice_info", st.notices);
            obj.put("category_info", st.categories);
            obj.put("prod_info", briefs(st.products));
            return Res.wrapped(obj);
        });
        s.route("GET", api + "/category/categoryInfoAll", r -> Res.wrapped(st.categories));
        s.route("GET", api + "/prod/pageProd", r -> {
            long categoryId = r.longParam("categoryId");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject p : st.products) {
                if (p.getLongValue("categoryId") == categoryId) {
                    out.add(Store.brief(p));
                }
            }
            return Res.json(out);
        });
        s.route("GET", api + "/prod/pageProdByBrandId", r -> {
            long categoryId = r.longParam("categoryId");
            long brandId = r.longParam("brandId");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject p : st.products) {
                if (p.getLongValue("categoryId") == categoryId && p.getLongValue("brandId") == brandId) {
                    out.add(Store.brief(p));
                }
            }
            return Res.json(out);
        });
        s.route("GET", api + "/prod/prodInfo", r -> {
            JSONObject p = st.product(r.longParam("prodId"));
            if (p == null) {
                throw new BadRequest(404, "商品不存在");
            }
            return Res.wrapped(p);
        });
        s.route("GET", api + "/prod/nfcProd", r -> {
            long brandId = r.longParam("brandId");
            for (JSONObject p : st.products) {
                if (p.getLongValue("brandId") == brandId) {
                    return Res.json(Store.brief(p));
                }
            }
            throw new BadRequest(404, "该品牌没有商品");
        });
        s.route("GET", api + "/search/hotSearchByShopId", r -> {
            int number = r.intParam("number", 10);
            return Res.json(st.hotSearches.subList(0, Math.min(Math.max(number, 0), st.hotSearches.size())));
        });
        s.route("GET", api + "/search/searchProdPage", r -> {
            String name = r.param("prodName") == null ? "" : r.param("prodName").trim().toLowerCase();
            int sort = r.intParam("sort", 0);
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject p : st.products) {
                if (p.getString("prodName").toLowerCase().contains(name)) {
                    found.add(p);
                }
            }
            if (sort == 1) { // 销量: best sellers first
                found.sort(Comparator.comparingInt((JSONObject p) -> p.getIntValue("soldNum")).reversed());
            } else if (sort == 2) { // 价格: cheapest first
                found.sort(Comparator.comparingDouble(p -> p.getDoubleValue("price")));
            } // 综合 (0): catalogue order
            return Res.json(page(briefs(found), r));
        });

        // ------------------------------------------------------------ login and user
        s.route("POST", api + "/app/user/getCode", r -> {
            String mobile = r.json().getString("mobile");
            checkMobile(mobile);
            st.sendCode(mobile);
            JSONObject o = new JSONObject(true);
            o.put("code", "OK");
            return Res.json(o);
        });
        s.route("POST", api + "/appLogin", r -> {
            String phone = r.json().getString("principal");
            checkMobile(phone);
            String code = r.json().getString("credentials");
            if (code == null || !code.equals(st.smsCodes.get(phone))) {
                throw new BadRequest("验证码错误");
            }
            String token = st.login(phone);
            User u = st.userByPhone(phone);
            JSONObject o = new JSONObject(true);
            o.put("access_token", token);
            o.put("expires_in", Store.EXPIRES_IN);
            o.put("userId", u.userId);
            o.put("pic", u.pic);
            return Res.json(o);
        });
        s.route("GET", api + "/p/user/selUserInfo", r -> Res.json(userInfo(r.user)));
        s.route("GET", api + "/p/user/setNickName", r -> {
            String name = r.param("nickName");
            if (name == null || name.trim().isEmpty()) {
                throw new BadRequest("昵称不能为空");
            }
            r.user.nickName = name.trim();
            return Res.json(userInfo(r.user));
        });
        s.route("POST", api + "/p/user/upload", r -> {
            StubServer.Part f = r.file();
            String url = s.root() + st.keepFile(f.fileName, f.type, f.data);
            r.user.pic = url; // 上传用户的头像
            return Res.text(url);
        });
        s.route("GET", api + "/p/user/logout", r -> {
            st.logout(r.user);
            return Res.text("退出成功");
        });
        s.route("GET", api + "/p/user/del", r -> {
            r.user.deleteAt = System.currentTimeMillis() + 7L * 24 * 3600 * 1000;
            st.logout(r.user);
            return Res.text("注销将在7天后生效");
        });
        s.route("GET", api + "/app/agree/all", r -> Res.json(st.agree == null ? List.of() : List.of(html(st.agree))));
        s.route("GET", api + "/app/privacy/all", r -> Res.json(List.of(html(st.privacy))));
        s.route("GET", api + "/version/check", r -> Res.json(st.version));

        // ------------------------------------------------------------ favourites
        s.route("GET", api + "/p/user/collection/isCollection", r ->
                Res.text(String.valueOf(r.user.favs.contains(r.longParam("prodId")))));
        s.route("POST", api + "/p/user/collection/addOrCancel", r -> {
            long prodId = r.longParam("prodId");
            if (st.product(prodId) == null) {
                throw new BadRequest("商品不存在");
            }
            if (!r.user.favs.remove(prodId)) {
                r.user.favs.add(prodId);
            }
            return Res.text(String.valueOf(r.user.favs.contains(prodId)));
        });
        s.route("GET", api + "/p/user/collection/count", r -> Res.text(String.valueOf(r.user.favs.size())));
        s.route("POST", api + "/p/user/collection/prods", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (Long id : r.user.favs) {
                JSONObject p = st.product(id);
                if (p != null) {
                    out.add(0, Store.brief(p)); // latest first
                }
            }
            return Res.json(page(out, r));
        });

        // ------------------------------------------------------------ cart
        s.route("POST", api + "/p/shopCart/changeItem", r -> {
            long prodId = r.longParam("prodId");
            long skuId = r.longParam("skuId");
            int count = r.intParam("count", 0);
            JSONObject p = st.product(prodId);
            JSONObject sku = p == null ? null : st.sku(p, skuId);
            if (sku == null) {
                throw new BadRequest("商品不存在");
            }
            JSONObject row = null;
            for (JSONObject c : r.user.cart) {
                if (c.getLongValue("skuId") == skuId) {
                    row = c;
                }
            }
            int now = row == null ? 0 : row.getIntValue("basketCount");
            int wanted = now + count;
            if (count > 0 && wanted > sku.getIntValue("stocks")) {
                return Res.text("库存不足");
            }
            if (wanted <= 0) {
                if (row != null) {
                    r.user.cart.remove(row);
                }
                return Res.text("0");
            }
            if (row == null) {
                row = new JSONObject(true);
                row.put("basketId", st.nextId());
                row.put("prodId", prodId);
                row.put("skuId", skuId);
                r.user.cart.add(row);
            }
            row.put("basketCount", wanted);
            return Res.text(String.valueOf(wanted));
        });
        s.route("POST", api + "/p/shopCart/info", r -> {
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject c : r.user.cart) {
                items.add(cartLine(st, c));
            }
            return Res.wrapped(items.isEmpty() ? List.of() : List.of(shop(items)));
        });
        s.route("POST", api + "/p/shopCart/deleteItem", r -> {
            List<Long> ids = r.jsonArray().toJavaList(Long.class);
            r.user.cart.removeIf(c -> ids.contains(c.getLong("basketId")));
            return Res.text(String.valueOf(cartCount(r.user)));
        });
        s.route("GET", api + "/p/shopCart/prodCount", r -> Res.text(String.valueOf(cartCount(r.user))));

        // ------------------------------------------------------------ addresses and areas
        s.route("GET", api + "/p/area/listByPid", r -> {
            long pid = r.longParam("pid");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject a : st.areas) {
                if (a.getLongValue("parentId") == pid) {
                    out.add(a);
                }
            }
            return Res.json(out);
        });
        s.route("GET", api + "/p/address/list", r -> {
            List<JSONObject> out = new ArrayList<>(r.user.addrs);
            out.sort(Comparator.comparingInt((JSONObject a) -> a.getIntValue("commonAddr")).reversed());
            return Res.json(out);
        });
        s.route("POST", api + "/p/address/addAddr", r -> {
            JSONObject a = new JSONObject(true);
            a.put("addrId", st.nextId());
            fillAddr(a, r.json());
            a.put("commonAddr", r.user.addrs.isEmpty() ? 1 : 0);
            r.user.addrs.add(a);
            return Res.json(a);
        });
        s.route("POST", api + "/p/address/updateAddr", r -> {
            JSONObject body = r.json();
            JSONObject a = st.addr(r.user, body.getLongValue("addrId"));
            if (a == null) {
                throw new BadRequest("地址不存在");
            }
            fillAddr(a, body);
            return Res.json(a);
        });
        s.route("GET", api + "/p/address/deleteAddr", r -> {
            JSONObject a = addrOf(st, r);
            if (a.getIntValue("commonAddr") == 1) {
                throw new BadRequest("默认地址不能删除");
            }
            r.user.addrs.remove(a);
            return Res.text("删除地址成功");
        });
        s.route("GET", api + "/p/address/defaultAddr", r -> {
            JSONObject a = addrOf(st, r);
            for (JSONObject x : r.user.addrs) {
                x.put("commonAddr", x == a ? 1 : 0);
            }
            return Res.text("设置成功");
        });
        s.route("GET", api + "/p/address/cartAddr", r -> Res.json(addrOf(st, r)));

        // ------------------------------------------------------------ orders
        s.route("POST", api + "/p/order/confirm", r -> {
            JSONObject body = r.json();
            long addrId = body.getLongValue("addrId");
            List<Long> basketIds = body.getJSONArray("basketIds") == null ? new ArrayList<>()
                    : body.getJSONArray("basketIds").toJavaList(Long.class);
            JSONObject addr = addrId == 0 ? st.defaultAddr(r.user) : st.addr(r.user, addrId);
            if (addrId != 0 && addr == null) {
                throw new BadRequest("地址不存在");
            }
            JSONArray items = new JSONArray();
            List<Long> found = new ArrayList<>();
            List<JSONObject> lines = new ArrayList<>();
            for (JSONObject c : r.user.cart) {
                if (basketIds.contains(c.getLong("basketId"))) {
                    found.add(c.getLong("basketId"));
                    items.add(item(c.getLongValue("prodId"), c.getLongValue("skuId"), c.getIntValue("basketCount")));
                    lines.add(cartLine(st, c));
                }
            }
            JSONObject draft = st.newOrder(null, items, addr, null, Store.now());
            JSONObject pending = new JSONObject(true);
            pending.put("basketIds", found);
            pending.put("addrId", addr == null ? null : addr.getLong("addrId"));
            pending.put("time", System.currentTimeMillis());
            r.user.pending = pending;

            JSONObject shopOrder = shop(lines);
            shopOrder.put("transfee", draft.getDouble("transfee"));
            JSONObject merger = new JSONObject(true);
            merger.put("userAddr", addr);
            merger.put("shopCartOrders", List.of(shopOrder));
            merger.put("total", draft.getDouble("actualTotal"));
            merger.put("totalCount", draft.getIntValue("productNums"));
            return Res.json(merger);
        });
        s.route("POST", api + "/p/order/submit", r -> {
            JSONObject pending = r.user.pending;
            if (pending == null || System.currentTimeMillis() - pending.getLongValue("time") > Store.PENDING_MS) {
                return Res.text("订单已过期，请重新下单");
            }
            JSONObject addr = pending.getLong("addrId") == null ? null : st.addr(r.user, pending.getLongValue("addrId"));
            if (addr == null) {
                throw new BadRequest("请选择收货地址");
            }
            List<Long> basketIds = pending.getJSONArray("basketIds").toJavaList(Long.class);
            JSONArray items = new JSONArray();
            for (JSONObject c : r.user.cart) {
                if (basketIds.contains(c.getLong("basketId"))) {
                    JSONObject sku = st.sku(st.product(c.getLongValue("prodId")), c.getLongValue("skuId"));
                    if (c.getIntValue("basketCount") > sku.getIntValue("stocks")) {
                        throw new BadRequest("库存不足");
                    }
                    items.add(item(c.getLongValue("prodId"), c.getLongValue("skuId"), c.getIntValue("basketCount")));
                }
            }
            if (items.isEmpty()) {
                return Res.text("订单已过期，请重新下单");
            }
            String remarks = null;
            JSONArray params = r.json().getJSONArray("orderShopParam");
            if (params != null && !params.isEmpty()) {
                remarks = params.getJSONObject(0).getString("remarks");
            }
            JSONObject order = st.newOrder(st.number(""), items, addr, remarks, Store.now());
            st.moveStock(order, -1);
            r.user.orders.add(order);
            r.user.cart.removeIf(c -> basketIds.contains(c.getLong("basketId")));
            r.user.pending = null;
            JSONObject o = new JSONObject(true);
            o.put("orderNumbers", order.getString("orderNumber"));
            return Res.json(o);
        });
        s.route("POST", api + "/p/order/alipay", r -> {
            String numbers = r.json().getString("orderNumbers");
            if (numbers == null || numbers.isEmpty()) {
                throw new BadRequest("缺少订单号");
            }
            double amount = 0;
            String subject = null;
            for (String n : numbers.split(",")) {
                JSONObject o = st.order(r.user, n.trim());
                if (o == null || o.getIntValue("status") != 1) {
                    throw new BadRequest("订单不存在或不是待付款订单");
                }
                amount += o.getDoubleValue("actualTotal");
                if (subject == null) {
                    subject = o.getJSONArray("orderItemDtos").getJSONObject(0).getString("prodName");
                }
            }
            return Res.text(payInfo(numbers, amount, subject));
        });
        s.route("POST", api + "/p/order/payByGzbx", r -> {
            String number = r.json().getString("orderNumbers");
            JSONObject rep = st.repair(r.user, number);
            if (rep == null || rep.getIntValue("status") != 1 || rep.getDouble("total") == null) {
                throw new BadRequest("报修单不存在或不是待支付状态");
            }
            return Res.text(payInfo(number, rep.getDoubleValue("total"), "故障报修 " + number));
        });
        s.route("GET", api + "/p/myOrder/orderCount", r -> {
            int[] n = new int[7];
            for (JSONObject o : r.user.orders) {
                n[Math.min(6, Math.max(0, o.getIntValue("status")))]++;
            }
            JSONObject c = new JSONObject(true);
            c.put("unPay", n[1]);
            c.put("payed", n[2]);
            c.put("consignment", n[3]);
            c.put("success", n[5]);
            return Res.json(c);
        });
        s.route("GET", api + "/p/myOrder/myOrder", r -> {
            int status = r.intParam("status", 0);
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject o : r.user.orders) {
                if (status == 0 || o.getIntValue("status") == status) {
                    out.add(o);
                }
            }
            out.sort(Comparator.comparing((JSONObject o) -> o.getString("createTime")).reversed());
            return Res.json(page(out, r));
        });
        s.route("GET", api + "/p/myOrder/orderDetail", r -> Res.json(orderOf(st, r)));
        s.route("GET", api + "/p/myOrder/cancel", r -> {
            JSONObject o = orderOf(st, r);
            if (o.getIntValue("status") != 1) {
                throw new BadRequest("只有待付款订单可以取消");
            }
            o.put("status", 6);
            st.moveStock(o, 1);
            return Res.text("取消订单成功");
        });
        s.route("GET", api + "/p/myOrder/receipt", r -> {
            JSONObject o = orderOf(st, r);
            if (o.getIntValue("status") != 3) {
                throw new BadRequest("只有待收货订单可以确认收货");
            }
            o.put("status", 5);
            o.put("finallyTime", Store.now());
            return Res.text("确认收货成功");
        });
        s.route("GET", api + "/p/myOrder/del", r -> {
            JSONObject o = orderOf(st, r);
            if (o.getIntValue("status") != 5 && o.getIntValue("status") != 6) {
                throw new BadRequest("只有已完成或已取消的订单可以删除");
            }
            r.user.orders.remove(o);
            return Res.text("删除订单成功");
        });
        s.route("GET", api + "/delivery/check", r -> {
            User u = r.user;
            if (u == null) {
                throw new BadRequest(401, "未登录或登录已过期");
            }
            JSONObject o = orderOf(st, r);
            List<JSONObject> steps = new ArrayList<>();
            String dvy = o.getString("dvyTime");
            if (dvy != null) {
                JSONObject a = o.getJSONObject("userAddrDto");
                String city = a == null ? "" : a.getString("city");
                long t = parse(dvy);
                steps.add(step(t, "【Selvolio 仓库】快件已揽收", "广州市"));
                steps.add(step(t + 6 * 3600_000L, "快件已发出，正在运往" + city, "广州市"));
                steps.add(step(t + 20 * 3600_000L, "快件已到达【" + city + "转运中心】", city));
                steps.add(step(t + 26 * 3600_000L, "快递员正在派送，请保持电话畅通", city));
                if (o.getString("finallyTime") != null) {
                    steps.add(step(parse(o.getString("finallyTime")), "快件已签收，感谢使用", city));
                }
                java.util.Collections.reverse(steps); // latest first
            }
            return Res.json(steps);
        });

        // ------------------------------------------------------------ bookings and repairs
        s.route("POST", api + "/p/jtzw/ins", r -> {
            JSONObject b = r.json();
            JSONObject j = new JSONObject(true);
            j.put("jtId", st.nextId());
            j.put("userId", r.user.userId);
            j.put("jtType", required(b, "jtType"));
            j.put("jtNumber", st.number("JT"));
            j.put("jtMobile", required(b, "jtMobile"));
            j.put("jtAddress", required(b, "jtAddress"));
            j.put("jtStatus", 0);
            j.put("jtTime", Store.now());
            r.user.jtzw.add(0, j);
            return Res.json(j);
        });
        s.route("GET", api + "/p/jtzw/page", r -> Res.json(page(r.user.jtzw, r)));
        s.route("POST", api + "/p/qwdz/ins", r -> {
            JSONObject b = r.json();
            JSONObject q = new JSONObject(true);
            q.put("qwId", st.nextId());
            q.put("userId", r.user.userId);
            q.put("brandName", required(b, "brandName"));
            for (String k : new String[]{"qwMbkgs", "qwJwo", "qwJc", "qwJt", "qwJw"}) {
                q.put(k, number(b.getString(k), true));
            }
            q.put("qwMj", number(required(b, "qwMj"), false));
            q.put("qwNumber", st.number("QW"));
            q.put("qwMobile", required(b, "qwMobile"));
            q.put("qwAddress", required(b, "qwAddress"));
            q.put("qwStatus", 0);
            q.put("qwTime", Store.now());
            r.user.qwdz.add(0, q);
            return Res.json(q);
        });
        s.route("GET", api + "/p/qwdz/page", r -> Res.json(page(r.user.qwdz, r)));
        s.route("POST", api + "/p/user/repair/save", r -> {
            JSONObject b = r.json();
            required(b, "userQuestion");
            JSONObject rep = new JSONObject(true);
            rep.putAll(b);
            rep.put("number", null);
            rep.put("status", 0);
            rep.put("total", null);
            r.user.repairs.add(0, rep);
            return Res.json(rep);
        });
        s.route("POST", api + "/p/user/repair/upload", r -> {
            StubServer.Part f = r.file();
            return Res.text(s.root() + st.keepFile(f.fileName, f.type, f.data));
        });
        s.route("POST", api + "/p/user/repair/delete", r -> {
            String img = r.param("img");
            int at = img == null ? -1 : img.indexOf("/files/");
            if (at < 0 || st.files.remove(img.substring(at + 7)) == null) {
                throw new BadRequest("图片不存在");
            }
            return Res.text("删除成功");
        });
        s.route("GET", api + "/p/user/repair/page", r -> Res.json(page(r.user.repairs, r)));
        s.route("GET", api + "/p/user/repair/confirm", r -> {
            JSONObject rep = st.repair(r.user, r.param("orderNumber"));
            if (rep == null || rep.getIntValue("status") != 3) {
                throw new BadRequest("报修单不存在或未接单");
            }
            rep.put("status", 4);
            return Res.text("已确认完工");
        });

        // ------------------------------------------------------------ cards
        s.route("GET", api + "/card/cardAppList", r -> Res.json(st.cardApps));
        s.route("POST", api + "/p/card/exist", r -> Res.text(String.valueOf(card(r.user, r.param("type")) != null)));
        s.route("POST", api + "/p/card/ins", r -> {
            JSONObject b = r.json();
            String type = required(b, "type");
            if (app(st, type) == null) {
                throw new BadRequest("没有这个卡片应用");
            }
            if (card(r.user, type) != null) {
                throw new BadRequest("应用已添加过");
            }
            JSONObject c = new JSONObject(true);
            c.put("type", type);
            c.put("openUrl", b.getString("openUrl"));
            c.put("content", required(b, "content"));
            r.user.cards.add(c);
            return Res.json(c);
        });
        s.route("GET", api + "/p/card/sel", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : r.user.cards) {
                JSONObject o = new JSONObject(true);
                JSONObject a = app(st, c.getString("type"));
                if (a != null) {
                    o.putAll(a);
                }
                o.putAll(c);
                out.add(o);
            }
            return Res.json(out);
        });
        s.route("POST", api + "/p/card/del", r -> {
            JSONObject c = card(r.user, r.param("type"));
            if (c == null) {
                throw new BadRequest("卡片不存在");
            }
            r.user.cards.remove(c);
            return Res.text("删除成功");
        });

        // ------------------------------------------------------------ notices
        s.route("GET", api + "/shop/notify/page", r -> {
            List<JSONObject> out = new ArrayList<>(st.notices);
            out.sort(Comparator.comparing((JSONObject n) -> n.getString("publishTime")).reversed());
            return Res.json(page(out, r));
        });
        s.route("GET", api + "/shop/notify/total", r -> Res.text(String.valueOf(st.notices.size())));

        // ------------------------------------------------------------ pictures and files
        s.prefix("/img/", r -> new Res(200, "image/png", PICTURES.computeIfAbsent(r.path, ShopApi::picture)));
        s.prefix("/files/", r -> {
            Store.StoredFile f = st.files.get(r.path.substring("/files/".length()));
            if (f == null) {
                throw new BadRequest(404, "文件不存在");
            }
            return new Res(200, f.type == null ? "application/octet-stream" : f.type, f.data);
        });
    }

    // ---------------------------------------------------------------- helpers

    static JSONObject page(List<JSONObject> all, Req r) {
        int size = Math.max(1, r.intParam("size", 10));
        int current = Math.max(1, r.intParam("current", 1));
        int total = all.size();
        int from = Math.min((current - 1) * size, total);
        JSONObject p = new JSONObject(true);
        p.put("records", new ArrayList<>(all.subList(from, Math.min(from + size, total))));
        p.put("current", current);
        p.put("pages", (total + size - 1) / size);
        return p;
    }

    private static List<JSONObject> briefs(List<JSONObject> products) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : products) {
            out.add(Store.brief(p));
        }
        return out;
    }

    private static void checkMobile(String mobile) {
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            throw new BadRequest("手机号格式不正确");
        }
    }

    private static JSONObject userInfo(User u) {
        JSONObject o = new JSONObject(true);
        o.put("userId", u.userId);
        o.put("nickName", u.nickName);
        o.put("pic", u.pic);
        o.put("mobile", u.mobile);
        return o;
    }

    private static JSONObject html(String html) {
        JSONObject o = new JSONObject(true);
        o.put("html", html);
        return o;
    }

    private static int cartCount(User u) {
        int n = 0;
        for (JSONObject c : u.cart) {
            n += c.getIntValue("basketCount");
        }
        return n;
    }

    private static JSONObject cartLine(Store st, JSONObject c) {
        JSONObject l = st.line(c.getLongValue("prodId"), c.getLongValue("skuId"), c.getIntValue("basketCount"));
        l.put("basketId", c.getLong("basketId"));
        l.put("basketCount", c.getIntValue("basketCount"));
        return l;
    }

    /** The one shop's cart lines, nested as the cart and the order confirmation send them. */
    private static JSONObject shop(List<JSONObject> lines) {
        JSONObject discount = new JSONObject(true);
        discount.put("shopCartItems", lines);
        JSONObject shop = new JSONObject(true);
        shop.put("shopCartItemDiscounts", List.of(discount));
        return shop;
    }

    private static JSONObject item(long prodId, long skuId, int count) {
        JSONObject o = new JSONObject(true);
        o.put("prodId", prodId);
        o.put("skuId", skuId);
        o.put("prodCount", count);
        return o;
    }

    private static void fillAddr(JSONObject a, JSONObject b) {
        for (String k : new String[]{"receiver", "mobile", "province", "city", "area", "addr"}) {
            a.put(k, required(b, k));
        }
        for (String k : new String[]{"provinceId", "cityId", "areaId"}) {
            a.put(k, number(required(b, k), true));
        }
    }

    private static JSONObject addrOf(Store st, Req r) {
        JSONObject a = st.addr(r.user, r.longParam("addrId"));
        if (a == null) {
            throw new BadRequest("地址不存在");
        }
        return a;
    }

    private static JSONObject orderOf(Store st, Req r) {
        JSONObject o = st.order(r.user, r.param("orderNumber") != null ? r.param("orderNumber") : "");
        if (o == null) {
            throw new BadRequest("订单不存在");
        }
        return o;
    }

    private static String required(JSONObject b, String key) {
        String v = b.getString(key);
        if (v == null || v.trim().isEmpty()) {
            throw new BadRequest("缺少 " + key);
        }
        return v.trim();
    }

    private static final Pattern NUMBER = Pattern.compile("\\d+(\\.\\d+)?");

    /** The first number in a text such as "3" or "3个" (spinner items come as text), or null. */
    private static Object number(String text, boolean whole) {
        if (text == null) {
            return null;
        }
        Matcher m = NUMBER.matcher(text);
        if (!m.find()) {
            return null;
        }
        return whole ? (Object) Long.valueOf((long) Double.parseDouble(m.group())) : (Object) Double.valueOf(m.group());
    }

    private static JSONObject card(User u, String type) {
        for (JSONObject c : u.cards) {
            if (c.getString("type").equals(type)) {
                return c;
            }
        }
        return null;
    }

    private static JSONObject app(Store st, String type) {
        for (JSONObject a : st.cardApps) {
            if (a.getString("type").equals(type)) {
                return a;
            }
        }
        return null;
    }

    /** The order string handed to the billing (Alipay) stand-in. */
    private static String payInfo(String numbers, double amount, String subject) {
        JSONObject biz = new JSONObject(true);
        biz.put("out_trade_no", numbers);
        biz.put("total_amount", String.format("%.2f", amount));
        biz.put("subject", subject);
        biz.put("product_code", "QUICK_MSECURITY_PAY");
        return "app_id=stub&method=alipay.trade.app.pay&charset=utf-8&version=1.0&timestamp="
                + URLEncoder.encode(Store.now(), StandardCharsets.UTF_8)
                + "&biz_content=" + URLEncoder.encode(biz.toJSONString(), StandardCharsets.UTF_8);
    }

    private static long parse(String time) {
        try {
            return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject step(long t, String context, String location) {
        JSONObject o = new JSONObject(true);
        o.put("time", Store.format(t));
        o.put("ftime", Store.format(t));
        o.put("context", context);
        o.put("location", location);
        return o;
    }

    /** A plain solid-colour PNG, its colour taken from the picture's name. */
    private static byte[] picture(String name) {
        BufferedImage img = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xffff) / 65535f, 0.45f, 0.92f));
        g.fillRect(0, 0, 160, 160);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
