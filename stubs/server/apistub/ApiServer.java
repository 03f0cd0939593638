// Stand-in for the app's API server (https://api.example/index.php), written from the app's calls in RequestHelper.
package apistub;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The API server on 127.0.0.1: holds data.json as a tree, changes it in place and computes every reply from it.
 * Plain HTTP (the image and link addresses) is served as a proxy on port(); HTTPS (the API) through a CONNECT
 * tunnel (useAsProxy sets both), with the key in the keystore named by javax.net.ssl.trustStore (made by the build).
 */
public class ApiServer {
    private static final String IMG = "http://api.example/index.php/img/";
    private static final ObjectMapper OM = new ObjectMapper().enable(JsonParser.Feature.ALLOW_COMMENTS);
    private static final Pattern RELATIVE_DATE = Pattern.compile("-(\\d+)d (.*)");
    private static final Pattern MONTH = Pattern.compile("(\\d{4})-(\\d{1,2})");

    private final HttpServer http;
    private final HttpsServer https;
    private final ServerSocket tunnel;
    private final ObjectNode state;
    private final Map<String, Integer> tokens = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    private ApiServer(HttpServer http, HttpsServer https, ServerSocket tunnel, ObjectNode state) {
        this.http = http;
        this.https = https;
        this.tunnel = tunnel;
        this.state = state;
    }

