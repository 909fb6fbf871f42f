/*
 * Stand-in for the app's HTTP API server (the endpoints of api/ApiService.java): a small working replacement on the
 * JDK's com.sun.net.httpserver and Gson. In-memory state seeded from standin-data.json; answers HTTP 200 with
 * {"code","message","data"}; SMS codes are written to its log (the SMS gateway's stand-in). Beyond ApiService it
 * serves images/ (uploads and seed art), files/app-<version>.apk, pages/ (web pages the app opens) and the operator
 * calls operator/reviewApply?shopId=..&approve=true|false that decides a shop change application and
 * operator/publishApp?version=..&coerce=true|false that makes the login answer offer that version.
 */
package com.jaltazo.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.stream.Collectors.*;

public class ApiStandIn {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final JsonParser PARSER = new JsonParser();
    static final String JSON = "application/json;charset=UTF-8", OK = "操作成功", EXPIRED = "登录状态过期，请重新登录", PHONE = "1\\d{10}";
    static final String[] SHOP_FIELDS = {"CHARGE_MAN", "chargeMan", "NAME", "shopName", "ADDRESS_PROVINCE", "addressProvince",
            "ADDRESS_CITY", "addressCity", "ADDRESS_COUNTY", "addressCounty", "ADDRESS_DETAIL", "addressDetail",
            "MAP_LONGITUDE", "mapLongitude", "MAP_LATITUDE", "mapLatitude"};

    /** A JSON object of the state and of the answers. */
    static class M extends LinkedHashMap<String, Object> {
        M() { }
        M(Map<String, Object> from) { super(from); }
        String s(String k) { Object v = get(k); return v == null ? "" : v.toString(); }
        int i(String k) { Object v = get(k); return v instanceof Number ? ((Number) v).intValue() : s(k).isEmpty() ? 0 : Integer.parseInt(s(k)); }
        double d(String k) { Object v = get(k); return v instanceof Number ? ((Number) v).doubleValue() : s(k).isEmpty() ? 0 : Double.parseDouble(s(k)); }
        M m(String k) { return (M) get(k); }
        @SuppressWarnings("unchecked") <T> List<T> l(String k) { return (List<T>) get(k); }
    }

    interface Handler { Object handle(Req r) throws Exception; }

    static class Fail extends RuntimeException {
        final int code; final Object data;
        Fail(int code, String message, Object data) { super(message); this.code = code; this.data = data; }
    }

    class Req {
        final Map<String, String> q; final byte[] body; final String type; M session, account; String msg = OK;
        Req(Map<String, String> q, byte[] body, String type) { this.q = q; this.body = body; this.type = type; }
        Object ok(String message) { msg = message; return null; }
        /** The row of that table whose field equals the parameter, if it belongs to the account's shops. */
        M own(String table, String field, String param, String message) {
            M x = find(table, field, p(param));
            if (x == null || !account.l("shops").contains(x.s("shopId"))) throw fail(message);
            return x;
        }
        String p(String k) { String v = q.get(k); return v == null ? "" : v.trim(); }
        String need(String k, String message) { if (p(k).isEmpty()) throw fail(message); return p(k); }
        int num(String k, int def) { try { return Integer.parseInt(p(k)); } catch (NumberFormatException e) { return def; } }
        /** The shop named by shopId, else the session's current shop; it must be one of the account's shops. */
        M shop() {
            String id = p("shopId").isEmpty() ? session.s("shopId") : p("shopId");
            if (!shops.containsKey(id) || !account.l("shops").contains(id)) throw fail(id.isEmpty() ? "请先选择门店" : "无权访问该门店");
            return shops.get(id);
        }
        M page(List<?> all) {
            int size = Math.max(1, num("size", 10)), from = Math.min((Math.max(1, num("index", 1)) - 1) * size, all.size());
            return m("total", all.size(), "rows", new ArrayList<>(all.subList(from, Math.min(from + size, all.size()))));
        }
    }

    private final Map<String, Object[]> routes = new HashMap<>();
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private final SecureRandom random = new SecureRandom();
    private final M data;
    private final Map<String, M> shops = new LinkedHashMap<>(), activities = new LinkedHashMap<>(), goods = new LinkedHashMap<>();
    private final Map<String, M> sessions = new HashMap<>(), jobs = new HashMap<>(), applies = new HashMap<>();
    private final Map<String, String[]> codes = new HashMap<>();
    private final Map<String, List<M>> tables = new HashMap<>();
    private final Map<String, List<String>> attachments = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private HttpServer server;
    private ExecutorService pool;
    private volatile boolean echo;
    private int seq = 1000;

