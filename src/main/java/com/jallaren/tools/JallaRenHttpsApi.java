/*
 * Builds and sends the SDK's server requests. Each public method turns its arguments into
 * alternating key and value strings and hands them, with an endpoint path, to post. post starts a
 * new thread per call, form-encodes the pairs, sends them as a POST and passes the body or null to
 * the callback. Some methods fill in app id, bundle id, channel or device id themselves from
 * JallaRenAppInfo and JallaRenDeviceInfo, while others take them from the caller, so each method's
 * own argument list decides what is sent. Requests share no state beyond the singleton reference.
 */
package com.jallaren.tools;

import android.app.Activity;
import android.util.Log;

import com.jallaren.interfaces.JallaRenHttpsResult;
import com.jallaren.utils.PrideVelConstants;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The SDK server's API: each method POSTs a form to PrideVelConstants.PrideVel_API_URL + "/<path>"
 * on its own thread and hands the response body (or null on any failure) to the callback on that
 * thread.
 * Values a caller signs but does not pass (app_id, bundleId, channel, deviceid, ...) are added here.
 */
public class JallaRenHttpsApi {

    /**
     * Public and static, so it can be read or replaced from anywhere; getInstance only creates an
     * object while it is null.
     */
    public static JallaRenHttpsApi httpsApi;

    /**
     * Lazily creates the shared object on first use; the class has no instance fields, so any
     * instance behaves the same.
     */
    public static JallaRenHttpsApi getInstance() {
        if (httpsApi == null) {
            httpsApi = new JallaRenHttpsApi();
        }
        return httpsApi;
    }

