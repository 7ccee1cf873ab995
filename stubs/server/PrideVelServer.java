/*
 * Stand-in for the PrideVel SDK publisher's server (not part of the SDK). A small program on the JDK's
 * com.sun.net.httpserver that keeps accounts, codes, tokens, orders and uploads in memory and answers
 * from what it is sent. Its addresses and the app id/secret come from src/main/assets/juhe_config.xml.
 * Run: main() (port of PrideVel_API_URL, or 18766) or, from a test, PrideVelServer.start(port).
 *
 * API: POST (form) <PrideVel_API_URL>/<path>; answer {"status":bool,"message":str,"data":...}.
 * "sign" = upper-case MD5(app secret + k1 + v1 + k2 + v2 ...) over the signed keys in this order
 * ("?k": only when its value is not empty); a wrong sign is refused with "bad sign".
 * path              params sent (signed keys in [])                                   data answered
 * randomAccount     app_id                                                             userName, passWord (unused name)
 * sendCode          [app_id,email,type] (type 3: register; else an account's email)   - (code kept in emailCodes)
 * emailRegister     [app_id,bundleId,channel,deviceid,email,password] code invite uuid -
 *                   (code: email code, required when is_email; invite: picture code of uuid when is_captcha "1")
 * register          [app_id,bundleId,channel,deviceid,password,username]              -
 * quickLogin        [app_id,bundleId,channel,deviceid]  (guest account of the device)  username,password,code,isNew
 * loginCode         [app_id,bundleId,channel,deviceid,password,username]              code
 * token             code sdk_version app_id app_secret                                 access_token
 * userInfo          access_token                        id,username,email,createDate,vietnam_auth,tiktok_id,plat_id,isSignUp
 * changePwdByEmail  [app_id,code,email,newpwd]                                        -
 * changePwd         [app_id,channel,deviceid,newpwd,newpwd2,oldpwd,username]          -
 * codeImage         app_id uuid                                                        image ("data:image/png;base64,...")
 * personalSendSms   access_token phone                                                 - (code kept in smsCodes)
 * personalIdentity  access_token name sex birthday phone code email                    - (sets vietnam_auth)
 * googleLogin       [app_id,bundleId,channel,deviceid,id_token]                        username,password,code,isNew
 * naverLogin        [access_token,app_id,bundleId,channel,deviceid]                   same
 * facebookLogin     [access_token,app_id,bundleId,channel,deviceid]                   same
 * tiktokLogin       [app_id,bundleId,channel,code,code_verifier,deviceid,redirect_uri] same
 * bindTiktok        access_token code code_verifier redirect_uri                       -
 * createOrder       [access_token,account,app_name,app_order_id,channel,client_id,extend,extra,gateway,order_type,
 *                   product_id,product_name,user_id] type role_id role_name            order_id, order_type (= orderType)
 * verifyGoogleOrder [client_id,client_package,client_version,?orderid,originalJson] user_id  - (order paid)
 * orderStatus       [app_id,bundleId,deviceid,order_id]                                num (paid orders of its user)
 * refundOrders      [access_token,app_id,bundleId,deviceid,user_id]                    orderList[] (refunded orders)
 * vfiveNotices      [app_id,deviceid]                                                  [] (vfiveNotices)
 * pushToken         [app_id,device_id,platform,token,type]                            -
 * active            app_id bundleId channel deviceid                                   -
 * initConfig        app_id bundleId channel                                            initConfig
 * roleCreate, roleLogin, roleLevelUp  [app_id,bundleId,channel,deviceid,role_create_time,role_id,role_level,role_name,
 *                   server_id,server_name,user_id] role_time npeids                    -
 * Web: <PrideVel_USERCENTER_URL>/<page> (tabs, social-binding, notive, vipfrom, activityNotice, voucherCenter,
 * agreement, privacy, ...) simple HTML pages; /img/<name>.png (logo, ball, ball2, face1, notice1 ...) drawn PNGs.
 * A third-party token names its user: a JWT's "sub", else the token (or TikTok code) itself.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrideVelServer {

    static final String APP_ID, APP_SECRET, API_URL, WEB_URL, ROOT;

    static {
        String xml = "";
        try {
            xml = new String(Files.readAllBytes(Paths.get("src/main/assets/juhe_config.xml")), StandardCharsets.UTF_8);
        } catch (IOException e) {
            System.out.println("PrideVelServer: no src/main/assets/juhe_config.xml, using defaults");
        }
        APP_ID = cfg(xml, "PrideVel_APP_ID", "1001");
        APP_SECRET = cfg(xml, "PrideVel_APP_SECRET", "");
        API_URL = cfg(xml, "PrideVel_API_URL", "http://localhost:18766/api");
        WEB_URL = cfg(xml, "PrideVel_USERCENTER_URL", "http://localhost:18766/web");
        URI u = URI.create(API_URL);
        ROOT = u.getScheme() + "://" + u.getAuthority();
    }

    /** "data" of initConfig; tests change it (null: the server has no config for the app). */
    public static JSONObject initConfig;
    /** vfiveNotices answer; tests change it. */
    public static JSONArray vfiveNotices;
    /** order_type of new orders: "web", "google" or another (extension pay). */
    public static String orderType = "web";
    /** Every API request as "path?k=v&k=v" (decoded), in arrival order. */
    public static final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    /** Issued codes: email -> email code, uuid -> picture code, phone -> SMS code. */
    public static final Map<String, String> emailCodes = new ConcurrentHashMap<>(), picCodes = new ConcurrentHashMap<>(),
            smsCodes = new ConcurrentHashMap<>();

    static {
        try {
            initConfig = new JSONObject().put("logo", ROOT + "/img/logo.png").put("ball", ROOT + "/img/ball.png")
                    .put("ball2", ROOT + "/img/ball2.png").put("login_type", "1,3,4,6,7")
                    .put("is_register", true).put("is_ball", true).put("notice", true).put("show_game_notice", true)
                    .put("is_repayment", false).put("is_web_pay", "0").put("ratio", "0").put("is_captcha", "0")
                    .put("is_email", true).put("is_exit", false).put("is_identity", false).put("show_login_info", true)
                    .put("photo_storage_account", true).put("user_agreement", WEB_URL + "/agreement")
                    .put("privacy_policy", WEB_URL + "/privacy")
                    .put("slappingface", new JSONArray()
                            .put(new JSONObject().put("type", 1).put("pic", ROOT + "/img/face1.png").put("url", WEB_URL + "/activityNotice"))
                            .put(new JSONObject().put("type", 2).put("pic", ROOT + "/img/face2.png").put("url", "")));
            vfiveNotices = new JSONArray()
                    .put(new JSONObject().put("id", "1").put("img_url", ROOT + "/img/notice1.png").put("jump_url", WEB_URL + "/activityNotice").put("sort", 2))
                    .put(new JSONObject().put("id", "2").put("img_url", ROOT + "/img/notice2.png").put("jump_url", "").put("sort", 1));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    static class Account {
        String id, username, email, pwd, tiktokId = "", created;
        int plat; // 0 name/email, 1 google, 2 facebook, 3 guest, 4 naver, 5 tiktok
        boolean vietnamAuth, signedUp;
    }

    static final Map<String, Account> accounts = new LinkedHashMap<>();
    static final Map<String, String> thirdIds = new HashMap<>(), guests = new HashMap<>(), loginCodes = new HashMap<>(),
            tokens = new HashMap<>();
    static final Map<String, JSONObject> orders = new LinkedHashMap<>();
    static final Map<String, String> SIGNED = new HashMap<>();
    static final Random random = new Random();
    static int nextId = 100001;
    private static HttpServer server;

    static {
        String role = "app_id,bundleId,channel,deviceid,role_create_time,role_id,role_level,role_name,server_id,server_name,user_id";
        String[] t = {"sendCode", "app_id,email,type", "emailRegister", "app_id,bundleId,channel,deviceid,email,password",
                "register", "app_id,bundleId,channel,deviceid,password,username", "quickLogin", "app_id,bundleId,channel,deviceid",
                "loginCode", "app_id,bundleId,channel,deviceid,password,username", "changePwdByEmail", "app_id,code,email,newpwd",
                "changePwd", "app_id,channel,deviceid,newpwd,newpwd2,oldpwd,username",
                "googleLogin", "app_id,bundleId,channel,deviceid,id_token", "naverLogin", "access_token,app_id,bundleId,channel,deviceid",
                "facebookLogin", "access_token,app_id,bundleId,channel,deviceid",
                "tiktokLogin", "app_id,bundleId,channel,code,code_verifier,deviceid,redirect_uri",
                "createOrder", "access_token,account,app_name,app_order_id,channel,client_id,extend,extra,gateway,order_type,product_id,product_name,user_id",
                "verifyGoogleOrder", "client_id,client_package,client_version,?orderid,originalJson",
                "orderStatus", "app_id,bundleId,deviceid,order_id", "refundOrders", "access_token,app_id,bundleId,deviceid,user_id",
                "vfiveNotices", "app_id,deviceid", "pushToken", "app_id,device_id,platform,token,type",
                "roleCreate", role, "roleLogin", role, "roleLevelUp", role};
        for (int i = 0; i < t.length; i += 2) {
            SIGNED.put(t[i], t[i + 1]);
        }
    }

    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("PrideVelServer on port " + port + ", api " + API_URL + ", web " + WEB_URL);
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The port of PrideVel_API_URL in juhe_config.xml. */
    public static final int PORT = URI.create(API_URL).getPort() > 0 ? URI.create(API_URL).getPort() : 18766;

    public static void main(String[] args) throws Exception {
        start(PORT);
        Thread.currentThread().join();
    }

    /** Marks a paid order refunded: it then appears in its user's refundOrders list until paid again. */
    public static synchronized void refund(String orderId) throws JSONException {
        orders.get(orderId).put("state", "refunded");
    }

    static void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String apiPath = URI.create(API_URL).getPath() + "/", webPath = URI.create(WEB_URL).getPath() + "/";
        byte[] out = null;
        String type = "application/json; charset=utf-8";
        try {
            Map<String, String> p = form(ex.getRequestURI().getRawQuery());
            p.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            if (path.startsWith(apiPath)) {
                String name = path.substring(apiPath.length()), entry = name + "?" + join(p);
                received.add(entry);
                String answer = api(name, p);
                System.out.println("PrideVelServer " + entry + " -> " + answer);
                out = answer == null ? null : answer.getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith(webPath)) {
                out = PrideVelPages.page(path.substring(webPath.length()), p).getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else if (path.startsWith("/img/") && path.endsWith(".png")) {
                out = PrideVelPages.image(path.substring(5, path.length() - 4));
                type = "image/png";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (out == null) {
            out = "not found".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(404, out.length);
        } else {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, out.length);
        }
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    /** The answer to one API request, or null for an unknown path. */
    static synchronized String api(String path, Map<String, String> p) throws Exception {
        String keys = SIGNED.get(path);
        if (keys != null && !sign(keys, p).equals(p.get("sign"))) {
            return fail("bad sign");
        }
        Account a;
        JSONObject d = new JSONObject();
        switch (path) {
            case "randomAccount": {
                String name;
                do {
                    name = "pv" + digits(8);
                } while (find(name) != null);
                return ok(d.put("userName", name).put("passWord", alnum(8)));
            }
            case "sendCode": {
                String email = v(p, "email");
                if (email.isEmpty()) return fail("no email");
                boolean register = "3".equals(v(p, "type"));
                if (register && find(email) != null) return fail("email already registered");
                if (!register && find(email) == null) return fail("unknown user");
                String code = digits(6);
                emailCodes.put(email, code);
                System.out.println("PrideVelServer mail to " + email + ": code " + code);
                return ok(null);
            }
            case "emailRegister": {
                String email = v(p, "email"), code = v(p, "code");
                if (find(email) != null) return fail("email already registered");
                if ("1".equals(initConfig.optString("is_captcha")) && !use(picCodes, v(p, "uuid"), v(p, "invite")))
                    return fail("wrong or used picture code");
                if (code.isEmpty() ? initConfig.optBoolean("is_email") : !use(emailCodes, email, code))
                    return fail("wrong or used email code");
                newAccount(email, email.contains("@") ? email : "", v(p, "password"), 0);
                return ok(null);
            }
            case "register":
                if (find(v(p, "username")) != null) return fail("user name already taken");
                newAccount(v(p, "username"), "", v(p, "password"), 0);
                return ok(null);
            case "quickLogin": {
                a = accounts.get(guests.get(v(p, "deviceid")));
                String pwd = a == null ? alnum(8) : a.pwd;
                if (a == null) {
                    a = newAccount("guest" + nextId, "", md5(pwd), 3);
                    guests.put(v(p, "deviceid"), a.id);
                    return login(a, true, pwd);
                }
                return login(a, false, pwd);
            }
            case "loginCode":
                a = find(v(p, "username"));
                if (a == null) return fail("unknown user");
                if (!a.pwd.equals(v(p, "password"))) return fail("wrong password");
                return ok(d.put("code", code(a)));
            case "token": {
                if (!APP_ID.equals(v(p, "app_id")) || !APP_SECRET.equals(v(p, "app_secret")))
                    return fail("unknown app or wrong app secret");
                String id = loginCodes.remove(v(p, "code"));
                if (id == null) return fail("wrong or used login code");
                String token = alnum(32);
                tokens.put(token, id);
                return ok(d.put("access_token", token));
            }
            case "userInfo":
                a = byToken(v(p, "access_token"));
                if (a == null) return fail("unknown token");
                d.put("id", a.id).put("username", a.username).put("email", a.email).put("createDate", a.created)
                        .put("vietnam_auth", a.vietnamAuth).put("tiktok_id", a.tiktokId).put("plat_id", String.valueOf(a.plat))
                        .put("isSignUp", a.signedUp);
                a.signedUp = true;
                return ok(d);
            case "changePwdByEmail":
                a = find(v(p, "email"));
                if (a == null) return fail("unknown user");
                if (!use(emailCodes, v(p, "email"), v(p, "code"))) return fail("wrong or used email code");
                a.pwd = v(p, "newpwd");
                return ok(null);
            case "changePwd":
                a = find(v(p, "username"));
                if (a == null) return fail("unknown user");
                if (!a.pwd.equals(v(p, "oldpwd"))) return fail("wrong password");
                if (!v(p, "newpwd").equals(v(p, "newpwd2"))) return fail("the new passwords differ");
                a.pwd = v(p, "newpwd");
                return ok(null);
            case "codeImage": {
                String code = digits(4);
                picCodes.put(v(p, "uuid"), code);
                byte[] png = PrideVelPages.png(120, 44, 0xEEEEEE, 0x334455, false, code);
                return ok(d.put("image", "data:image/png;base64," + Base64.getEncoder().encodeToString(png)));
            }
            case "personalSendSms": {
                if (byToken(v(p, "access_token")) == null) return fail("unknown token");
                if (v(p, "phone").isEmpty()) return fail("no phone number");
                String code = digits(6);
                smsCodes.put(v(p, "phone"), code);
                System.out.println("PrideVelServer SMS to " + v(p, "phone") + ": code " + code);
                return ok(null);
            }
            case "personalIdentity":
                a = byToken(v(p, "access_token"));
                if (a == null) return fail("unknown token");
                if (!use(smsCodes, v(p, "phone"), v(p, "code"))) return fail("wrong or used SMS code");
                a.vietnamAuth = true;
                return ok(null);
            case "googleLogin":
                return third("google", 1, subject(v(p, "id_token")));
            case "naverLogin":
                return third("naver", 4, subject(v(p, "access_token")));
            case "facebookLogin":
                return third("facebook", 2, subject(v(p, "access_token")));
            case "tiktokLogin":
                return third("tiktok", 5, v(p, "code"));
            case "bindTiktok": {
                a = byToken(v(p, "access_token"));
                if (a == null) return fail("unknown token");
                String tid = v(p, "code"), owner = thirdIds.get("tiktok:" + tid);
                if (tid.isEmpty()) return fail("no TikTok code");
                if (!a.tiktokId.isEmpty() || owner != null) return fail("TikTok account already bound");
                thirdIds.put("tiktok:" + tid, a.id);
                a.tiktokId = tid;
                return ok(null);
            }
            case "createOrder": {
                a = byToken(v(p, "access_token"));
                if (a == null || !a.id.equals(v(p, "user_id"))) return fail("unknown token");
                String id = "PV" + (orders.size() + 1000001);
                JSONObject o = new JSONObject(p);
                o.remove("sign");
                orders.put(id, o.put("order_id", id).put("order_type", orderType).put("state", "created").put("currency", "USD"));
                return ok(d.put("order_id", id).put("order_type", orderType));
            }
            case "verifyGoogleOrder": {
                JSONObject purchase = new JSONObject(new String(Base64.getMimeDecoder().decode(v(p, "originalJson")), StandardCharsets.UTF_8));
                String id = purchase.optString("obfuscatedAccountId");
                JSONObject o = orders.get(id);
                if (o == null || !id.equals(v(p, "orderid"))) return fail("unknown order " + id);
                if ("paid".equals(o.optString("state"))) return fail("order already paid");
                o.put("state", "paid").put("purchase", purchase);
                return ok(null);
            }
            case "orderStatus": {
                JSONObject o = orders.get(v(p, "order_id"));
                if (o == null) return fail("unknown order");
                int num = 0;
                for (JSONObject x : orders.values())
                    if (x.optString("user_id").equals(o.optString("user_id")) && "paid".equals(x.optString("state"))) num++;
                return ok(d.put("num", num));
            }
            case "refundOrders": {
                a = accounts.get(v(p, "user_id"));
                if (a == null) return fail("unknown user");
                JSONArray list = new JSONArray();
                for (JSONObject o : orders.values()) {
                    if (o.optString("user_id").equals(a.id) && "refunded".equals(o.optString("state"))) {
                        list.put(new JSONObject().put("order_id", o.optString("order_id")).put("account", o.optString("account"))
                                .put("currency", o.optString("currency")).put("product_id", o.optString("product_id"))
                                .put("product_name", o.optString("product_name")));
                    }
                }
                return ok(d.put("orderList", list));
            }
            case "vfiveNotices":
                return ok(vfiveNotices);
            case "pushToken":
            case "active":
                return ok(null);
            case "initConfig":
                if (!APP_ID.equals(v(p, "app_id"))) return fail("unknown app");
                if (initConfig == null) return fail("no config for this app");
                return ok(initConfig);
            case "roleCreate":
            case "roleLogin":
            case "roleLevelUp":
                if (!accounts.containsKey(v(p, "user_id"))) return fail("unknown user");
                return ok(null);
            default:
                return null;
        }
    }

    /** Login answer of the guest and third-party logins: a new account's password in clear, else its MD5. */
    static String login(Account a, boolean isNew, String pwd) throws JSONException {
        return ok(new JSONObject().put("username", a.username).put("password", pwd).put("code", code(a)).put("isNew", isNew));
    }

    static String third(String kind, int plat, String tid) throws JSONException {
        if (tid.isEmpty()) return fail("no " + kind + " token");
        Account a = accounts.get(thirdIds.get(kind + ":" + tid));
        if (a != null) return login(a, false, a.pwd);
        String pwd = alnum(8);
        a = newAccount(kind + nextId, "", md5(pwd), plat);
        thirdIds.put(kind + ":" + tid, a.id);
        if (plat == 5) a.tiktokId = tid;
        return login(a, true, pwd);
    }

    static Account newAccount(String name, String email, String pwdMd5, int plat) {
        Account a = new Account();
        a.id = String.valueOf(nextId++);
        a.username = name;
        a.email = email;
        a.pwd = pwdMd5;
        a.plat = plat;
        a.created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        accounts.put(a.id, a);
        return a;
    }

    /** The account with this user name or email. */
    static Account find(String name) {
        for (Account a : accounts.values()) {
            if (a.username.equals(name) || (!a.email.isEmpty() && a.email.equals(name))) return a;
        }
        return null;
    }

    static Account byToken(String token) {
        String id = tokens.get(token);
        return id == null ? null : accounts.get(id);
    }

    static String code(Account a) {
        String c = alnum(16);
        loginCodes.put(c, a.id);
        return c;
    }

    /** True (and the code used up) when codes holds this code for key. */
    static boolean use(Map<String, String> codes, String key, String code) {
        return !code.isEmpty() && code.equals(codes.get(key)) && codes.remove(key) != null;
    }

    static String subject(String token) {
        String[] parts = token.split("\\.");
        if (parts.length == 3) {
            try {
                return new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).optString("sub", token);
            } catch (Exception e) {
                return token;
            }
        }
        return token;
    }

    static String sign(String keys, Map<String, String> p) {
        StringBuilder s = new StringBuilder(APP_SECRET);
        for (String k : keys.split(",")) {
            String key = k.replace("?", "");
            if (!k.startsWith("?") || !v(p, key).isEmpty()) s.append(key).append(v(p, key));
        }
        return md5(s.toString());
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02X", b));
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static String ok(Object data) throws JSONException {
        JSONObject r = new JSONObject().put("status", true).put("message", "success");
        return (data == null ? r : r.put("data", data)).toString();
    }

    static String fail(String message) throws JSONException {
        return new JSONObject().put("status", false).put("message", message).toString();
    }

    static String v(Map<String, String> p, String k) {
        String s = p.get(k);
        return s == null ? "" : s;
    }

    static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    static String alnum(int n) {
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }

    static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), val = i < 0 ? "" : kv.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(val, StandardCharsets.UTF_8));
        }
        return m;
    }

    static String join(Map<String, String> p) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        return sb.toString();
    }

    static String cfg(String xml, String key, String def) {
        Matcher m = Pattern.compile("<" + key + ">\\s*(.*?)\\s*</" + key + ">").matcher(xml);
        return m.find() ? m.group(1) : def;
    }
}
