/*
 * Stand-in for the SDK publisher's server (game server, sign-in, orders, events), which cannot be
 * had here. A JDK HTTP server on loopback that answers every path the SDK calls, computing each
 * answer from the request and its own in-memory state: accounts, device, Google and Facebook
 * users, binds, phone codes, pay locks, Google orders, free-buy state, gift events and IM tokens.
 * It decrypts "payload" and passwords with the project's own AesCipher.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import app.crypto.AesCipher;
import app.crypto.Md5Util;

public class StandInServer {
    public static final int PORT = Integer.getInteger("standin.port", 18080);
    private static final String GAME_ID = "1001";
    private static final String CLIENT_SECRET = "client-secret-1001";
    private static final String IM_KEY = "YOUR_IM_SECRET_KEY";
    private static final String SIGN_SALT = "YOUR_SIGN_SALT";

    /** An answer other than a JSON object: a status, a content type and a body. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply text(int status, String type, String body) {
            return new Reply(status, type, body.getBytes(StandardCharsets.UTF_8));
        }
    }

    interface Handler {
        Object handle(Map<String, String> p) throws Exception;
    }

    static final class User {
        final String uid;
        String name;
        String password;
        String email = "";
        String phone = "";
        String googleId = "";
        String facebookId = "";
        boolean eyouBound;

        User(String uid) {
            this.uid = uid;
        }

        JSONObject signIn(boolean isNew) throws JSONException {
            JSONObject data = new JSONObject().put("user_id", uid).put("cp_sign", Md5Util.md5(uid + GAME_ID + CLIENT_SECRET))
                    .put("facebook_is_bound", flag(facebookId.length() > 0)).put("google_is_bound", flag(googleId.length() > 0))
                    .put("eyou_is_bound", flag(eyouBound)).put("email_is_bound", flag(email.length() > 0))
                    .put("phone_is_bound", flag(phone.length() > 0));
            return ok2().put("is_new_user", flag(isNew)).put("data", data.toString());
        }
    }

    static final class Order {
        final String id;
        final Map<String, String> request;
        boolean credited;

        Order(String id, Map<String, String> request) {
            this.id = id;
            this.request = request;
        }
    }

    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();
    private final AtomicInteger nextUid = new AtomicInteger(100000);
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> byName = new HashMap<>();
    private final Map<String, User> byDevice = new HashMap<>();
    private final Map<String, User> byGoogle = new HashMap<>();
    private final Map<String, User> byFacebook = new HashMap<>();
    private final Map<String, String[]> phoneCodes = new HashMap<>();
    private final Set<String> lockedUsers = new LinkedHashSet<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Set<String> rewardedTokens = new LinkedHashSet<>();
    private final Map<String, Map<String, String>> freeBuys = new HashMap<>();
    private final Set<String> giftsSent = new LinkedHashSet<>();
    private final Map<String, Set<String>> invited = new HashMap<>();
    private final Map<String, String> imTokens = new HashMap<>();
    private final List<String> log = new ArrayList<>();
    /** The upgrade answer's switches for the float button, contact, login button and Google login. */
    private static final String[] UPGRADE_SWITCHES = {"isShowFloat", "isShowContact", "isLoginBtn", "googleloginflag"};
    /**
     * Switches the server answers at activation and upgrade, as the publisher sets them; a path
     * set to "page" answers an HTML error page instead of its JSON, as a proxy in trouble does.
     */
    public final Map<String, String> settings = new HashMap<>();
    public final String url;

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        url = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        resetSettings();
        routes();
        http.createContext("/", this::serve);
        http.start();
    }

    /** The publisher's switches as a new game has them. */
    public synchronized void resetSettings() {
        settings.clear();
        settings.put("latest_version", "");
        settings.put("force_update", "0");
        settings.put("show_bbs", "0");
        settings.put("paymentflag", "1");
        settings.put("cnpaymentflag", "0");
        settings.put("fbflag", "1");
        settings.put("rateflag", "0");
        settings.put("af_report_topup", "1");
        settings.put("act_free_buy", "1");
        settings.put("share_event", "1");
        settings.put("invite_event", "1");
        settings.put("invite_max", "3");
        for (String k : UPGRADE_SWITCHES) settings.put(k, "1");
    }

    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port);
    }

    public void stop() {
        http.stop(0);
    }

    /** The paths the SDK has called, in order. */
    public synchronized List<String> requests() {
        return new ArrayList<>(log);
    }

    /** The publisher locks this user's payments (answered by paybl). */
    public synchronized void lockPayments(String uid) {
        lockedUsers.add(uid);
    }

    /** The last code sent by SMS to the phone, as a person would read it. */
    public synchronized String smsCode(String phone) {
        String[] sent = phoneCodes.get(phone);
        return sent == null ? null : sent[1];
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Map<String, String> p = new LinkedHashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            try (InputStream in = ex.getRequestBody()) {
                parse(new String(in.readAllBytes(), StandardCharsets.UTF_8), p);
            }
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/").replaceFirst("^/", "");
            Handler h = path.startsWith("images/") ? q -> image(path) : routes.get(path);
            synchronized (this) {
                log.add(path);
                Object answer = h == null ? Reply.text(404, "text/plain", "no such page")
                        : "page".equals(settings.get(path)) ? Reply.text(200, "text/html", "<html><body>Service unavailable</body></html>")
                        : h.handle(p);
                reply = answer instanceof Reply ? (Reply) answer : Reply.text(200, "application/json", answer.toString());
            }
        } catch (Exception e) {
            reply = Reply.text(500, "text/plain", e.toString());
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static void parse(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static String flag(boolean b) {
        return b ? "1" : "0";
    }

    private static JSONObject old(String status, String code, String msgKey, String msg) throws JSONException {
        return new JSONObject().put("Status", status).put("Code", code).put(msgKey, msg);
    }

    private static JSONObject ok2() throws JSONException {
        return new JSONObject().put("status", "1").put("code", "100").put("message", "success");
    }

    private static JSONObject fail2(String code, String message) throws JSONException {
        return new JSONObject().put("status", "0").put("code", code).put("message", message);
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static JSONObject payload(Map<String, String> p) throws JSONException {
        return new JSONObject(new AesCipher().decrypt(p.get("payload")));
    }

    private User newUser() {
        User u = new User(String.valueOf(nextUid.incrementAndGet()));
        users.put(u.uid, u);
        return u;
    }

    /**
     * Unlike a real image host, every images/ path gets a freshly drawn 64 by 64 PNG filled with
     * one colour taken from the path's hash, whatever picture the name asks for; the same path
     * always gives the same colour.
     */
    private Reply image(String path) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(new Color(path.hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, 64, 64);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Reply(200, "image/png", out.toByteArray());
    }

    private Reply page(String title, Map<String, String> p) {
        StringBuilder sb = new StringBuilder("<html><body><h1>").append(title).append("</h1><ul>");
        for (Map.Entry<String, String> e : p.entrySet()) sb.append("<li>").append(e.getKey()).append(": ").append(e.getValue()).append("</li>");
        return Reply.text(200, "text/html", sb.append("</ul><button onclick='android.closeJs()'>Close</button></body></html>").toString());
    }

    private void routes() {
        Handler probe = p -> Reply.text(200, "text/plain", "ok");
        routes.put("", probe);
        routes.put("stapiurl.php", p -> new JSONObject().put("status", "1").put("url1", url).put("url2", url).put("url3", url));
        routes.put("googlekey.php", p -> GAME_ID.equals(p.get("gameid"))
                ? new JSONObject().put("Status", "1").put("googlekey", Md5Util.md5(p.get("buildid") + GAME_ID))
                : new JSONObject().put("Status", "0"));
        routes.put("upgrade.php", p -> {
            String latest = settings.get("latest_version");
            boolean newer = !blank(latest) && !latest.equals(p.get("version"));
            JSONObject o = new JSONObject().put("Status", "1").put("switch", flag(newer)).put("isUpdate", settings.get("force_update"))
                    .put("uprDesc", "Version " + latest + " is out.").put("urlBuildid", p.get("currentbuildid"));
            for (String k : UPGRADE_SWITCHES) o.put(k, settings.get(k));
            return o;
        });
        routes.put("reg.php", p -> {
            if (!CLIENT_SECRET.equals(p.get("Client_secret"))) return old("0", "403", "Msg", "unknown client");
            if (blank(p.get("Username")) || blank(p.get("Password"))) return old("0", "101", "Msg", "account and password are required");
            if (byName.containsKey(p.get("Username"))) return old("0", "401", "Msg", "this account already exists");
            User u = newUser();
            u.name = p.get("Username");
            u.password = p.get("Password");
            u.email = p.get("Email") == null ? "" : p.get("Email");
            u.eyouBound = true;
            byName.put(u.name, u);
            return old("1", "100", "Msg", "registered").put("Uid", u.uid);
        });
        routes.put("authorize.php", p -> {
            if (!CLIENT_SECRET.equals(p.get("Client_secret"))) return old("0", "403", "Msg", "unknown client");
            User u = byName.get(p.get("Username"));
            String password = blank(p.get("Password")) ? "" : new AesCipher().decrypt(p.get("Password"));
            if (u == null || !u.password.equals(password)) return old("0", "102", "Msg", "wrong account or password");
            return old("1", "100", "Msg", "signed in").put("Uid", u.uid);
        });
        routes.put("getmypwd.php", p -> {
            User u = byName.get(p.get("username"));
            if (u == null || blank(p.get("email")) || !u.email.equalsIgnoreCase(p.get("email")))
                return old("0", "104", "info", "unknown account or email");
            return old("1", "100", "info", "the password was sent to " + u.email);
        });
        routes.put("googlelogin.php", p -> {
            if (blank(p.get("userid"))) return old("0", "101", "Msg", "no Google id");
            boolean isNew = !byGoogle.containsKey(p.get("userid"));
            User u = byGoogle.computeIfAbsent(p.get("userid"), k -> newUser());
            u.googleId = p.get("userid");
            return old("1", "100", "Msg", "signed in").put("isnew", flag(isNew)).put("Sdkuid", u.uid).put("eyou_is_bound", flag(u.eyouBound));
        });
        routes.put("me/ids_for_business", p -> {
            String id = facebookId(p.get("access_token"));
            if (id == null) return Reply.text(400, "application/json", "{\"error\":{\"message\":\"Invalid OAuth access token.\"}}");
            return new JSONObject().put("data", new JSONArray().put(new JSONObject().put("id", id).put("app", new JSONObject().put("id", "app-" + GAME_ID))));
        });
        routes.put("checkfacebook.php", p -> {
            String id = p.get("fb_id_0");
            if (blank(id)) return old("0", "101", "Msg", "no Facebook id");
            boolean isNew = !byFacebook.containsKey(id);
            User u = byFacebook.computeIfAbsent(id, k -> newUser());
            u.facebookId = id;
            return old("2", "100", "Msg", "signed in").put("Uid", u.uid).put("Is_new", flag(isNew)).put("eyou_is_bound", flag(u.eyouBound));
        });
        routes.put("storefacebook.php", p -> new JSONObject().put("Status", "1"));
        routes.put("pushHdInfo.php", p -> new JSONObject().put("Status", "1"));
        routes.put("checkbindphone.php", p -> {
            User u = users.get(p.get("uid"));
            if (u == null) return new JSONObject().put("status", "0").put("code", "104");
            return u.phone.isEmpty() ? new JSONObject().put("status", "1").put("code", "100") : new JSONObject().put("status", "0").put("code", "109");
        });
        routes.put("buttonshare.php", p -> old("1", "100", "info", new JSONObject().put("sharepic", url + "images/share.png")
                .put("content", "Come and play with me!").put("url", url + "share/" + p.get("Client_id")).put("appurl", "com.example.yyb").toString()));
        routes.put("getPhonecode.php", p -> {
            if (blank(p.get("phone")) || blank(p.get("area"))) return old("0", "101", "info", "phone and area are required");
            if (!Md5Util.md5(p.get("area") + p.get("game_id") + p.get("phone") + p.get("uid") + SIGN_SALT).equals(p.get("sign")))
                return old("0", "103", "info", "bad sign");
            String token = UUID.randomUUID().toString();
            String code = String.valueOf(100000 + Math.abs(token.hashCode()) % 900000);
            phoneCodes.put(p.get("area") + p.get("phone"), new String[]{token, code});
            phoneCodes.put(p.get("phone"), new String[]{token, code});
            return old("1", "100", "info", "code sent").put("token", token);
        });
        routes.put("bindphone.php", p -> {
            String[] sent = phoneCodes.get(p.get("area") + p.get("phone"));
            if (sent == null || !sent[0].equals(p.get("token")) || !sent[1].equals(p.get("code"))) return old("0", "105", "info", "wrong code");
            User u = users.get(p.get("uid"));
            if (u == null) return old("0", "104", "info", "unknown user");
            if (!u.phone.isEmpty()) return old("0", "109", "info", "a phone is already bound");
            u.phone = p.get("area") + p.get("phone");
            return old("1", "100", "info", "bound");
        });
        routes.put("editpwd.php", p -> {
            String[] sent = phoneCodes.get(p.get("area") + p.get("phone"));
            User u = users.get(p.get("uid"));
            if (sent == null || !sent[0].equals(p.get("token")) || !sent[1].equals(p.get("code"))) return old("0", "105", "info", "wrong code");
            if (u == null || !u.phone.equals(p.get("area") + p.get("phone"))) return old("0", "106", "info", "this phone is not bound to the account");
            if (u.password != null && !u.password.equals(p.get("old_pwd"))) return old("0", "102", "info", "wrong password");
            u.password = p.get("new_pwd");
            return old("1", "100", "info", "password changed").put("uid", u.uid);
        });
        routes.put("userbind.php", p -> {
            User guest = byName.get(p.get("OldUsername"));
            if (guest == null || !guest.password.equals(p.get("OldPassword"))) return old("0", "102", "info", "the guest account does not match");
            if (blank(p.get("Username")) || blank(p.get("Password"))) return old("0", "101", "info", "account and password are required");
            if (byName.containsKey(p.get("Username"))) return old("0", "401", "info", "this account already exists");
            byName.remove(guest.name);
            guest.name = p.get("Username");
            guest.password = p.get("Password");
            guest.eyouBound = true;
            byName.put(guest.name, guest);
            return old("1", "100", "info", "bound");
        });
        routes.put("paybl", p -> {
            String sign = Md5Util.md5(p.get("gameid") + p.get("hdid") + p.get("roleid") + p.get("time") + p.get("userid") + CLIENT_SECRET);
            if (!sign.equals(p.get("sign"))) return new JSONObject().put("Status", "0");
            return new JSONObject().put("Status", "1").put("Islock", flag(lockedUsers.contains(p.get("userid"))));
        });
        routes.put("getlocalcurrency.php", p -> {
            Locale locale = Locale.forLanguageTag(p.getOrDefault("host_lang", "en-US"));
            if (locale.getCountry().isEmpty()) return new JSONObject().put("Status", "0");
            String currency = java.util.Currency.getInstance(locale).getCurrencyCode();
            String continent = "US CA MX BR".contains(locale.getCountry()) ? "2" : "GB FR DE ES IT".contains(locale.getCountry()) ? "3" : "1";
            return new JSONObject().put("Status", "1").put("Code", currency).put("Ip", "127.0.0.1").put("IpGeo", locale.getCountry()).put("ContinentId", continent);
        });
        routes.put("activeinfo.php", p -> {
            if (!CLIENT_SECRET.equals(p.get("gamekey")) || !users.containsKey(p.get("uid"))) return new JSONObject().put("Status", "0");
            JSONObject o = new JSONObject().put("Status", "1").put("Share", settings.get("share_event")).put("Invite", settings.get("invite_event")).put("Like", "1");
            for (String k : new String[]{"cnpaymentflag", "rateflag", "paymentflag", "act_free_buy", "af_report_topup", "fbflag", "show_bbs"}) o.put(k, settings.get(k));
            return o;
        });
        routes.put("getToken", p -> {
            String sign = Md5Util.md5(p.get("gameid") + p.get("hdinfo") + p.get("roleid") + p.get("rtime") + p.get("serverid") + p.get("userid") + IM_KEY);
            if (!sign.equals(p.get("sign"))) return new JSONObject().put("status", "0").put("code", "103").put("msg", "bad sign");
            if (!users.containsKey(p.get("userid"))) return new JSONObject().put("status", "0").put("code", "104").put("msg", "unknown user");
            String token = Md5Util.md5(p.get("userid") + p.get("roleid") + UUID.randomUUID());
            imTokens.put(token, p.get("userid"));
            return new JSONObject().put("status", "1").put("code", "100").put("token", token).put("msg", "ok");
        });
        routes.put("v2/special/sign_in_device.php", p -> {
            JSONObject body = payload(p);
            String device = body.optString("device_uuid");
            if (blank(device)) return fail2("101", "no device id");
            boolean isNew = !byDevice.containsKey(device);
            User u = byDevice.computeIfAbsent(device, k -> newUser());
            return u.signIn(isNew);
        });
        routes.put("v2/special/sign_in_google.php", p -> {
            String id = payload(p).optString("google_user_id");
            if (blank(id)) return fail2("101", "no Google id");
            boolean isNew = !byGoogle.containsKey(id);
            User u = byGoogle.computeIfAbsent(id, k -> newUser());
            u.googleId = id;
            return u.signIn(isNew);
        });
        routes.put("v2/special/sign_in_facebook.php", p -> {
            String id = facebookId(payload(p).optString("fb_user_token"));
            if (id == null) return fail2("102", "invalid Facebook token");
            boolean isNew = !byFacebook.containsKey(id);
            User u = byFacebook.computeIfAbsent(id, k -> newUser());
            u.facebookId = id;
            return u.signIn(isNew);
        });
        routes.put("v2/special/sign_in_eyou.php", p -> {
            JSONObject body = payload(p);
            User u = byName.get(body.optString("user_name"));
            String password = blank(body.optString("password")) ? "" : new AesCipher().decrypt(body.optString("password"));
            if (u == null || !u.password.equals(password)) return fail2("102", "wrong account or password");
            return u.signIn(false);
        });
        routes.put("v2/special/bind_facebook_account.php", p -> {
            JSONObject body = payload(p);
            String id = facebookId(body.optString("fb_user_token"));
            return bind(body.optString("user_id"), id, byFacebook, u -> u.facebookId = id);
        });
        routes.put("v2/special/bind_google_account.php", p -> {
            JSONObject body = payload(p);
            String id = body.optString("google_user_id");
            return bind(body.optString("user_id"), blank(id) ? null : id, byGoogle, u -> u.googleId = id);
        });
        Handler bindEyou = p -> {
            JSONObject body = payload(p);
            String name = body.optString("user_name");
            if (blank(body.optString("password"))) return fail2("101", "a password is required");
            return bind(body.optString("user_id"), blank(name) ? null : name, byName, u -> {
                u.name = name;
                u.password = body.optString("password");
                u.eyouBound = true;
            });
        };
        routes.put("v2/special/bind_eyou_account.php", bindEyou);
        routes.put("v2/user/bind_eyou_account.php", bindEyou);
        routes.put("v2/tools/bind_email.php", p -> {
            JSONObject body = payload(p);
            User u = users.get(body.optString("user_id"));
            if (u == null || !body.optString("email").contains("@")) return fail2("101", "unknown user or bad email");
            u.email = body.optString("email");
            return ok2();
        });
        routes.put("v2/payment/google_order.php", p -> {
            for (String k : new String[]{"game_id", "user_id", "server_id", "role_id", "sku", "amount"})
                if (blank(p.get(k))) return fail2("101", k + " is required");
            Order o = new Order("EY" + (orders.size() + 1) + UUID.randomUUID().toString().substring(0, 8), p);
            orders.put(o.id, o);
            JSONObject data = new JSONObject().put("ey_order_id", o.id).put("cp_order_id", p.get("cp_order_id")).put("sku", p.get("sku")).put("amount", p.get("amount"));
            return ok2().put("data", data.toString());
        });
        routes.put("v2/payment/google_callback.php", p -> {
            Map<String, String> info = new HashMap<>();
            parse(p.get("order_info"), info);
            Order o = orders.get(info.get("ey_order_id"));
            if (o == null || blank(info.get("receipt_token"))) return fail2("404", "unknown order");
            if (o.credited) return fail2("409", "this order was already credited");
            o.credited = true;
            Map<String, String> free = freeBuys.get(freeKey(o.request.get("user_id"), o.request.get("server_id"), o.request.get("role_id"), o.request.get("sku")));
            if (free != null && "0".equals(free.get("purchase_status"))) {
                free.put("purchase_status", "1");
                free.put("refund_status", "1");
                free.put("giftpack_status", "1");
                free.put("google_order_id", o.id);
            }
            return ok2().put("AfTrack", "1");
        });
        routes.put("v2/feature/google_prereg_reward.php", p -> {
            JSONObject body = payload(p);
            if (blank(body.optString("receipt_token")) || blank(body.optString("sku"))) return fail2("101", "receipt and sku are required");
            if (!rewardedTokens.add(body.optString("receipt_token"))) return fail2("409", "this reward was already given");
            return ok2();
        });
        routes.put("v2/activity/free_buy_info.php", p -> {
            JSONObject body = payload(p);
            if (!users.containsKey(body.optString("user_id"))) return fail2("104", "unknown user");
            Map<String, String> free = freeBuys.computeIfAbsent(freeKey(body.optString("user_id"), body.optString("server_id"), body.optString("role_id"), body.optString("sku")), k -> {
                Map<String, String> m = new LinkedHashMap<>();
                m.put("purchase_status", "0");
                m.put("refund_status", "0");
                m.put("giftpack_status", "0");
                m.put("google_order_id", "");
                return m;
            });
            JSONObject data = new JSONObject(free).put("banner_url", url + "images/free_buy.png").put("is_purchasable", settings.get("act_free_buy"));
            return ok2().put("data", data.toString());
        });
        routes.put("v2/activity/free_buy_refund.php", p -> {
            JSONObject body = payload(p);
            for (Map<String, String> free : freeBuys.values()) {
                if (!free.get("google_order_id").equals(body.optString("google_order_id")) || free.get("google_order_id").isEmpty()) continue;
                if ("1".equals(body.optString("action")) && "1".equals(free.get("refund_status"))) {
                    free.put("refund_status", "2");
                    free.put("giftpack_status", "0");
                    return ok2();
                }
                if ("2".equals(body.optString("action")) && "1".equals(free.get("giftpack_status"))) {
                    free.put("giftpack_status", "2");
                    free.put("refund_status", "0");
                    return ok2();
                }
                return fail2("107", "this choice was already made");
            }
            return fail2("404", "unknown order");
        });
        routes.put("fblike.php", p -> {
            if (!users.containsKey(p.get("uid"))) return old("0", "unknown user", "Msg", "");
            JSONArray rewards = new JSONArray();
            for (int i = 1; i <= 2; i++)
                rewards.put(new JSONObject().put("id", String.valueOf(i)).put("title", "Like reward " + i).put("logo", url + "images/like" + i + ".png")
                        .put("comtent", i * 50 + " gems").put("complete", "0"));
            return new JSONObject().put("Status", "2").put("Code", "100").put("Explain", "Like our page to get gems.")
                    .put("Likelink", url + "page/" + GAME_ID).put("Data", rewards);
        });
        routes.put("fbshare.php", p -> {
            if (!users.containsKey(p.get("uid"))) return old("0", "unknown user", "Msg", "");
            if (!"1".equals(settings.get("share_event"))) return new JSONObject().put("Status", "1");
            String key = p.get("uid") + "|" + p.get("serverid") + "|" + p.get("roleid");
            if ("1".equals(p.get("sendpack")) && "share1".equals(p.get("shareid"))) {
                giftsSent.add(key);
                return new JSONObject().put("Status", "1");
            }
            return new JSONObject().put("Status", "2").put("Code", "100").put("id", "share1").put("title", "Share event").put("atitle", "Share and win")
                    .put("comtent", "Share the game to get a gift.").put("sharelink", url + "share/" + GAME_ID).put("sharepic", url + "images/share.png")
                    .put("sharelogo", url + "images/logo.png").put("isend", flag(giftsSent.contains(key))).put("iso", "0")
                    .put("shareExplain", "Share the game once to get the gift.");
        });
        routes.put("fbinvite.php", p -> {
            if (!users.containsKey(p.get("uid"))) return old("0", "unknown user", "Msg", "");
            if (!"1".equals(settings.get("invite_event"))) return new JSONObject().put("Status", "1");
            Set<String> friends = invited.computeIfAbsent(p.get("uid") + "|" + p.get("serverid") + "|" + p.get("roleid"), k -> new LinkedHashSet<>());
            if ("1".equals(p.get("saveinvite")) && "invite1".equals(p.get("activeid")) && !blank(p.get("invitefbid"))) {
                for (String id : p.get("invitefbid").split("\\|")) friends.add(id);
            }
            int max = Integer.parseInt(settings.get("invite_max"));
            JSONArray targets = new JSONArray();
            for (int n = 1; n <= max; n++)
                targets.put(new JSONObject().put("targetnum", String.valueOf(n)).put("packcomtent", n * 20 + " gems")
                        .put("targetlogo", url + "images/invite" + n + ".png").put("complete", flag(friends.size() >= n)));
            return new JSONObject().put("Status", "2").put("Code", "100").put("id", "invite1").put("explain", "Invite friends to get gems.")
                    .put("maxinvitenum", String.valueOf(max)).put("invitenum", String.valueOf(Math.min(friends.size(), max)))
                    .put("invitelang", "Come%20and%20play%20with%20me").put("data", targets);
        });
        routes.put("forum.php", p -> page("Forum", p));
        routes.put("cashback.php", p -> page("Cashback", p));
    }

    private static String freeKey(String uid, String server, String role, String sku) {
        return uid + "|" + server + "|" + role + "|" + sku;
    }

    /** The Facebook user id a stand-in access token was issued for, or null. */
    private static String facebookId(String token) {
        if (token == null || !token.startsWith("fbtoken.")) return null;
        String[] parts = token.split("\\.");
        return parts.length == 3 ? parts[1] : null;
    }

    interface Binder {
        void bind(User u);
    }

    private JSONObject bind(String uid, String id, Map<String, User> index, Binder binder) throws JSONException {
        User u = users.get(uid);
        if (u == null) return fail2("104", "unknown user");
        if (id == null) return fail2("101", "nothing to bind");
        User owner = index.get(id);
        if (owner != null && owner != u) return fail2("108", "already bound to another account");
        binder.bind(u);
        index.put(id, u);
        return ok2();
    }
}