    public static ApiServer start() {
        try {
            ObjectNode state = (ObjectNode) OM.readTree(Paths.get("stubs/server/data.json").toFile());
            resolveDates(state, LocalDate.now());
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls()));
            ServerSocket tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            ApiServer server = new ApiServer(http, https, tunnel, state);
            http.createContext("/", server::handle);
            https.createContext("/", server::handle);
            http.start();
            https.start();
            daemon(() -> server.tunnel());
            return server;
        } catch (IOException | java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static SSLContext tls() throws IOException, java.security.GeneralSecurityException {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    /** Answers each CONNECT as a proxy does, then joins the client to the HTTPS port. */
    private void tunnel() {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                daemon(() -> {
                    try {
                        InputStream in = client.getInputStream();
                        // The CONNECT request ends with an empty line.
                        int matched = 0;
                        while (matched < 4) {
                            int b = in.read();
                            if (b < 0) {
                                return;
                            }
                            matched = b == "\r\n\r\n".charAt(matched) ? matched + 1 : b == '\r' ? 1 : 0;
                        }
                        client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                        Socket server = new Socket(InetAddress.getLoopbackAddress(), https.getAddress().getPort());
                        daemon(() -> copy(server, client));
                        copy(client, server);
                    } catch (IOException e) {
                        close(client);
                    }
                });
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void copy(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException ignored) {
            // the other side went away
        }
        close(from);
        close(to);
    }

    private static void close(java.io.Closeable socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    private static void daemon(Runnable run) {
        Thread thread = new Thread(run);
        thread.setDaemon(true);
        thread.start();
    }

    public static void main(String[] args) {
        System.out.println(start().port());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Points this JVM's HTTP and HTTPS proxy settings here, so the app's URLs reach this server. */
    public ApiServer useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
        return this;
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
        close(tunnel);
    }

    /** The live data (users with customers, orders, settlements, period, predicted; notices; feedback; share; app). */
    public ObjectNode state() {
        return state;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/index.php")) {
                path = path.substring("/index.php".length());
            }
            byte[] in = exchange.getRequestBody().readAllBytes();
            byte[] out;
            String type = "application/json; charset=utf-8";
            if (path.equals("/img/app_qr.png") || path.equals("/img/weixin_qr.png")) {
                out = qrPng(state.path("share").path(path.contains("app") ? "app_address" : "weixin_address").asText());
                type = "image/png";
            } else {
                ObjectNode reply;
                try {
                    String text = new String(in, StandardCharsets.UTF_8).trim();
                    JsonNode body = text.isEmpty() ? null : OM.readTree(text);
                    reply = reply(path, body instanceof ObjectNode ? (ObjectNode) body : OM.createObjectNode(),
                            exchange.getRequestHeaders().getFirst("Authorization"));
                } catch (IOException | RuntimeException e) {
                    reply = fail(1, "请求无法处理");
                }
                out = OM.writeValueAsBytes(reply);
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
        } finally {
            exchange.close();
        }
    }

    private ObjectNode reply(String path, ObjectNode body, String authorization) {
        if (path.equals("/api/login/checklogin")) {
            return login(body);
        }
        if (path.equals("/Home/APIAuth/resetPwd3")) {
            return resetPwd3(body);
        }
        ObjectNode user = user(authorization);
        if (user == null) {
            ObjectNode reply = fail(2, "登录已失效，请重新登录");
            if (path.equals("/api/user/myusers") || path.equals("/api/order/userlist")) {
                reply.put("count", 0);
            }
            return reply;
        }
        ObjectNode reply = ok();
        switch (path) {
            case "/api/user/mymoney": return earnings(user);
            case "/api/user/updateapk":
                reply.set("result", state.get("app").deepCopy());
                return reply;
            case "/api/user/myinfo":
                reply.set("result", user.get("card").deepCopy());
                return reply;
            case "/api/user/getAddress":
                reply.putObject("result").put("app_address", IMG + "app_qr.png").put("weixin_address", IMG + "weixin_qr.png");
                return reply;
            case "/api/other/mirinfo":
                reply.set("result", user.get("machine").deepCopy());
                return reply;
            case "/api/user/resetpwd": return changePassword(user, body);
            case "/api/order/orderlist": return orderList(user, body);
            case "/api/order/userlist":
            case "/api/user/myusers": return customerList(user, body);
            case "/api/order/index":
                return page(reply, map(customers(user), c -> pick(c, "id", "username", "bkn", "regtime", "bakname", "baktel")), body);
            case "/api/user/memlist": return members(user, body, c -> true);
            case "/api/user/addmemlist": return members(user, body, c -> c.path("regtime").asText().startsWith(thisMonth()));
            case "/api/user/memtrend":
                reply.set("result", trend(body.path("year").asInt(LocalDate.now().getYear()), map(customers(user), c -> c.path("regtime").asText())));
                return reply;
            case "/api/user/orderTrend":
                reply.set("result", trend(body.path("year").asInt(LocalDate.now().getYear()), map(orders(user), o -> o.path("ordertime").asText())));
                return reply;
            case "/api/user/getShareAddress":
                JsonNode share = state.get("share");
                reply.put("app_address", share.path("app_address").asText());
                reply.put("weixin_address", share.path("weixin_address").asText());
                reply.put("my_address", share.path("my_address").asText() + user.path("card").path("code").asText());
                return reply;
            case "/api/user/confirm": return confirm(user, body);
            case "/api/user/jiesuanList":
                List<ObjectNode> settlements = list(user, "settlements");
                settlements.sort(Comparator.comparingLong((ObjectNode s) -> s.path("id").asLong()).reversed());
                return page(reply, settlements, body);
            case "/api/user/curJiesuanList": return page(reply, list(user, "period"), body);
            case "/api/jiesuan/curJiesuan": return reply.put("all_price", sum(list(user, "period"), "yjsy"));
            case "/api/jiesuan/subCurJiesuan": return settle(user);
            case "/api/user/roundjiesuanlist": return page(reply, list(user, "predicted"), body);
            case "/api/user/memjmOrdList": return memberOrders(user, body);
            case "/api/user/addorderlist":
                return page(reply, orderRows(user, o -> o.path("ordertime").asText().startsWith(thisMonth())), body);
            case "/api/Counts/index":
                List<ObjectNode> orders = orders(user);
                reply.putObject("result").put("all_sales", sum(orders, "price")).put("all_rebate", sum(orders, "rebate"))
                        .put("all_order_count", orders.size());
                return reply;
            case "/api/Counts/sales": return monthly(user, body, null, null, "price");
            case "/api/Counts/orderofMonth": return monthly(user, body, null, null, null);
            case "/api/Counts/rebate":
                return monthly(user, body, month(text(body, "starttime")), month(text(body, "endtime")), "rebate");
            case "/api/user/addmemo": return remark(user, body);
            case "/api/user/suggest":
                String suggest = text(body, "suggest");
                if (suggest == null || suggest.trim().isEmpty()) {
                    return fail(1, "反馈内容不能为空");
                }
                ((ArrayNode) state.get("feedback")).addObject().put("user_id", user.path("id").asInt()).put("suggest", suggest);
                return reply;
            case "/api/user/getNotcieMsg":
                List<ObjectNode> notices = list(state, "notices");
                notices.sort(Comparator.comparing((ObjectNode n) -> n.path("addtime").asText()).reversed());
                return page(reply, notices, body);
            default: return fail(1, "接口不存在：" + path);
        }
    }

    private ObjectNode login(ObjectNode body) {
        ObjectNode user = userByName(text(body, "username"));
        String password = text(body, "password");
        if (user == null || password == null || !password.equalsIgnoreCase(user.path("password").asText())) {
            return fail(1, "用户名或密码错误");
        }
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        tokens.put(token.toString(), user.path("id").asInt());
        return ok().put("user_id", user.path("id").asInt()).put("token", token.toString());
    }

    /** Authorization "YIRUYI sig:YOUR_CLIENT_ID:token:user_id"; the signature is not checked. */
    private ObjectNode user(String authorization) {
        if (authorization == null) {
            return null;
        }
        String[] fields = authorization.replaceFirst("^YIRUYI ", "").split(":", -1);
        Integer id = fields.length < 4 ? null : tokens.get(fields[2]);
        if (id == null || !fields[3].trim().equals(String.valueOf(id))) {
            return null;
        }
        for (ObjectNode user : list(state, "users")) {
            if (user.path("id").asInt() == id) {
                return user;
            }
        }
        return null;
    }

    private ObjectNode userByName(String username) {
        for (ObjectNode user : list(state, "users")) {
            if (user.path("username").asText().equals(username)) {
                return user;
            }
        }
        return null;
    }

    private ObjectNode resetPwd3(ObjectNode body) {
        ObjectNode user = userByName(text(body, "username"));
        String pwd = text(body, "pwd");
        ObjectNode reply = OM.createObjectNode();
        if (user == null) {
            return reply.put("RetCode", 1).put("state", 0).put("code", 1).put("message", "用户不存在");
        }
        if (pwd == null || pwd.isEmpty() || !pwd.equals(text(body, "pwd2"))) {
            return reply.put("RetCode", 1).put("state", 0).put("code", 1).put("message", "两次输入的密码不一致");
        }
        user.put("password", md5(pwd));
        return reply.put("RetCode", 0).put("state", 1).put("code", 0).put("message", "密码重置成功");
    }

    private ObjectNode changePassword(ObjectNode user, ObjectNode body) {
        String newPwd = text(body, "newpwd");
        if (!md5(String.valueOf(text(body, "oldpwd"))).equals(user.path("password").asText())) {
            return fail(1, "原密码错误");
        }
        if (newPwd == null || newPwd.isEmpty() || !newPwd.equals(text(body, "confirmpwd"))) {
            return fail(1, "两次输入的新密码不一致");
        }
        user.put("password", md5(newPwd));
        return ok();
    }

    private ObjectNode earnings(ObjectNode user) {
        List<ObjectNode> customers = customers(user);
        List<ObjectNode> orders = orders(user);
        ObjectNode result = OM.createObjectNode();
        result.put("all_user_count", customers.size());
        result.put("all_order_count", orders.size());
        result.put("month_user_count", filter(customers, c -> c.path("regtime").asText().startsWith(thisMonth())).size());
        result.put("month_order_count", filter(orders, o -> o.path("ordertime").asText().startsWith(thisMonth())).size());
        result.put("all_js_money", sum(list(user, "settlements"), "money"));
        result.put("cur_js_money", sum(list(user, "period"), "yjsy"));
        result.put("round_money", sum(list(user, "predicted"), "yjsy"));
        ObjectNode reply = ok();
        reply.set("result", result);
        return reply;
    }

    private ObjectNode orderList(ObjectNode user, ObjectNode body) {
        String who = text(body, "user_id");
        return page(ok(), orderRows(user, o -> {
            ObjectNode c = customer(user, o.path("cid").asText());
            return who == null || who.isEmpty() || who.equals(c.path("id").asText()) || who.equals(c.path("username").asText());
        }), body);
    }

    private ObjectNode customerList(ObjectNode user, ObjectNode body) {
        String name = text(body, "username");
        String month = month(text(body, "regtime"));
        List<ObjectNode> rows = filter(customers(user), c -> (name == null || c.path("username").asText().contains(name))
                && (month == null || c.path("regtime").asText().startsWith(month)));
        return page(ok().put("count", rows.size()), map(rows, c -> pick(c, "id", "username", "regtime", "bkn", "bakname", "baktel", "xiaofei")), body);
    }

    private ObjectNode members(ObjectNode user, ObjectNode body, Predicate<ObjectNode> which) {
        List<ObjectNode> rows = filter(customers(user), which);
        return page(ok().put("count", rows.size()), map(rows, c -> pick(c, "id", "username", "regtime")), body);
    }

    private ObjectNode memberOrders(ObjectNode user, ObjectNode body) {
        ObjectNode member = customer(user, text(body, "memberid"));
        if (member == null) {
            return fail(1, "会员不存在");
        }
        List<ObjectNode> orders = filter(orders(user), o -> o.path("cid").asText().equals(member.path("id").asText()));
        ObjectNode reply = ok().put("all_money", sum(orders, "price")).put("username", member.path("username").asText());
        return page(reply, map(orders, o -> pick(o, "orderid", "ordertime", "price")), body);
    }

    private ObjectNode confirm(ObjectNode user, ObjectNode body) {
        for (ObjectNode s : list(user, "settlements")) {
            if (s.path("connumber").asText().equals(text(body, "connumber")) && s.path("status").asInt() == 3) {
                s.put("status", 4);
                return ok();
            }
        }
        return fail(1, "该结算单不能确认收款");
    }

    /** Moves the current-period items into a new settlement (status 0 = under review). */
    private ObjectNode settle(ObjectNode user) {
        ArrayNode period = (ArrayNode) user.get("period");
        if (period.isEmpty()) {
            return fail(1, "本期没有可结算的收益");
        }
        double total = sum(list(user, "period"), "yjsy");
        long id = 0;
        for (ObjectNode s : list(user, "settlements")) {
            id = Math.max(id, s.path("id").asLong());
        }
        id++;
        ((ArrayNode) user.get("settlements")).addObject().put("id", String.valueOf(id))
                .put("connumber", String.format(Locale.ROOT, "JS%s%03d", thisMonth().replace("-", ""), id))
                .put("status", 0).put("applymoney", String.format(Locale.ROOT, "%.2f", total)).put("money", total).put("refause_memo", "");
        period.removeAll();
        return ok();
    }

    private ObjectNode remark(ObjectNode user, ObjectNode body) {
        ObjectNode c = customer(user, text(body, "user_id"));
        if (c == null) {
            return fail(1, "客户不存在");
        }
        String bakname = text(body, "bakname") == null ? "" : text(body, "bakname");
        c.put("bakname", bakname).put("baktel", text(body, "baktel") == null ? "" : text(body, "baktel"));
        c.put("bkn", bakname.isEmpty() ? "0" : "1");
        return ok().put("message", "备注成功");
    }

    /** One row per month with orders, newest first: count of orders, or the sum of a field; from/to bound the months. */
    private ObjectNode monthly(ObjectNode user, ObjectNode body, String from, String to, String field) {
        Map<String, List<ObjectNode>> months = new TreeMap<>(Comparator.reverseOrder());
        for (ObjectNode o : orders(user)) {
            String m = o.path("ordertime").asText().substring(0, 7);
            if ((from == null || m.compareTo(from) >= 0) && (to == null || m.compareTo(to) <= 0)) {
                months.computeIfAbsent(m, k -> new ArrayList<>()).add(o);
            }
        }
        List<ObjectNode> rows = new ArrayList<>();
        months.forEach((m, os) -> {
            ObjectNode row = OM.createObjectNode().put("months", m);
            rows.add(field == null ? row.put("count", os.size()) : row.put("count", sum(os, field)));
        });
        return page(ok(), rows, body);
    }

    private static ObjectNode trend(int year, List<String> dates) {
        int[] counts = new int[12];
        for (String date : dates) {
            if (date.startsWith(year + "-")) {
                counts[Integer.parseInt(date.substring(5, 7)) - 1]++;
            }
        }
        ObjectNode result = OM.createObjectNode().put("cur_year", String.valueOf(year));
        ArrayNode labels = result.putArray("labels");
        ArrayNode data = result.putArray("datasets").addObject().putArray("data");
        for (int i = 0; i < 12; i++) {
            labels.add((i + 1) + "月");
            data.add(counts[i]);
        }
        return result;
    }

    private static ObjectNode page(ObjectNode reply, List<ObjectNode> rows, ObjectNode body) {
        int first = Math.max(0, body.path("first_row").asInt(0));
        int count = body.path("list_rows").asInt(0);
        int end = count <= 0 ? rows.size() : (int) Math.min(rows.size(), (long) first + count);
        ArrayNode list = reply.putArray("list");
        for (int i = first; i < end; i++) {
            list.add(rows.get(i));
        }
        return reply;
    }

    /** The user's customers, newest registration first. */
    private static List<ObjectNode> customers(ObjectNode user) {
        List<ObjectNode> rows = list(user, "customers");
        rows.sort(Comparator.comparing((ObjectNode c) -> c.path("regtime").asText())
                .thenComparingLong(c -> c.path("id").asLong()).reversed());
        return rows;
    }

    private static ObjectNode customer(ObjectNode user, String id) {
        for (ObjectNode c : list(user, "customers")) {
            if (c.path("id").asText().equals(id)) {
                return c;
            }
        }
        return null;
    }

    /** The user's orders, newest first. */
    private static List<ObjectNode> orders(ObjectNode user) {
        List<ObjectNode> rows = list(user, "orders");
        rows.sort(Comparator.comparing((ObjectNode o) -> o.path("ordertime").asText())
                .thenComparing(o -> o.path("orderid").asText()).reversed());
        return rows;
    }

    /** Orders in the app's Order shape, with the customer's username and remark name. */
    private static List<ObjectNode> orderRows(ObjectNode user, Predicate<ObjectNode> which) {
        return map(filter(orders(user), which), o -> {
            ObjectNode c = customer(user, o.path("cid").asText());
            ObjectNode row = pick(o, "ordertime", "orderid", "orderstate");
            row.put("username", c.path("username").asText()).put("bakname", c.path("bakname").asText());
            return row.put("price", o.path("price").asText());
        });
    }

    private static List<ObjectNode> list(ObjectNode parent, String key) {
        List<ObjectNode> rows = new ArrayList<>();
        parent.path(key).forEach(n -> rows.add((ObjectNode) n));
        return rows;
    }

    private static List<ObjectNode> filter(List<ObjectNode> rows, Predicate<ObjectNode> which) {
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode row : rows) {
            if (which.test(row)) {
                out.add(row);
            }
        }
        return out;
    }

    private static <T> List<T> map(List<ObjectNode> rows, java.util.function.Function<ObjectNode, T> f) {
        List<T> out = new ArrayList<>();
        rows.forEach(r -> out.add(f.apply(r)));
        return out;
    }

    private static ObjectNode pick(ObjectNode from, String... keys) {
        ObjectNode out = OM.createObjectNode();
        for (String key : keys) {
            if (from.has(key)) {
                out.set(key, from.get(key).deepCopy());
            }
        }
        return out;
    }

    /** Sum of a money field (number or numeric text; blank counts 0), rounded to cents. */
    private static double sum(List<ObjectNode> rows, String key) {
        double total = 0;
        for (ObjectNode row : rows) {
            String v = row.path(key).asText().trim();
            total += v.isEmpty() ? 0 : Double.parseDouble(v);
        }
        return Math.round(total * 100) / 100.0;
    }

    private static String text(ObjectNode body, String key) {
        JsonNode v = body.get(key);
        return v == null || v.isNull() ? null : v.asText();
    }

    /** "YYYY-M" or "YYYY-MM" (trimmed) as "yyyy-MM"; null when empty or unparsable. */
    private static String month(String text) {
        Matcher m = text == null ? null : MONTH.matcher(text.trim());
        if (m == null || !m.matches() || Integer.parseInt(m.group(2)) < 1 || Integer.parseInt(m.group(2)) > 12) {
            return null;
        }
        return m.group(1) + "-" + String.format("%02d", Integer.parseInt(m.group(2)));
    }

    private static String thisMonth() {
        return YearMonth.now().toString();
    }

    /** Replaces each text "-Nd HH:mm:ss" with the date N days before today, but not before the 1st of this month. */
    private static void resolveDates(JsonNode node, LocalDate today) {
        if (node instanceof ObjectNode) {
            ObjectNode object = (ObjectNode) node;
            List<String> keys = new ArrayList<>();
            object.fieldNames().forEachRemaining(keys::add);
            for (String key : keys) {
                Matcher m = RELATIVE_DATE.matcher(object.get(key).isTextual() ? object.get(key).asText() : "");
                if (m.matches()) {
                    LocalDate day = today.minusDays(Long.parseLong(m.group(1)));
                    object.put(key, (day.isBefore(today.withDayOfMonth(1)) ? today.withDayOfMonth(1) : day) + " " + m.group(2));
                } else {
                    resolveDates(object.get(key), today);
                }
            }
        } else {
            node.forEach(child -> resolveDates(child, today));
        }
    }

    private static ObjectNode ok() {
        return OM.createObjectNode().put("code", 0).put("message", "");
    }

    private static ObjectNode fail(int code, String message) {
        return OM.createObjectNode().put("code", code).put("message", message);
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] qrPng(String text) throws IOException {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300, Map.of(EncodeHintType.MARGIN, 1));
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return png.toByteArray();
        } catch (com.google.zxing.WriterException e) {
            throw new IOException(e);
        }
    }
}