    /**
     * kv must hold an even number of strings in key, value order, and path is joined to the base
     * URL after a slash. Encoding and sending both run on the new thread, so this method returns
     * at once. Callers have to move any UI work from the callback onto the main thread themselves.
     */
    private void post(final String path, final JallaRenHttpsResult cb, final String... kv) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays null unless a 200 response is read in full, so every failure reaches the
                // callback as null.
                String body = null;
                try {
                    StringBuilder form = new StringBuilder();
                    for (int i = 0; i < kv.length; i += 2) {
                        // Keys go in as given and only values are URL-encoded as UTF-8;
                        // String.valueOf turns a null value into the text "null" rather than
                        // failing. Example: kv = {"app_id","a b","sign","x&y"} gives
                        // app_id=a+b&sign=x%26y. An odd-length kv makes kv[i + 1] throw inside the
                        // try, so the callback gets null.
                        form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(String.valueOf(kv[i + 1]), "UTF-8"));
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(PrideVelConstants.PrideVel_API_URL + "/" + path).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    // Connect and read are each capped at 10 seconds; a timeout throws and ends as
                    // a null result.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = conn.getOutputStream();
                    out.write(form.toString().getBytes("UTF-8"));
                    out.close();
                    // Any status other than 200, including other 2xx codes, leaves body null, and
                    // the error body is not read.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream in = conn.getInputStream();
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        byte[] buf = new byte[4096];
                        // Copies the stream in 4096-byte chunks until read returns -1, so
                        // responses of any length are gathered before decoding.
                        for (int n; (n = in.read(buf)) != -1; ) {
                            bytes.write(buf, 0, n);
                        }
                        in.close();
                        // Decoding only after all bytes are in keeps multi-byte UTF-8 characters
                        // that are split across chunks intact.
                        body = bytes.toString("UTF-8");
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    // Exceptions are logged, not rethrown; the caller learns of a failure only
                    // through a null result.
                    Log.d("kxd", path + " failed: " + e);
                }
                Log.d("kxd", path + " -> " + body);
                // cb may be null, as the role uploads pass it; the result is then only logged.
                if (cb != null) {
                    cb.result(body);
                }
            }
        }).start();
    }

    /**
     * Reads the channel from the config file on every call; used by the methods that add channel
     * themselves.
     */
    private static String ch(Activity a) {
        return JallaRenAppInfo.getAppChannel(a);
    }

    public void getRandomAccount(Activity a, JallaRenHttpsResult cb) {
        // Sends only the app id, with no sign.
        post("randomAccount", cb, "app_id", JallaRenAppInfo.getAppId(a));
    }

    public void jallarenSendCode(Activity a, String email, String type, String sign, JallaRenHttpsResult cb) {
        post("sendCode", cb, "app_id", JallaRenAppInfo.getAppId(a), "email", email, "type", type, "sign", sign);
    }

    /**
     * The caller supplies app id, bundle id and device id; only the channel is looked up here.
     */
    public void jallarenEmailRegister(Activity a, String email, String code, String invite, String password, String deviceId,
                                      String appId, String bundleId, String uuid, String sign, JallaRenHttpsResult cb) {
        post("emailRegister", cb, "email", email, "code", code, "invite", invite, "password", password, "deviceid", deviceId,
                "app_id", appId, "bundleId", bundleId, "channel", ch(a), "uuid", uuid, "sign", sign);
    }

    public void jallarenRegister(Activity a, String userName, String password, String deviceId, String appId, String bundleId,
                                 String sign, JallaRenHttpsResult cb) {
        post("register", cb, "username", userName, "password", password, "deviceid", deviceId, "app_id", appId,
                "bundleId", bundleId, "channel", ch(a), "sign", sign);
    }

    public void jallarenQuickLogin(Activity a, String sign, JallaRenHttpsResult cb) {
        // Unlike register, every identifying value comes from JallaRenAppInfo and
        // JallaRenDeviceInfo, so the caller passes only the sign.
        post("quickLogin", cb, "app_id", JallaRenAppInfo.getAppId(a), "bundleId", JallaRenAppInfo.getBundleId(a), "channel", ch(a),
                "deviceid", JallaRenDeviceInfo.getDeviceID(a), "sign", sign);
    }

    public void jallarenGetLoginCode(Activity a, String userName, String password, String deviceId, String appId, String bundleId,
                                     String sign, JallaRenHttpsResult cb) {
        post("loginCode", cb, "username", userName, "password", password, "deviceid", deviceId, "app_id", appId,
                "bundleId", bundleId, "channel", ch(a), "sign", sign);
    }

    /**
     * Exchanges a login code for a token; app_secret travels in the form, and no channel or sign
     * is added.
     */
    public void getTokenByCode(Activity a, String code, String sdkVersion, String appId, String appSecret, JallaRenHttpsResult cb) {
        post("token", cb, "code", code, "sdk_version", sdkVersion, "app_id", appId, "app_secret", appSecret);
    }

    public void getUserInfoByToken(Activity a, String token, JallaRenHttpsResult cb) {
        post("userInfo", cb, "access_token", token);
    }

    public void jallarenChangePwdByEmail(Activity a, String email, String code, String newPwd, String appId, String sign, JallaRenHttpsResult cb) {
        post("changePwdByEmail", cb, "email", email, "code", code, "newpwd", newPwd, "app_id", appId, "sign", sign);
    }

    /**
     * Both new-password fields are sent as given, with no comparison between them here.
     */
    public void jallarenChangePwd(Activity a, String userName, String oldPwd, String newPwd, String newPwd2, String deviceId, String appId,
                                  String sign, JallaRenHttpsResult cb) {
        post("changePwd", cb, "username", userName, "oldpwd", oldPwd, "newpwd", newPwd, "newpwd2", newPwd2, "deviceid", deviceId,
                "app_id", appId, "channel", ch(a), "sign", sign);
    }

    /**
     * Requests a picture code tied to the caller's uuid; no sign is sent.
     */
    public void jallarenGetCodeImage(Activity a, String appId, String uuid, JallaRenHttpsResult cb) {
        post("codeImage", cb, "app_id", appId, "uuid", uuid);
    }

    public void jallarenPersonalSendSms(Activity a, String token, String phone, JallaRenHttpsResult cb) {
        post("personalSendSms", cb, "access_token", token, "phone", phone);
    }

    // Named after what the identity screen passes through JallaRenLoginController.
    public void jallarenPersonalIdentity(Activity a, String token, String name, String sex, String birthday, String phone, String code,
                                         String email, JallaRenHttpsResult cb) {
        post("personalIdentity", cb, "access_token", token, "name", name, "sex", sex, "birthday", birthday, "phone", phone,
                "code", code, "email", email);
    }

    /**
     * The Google token goes as id_token while the Naver and Facebook calls send access_token;
     * otherwise the three build the same form.
     */
    public void jallarenVerifyGoogleLoginToken(Activity a, String appId, String idToken, String deviceId, String bundleId, String sign,
                                               JallaRenHttpsResult cb) {
        post("googleLogin", cb, "app_id", appId, "id_token", idToken, "deviceid", deviceId, "bundleId", bundleId, "channel", ch(a),
                "sign", sign);
    }

    public void jallarenVerifyNaverLoginToken(Activity a, String appId, String accessToken, String deviceId, String bundleId, String sign,
                                              JallaRenHttpsResult cb) {
        post("naverLogin", cb, "app_id", appId, "access_token", accessToken, "deviceid", deviceId, "bundleId", bundleId,
                "channel", ch(a), "sign", sign);
    }

    // Used by JallaRenFbCtrl (the Facebook login), signed like the Naver one.
    public void jallarenVerifyFacebookLoginToken(Activity a, String appId, String accessToken, String deviceId, String bundleId,
                                                 String sign, JallaRenHttpsResult cb) {
        post("facebookLogin", cb, "app_id", appId, "access_token", accessToken, "deviceid", deviceId, "bundleId", bundleId,
                "channel", ch(a), "sign", sign);
    }

    public void jallarenVerifyTiktokLoginToken(Activity a, String code, String codeVerifier, String redirectUri, String sign,
                                               JallaRenHttpsResult cb) {
        // Sends the OAuth code with its PKCE verifier and redirect URI; app id, bundle id, channel
        // and device id are filled in here.
        post("tiktokLogin", cb, "code", code, "code_verifier", codeVerifier, "redirect_uri", redirectUri, "app_id", JallaRenAppInfo.getAppId(a),
                "bundleId", JallaRenAppInfo.getBundleId(a), "channel", ch(a), "deviceid", JallaRenDeviceInfo.getDeviceID(a), "sign", sign);
    }

    public void bindTikTokId(Activity a, String token, String code, String codeVerifier, String redirectUri, JallaRenHttpsResult cb) {
        // Binds to the account of the given access token; unlike tiktokLogin, it adds no app id,
        // device id or sign.
        post("bindTiktok", cb, "access_token", token, "code", code, "code_verifier", codeVerifier, "redirect_uri", redirectUri);
    }

    public void jallarenCreateOrder(Activity a, String userId, String token, String orderType, String appOrderId, String productName,
                                    String productId, String price, String extend, String serverId, String type, String extra,
                                    String roleId, String roleName, String sign, JallaRenHttpsResult cb) {
        // Several form names differ from the parameter names: price goes as account, serverId as
        // gateway and the app id as client_id. App name and channel are added here.
        post("createOrder", cb, "user_id", userId, "access_token", token, "order_type", orderType, "app_order_id", appOrderId,
                "product_name", productName, "product_id", productId, "account", price, "extend", extend, "gateway", serverId,
                "type", type, "extra", extra, "role_id", roleId, "role_name", roleName, "app_name", JallaRenAppInfo.getAppName(a),
                "channel", ch(a), "client_id", JallaRenAppInfo.getAppId(a), "sign", sign);
    }

    public void jallarenVerifyGoogleOrder(Activity a, String userId, String orderId, String appId, String bundleId, String versionCode,
                                          String originalJson, String sign, JallaRenHttpsResult cb) {
        // The purchase's originalJson is passed on unchanged as a single encoded value.
        post("verifyGoogleOrder", cb, "user_id", userId, "orderid", orderId, "client_id", appId, "client_package", bundleId,
                "client_version", versionCode, "originalJson", originalJson, "sign", sign);
    }

    public void jallarenCheckOrderStatus(Activity a, String deviceId, String appId, String bundleId, String orderId, String sign,
                                         JallaRenHttpsResult cb) {
        post("orderStatus", cb, "deviceid", deviceId, "app_id", appId, "bundleId", bundleId, "order_id", orderId, "sign", sign);
    }

    public void getRefundOrderList(Activity a, String userId, String token, String sign, JallaRenHttpsResult cb) {
        // Fills in app id, bundle id and device id itself; user id and token come from the caller.
        post("refundOrders", cb, "user_id", userId, "access_token", token, "app_id", JallaRenAppInfo.getAppId(a),
                "bundleId", JallaRenAppInfo.getBundleId(a), "deviceid", JallaRenDeviceInfo.getDeviceID(a), "sign", sign);
    }

    public void getVFiveNoticeList(Activity a, String sign, JallaRenHttpsResult cb) {
        post("vfiveNotices", cb, "app_id", JallaRenAppInfo.getAppId(a), "deviceid", JallaRenDeviceInfo.getDeviceID(a), "sign", sign);
    }

    public void uploadFirebasePushToken(Activity a, String type, String token, String appId, String deviceId, String sign,
                                        JallaRenHttpsResult cb) {
        // platform is always the literal "android", and the device id is sent as device_id rather
        // than deviceid as elsewhere.
        post("pushToken", cb, "type", type, "token", token, "app_id", appId, "device_id", deviceId, "platform", "android", "sign", sign);
    }

    public void jallarenUploadActive(Activity a, JallaRenHttpsResult cb) {
        // No sign is sent with this report.
        post("active", cb, "app_id", JallaRenAppInfo.getAppId(a), "bundleId", JallaRenAppInfo.getBundleId(a), "channel", ch(a),
                "deviceid", JallaRenDeviceInfo.getDeviceID(a));
    }

    public void jallarenGetInitConfig(Activity a, JallaRenHttpsResult cb) {
        // Also unsigned, and sent without a device id.
        post("initConfig", cb, "app_id", JallaRenAppInfo.getAppId(a), "bundleId", JallaRenAppInfo.getBundleId(a), "channel", ch(a));
    }

    // Role uploads: the caller's "accessToken" is the sign over the role keys; no answer is read.
    public void jallarenUploadRoleCreate(Activity a, String userId, String roleId, String roleName, String roleLevel, String serverId,
                                         String serverName, String roleCreateTime, String sign) {
        // Create and level-up reports send role_time and npeids as empty strings; only roleLogin
        // passes values for them.
        role(a, "roleCreate", userId, roleId, roleName, roleLevel, serverId, serverName, roleCreateTime, sign, "", "");
    }

    public void jallarenUploadRoleLogin(Activity a, String userId, String roleId, String roleName, String roleLevel, String serverId,
                                        String serverName, String roleCreateTime, String sign, String roleTime, String npeids) {
        role(a, "roleLogin", userId, roleId, roleName, roleLevel, serverId, serverName, roleCreateTime, sign, roleTime, npeids);
    }

    public void jallarenUploadRoleLevelUp(Activity a, String userId, String roleId, String roleName, String roleLevel, String serverId,
                                          String serverName, String roleCreateTime, String sign) {
        role(a, "roleLevelUp", userId, roleId, roleName, roleLevel, serverId, serverName, roleCreateTime, sign, "", "");
    }

    /**
     * One form serves all three role paths and no callback is passed, so the server's answer is
     * only logged and failures are silent to the caller.
     */
    private void role(Activity a, String path, String userId, String roleId, String roleName, String roleLevel, String serverId,
                      String serverName, String roleCreateTime, String sign, String roleTime, String npeids) {
        post(path, null, "user_id", userId, "role_id", roleId, "role_name", roleName, "role_level", roleLevel, "server_id", serverId,
                "server_name", serverName, "role_create_time", roleCreateTime, "role_time", roleTime, "npeids", npeids,
                "app_id", JallaRenAppInfo.getAppId(a), "bundleId", JallaRenAppInfo.getBundleId(a), "channel", ch(a),
                "deviceid", JallaRenDeviceInfo.getDeviceID(a), "sign", sign);
    }
}