    public static ApiStandIn start(int port) {
        try {
            ApiStandIn s = new ApiStandIn();
            s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            s.pool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "api-stand-in"); t.setDaemon(true); return t; });
            s.server.setExecutor(s.pool);
            s.server.createContext("/", s::exchange);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) {
        ApiStandIn s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8096);
        s.echo = true;
        System.out.println("API stand-in at " + s.baseUrl());
    }

    public int port() { return server.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    private String apkUrl() { return baseUrl() + "files/app-" + data.s("appVersion") + ".apk"; }

    public void stop() { server.stop(0); pool.shutdownNow(); }

    public List<String> log() { synchronized (log) { return new ArrayList<>(log); } }

    private void log(String line) { log.add(line); if (echo) System.out.println(line); }

    // helpers

    static M m(Object... kv) { M m = new M(); for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]); return m; }

    static Fail fail(String message) { return new Fail(400, message, null); }

    static String now() { return LocalDateTime.now().format(TIME); }

    static String month(String time) { return time.length() >= 7 ? time.substring(0, 7) : ""; }

    static String money(double v) { return String.format(Locale.ROOT, "%.2f", v); }

    static String num(double v) { return v == Math.rint(v) ? String.valueOf((long) v) : money(v); }

    static List<M> options(Stream<String> values) {
        return values.filter(v -> !v.isEmpty()).distinct().sorted().map(v -> m("id", v, "text", v)).collect(toList());
    }

    static M conditions(List<M> rows) {
        return m("specifications", options(rows.stream().map(x -> x.s("specifications"))), "figures", options(rows.stream().map(x -> x.s("figure"))),
                "tyreSizes", options(rows.stream().map(x -> x.s("tyreSize"))));
    }

    private Stream<M> tyres() { return data.m("tyres").values().stream().map(x -> (M) x); }

    private String id(String prefix) { return prefix + (++seq); }

    private List<M> t(String table) { return tables.computeIfAbsent(table, k -> new ArrayList<>()); }

    private Stream<M> of(String table, M shop) { return t(table).stream().filter(x -> x.s("shopId").equals(shop.s("shopId"))); }

    /** Newest first; rows of the same second keep the later-added first. */
    private static List<M> newest(Stream<M> rows) {
        List<M> list = rows.collect(toList());
        Collections.reverse(list);
        list.sort(Comparator.comparing((M x) -> x.s("time")).reversed());
        return list;
    }

    private M account(String name, String kind) {
        return t("accounts").stream().filter(a -> a.s("account").equals(name) && a.s("kind").equals(kind)).findFirst().orElse(null);
    }

    private M find(String table, String field, String value) {
        return t(table).stream().filter(x -> x.s(field).equals(value)).findFirst().orElse(null);
    }

    private List<Object> keeperShops(String phone) {
        return shops.values().stream().filter(s -> s.s("phone").equals(phone)).map(s -> (Object) s.s("shopId")).collect(toList());
    }

    private void dropSessions(M account) { sessions.values().removeIf(s -> s.s("userId").equals(account.s("userId"))); }

    private void checkCode(String phone, String type, String code) {
        String[] c = codes.get(phone + "|" + type);
        if (c == null || !c[0].equals(code) || System.currentTimeMillis() > Long.parseLong(c[1])) throw fail("验证码错误或已过期");
        codes.remove(phone + "|" + type);
    }

    private static String password(String pw) {
        if (pw.length() < 6 || pw.length() > 12) throw fail("密码长度须为6-12位");
        return pw;
    }

    private M shopBean(M shop) {
        M b = new M(shop);
        b.keySet().removeAll(Arrays.asList("limits", "signNum", "seasonSignNum"));
        return b;
    }

    private boolean open(M activity) { return activity != null && activity.s("endTime").compareTo(now()) > 0; }

    private Stream<M> liveLines(String shopId) {
        return t("orders").stream().filter(o -> o.i("orderStatus") != 3 && (shopId == null || o.s("shopId").equals(shopId)))
                .flatMap(o -> o.<M>l("lines").stream());
    }

    private int bought(String shopId, String goodsId) {
        return liveLines(shopId).filter(l -> l.s("activityGoodsId").equals(goodsId)).mapToInt(l -> l.i("quantity")).sum();
    }

    private int sold(M g) { return g.i("sold") + bought(null, g.s("activityGoodsId")); }

    private int left(M g) { return Math.max(0, g.i("stock") - sold(g)); }

    /** The shop's own limit from "limits", else the goods' shopLimitNumber. */
    private int shopLimit(M shop, M g) {
        M limits = shop == null ? null : shop.m("limits");
        return limits != null && limits.containsKey(g.s("activityGoodsId")) ? limits.i(g.s("activityGoodsId")) : g.i("shopLimitNumber");
    }

    private int shopRemain(M shop, M g) {
        if (shop == null) return g.i("shopLimitNumber");
        return Math.max(0, shopLimit(shop, g) - bought(shop.s("shopId"), g.s("activityGoodsId")));
    }

    private M goodsBean(M g, M shop) {
        M a = activities.get(g.s("activityId")), b = new M(g);
        int sold = sold(g), remain = left(g);
        b.keySet().removeAll(Arrays.asList("stock", "sold", "img"));
        b.putAll(m("activityName", a.s("name"), "endTime", a.s("endTime"), "serverTime", now(), "goodsSaleQuantity", sold,
                "goodsRemainQuantity", remain, "shopLimitNumber", shopLimit(shop, g), "shopBuyQuantity", shop == null ? 0 : bought(shop.s("shopId"), g.s("activityGoodsId")),
                "shopRemainQuantity", shopRemain(shop, g), "residualPercentage", g.i("stock") == 0 ? 0 : remain * 100 / g.i("stock"),
                "firstSmallImgPath", g.s("img"), "firstMediumImgPath", g.s("img"), "attachmentPicPathList", Collections.singletonList(g.s("img")),
                "promotionDescriptionUrl", baseUrl() + "pages/goods-" + g.s("activityGoodsId")));
        return b;
    }

    private M activity(String id) {
        if (!activities.containsKey(id)) throw fail("活动不存在");
        return activities.get(id);
    }

    /** Goods of open activities, filtered by the activityId and activityTypeCode parameters. */
    private Stream<M> openGoods(Req r) {
        return goods.values().stream().filter(g -> open(activities.get(g.s("activityId")))).filter(eq("activityId", r.p("activityId")))
                .filter(g -> eq("typeCode", r.p("activityTypeCode")).test(activities.get(g.s("activityId"))));
    }

    private M goodsOf(String id) {
        M g = goods.get(id);
        if (g == null) throw fail("商品不存在");
        return g;
    }

    /** Goods id -> quantity from [{"goodsId","goodsNum"}]. */
    private static Map<String, Integer> items(String json) {
        Map<String, Integer> items = new LinkedHashMap<>();
        for (JsonElement e : PARSER.parse(json.isEmpty() ? "[]" : json).getAsJsonArray()) {
            int q = e.getAsJsonObject().get("goodsNum").getAsInt();
            if (q != 0) items.merge(e.getAsJsonObject().get("goodsId").getAsString(), q, Integer::sum);
        }
        return items;
    }

    private void checkItems(M shop, String activityId, Map<String, Integer> items) {
        if (items.isEmpty()) throw fail("请选择商品");
        for (Map.Entry<String, Integer> e : items.entrySet()) {
            M g = goodsOf(e.getKey());
            int q = e.getValue();
            if (!activityId.isEmpty() && !activityId.equals(g.s("activityId"))) throw fail("商品不属于该活动");
            if (!open(activities.get(g.s("activityId")))) throw fail("活动已结束");
            if (q < 1) throw fail("购买数量有误");
            if (q > shopRemain(shop, g)) throw fail(g.s("tyreName") + " 超出限购数量");
            if (q > left(g)) throw fail(g.s("tyreName") + " 库存不足");
        }
    }

    private M placeOrder(M shop, Map<String, Integer> items, String remark) {
        String time = now(), activityId = goodsOf(items.keySet().iterator().next()).s("activityId");
        List<M> lines = new ArrayList<>();
        items.forEach((id, q) -> lines.add(m("activityGoodsId", id, "quantity", q, "price", goods.get(id).d("promotionPrice"))));
        M o = m("id", id("O"), "orderCode", "PO" + time.replaceAll("\\D", "") + seq, "shopId", shop.s("shopId"), "activityId", activityId,
                "orderStatus", 1, "time", time, "date", time.substring(0, 10), "remark", remark, "lines", lines);
        t("orders").add(o);
        message(shop, "OrderMessage", "订单已提交", "<p>订单 " + o.s("orderCode") + " 已提交，等待接单。</p>");
        return o;
    }

    private Object buy(Req r, Map<String, Integer> items) {
        checkItems(r.shop(), r.p("activityId"), items);
        r.msg = "下单成功";
        return m("id", placeOrder(r.shop(), items, r.p("remark")).s("id"));
    }

    private M orderBean(M o) {
        List<M> lines = new ArrayList<>();
        int amount = 0;
        double total = 0;
        for (M l : o.<M>l("lines")) {
            M g = goods.get(l.s("activityGoodsId"));
            amount += l.i("quantity");
            total += l.i("quantity") * l.d("price");
            M line = new M(g);
            line.keySet().removeAll(Arrays.asList("stock", "sold", "img", "serialNumber", "shopLimitNumber"));
            line.putAll(m("firstSmallImgPath", g.s("img"), "actDealQuantity", l.i("quantity"), "actDealPrice", l.d("price"),
                    "promotionPrice", l.d("price"), "originalPrice", g.d("originalPrice"), "limitNumber", shopLimit(shops.get(o.s("shopId")), g), "createDate", o.s("time")));
            lines.add(line);
        }
        return m("id", o.s("id"), "orderCode", o.s("orderCode"), "orderStatus", o.i("orderStatus"), "commitDate", o.s("date"),
                "commitTime", o.s("time"), "remark", o.s("remark"), "phone", shops.get(o.s("shopId")).s("phone"),
                "activityName", activities.get(o.s("activityId")).s("name"), "actDealAmount", amount,
                "actDealPriceAmount", Math.round(total * 100) / 100.0, "promotionGoodsInvHisVOList", lines);
    }

    /** Adds to the cart line of that goods, capped at what the shop may still buy; returns the quantity added. */
    private int addToCart(M shop, M g, int q) {
        M line = of("cart", shop).filter(c -> c.s("activityGoodsId").equals(g.s("activityGoodsId"))).findFirst().orElse(null);
        int have = line == null ? 0 : line.i("quantity"), max = Math.min(shopRemain(shop, g), left(g));
        int total = Math.min(have + q, max);
        if (total <= have) return 0;
        if (line == null) t("cart").add(line = m("shoppingCatId", id("C"), "shopId", shop.s("shopId"), "activityGoodsId", g.s("activityGoodsId"), "time", now()));
        line.put("quantity", total);
        return total - have;
    }

    private M cartBean(M c, M shop) {
        M b = goodsBean(goods.get(c.s("activityGoodsId")), shop);
        b.putAll(m("shoppingCatId", c.s("shoppingCatId"), "productId", c.s("activityGoodsId"), "promotionActivityId", b.s("activityId"),
                "quantity", c.i("quantity"), "createDate", c.s("time"), "shopNo", shop.s("loginName")));
        return b;
    }

    private void message(M shop, String type, String title, String content) {
        t("messages").add(m("id", id("N"), "shopId", shop.s("shopId"), "type", type, "title", title, "content", content, "time", now(), "readFlag", 0));
    }

    /** Checks the SubmitVo list of a stock-in; returns barcode -> scanTime. */
    private Map<String, String> checkDetails(String json) {
        Map<String, String> out = new LinkedHashMap<>();
        for (JsonElement e : PARSER.parse(json.isEmpty() ? "[]" : json).getAsJsonArray()) {
            M d = GSON.fromJson(e, M.class);
            String code = d.s("barcode");
            if (!data.m("tyres").containsKey(code)) throw fail("条码 " + code + " 不存在");
            if (stored(code) || out.containsKey(code)) throw fail("条码 " + code + " 已入库");
            if ("1".equals(d.s("isOutOfRange"))) throw fail("超出门店距离范围，不能入库");
            out.put(code, d.s("scanTime").isEmpty() ? now() : d.s("scanTime"));
        }
        if (out.isEmpty()) throw fail("请先扫码");
        return out;
    }

    private boolean stored(String barcode) { return t("records").stream().anyMatch(x -> x.s("barcode").equals(barcode)); }

    private void storeJob(M job) {
        M shop = shops.get(job.s("shopId"));
        Map<String, String> details = checkDetails(job.s("details"));
        String time = now();
        details.forEach((code, scan) -> {
            M tyre = data.m("tyres").m(code), rec = new M(tyre);
            rec.putAll(m("shopId", shop.s("shopId"), "barcode", code, "scanTime", scan, "time", time, "date", time.substring(0, 10)));
            t("records").add(rec);
            String desc = "条码 " + code + " " + tyre.s("specifications") + " " + tyre.s("figure");
            for (String[] k : new String[][]{{"1", "rebate", "rebates", "入库返利"}, {"2", "score", "scores", "入库积分"}}) {
                t("targets").add(m("shopId", shop.s("shopId"), "targetType", k[0], "value", tyre.s(k[1]), "name", k[3], "remark", desc, "time", time));
                t(k[2]).add(m("shopId", shop.s("shopId"), "change", tyre.s(k[1]), "type", k[3], "desc", desc, "time", time));
            }
        });
        log("STORED " + job.s("jobId") + " shop " + shop.s("shopId") + " " + details.keySet());
    }

    private M expect(M shop, String month) {
        double[] sum = new double[5];
        of("targets", shop).filter(x -> month(x.s("time")).equals(month)).forEach(x -> sum[x.i("targetType")] += x.d("value"));
        return m("expectRebate", money(sum[1]), "expectScore", num(sum[2]), "auditRebate", money(sum[3]), "auditScore", num(sum[4]));
    }

    /** The current month and the n months before it, as yyyy-MM. */
    private static Set<String> months(int n) {
        Set<String> set = new HashSet<>();
        for (int i = 0; i <= n; i++) set.add(month(LocalDateTime.now().minusMonths(i).format(TIME)));
        return set;
    }

    private Predicate<M> eq(String key, String value) { return x -> value.isEmpty() || x.s(key).equals(value); }

    private String page(String name) {
        if (name.startsWith("goods-") && goods.containsKey(name.substring(6))) {
            M g = goods.get(name.substring(6));
            return "<h3>" + g.s("displayName") + "</h3><p>" + g.s("promotionPolicy") + "：￥" + g.s("promotionPrice") + "（原价￥" + g.s("originalPrice") + "）</p>";
        }
        if (name.startsWith("activity-") && activities.containsKey(name.substring(9))) {
            M a = activities.get(name.substring(9));
            return "<h3>" + a.s("name") + "</h3>" + a.s("content");
        }
        return data.m("pages").containsKey(name) ? data.m("pages").s(name) : null;
    }

    static byte[] png(String key) throws IOException {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((key.hashCode() & 255) / 255f, 0.3f, 0.9f)));
        g.fillRect(0, 0, 48, 48);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** {file name, bytes} of the multipart part with that name, or null. */
    static Object[] part(byte[] body, String type, String name) {
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) return null;
        String boundary = "--" + type.substring(b + 9).split(";")[0].replace("\"", "").trim(), s = new String(body, ISO_8859_1);
        for (int at = s.indexOf(boundary), next; at >= 0 && (next = s.indexOf(boundary, at + 1)) > 0; at = next) {
            String p = s.substring(at + boundary.length(), next);
            int h = p.indexOf("\r\n\r\n");
            if (h < 0 || !p.substring(0, h).contains("name=\"" + name + "\"")) continue;
            Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(p.substring(0, h));
            return new Object[]{fn.find() ? fn.group(1) : "image.png", p.substring(h + 4, Math.max(h + 4, p.length() - 2)).getBytes(ISO_8859_1)};
        }
        return null;
    }

    // seed

    private ApiStandIn() {
        data = (M) conv(PARSER.parse(readData()));
        for (String table : Arrays.asList("accounts", "records", "errors", "orders", "messages", "employees", "rebates", "scores", "targets")) {
            for (M row : data.<M>l(table)) {
                if (row.containsKey("daysAgo")) {
                    String time = LocalDateTime.now().minusDays(row.i("daysAgo")).minusMinutes(row.i("daysAgo")).format(TIME);
                    row.put("time", time);
                    row.put("date", time.substring(0, 10));
                }
                t(table).add(row);
            }
        }
        for (M s : data.<M>l("shops")) {
            s.put("shopCreateTime", LocalDateTime.now().minusDays(s.i("daysAgo")).format(TIME));
            s.remove("daysAgo");
            shops.put(s.s("shopId"), s);
        }
        for (M a : data.<M>l("activities")) {
            a.put("endTime", LocalDateTime.now().plusDays(a.i("days")).withHour(23).withMinute(59).withSecond(59).withNano(0).format(TIME));
            activities.put(a.s("id"), a);
        }
        for (M g : data.<M>l("goods")) goods.put(g.s("activityGoodsId"), g);
        t("accounts").forEach(a -> a.put("userId", id("U")));
        t("employees").forEach(e -> e.put("id", id("E")));
        t("messages").forEach(e -> e.put("id", id("N")));
        for (M e : t("errors")) {
            e.put("attachmentId", id("F"));
            attachments.put(e.s("attachmentId"), new ArrayList<>(e.l("images")));
        }
        for (M r : t("records")) r.putAll(data.m("tyres").m(r.s("barcode")));
        for (M o : t("orders")) {
            List<M> lines = new ArrayList<>();
            o.m("lines").forEach((id, q) -> lines.add(m("activityGoodsId", id, "quantity", q, "price", goods.get(id).d("promotionPrice"))));
            o.putAll(m("id", id("O"), "orderCode", "PO" + o.s("time").replaceAll("\\D", "") + seq, "orderStatus", o.i("status"), "lines", lines));
        }
        routes();
        log("SEEDED " + shops.size() + " shops, " + t("accounts").size() + " accounts");
    }

    private static String readData() {
        try (InputStream in = ApiStandIn.class.getResourceAsStream("/standin-data.json")) {
            if (in != null) return new String(in.readAllBytes(), UTF_8);
            return new String(Files.readAllBytes(Paths.get("stubs/backend/standin-data.json")), UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("standin-data.json not found", e);
        }
    }

    /** JSON to M / ArrayList / String / Integer / Double / Boolean. */
    private static Object conv(JsonElement e) {
        if (e.isJsonObject()) { M m = new M(); e.getAsJsonObject().entrySet().forEach(x -> m.put(x.getKey(), conv(x.getValue()))); return m; }
        if (e.isJsonArray()) { List<Object> l = new ArrayList<>(); e.getAsJsonArray().forEach(x -> l.add(conv(x))); return l; }
        if (e.isJsonNull()) return null;
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isNumber()) { double d = p.getAsDouble(); return d == Math.rint(d) ? (Object) (int) d : d; }
        return p.getAsString();
    }

    // HTTP

    private void on(String path, boolean token, Handler h) { routes.put(path, new Object[]{token, h}); }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Map<String, String> q = new HashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            byte[] body = ex.getRequestBody().readAllBytes();
            log("HTTP " + ex.getRequestMethod() + " " + ex.getRequestURI());
            // parameters come in the query string or, posted as a form, in the body
            String form = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).startsWith("application/x-www-form-urlencoded")
                    ? "&" + new String(body, "UTF-8") : "";
            for (String kv : ((raw == null ? "" : raw) + form).split("&")) {
                int i = kv.indexOf('=');
                if (!kv.isEmpty()) q.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
            synchronized (this) {
                if (!path.matches("(images|files|pages|apps/latest)/.*")) {
                    api(ex, path, new Req(q, body, ex.getRequestHeaders().getFirst("Content-Type")));
                    return;
                }
                String name = path.substring(path.indexOf('/') + 1);
                if (path.startsWith("images/") && files.containsKey(name)) {
                    send(ex, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", files.get(name));
                } else if (path.startsWith("images/seed/")) {
                    send(ex, 200, "image/png", png(name));
                } else if (path.equals("files/app-" + data.s("appVersion") + ".apk")) {
                    send(ex, 200, "application/vnd.android.package-archive", "stand-in package " + data.s("appVersion"));
                } else if (path.startsWith("pages/") && page(name) != null) {
                    send(ex, 200, "text/html;charset=UTF-8", "<html><head><meta charset=\"utf-8\"></head><body>" + page(name) + "</body></html>");
                } else if (path.startsWith("apps/latest/")) {
                    send(ex, 200, JSON, GSON.toJson(m("id", path.substring(12), "versionName", data.s("appVersion"), "url", apkUrl())));
                } else {
                    send(ex, 404, "text/plain", "not found: " + path);
                }
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String path, Req r) throws IOException {
        Object[] route = routes.get(path);
        if (route == null) { send(ex, 404, "text/plain", "no endpoint " + path); return; }
        M env;
        try {
            if ((Boolean) route[0]) {
                r.session = sessions.get(r.p("token"));
                r.account = r.session == null ? null : find("accounts", "userId", r.session.s("userId"));
                if (r.account == null) throw new Fail(302, EXPIRED, null);
            }
            Object d = ((Handler) route[1]).handle(r);
            env = m("code", 200, "message", r.msg, "data", d);
        } catch (Fail f) {
            env = m("code", f.code, "message", f.getMessage(), "data", f.data);
        } catch (Exception e) {
            env = m("code", 400, "message", "请求参数有误", "data", null);
            log("ERROR " + path + " " + e);
        }
        log("API " + path + " " + env.get("code") + ("200".equals(env.s("code")) ? "" : " " + env.s("message")));
        send(ex, 200, JSON, GSON.toJson(env));
    }

    private static void send(HttpExchange ex, int status, String type, Object body) throws IOException {
        byte[] bytes = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    // endpoints

    private void routes() {
        // account / session
        on("account/login", false, r -> {
            String acc = r.need("account", "请输入账号"), way = r.p("loginWay").isEmpty() ? (acc.matches(PHONE) ? "2" : "3") : r.p("loginWay");
            if (!way.matches("[123]")) throw fail("登录方式有误");
            M a = account(acc, way.equals("3") ? "shop" : "phone");
            if (way.equals("1")) {
                if (a == null) throw fail("该手机号未注册");
                checkCode(acc, "0", r.p("checkCode"));
            } else if (a == null || !a.s("password").equals(r.p("password"))) {
                throw fail("账号或密码错误");
            }
            List<Object> ids = a.l("shops");
            if (ids.isEmpty()) throw fail("该账号未绑定门店");
            String token = UUID.randomUUID().toString().replace("-", "");
            sessions.put(token, m("userId", a.s("userId"), "shopId", ids.size() == 1 ? ids.get(0) : ""));
            return m("token", token, "loginWay", Integer.parseInt(way), "needSelected", ids.size() > 1 ? 1 : 0,
                    "shopList", ids.stream().map(id -> shopBean(shops.get(id))).collect(toList()), "userType", a.s("userType"),
                    "versionName", data.s("appVersion"), "url", apkUrl(), "updateDescription", data.s("updateDescription"),
                    "coerce", Boolean.TRUE.equals(data.get("coerce")), "needUpdate", data.containsKey("coerce"));
        });
        on("account/logout", true, r -> { sessions.remove(r.p("token")); r.msg = "已退出登录"; return null; });
        on("account/sendCheckCode", false, r -> {
            String phone = r.p("phoneNo"), type = r.p("checkType");
            if (!phone.matches(PHONE)) throw fail("手机号格式不正确");
            if (!type.matches("[0123]")) throw fail("验证码类型有误");
            boolean known = account(phone, "phone") != null;
            if ((type.equals("0") || type.equals("2")) && !known) throw fail("该手机号未注册");
            if (type.equals("1") && known) throw fail("该手机号已注册");
            if (type.equals("3") && keeperShops(phone).isEmpty()) throw fail("该手机号不是店长手机号");
            String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
            codes.put(phone + "|" + type, new String[]{code, String.valueOf(System.currentTimeMillis() + 600_000)});
            log("SMS " + phone + " " + type + " " + code);
            r.msg = "验证码已发送";
            return m();
        });
        on("account/register", false, r -> {
            String phone = r.p("phoneNo"), pw = password(r.p("password"));
            if (!phone.matches(PHONE)) throw fail("手机号格式不正确");
            if (account(phone, "phone") != null) throw fail("该手机号已注册");
            checkCode(phone, "1", r.p("checkCode"));
            List<Object> ids = keeperShops(phone);
            if (ids.isEmpty()) throw new Fail(201, "该手机号未绑定门店，请填写门店号注册", null);
            t("accounts").add(m("account", phone, "password", pw, "kind", "phone", "userType", "0", "shops", ids, "userId", id("U")));
            return r.ok("注册成功");
        });
        on("account/noShopkeeperRegister", false, r -> {
            String keeper = r.p("shopkeeperPhoneNo"), phone = r.p("phoneNo"), pw = password(r.p("password"));
            if (!phone.matches(PHONE)) throw fail("手机号格式不正确");
            if (account(phone, "phone") != null) throw fail("该手机号已注册");
            M shop = shops.values().stream().filter(s -> s.s("loginName").equals(r.p("shopCode"))).findFirst().orElseThrow(() -> fail("门店号不存在"));
            if (!shop.s("phone").equals(keeper)) throw fail("店长手机号与门店不符");
            checkCode(keeper, "3", r.p("checkCode"));
            List<Object> ids = new ArrayList<>(Collections.singletonList(shop.s("shopId")));
            t("accounts").add(m("account", phone, "password", pw, "kind", "phone", "userType", "1", "shops", ids, "userId", id("U")));
            return r.ok("注册成功");
        });
        on("account/changePhonePassword", false, r -> {
            M a = account(r.p("phoneNo"), "phone");
            if (a == null) throw fail("该手机号未注册");
            String pw = password(r.p("password"));
            checkCode(a.s("account"), "2", r.p("checkCode"));
            a.put("password", pw);
            dropSessions(a);
            return r.ok("密码已重置");
        });
        on("account/changeShopPassword", false, r -> {
            M a = account(r.p("shopAccount"), "shop");
            if (a == null) throw fail("门店账号不存在");
            if (!a.s("password").equals(r.p("oldPassword"))) throw fail("原密码错误");
            a.put("password", password(r.p("newPassword")));
            dropSessions(a);
            return r.ok("密码已修改");
        });
        on("account/selectShop", true, r -> { r.need("shopId", "请选择门店"); r.session.put("shopId", r.shop().s("shopId")); return null; });
        on("account/validateToken", false, r -> {
            M s = sessions.get(r.p("token")), a = s == null ? null : find("accounts", "userId", s.s("userId"));
            boolean ok = a != null && (r.p("account").isEmpty() || a.s("account").equals(r.p("account")));
            return Collections.singletonList(m("isExistToken", ok, "message", ok ? "" : "登录已失效，请重新登录"));
        });
        on("account/getDeleteAccountList", true, r -> {
            M shop = r.shop();
            if (!r.account.s("userType").equals("0")) throw fail("仅店长可操作");
            return t("accounts").stream().filter(a -> a.s("kind").equals("phone") && a.s("userType").equals("0") && a.l("shops").contains(shop.s("shopId")))
                    .map(a -> m("account", a.s("account"), "userId", a.s("userId"))).collect(toList());
        });
        on("account/delete", true, r -> {
            M a = find("accounts", "userId", r.p("userId"));
            if (a == null || !a.s("kind").equals("phone")) throw fail("账号不存在");
            if (a.<Object>l("shops").stream().noneMatch(r.account.l("shops")::contains)) throw fail("无权注销该账号");
            t("accounts").remove(a);
            dropSessions(a);
            return r.ok("该手机已注销");
        });

        // shop and its change applications
        for (String path : new String[]{"shop/getShopInfo", "shop/getShopInfoExtend"}) on(path, true, r -> shopBean(r.shop()));
        on("apply/getApplyStatus", true, r -> m("auditStatus", r.shop().s("auditStatus")));
        on("apply/saveShopInfoApply", true, r -> {
            M shop = r.shop();
            if (shop.s("auditStatus").equals("0")) throw fail("门店信息正在审核中，请勿重复提交");
            M changes = new M();
            List<String> fields = Arrays.asList(SHOP_FIELDS);
            for (JsonElement e : PARSER.parse(r.need("jsonData", "请填写修改内容")).getAsJsonArray()) {
                M c = GSON.fromJson(e, M.class);
                int i = fields.indexOf(c.s("updateField"));
                if (i < 0 || i % 2 == 1) throw fail("修改项有误：" + c.s("updateField"));
                changes.put(SHOP_FIELDS[i + 1], c.s("updateLaterValue"));
            }
            if (changes.isEmpty()) throw fail("请填写修改内容");
            applies.put(shop.s("shopId"), changes);
            shop.put("auditStatus", "0");
            return r.ok("已提交审核");
        });
        on("apply/getUpdateAfterShopInfoApplyInfo", true, r -> {
            M shop = r.shop(), b = shopBean(shop);
            if (shop.s("auditStatus").matches("[02]") && applies.containsKey(shop.s("shopId"))) b.putAll(applies.get(shop.s("shopId")));
            return b;
        });
        on("operator/reviewApply", false, r -> {
            M shop = shops.get(r.p("shopId")), changes = applies.get(r.p("shopId"));
            if (shop == null || changes == null || !shop.s("auditStatus").equals("0")) throw fail("没有待审核的申请");
            boolean approve = Boolean.parseBoolean(r.p("approve"));
            if (approve) shop.putAll(changes);
            shop.put("auditStatus", approve ? "1" : "2");
            message(shop, "MessageNotification", approve ? "门店信息修改已通过" : "门店信息修改未通过",
                    approve ? "<p>您提交的门店信息修改已审核通过。</p>" : "<p>您提交的门店信息修改未通过审核，请重新提交。</p>");
            return m("auditStatus", shop.s("auditStatus"));
        });
        on("operator/publishApp", false, r -> {
            data.put("appVersion", r.need("version", "请填写版本号"));
            data.put("coerce", Boolean.parseBoolean(r.p("coerce")));
            return m("url", apkUrl());
        });
        on("picture/savePictureInfo", true, r -> {
            M shop = r.shop();
            List<String> files = attachments.get(r.p("attachmentId"));
            if (files == null || files.isEmpty()) throw fail("图片不存在");
            shop.put("showPicPath", files.get(files.size() - 1));
            return null;
        });
        on("file/upload", true, r -> {
            Object[] part = part(r.body, r.type, "image");
            if (part == null) throw fail("请选择图片");
            String id = r.p("attachmentId").isEmpty() ? id("F") : r.p("attachmentId");
            if (!r.p("attachmentId").isEmpty() && !attachments.containsKey(id)) throw fail("附件不存在");
            List<String> list = attachments.computeIfAbsent(id, k -> new ArrayList<>());
            String path = "upload/" + id + "/" + (list.size() + 1) + "-" + ((String) part[0]).replaceAll("[^A-Za-z0-9._-]", "_");
            files.put(path, (byte[]) part[1]);
            list.add(path);
            return m("id", id);
        });

        // config and home
        on("splashScreen/getConfigData", false, r ->
                m("imageUrlPrefix", baseUrl() + "images/", "activityList", data.get("activityTypes"), "distanceLimit", data.s("distanceLimit")));
        on("userAgreement/getUserAgreement", false, r -> m("content", data.s("agreement")));
        on("appIndex/appCarousel", true, r -> {
            r.shop();
            return data.<M>l("carousel").stream().map(x -> {
                M b = new M(x);
                b.put("url", b.containsKey("page") ? baseUrl() + "pages/" + b.remove("page") : "");
                return b;
            }).collect(toList());
        });
        on("appIndex/shopTargetInfo", true, r -> {
            M shop = r.shop(), e = expect(shop, month(now()));
            Set<String> season = months(2);
            long finish = of("records", shop).filter(x -> month(x.s("time")).equals(month(now()))).count();
            long seasonFinish = of("records", shop).filter(x -> season.contains(month(x.s("time")))).count();
            return m("shopId", shop.s("shopId"), "signNum", shop.s("signNum"), "finishNum", "" + finish,
                    "unFinishNum", "" + Math.max(0, shop.i("signNum") - finish), "seasonSignNum", shop.s("seasonSignNum"),
                    "seasonFinishNum", "" + seasonFinish, "seasonUnFinishNum", "" + Math.max(0, shop.i("seasonSignNum") - seasonFinish),
                    "abnormalNum", "" + of("errors", shop).filter(x -> month(x.s("time")).equals(month(now()))).count(),
                    "expectRebate", e.s("expectRebate"), "expectScore", e.s("expectScore"));
        });
        on("appIndex/getPromotionActivityInfo", true, r -> {
            M a = activity(r.p("promotionActivityId"));
            String typeName = data.<M>l("activityTypes").stream().filter(x -> x.s("dicCode").equals(a.s("typeCode"))).map(x -> x.s("dicName")).findFirst().orElse("");
            return m("name", a.s("name"), "activityTypeName", typeName, "typeCode", a.s("typeCode"), "activityContent", a.s("content"),
                    "promotionActivityViewUrl", baseUrl() + "pages/activity-" + a.s("id"));
        });

        // mall
        on("goods/getActivityTypes", true, r -> {
            r.shop();
            M groups = new M();
            for (M t : data.<M>l("activityTypes")) {
                groups.put("activityTypeCode_" + t.s("dicCode"), activities.values().stream().filter(a -> open(a) && a.s("typeCode").equals(t.s("dicCode")))
                        .map(a -> m("activityId", a.s("id"), "activityName", a.s("name"))).collect(toList()));
            }
            return m("activityList", groups, "activityTypes", data.get("activityTypes"), "activityTypeList", data.<M>l("activityTypes").stream()
                    .map(t -> m("activityTypeCode", t.s("dicCode"), "activityTypeName", t.s("dicName"))).collect(toList()));
        });
        on("goods/getActivityInfo", true, r -> m("activityContent", activity(r.p("activityId")).s("content")));
        on("goods/getGoodsBaseData", true, r -> {
            r.shop();
            return conditions(openGoods(r).collect(toList()));
        });
        on("goods/getList", true, r -> {
            M shop = r.shop();
            List<M> list = openGoods(r).filter(eq("specifications", r.p("specifications"))).filter(eq("figure", r.p("figure"))).filter(eq("tyreSize", r.p("tyreSize")))
                    .filter(g -> (g.s("tyreName") + " " + g.s("displayName")).toLowerCase().contains(r.p("tyreName").toLowerCase()))
                    .sorted(Comparator.comparing((M g) -> g.s("activityId")).thenComparingInt(g -> g.i("serialNumber")))
                    .map(g -> goodsBean(g, shop)).collect(toList());
            return r.q.containsKey("index") ? r.page(list) : list;
        });
        on("goods/getGoodsDetail", true, r -> goodsBean(goodsOf(r.p("activityGoodsId")), shops.get(r.session.s("shopId"))));
        on("goods/buyNow", true, r -> { checkItems(r.shop(), r.p("activityId"), items(r.p("productDataListJson"))); return null; });
        on("goods/confirmPlaceBuy", true, r -> buy(r, items(r.p("productDataListJson"))));
        on("intf/promotionOrder/settlement", true, r -> buy(r, Collections.singletonMap(r.need("productId", "请选择商品"), r.num("quantity", 0))));

        // cart
        on("shoppingCart/add", true, r -> {
            M shop = r.shop(), g = goodsOf(r.p("activityGoodsId"));
            if (!open(activities.get(g.s("activityId")))) throw fail("活动已结束");
            if (r.num("quantity", 0) < 1) throw fail("购买数量有误");
            if (addToCart(shop, g, r.num("quantity", 0)) == 0) throw fail("已达限购数量或库存不足");
            return r.ok("已加入购物车");
        });
        on("shoppingCart/getList", true, r -> new ArrayList<>(newest(of("cart", r.shop())).stream().map(c -> cartBean(c, r.shop()))
                .collect(groupingBy(c -> c.s("activityId"), LinkedHashMap::new, toList())).values()));
        on("shoppingCart/modifyQuantity", true, r -> {
            M c = r.own("cart", "shoppingCatId", "shoppingCartId", "购物车商品不存在");
            checkItems(shops.get(c.s("shopId")), "", Collections.singletonMap(c.s("activityGoodsId"), r.num("quantity", 0)));
            c.put("quantity", r.num("quantity", 0));
            return null;
        });
        on("shoppingCart/remove", true, r -> {
            List<String> ids = Arrays.asList(r.need("shoppingCartIds", "请选择商品").split(","));
            if (!t("cart").removeIf(c -> ids.contains(c.s("shoppingCatId")) && r.account.l("shops").contains(c.s("shopId")))) throw fail("购物车商品不存在");
            return null;
        });
        on("shoppingCart/settlement", true, r -> {
            M shop = r.shop();
            List<String> ids = Arrays.asList(r.p("ids").split(","));
            List<M> lines = of("cart", shop).filter(c -> ids.contains(c.s("shoppingCatId"))).collect(toList());
            Map<String, Map<String, Integer>> byActivity = lines.stream().collect(groupingBy(c -> goods.get(c.s("activityGoodsId")).s("activityId"),
                    LinkedHashMap::new, toMap(c -> c.s("activityGoodsId"), c -> c.i("quantity"), Integer::sum, LinkedHashMap::new)));
            if (byActivity.isEmpty()) throw fail("请选择商品");
            byActivity.forEach((a, items) -> checkItems(shop, a, items));
            List<String> orders = byActivity.values().stream().map(items -> placeOrder(shop, items, r.p("remark")).s("id")).collect(toList());
            t("cart").removeAll(lines);
            r.msg = "下单成功";
            return m("ids", orders);
        });
        on("shoppingCart/buyAgain", true, r -> {
            M shop = r.shop(), o = r.own("orders", "id", "orderId", "订单不存在");
            int added = 0;
            for (M l : o.<M>l("lines")) {
                M g = goods.get(l.s("activityGoodsId"));
                if (open(activities.get(g.s("activityId")))) added += addToCart(shop, g, l.i("quantity"));
            }
            if (added == 0) throw fail("商品已售罄、活动已结束或已达限购数量");
            return r.ok("已加入购物车");
        });

        // orders
        on("intf/promotionOrder/getList", true, r -> {
            M shop = r.shop();
            return r.page(newest(of("orders", shop).filter(o -> r.p("orderStatus").isEmpty() || o.s("orderStatus").equals(r.p("orderStatus")))
                    .filter(o -> o.s("date").startsWith(r.p("commitDate")))).stream().map(this::orderBean).collect(toList()));
        });
        on("intf/promotionOrder/getPromotionOrder", true, r -> orderBean(r.own("orders", "id", "id", "订单不存在")));
        on("intf/promotionOrder/cancelPromotionOrder", true, r -> {
            M o = r.own("orders", "id", "id", "订单不存在");
            if (o.i("orderStatus") != 1) throw fail("该订单已接单，不能取消");
            o.put("orderStatus", 3);
            message(shops.get(o.s("shopId")), "OrderMessage", "订单已取消", "<p>订单 " + o.s("orderCode") + " 已取消。</p>");
            return r.ok("订单已取消");
        });

        // storage
        on("storage/getSpecificationsList", true, r -> options(tyres().filter(eq("figure", r.p("figure"))).map(x -> x.s("specifications"))));
        on("storage/getFigureList", true, r -> options(tyres().filter(eq("specifications", r.p("specifications"))).map(x -> x.s("figure"))));
        on("storage/getPromotionSizeList", true, r -> options(tyres().map(x -> x.s("tyreSize"))));
        on("storage/scanBarcode", true, r -> {
            r.shop();
            String code = r.need("barcode", "条码为空");
            M tyre = data.m("tyres").m(code);
            if (tyre == null) throw fail("条码 " + code + " 不存在");
            if (stored(code)) throw fail("条码 " + code + " 已入库");
            M scan = new M(tyre);
            scan.putAll(m("barcode", code, "chDescription", tyre.s("specifications") + " " + tyre.s("figure")));
            return scan;
        });
        on("storage/updatePutStorage", true, r -> {
            M shop = r.shop();
            checkDetails(r.p("details"));
            String jobId = id("J");
            jobs.put(jobId, m("jobId", jobId, "shopId", shop.s("shopId"), "details", r.p("details"), "polls", 0, "created", System.currentTimeMillis()));
            log("JOB " + jobId + " shop " + shop.s("shopId"));
            throw new Fail(298, "正在入库，请稍候", jobId);
        });
        on("storage/getPutStorageResult", true, r -> {
            M shop = r.shop(), job = jobs.get(r.p("jobId"));
            if (job == null || !job.s("shopId").equals(shop.s("shopId"))) throw fail("入库任务不存在");
            if (job.containsKey("error")) throw fail(job.s("error"));
            if (!job.containsKey("done")) {
                job.put("polls", job.i("polls") + 1);
                if (job.i("polls") < 2 && System.currentTimeMillis() - (long) job.get("created") < 1000) throw new Fail(298, "正在入库，请稍候", job.s("jobId"));
                try {
                    storeJob(job);
                } catch (Fail f) {
                    job.put("error", f.getMessage());
                    throw f;
                }
                job.put("done", true);
            }
            return r.ok("入库成功");
        });
        on("storage/saveUserPutStorageOperateLog", true, r -> { log("STORAGE-TAP shop " + r.shop().s("shopId") + " distanceLimit " + r.p("distanceLimit")); return null; });
        on("storage/updateErrorBarcodePutStorage", true, r -> {
            M shop = r.shop();
            String spec = r.need("specifications", "请选择规格"), figure = r.need("figure", "请选择花纹");
            List<String> images = attachments.get(r.p("attachmentId"));
            if (!r.p("attachmentId").isEmpty() && images == null) throw fail("图片不存在");
            String time = now();
            t("errors").add(m("shopId", shop.s("shopId"), "account", r.p("account"), "specifications", spec, "figure", figure,
                    "remark", r.p("remark"), "attachmentId", r.p("attachmentId"), "time", time, "date", time.substring(0, 10)));
            return r.ok("提交成功");
        });
        on("storage/listInStorageRecord", true, r -> {
            M shop = r.shop();
            Set<String> window = r.p("monthNum").isEmpty() ? null : months(r.num("monthNum", 0));
            Predicate<M> when = x -> month(x.s("time")).startsWith(r.p("yearMonth")) && (window == null || window.contains(month(x.s("time"))));
            List<M> normal = of("records", shop).filter(when).filter(x -> x.s("barcode").contains(r.p("barcode"))).collect(toList());
            List<M> bad = r.p("barcode").isEmpty() ? of("errors", shop).filter(when).collect(toList()) : new ArrayList<>();
            return Stream.concat(normal.stream(), bad.stream()).map(x -> month(x.s("time"))).distinct().sorted(Comparator.reverseOrder()).map(ym -> {
                long n = normal.stream().filter(x -> month(x.s("time")).equals(ym)).count(), e = bad.stream().filter(x -> month(x.s("time")).equals(ym)).count();
                return m("yearMonth", ym, "totalNum", "" + (n + e), "normalNum", "" + n, "errorNum", "" + e);
            }).collect(toList());
        });
        on("storage/listErrorStorageRecord", true, r -> newest(of("errors", r.shop()).filter(x -> month(x.s("time")).startsWith(r.p("queryDate")))).stream()
                .collect(groupingBy(x -> month(x.s("time")), LinkedHashMap::new, mapping(x -> m("specifications", x.s("specifications"), "figure", x.s("figure"),
                        "remark", x.s("remark"), "storageDate", x.s("date"), "attachment", m("originImgs", attachments.getOrDefault(x.s("attachmentId"), new ArrayList<>()))), toList())))
                .entrySet().stream().map(e -> m("storageYearMonth", e.getKey(), "specs", e.getValue())).collect(toList()));
        on("storage/getQueryConditionData", true, r -> conditions(of("records", r.shop()).collect(toList())));
        on("storage/listStorageNormalDetail", true, r -> {
            Map<String, M> groups = new LinkedHashMap<>();
            newest(of("records", r.shop()).filter(x -> x.s("time").startsWith(r.p("queryDate"))).filter(x -> x.s("barcode").contains(r.p("barcode")))
                    .filter(eq("figure", r.p("figures"))).filter(eq("tyreSize", r.p("promotionSizes"))).filter(eq("specifications", r.p("specs")))).forEach(x -> {
                String desc = x.s("specifications") + " " + x.s("figure");
                groups.computeIfAbsent(x.s("date") + "|" + desc, k -> m("chDescription", desc, "code", x.s("tireCode"), "storageDate", x.s("date"), "barcodes", new ArrayList<M>()))
                        .<M>l("barcodes").add(m("barcode", x.s("barcode"), "chDescription", desc, "figure", x.s("figure"), "specifications", x.s("specifications")));
            });
            return new ArrayList<>(groups.values());
        });

        // assets
        on("myAssets/getRebateAvailableBalance", true, r -> money(of("rebates", r.shop()).mapToDouble(x -> x.d("change")).sum()));
        on("myAssets/getScoreAvailableBalance", true, r -> num(of("scores", r.shop()).mapToDouble(x -> x.d("change")).sum()));
        on("myAssets/getRebateAccountDetailList", true, r -> r.page(newest(of("rebates", r.shop())).stream().map(x -> m("changeRebateName", x.s("change"),
                "operateTypeName", x.s("type"), "operateDesc", x.s("desc"), "operateTime", x.s("time"))).collect(toList())));
        on("myAssets/getScoreAccountDetailList", true, r -> r.page(newest(of("scores", r.shop())).stream().map(x -> m("changeScoreAvailableName", x.s("change"),
                "scoreOperationTypeName", x.s("type"), "operateDesc", x.s("desc"), "operateTime", x.s("time"))).collect(toList())));
        on("myAssets/getShopTargetInfo", true, r -> expect(r.shop(), r.p("currentMonth").length() >= 7 ? month(r.p("currentMonth")) : month(now())));
        on("myAssets/getShopTargetDetailList", true, r -> {
            String ym = r.p("currentMonth").length() >= 7 ? month(r.p("currentMonth")) : month(now());
            return r.page(newest(of("targets", r.shop()).filter(x -> x.s("targetType").equals(r.p("shopTargetType")) && month(x.s("time")).equals(ym)))
                    .stream().map(x -> m("rebateOrScore", x.s("value"), "operateTypeName", x.s("name"), "remark", x.s("remark"), "createDate", x.s("time")))
                    .collect(toList()));
        });

        // messages
        on("notification/getList", true, r -> r.page(newest(of("messages", r.shop()).filter(eq("type", r.p("type")))).stream()
                .map(x -> m("id", x.s("id"), "type", x.s("type"), "title", x.s("title"), "content", x.s("content"), "createDate", x.s("time"), "readFlag", x.i("readFlag")))
                .collect(toList())));
        on("notification/read", true, r -> { r.own("messages", "id", "id", "消息不存在").put("readFlag", 1); return null; });
        on("notification/getUnreadCount", true, r -> (int) of("messages", r.shop()).filter(x -> x.i("readFlag") == 0).count());

        // employees
        on("shopEmployee/getList", true, r -> r.page(of("employees", r.shop()).collect(toList())));
        on("shopEmployee/doUpdate", true, r -> {
            M shop = r.shop(), e;
            String name = r.need("name", "请输入员工姓名");
            if (!r.p("phone").isEmpty() && !r.p("phone").matches(PHONE)) throw fail("手机号格式不正确");
            if (!r.p("sex").matches("[01]")) throw fail("请选择性别");
            if (r.p("id").isEmpty()) {
                t("employees").add(e = m("id", id("E"), "shopId", shop.s("shopId")));
            } else {
                e = r.own("employees", "id", "id", "员工不存在");
            }
            e.putAll(m("name", name, "position", r.p("position"), "phone", r.p("phone"), "sex", Integer.parseInt(r.p("sex")), "dressSize", r.p("dressSize")));
            return r.ok("保存成功");
        });
        on("shopEmployee/findEmployee", true, r -> r.own("employees", "id", "id", "员工不存在"));
        on("shopEmployee/delete", true, r -> {
            t("employees").remove(r.own("employees", "id", "id", "员工不存在"));
            return r.ok("删除成功");
        });

        // dictionary and feedback
        on("dictionary/getCombobox", true, r -> data.m("combobox").getOrDefault(r.p("dicTypeCode"), new ArrayList<>()));
        on("opinion/doUpdate", true, r -> {
            String text = r.need("opinionContent", "请输入反馈内容");
            if (data.m("combobox").<M>l("FEEDBACK_TYPE").stream().noneMatch(x -> x.s("id").equals(r.p("opinionType")))) throw fail("请选择反馈类型");
            t("feedback").add(m("loginName", r.p("loginName"), "userId", r.account.s("userId"), "type", r.p("opinionType"), "content", text, "time", now()));
            log("FEEDBACK " + r.p("loginName") + " " + r.p("opinionType") + " " + text);
            return r.ok("感谢您的反馈");
        });
    }
}
