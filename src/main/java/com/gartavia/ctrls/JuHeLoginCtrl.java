/*
 * Logs an account in through a chain of three signed server requests, then keeps the session alive
 * with a background heartbeat. It also supports switching to another identity and logging out.
 * startLogin hands the channel user to apiOauthAccessToken, and each request's callback starts the
 * next: access token, then user info, then the allow-login check. Any failing step ends the chain
 * through onJuHeLoginFailed. The shared instance keeps reg_time and baseAccessToken between steps,
 * while the logged-in user lives in JuHeStatus.instance().userInfo, which doJuHeGetInsideLoginInfo
 * and doJuHeLogout read, so both need a finished login. The heartbeat thread and its flag are
 * static and are shared by the login paths, onPause, onResume and logout.
 */
package com.gartavia.ctrls;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.nortalor.NortaLor;
import com.nortalor.tools.NortaLorUtils;
import com.gartavia.callback.JuHeWebResult;
import com.gartavia.callback.OnJuHeLoginCallBack;
import com.gartavia.callback.OnJuHeLogoutCallBack;
import com.gartavia.container.JuHeSdkContainer;
import com.gartavia.status.JuHeShuShuData;
import com.gartavia.status.JuHeStatus;
import com.gartavia.tools.JuHeAppInfo;
import com.gartavia.tools.JuHeDeviceInfo;
import com.gartavia.tools.JuHeMd5;
import com.gartavia.tools.JuHeWebParamsTools;
import com.gartavia.utils.JuHeChannelUserInfo;
import com.gartavia.utils.JuHeUserInfo;
import com.gartavia.utils.JuHeWebAction;
import com.gartavia.utils.JuHeXmlTools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JuHeLoginCtrl {

    /**
     * Public and static, so other code can read or replace it directly; instance() only fills it
     * while it is still null.
     */
    public static JuHeLoginCtrl loginCtrl;

    /**
     * Creates the controller on the first call and returns that same object afterwards, so
     * reg_time and baseAccessToken carry over between login, inside-login and logout.
     */
    public static JuHeLoginCtrl instance(){
        if(loginCtrl == null){
            loginCtrl = new JuHeLoginCtrl();
        }
        return loginCtrl;
    }

    /**
     * Access token from login step one, stored only once the allow-login check passes;
     * doJuHeGetInsideLoginInfo signs and sends it, and it stays null until then.
     */
    private String baseAccessToken;
    /**
     * Registration time string from the access-token response; both finished login and
     * inside-login copy it into the new JuHeUserInfo.
     */
    private String reg_time;

    /**
     * Only starts the chain and returns at once; the outcome arrives later through cb.
     */
    public void startLogin(final Activity activity, JuHeChannelUserInfo userInfo, OnJuHeLoginCallBack cb){
        apiOauthAccessToken(activity, userInfo, cb);
    }

    /**
     * Step one sends device, app and channel-user data and expects an access token and user ids
     * under data. The channel fields travel as one JSON string under channel_extends and are left
     * out of the signature.
     */
    private void apiOauthAccessToken(final Activity activity, JuHeChannelUserInfo channelUserInfo, final OnJuHeLoginCallBack loginCb){

        // If a put fails, the error is only printed and the request still goes out with whatever
        // fields were added.
        JSONObject channel_extendsJson = new JSONObject();
        try {
            channel_extendsJson.put("channel_uid",channelUserInfo.getChannel_userid());
            channel_extendsJson.put("channel_username",channelUserInfo.getChannel_username());
            channel_extendsJson.put("channel_token",channelUserInfo.getChannel_token());
            channel_extendsJson.put("channel_deviceid",channelUserInfo.getChannel_deviceid());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Signature input is key=value pairs joined by &, in this fixed key order, with the app
        // secret appended right after the version value with no separator: a version 13 and secret
        // S end the string in ...&version=13S. Each value here repeats one sent in the map, and
        // any change to order, keys or values changes the hash.
        String sign_Str = "device_name=" + JuHeDeviceInfo.getJuHeDeviceModel() + "&idfa=" + ""
                + "&idfv=" + "" + "&imei=" + JuHeDeviceInfo.getJuHeDeviceID(activity) + "&mac=" + JuHeDeviceInfo.getJuHeMacAddr(activity)
                + "&package_id=" + JuHeAppInfo.instance().getJuHePackageId(activity) + "&platform=" + "2" + "&uuid=" + ""
                + "&version=" + JuHeDeviceInfo.getJuHeSystemVersion() + JuHeAppInfo.instance().getJuHeAppSecret(activity);
        // The digest is sent as the sign parameter; idfa, idfv and uuid are signed as empty
        // values.
        String sign = JuHeMd5.md5JuHeLowerCase(sign_Str);

        // HashMap order is unspecified, so key order only matters in sign_Str, not here; platform
        // is the literal 2.
        Map<String, String> map = new HashMap<>();
        map.put("package_id", JuHeAppInfo.instance().getJuHePackageId(activity));
        map.put("bundleid", JuHeAppInfo.instance().getJuHeBundleId(activity));
        map.put("channel_extends", channel_extendsJson.toString());
        map.put("idfa", "");
        map.put("idfv", "");
        map.put("uuid", "");
        map.put("imei", JuHeDeviceInfo.getJuHeDeviceID(activity));
        map.put("mac", JuHeDeviceInfo.getJuHeMacAddr(activity));
        map.put("platform", "2");
        map.put("version",JuHeDeviceInfo.getJuHeSystemVersion());
        map.put("device_name", JuHeDeviceInfo.getJuHeDeviceModel());
        map.put("device_user_name", JuHeDeviceInfo.getJuHeDeviceUserName());
        map.put("app_name", JuHeAppInfo.instance().getJuHeAppName(activity));
        map.put("app_version", JuHeAppInfo.instance().getJuHeAppVersionCode(activity));
        map.put("app_build_version", JuHeAppInfo.instance().getJuHeAppVersionName(activity));
        map.put("sdk_version", JuHeAppInfo.instance().getJuHeSdkVersion());
        map.put("channel_version", JuHeSdkContainer.getInstance().getJuHeChannelSdkVersion());
        map.put("net_isp", JuHeDeviceInfo.getJuHeNetIsp(activity));
        map.put("net_status", JuHeDeviceInfo.getJuHeNetworkStatus(activity));
        map.put("wifi_ssid", JuHeDeviceInfo.getJuHeWifiSSID(activity));
        map.put("sign", sign);

        // The callback treats a null result as a failed login with code -5, passed as both first
        // and third argument.
        String paramString = JuHeWebParamsTools.paramEncode(map);
        JuHeWebAction.getInstance().doGetJuHeLoginAccessToken(paramString , new JuHeWebResult() {
            @Override
            public void resultJuHe(String result) {

                if(result == null){
                    loginCb.onJuHeLoginFailed("-5","data from jhserver is null","-5");
                    return;
                }

                // A response that is not valid JSON fails the login with code "-5" as well.
                try {
                    JSONObject jsonObject_result = new JSONObject(result);
                    // optBoolean gives false both for a false and for a missing success field, so
                    // either one goes to the else branch.
                    if(jsonObject_result.optBoolean("success")){

                        JSONObject jsonObject_data = jsonObject_result.optJSONObject("data");
                        // reg_time is treated as seconds: it is parsed with Long.parseLong and
                        // multiplied by 1000 for milliseconds, so a value of 12 becomes 12000 ms
                        // before formatting.
                        reg_time = jsonObject_data.optString("reg_time");
                        NortaLor.setAccountId(jsonObject_data.optString("user_id"));
                        NortaLor.setChannelUserId(jsonObject_data.optString("cp_user_id"));
                        // Super properties for later NortaLor events: channel id, game id, the
                        // numeric package id from juhe_config.xml and the formatted registration
                        // time.
                        JSONObject jsonObject_event = new JSONObject();

                        jsonObject_event.put("channel_id",JuHeStatus.instance().channel_id);
                        jsonObject_event.put("game_id",JuHeAppInfo.instance().getJuHeAppId(activity));
                        // JuHe_Package_Id in juhe_config.xml must parse with Integer.parseInt,
                        // which throws NumberFormatException for anything else; this try only
                        // catches JSONException.
                        jsonObject_event.put("package_id",Integer.parseInt(JuHeXmlTools.readJuHeXmlMsg(activity,"juhe_config.xml","JuHe_Package_Id")));
                        jsonObject_event.put("register_time", NortaLorUtils.getTimeFormate(Long.parseLong(reg_time)*1000,null));
                        NortaLor.setSuperProperty(jsonObject_event);

                        // Account id and registration time go into JuHeShuShuData first, so they
                        // are in place when setSuperProperties and userSetOnce run next.
                        JuHeShuShuData.instance().account_id = jsonObject_data.optString("user_id");
                        JuHeShuShuData.instance().sdk_register_time = NortaLorUtils.getTimeFormate(Long.parseLong(reg_time)*1000,null);

                        JuHeShuShuCtrl.instance().setSuperProperties();
                        JuHeShuShuCtrl.instance().userSetOnce(true);

                        // When is_insert is true, this fires the sdk_register event with the
                        // account id, the sdk_register_success track and, if configured, an Adjust
                        // event.
                        if(jsonObject_data.optBoolean("is_insert")){
                            JSONObject jsonObject_shushu = new JSONObject();
                            try {
                                jsonObject_shushu.put("account_id",jsonObject_data.optString("user_id"));
                                NortaLor.event("sdk_register",jsonObject_shushu);
                            } catch (JSONException e) {
                                // A failed put here is rethrown unchecked, so it leaves the
                                // callback instead of reaching the -5 handler below.
                                throw new RuntimeException(e);
                            }

                            JuHeShuShuCtrl.instance().track("sdk_register_success",null);

                            // The Adjust token is optional: a null or empty
                            // Adjust_EventToken_Register entry skips the event.
                            String adjustToken = JuHeXmlTools.readJuHeXmlMsg(activity,"juhe_config.xml","Adjust_EventToken_Register");
                            if(adjustToken != null && !adjustToken.equals("")){
                                JuHeAdjustCtrl.instance().pushAdjustEvent(activity,adjustToken);
                            }
                        }

                        // Passes the whole data object on, so access_token reaches step two and
                        // the oauth data reaches step three.
                        apiOauthUserInfo(activity,jsonObject_data, loginCb);
                    }
                    else {
                        // For code 500107 a non-cancelable dialog shows the server message, with a
                        // confirm button that only closes it. The failure callback still fires
                        // right after show() and does not wait for the user.
                        if (jsonObject_result.optString("code").equals("500107")){
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle(JuHeResCtrl.instance().getJuHeString(activity,"juhe_str_warning"));
                            builder.setMessage(jsonObject_result.optString("message"));
                            builder.setPositiveButton(JuHeResCtrl.instance().getJuHeString(activity,"juhe_str_confirm"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            builder.setCancelable(false);
                            builder.show();
                        }

                        // The server code goes in as both first and third argument and the message
                        // as second, the same layout as the -5 calls.
                        loginCb.onJuHeLoginFailed(jsonObject_result.optString("code"),jsonObject_result.optString("message"),jsonObject_result.optString("code"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loginCb.onJuHeLoginFailed("-5","json exception","-5");
                }
            }
        });

    }


    /**
     * Step two signs with access_token first, then the same device fields as step one. On success
     * it hands the step-one data and the returned user data to apiDataAllowLogin.
     */
    private void apiOauthUserInfo(final Activity activity, final JSONObject jsonObject_data, final OnJuHeLoginCallBack loginCb){

        String sign_Str = "access_token=" + jsonObject_data.optString("access_token") + "&device_name=" + JuHeDeviceInfo.getJuHeDeviceModel() + "&idfa=" + ""
                + "&idfv=" + "" + "&imei=" + JuHeDeviceInfo.getJuHeDeviceID(activity) + "&mac=" + JuHeDeviceInfo.getJuHeMacAddr(activity)
                + "&package_id=" + JuHeAppInfo.instance().getJuHePackageId(activity) + "&platform=" + "2" + "&uuid=" + ""
                + "&version=" + JuHeDeviceInfo.getJuHeSystemVersion() + JuHeAppInfo.instance().getJuHeAppSecret(activity);

        String sign = JuHeMd5.md5JuHeLowerCase(sign_Str);

        Map<String, String> map = new HashMap<>();
        map.put("package_id", JuHeAppInfo.instance().getJuHePackageId(activity));
        map.put("bundleid", JuHeAppInfo.instance().getJuHeBundleId(activity));
        map.put("access_token", jsonObject_data.optString("access_token"));
        map.put("idfa", "");
        map.put("idfv", "");
        map.put("uuid", "");
        map.put("imei", JuHeDeviceInfo.getJuHeDeviceID(activity));
        map.put("mac", JuHeDeviceInfo.getJuHeMacAddr(activity));
        map.put("platform", "2");
        map.put("version",JuHeDeviceInfo.getJuHeSystemVersion());
        map.put("device_name", JuHeDeviceInfo.getJuHeDeviceModel());
        map.put("device_user_name", JuHeDeviceInfo.getJuHeDeviceUserName());
        map.put("app_name", JuHeAppInfo.instance().getJuHeAppName(activity));
        map.put("app_version", JuHeAppInfo.instance().getJuHeAppVersionCode(activity));
        map.put("app_build_version", JuHeAppInfo.instance().getJuHeAppVersionName(activity));
        map.put("sdk_version", JuHeAppInfo.instance().getJuHeSdkVersion());
        map.put("channel_version", JuHeSdkContainer.getInstance().getJuHeChannelSdkVersion());
        map.put("net_isp", JuHeDeviceInfo.getJuHeNetIsp(activity));
        map.put("net_status", JuHeDeviceInfo.getJuHeNetworkStatus(activity));
        map.put("wifi_ssid", JuHeDeviceInfo.getJuHeWifiSSID(activity));
        map.put("sign", sign);


        String paramString = JuHeWebParamsTools.paramEncode(map);
        JuHeWebAction.getInstance().doGetJuHeLoginUserInfo(paramString , new JuHeWebResult() {
            @Override
            public void resultJuHe(String result) {

                if(result == null){
                    loginCb.onJuHeLoginFailed("-5","data from jhserver is null","-5");
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if(jsonObject.optBoolean("success")){
                        // The user data must carry id, which step three sends as user_id and
                        // signs.
                        final JSONObject jsonObject_userData = jsonObject.optJSONObject("data");
                        apiDataAllowLogin(activity,jsonObject_data,jsonObject_userData, loginCb);
                    }
                    else {
                        loginCb.onJuHeLoginFailed(jsonObject.optString("code"),jsonObject.optString("message"),jsonObject.optString("code"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loginCb.onJuHeLoginFailed("-5","json exception","-5");
                }

            }
        });
    }


    /**
     * Step three asks the server whether this user may log in. Unlike the other requests, version
     * here is the app version code in both signature and map, and user_id sits between platform
     * and uuid in the sign order.
     */
    private void apiDataAllowLogin(final Activity activity, final JSONObject jsonObject_oauth, final JSONObject jsonObject_userInfo, final OnJuHeLoginCallBack loginCb){

        String sign_Str = "device_name=" + JuHeDeviceInfo.getJuHeDeviceModel() + "&idfa=" + ""
                + "&idfv=" + "" + "&imei=" + JuHeDeviceInfo.getJuHeDeviceID(activity) + "&mac=" + JuHeDeviceInfo.getJuHeMacAddr(activity)
                + "&package_id=" + JuHeAppInfo.instance().getJuHePackageId(activity) + "&platform=" + "2" + "&user_id=" + jsonObject_userInfo.optString("id")
                + "&uuid=" + "" + "&version=" + JuHeAppInfo.instance().getJuHeAppVersionCode(activity) + JuHeAppInfo.instance().getJuHeAppSecret(activity);
        String sign = JuHeMd5.md5JuHeLowerCase(sign_Str);

        Map<String, String> map = new HashMap<>();
        map.put("package_id", JuHeAppInfo.instance().getJuHePackageId(activity));
        map.put("bundleid", JuHeAppInfo.instance().getJuHeBundleId(activity));
        // user_id comes from the step-two id field, not from the step-one data.
        map.put("user_id", jsonObject_userInfo.optString("id"));
        map.put("idfa", "");
        map.put("idfv", "");
        map.put("uuid", "");
        map.put("imei", JuHeDeviceInfo.getJuHeDeviceID(activity));
        map.put("mac", JuHeDeviceInfo.getJuHeMacAddr(activity));
        map.put("platform", "2");
        map.put("version", JuHeAppInfo.instance().getJuHeAppVersionCode(activity));
        map.put("device_name", JuHeDeviceInfo.getJuHeDeviceModel());
        map.put("device_user_name", JuHeDeviceInfo.getJuHeDeviceUserName());
        map.put("app_name", JuHeAppInfo.instance().getJuHeAppName(activity));
        map.put("app_version", JuHeAppInfo.instance().getJuHeAppVersionCode(activity));
        map.put("app_build_version", JuHeAppInfo.instance().getJuHeAppVersionName(activity));
        map.put("sdk_version", JuHeAppInfo.instance().getJuHeSdkVersion());
        map.put("channel_version", JuHeSdkContainer.getInstance().getJuHeChannelSdkVersion());
        map.put("net_isp", JuHeDeviceInfo.getJuHeNetIsp(activity));
        map.put("net_status", JuHeDeviceInfo.getJuHeNetworkStatus(activity));
        map.put("wifi_ssid", JuHeDeviceInfo.getJuHeWifiSSID(activity));
        map.put("sign", sign);

        String paramString = JuHeWebParamsTools.paramEncode(map);
        JuHeWebAction.getInstance().doJuHeCheckUserIsAccessLogin(paramString , new JuHeWebResult() {
            @Override
            public void resultJuHe(String result) {

                if(result == null){
                    loginCb.onJuHeLoginFailed("-5","data from jhserver is null","-5");
                    return;
                }

                try {
                    JSONObject jsonObject_response = new JSONObject(result);
                    if(jsonObject_response.optBoolean("success")){
                        JSONObject jsonObject_allowLogin = jsonObject_response.optJSONObject("data");
                        // allow_login false fails with the fixed code -20001 and a message read
                        // from data, not from the top level.
                        if(jsonObject_allowLogin.optBoolean("allow_login")){

                            // Only stored here, so baseAccessToken stays null if any earlier step
                            // fails.
                            baseAccessToken = jsonObject_oauth.optString("access_token");

                            // Builds the session user from step-two fields plus the step-one token
                            // and reg_time. It is stored in JuHeStatus before the callback, so the
                            // callback can already read it there.
                            JuHeUserInfo userInfo =  new JuHeUserInfo();
                            userInfo.setCode("0");
                            userInfo.setMsg("login success");
                            userInfo.setChannel_id(jsonObject_userInfo.optString("channel_id"));
                            userInfo.setChannel_name(jsonObject_userInfo.optString("channel_name"));
                            userInfo.setChannel_userid(jsonObject_userInfo.optString("channel_uid"));
                            userInfo.setJuHe_nickname(jsonObject_userInfo.optString("nickname"));
                            userInfo.setJuHe_token(baseAccessToken);
                            userInfo.setJuHe_userid(jsonObject_userInfo.optString("id"));
                            userInfo.setJuHe_username(jsonObject_userInfo.optString("username"));
                            userInfo.setRegTime(reg_time);
                            JuHeStatus.instance().userInfo = userInfo;

                            // The heartbeat starts after the callback returns; if the thread
                            // already exists, the call only sets the flag back to true.
                            loginCb.onJuHeLoginSuccess(userInfo);

                            //心跳
                            doJuHeSendHeartData(activity);
                        }else {
                            loginCb.onJuHeLoginFailed("-20001",jsonObject_allowLogin.optString("message"),"-20001");
                        }
                    }
                    else {
                        loginCb.onJuHeLoginFailed(jsonObject_response.optString("code"),jsonObject_response.optString("message"),jsonObject_response.optString("code"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loginCb.onJuHeLoginFailed("-5","json exception","-5");
                }

            }
        });

    }


    /**
     * Switches the session to another identity for target_package_id, this app's package id, while
     * package_id comes from JuHe_Package_Id in juhe_config.xml. It dereferences
     * JuHeStatus.instance().userInfo and sends baseAccessToken, so it needs a finished login.
     * Results reach juHeWebResult as JSON strings with code and msg.
     */
    public void doJuHeGetInsideLoginInfo(Context context, final JuHeWebResult juHeWebResult){

        // channel_extends is sent empty and is left out of the signature.
        String channel_extends = "";
        // Sign order here: access_token, the two channel fields, the device fields up to imei,
        // sdk_userid, then mac through version, then the secret. Keep it matched to the map values
        // when editing either one.
        String sign_Str = "access_token=" + baseAccessToken + "&channel_userid="
                + JuHeStatus.instance().userInfo.getChannel_userid() + "&channel_username=" + JuHeStatus.instance().userInfo.getChannel_userid()
                + "&device_name=" + JuHeDeviceInfo.getJuHeDeviceModel() + "&idfa=" + ""
                + "&idfv=" + "" + "&imei=" + JuHeDeviceInfo.getJuHeDeviceID(context) + "&sdk_userid="
                + JuHeStatus.instance().userInfo.getJuHe_userid() + "&mac=" + JuHeDeviceInfo.getJuHeMacAddr(context)
                + "&package_id=" + JuHeXmlTools.readJuHeXmlMsg(context,"juhe_config.xml","JuHe_Package_Id") + "&platform=" + "2"
                + "&target_package_id=" + JuHeAppInfo.instance().getJuHePackageId(context) + "&uuid=" + ""
                + "&version=" + JuHeDeviceInfo.getJuHeSystemVersion() + JuHeAppInfo.instance().getJuHeAppSecret(context);

        String sign = JuHeMd5.md5JuHeLowerCase(sign_Str);

        Map<String, String> map = new HashMap<>();
        map.put("package_id", JuHeXmlTools.readJuHeXmlMsg(context,"juhe_config.xml","JuHe_Package_Id"));
        map.put("bundleid", JuHeAppInfo.instance().getJuHeBundleId(context));
        map.put("channel_extends", channel_extends);
        map.put("idfa", "");
        map.put("idfv", "");
        map.put("uuid", "");
        map.put("imei", JuHeDeviceInfo.getJuHeDeviceID(context));
        map.put("mac", JuHeDeviceInfo.getJuHeMacAddr(context));
        map.put("platform", "2");
        map.put("version",JuHeDeviceInfo.getJuHeSystemVersion());
        map.put("device_name", JuHeDeviceInfo.getJuHeDeviceModel());
        map.put("device_user_name", JuHeDeviceInfo.getJuHeDeviceUserName());
        map.put("app_name", JuHeAppInfo.instance().getJuHeAppName(context));
        map.put("app_version", JuHeAppInfo.instance().getJuHeAppVersionCode(context));
        map.put("app_build_version", JuHeAppInfo.instance().getJuHeAppVersionName(context));
        map.put("sdk_version", JuHeAppInfo.instance().getJuHeSdkVersion());
        map.put("channel_version", JuHeSdkContainer.getInstance().getJuHeChannelSdkVersion());
        map.put("net_isp", JuHeDeviceInfo.getJuHeNetIsp(context));
        map.put("net_status", JuHeDeviceInfo.getJuHeNetworkStatus(context));
        map.put("wifi_ssid", JuHeDeviceInfo.getJuHeWifiSSID(context));
        map.put("target_package_id", JuHeAppInfo.instance().getJuHePackageId(context));
        map.put("channel_userid", JuHeStatus.instance().userInfo.getChannel_userid());
        map.put("channel_username", JuHeStatus.instance().userInfo.getChannel_userid());
        map.put("sdk_userid", JuHeStatus.instance().userInfo.getJuHe_userid());
        map.put("access_token", baseAccessToken);
        map.put("sign", sign);

        String paramString = JuHeWebParamsTools.paramEncode(map);
        JuHeWebAction.getInstance().doJuHeGetInsideLoginInfo(paramString , new JuHeWebResult() {
            @Override
            public void resultJuHe(String result) {

                // A null result or a response that is not valid JSON answers code "-5", in the
                // same form as a failure.
                if(result == null){
                    juHeWebResult.resultJuHe("{\"code\":\"-5\",\"msg\":\"data from jhserver is null\"}");
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if(jsonObject.optBoolean("success")){
                        // Old session values are read before userInfo is replaced, so the reply
                        // mixes the old username, nickname and channel fields with the new
                        // sdk_userid and sdk_token.
                        String channel_id = JuHeStatus.instance().userInfo.getChannel_id();
                        String channel_name = JuHeStatus.instance().userInfo.getChannel_name();
                        String channel_userid = JuHeStatus.instance().userInfo.getChannel_userid();
                        String juHe_nickname = JuHeStatus.instance().userInfo.getJuHe_nickname();
                        String juHe_token = JuHeStatus.instance().userInfo.getJuHe_token();
                        String juHe_userid = JuHeStatus.instance().userInfo.getJuHe_userid();
                        String juHe_username = JuHeStatus.instance().userInfo.getJuHe_username();

                        // Both the new user id and the new token come from the data object of this
                        // response.
                        String sdk_userid = jsonObject.optJSONObject("data").optString("user_id");
                        String sdk_token = jsonObject.optJSONObject("data").optString("access_token");

                        JSONObject jsonObject_save = new JSONObject();
                        jsonObject_save.put("code","0");
                        jsonObject_save.put("msg","login success");
                        jsonObject_save.put("sdk_userid",sdk_userid);
                        jsonObject_save.put("sdk_token",sdk_token);
                        jsonObject_save.put("sdk_username",juHe_username);
                        jsonObject_save.put("sdk_nickname",juHe_nickname);
                        jsonObject_save.put("channel_userid",channel_userid);
                        jsonObject_save.put("channel_id",channel_id);
                        jsonObject_save.put("channel_name",channel_name);
                        // The caller gets the reply before JuHeStatus is updated, so code inside
                        // resultJuHe still sees the previous user there.
                        juHeWebResult.resultJuHe(jsonObject_save.toString());

                        // The new session keeps the channel fields and names, takes the new token
                        // and user id, and keeps reg_time from the first login.
                        JuHeUserInfo userInfo =  new JuHeUserInfo();
                        userInfo.setCode("0");
                        userInfo.setMsg("login success");
                        userInfo.setChannel_id(channel_id);
                        userInfo.setChannel_name(channel_name);
                        userInfo.setChannel_userid(channel_userid);
                        userInfo.setJuHe_nickname(juHe_nickname);
                        userInfo.setJuHe_token(sdk_token);
                        userInfo.setJuHe_userid(sdk_userid);
                        userInfo.setJuHe_username(juHe_username);
                        userInfo.setRegTime(reg_time);
                        JuHeStatus.instance().userInfo = userInfo;

                        //心跳
                        doJuHeSendHeartData(context);

                    }
                    else {
                        // A failure passes the server's code and message on as code and msg.
                        JSONObject jsonObject_save = new JSONObject();
                        jsonObject_save.put("code",jsonObject.optString("code"));
                        jsonObject_save.put("msg",jsonObject.optString("message"));
                        juHeWebResult.resultJuHe(jsonObject_save.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    juHeWebResult.resultJuHe("{\"code\":\"-5\",\"msg\":\"json exception\"}");
                }

            }
        });
    }




    /**
     * One heartbeat thread for the whole process; the first doJuHeSendHeartData call creates it,
     * and nothing here stops or clears it.
     */
    private static Thread heartThreadJuHe;
    /**
     * Heartbeat switch: set true by doJuHeSendHeartData and onResume, false by onPause and
     * doJuHeLogout; it stays null until first set.
     */
    private static Boolean isLoginJuHe;

    /**
     * Starts the heartbeat at most once per process, since the thread is static and only created
     * while null. Later calls just set the flag again. The thread keeps the application context of
     * the first call.
     */
    public void doJuHeSendHeartData(final Context context){
        isLoginJuHe = true;
        if(heartThreadJuHe == null){
            final Context appContext = context.getApplicationContext();
            heartThreadJuHe = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true){
                        // The loop never exits. Pause and logout only clear this flag, and resume
                        // or a new login set it again.
                        // userInfo is read once on every round, so a user switched by
                        // doJuHeGetInsideLoginInfo is picked up by the next beat, and a logout
                        // stops beats that would need it.
                        JuHeUserInfo userInfo = JuHeStatus.instance().userInfo;
                        if(isLoginJuHe && userInfo != null){

                            // Heartbeat sign covers only package_id and user_id, with the secret
                            // appended directly; sdk_version and wifi_ssid are sent unsigned.
                            String sign_Str = "package_id=" + JuHeAppInfo.instance().getJuHePackageId(appContext) + "&user_id=" + userInfo.getJuHe_userid()
                                    + JuHeAppInfo.instance().getJuHeAppSecret(appContext);
                            String sign = JuHeMd5.md5JuHeLowerCase(sign_Str);

                            Map<String, String> map = new HashMap<>();
                            map.put("package_id", JuHeAppInfo.instance().getJuHePackageId(appContext));
                            map.put("user_id", userInfo.getJuHe_userid());
                            map.put("sdk_version", JuHeAppInfo.instance().getJuHeSdkVersion());
                            map.put("wifi_ssid", JuHeDeviceInfo.getJuHeWifiSSID(appContext));
                            map.put("sign", sign);

                            String paramString = JuHeWebParamsTools.paramEncode(map);
                            // No result callback is passed, so a failed beat goes unnoticed here
                            // and the next try waits for the next round.
                            JuHeWebAction.getInstance().doJuHeSendHeartData(paramString);

                        }

                        try {
                            // One round every 5 minutes: 1000 * 60 * 5 = 300000 ms, whether it
                            // beat or not.
                            Thread.currentThread().sleep(1000 * 60 * 5);
                        } catch (InterruptedException e) {
                            // An interrupt ends the sleep early and only prints the trace; the
                            // loop then starts the next round at once.
                            e.printStackTrace();
                        }
                    }
                }
            });
            heartThreadJuHe.start();
        }
    }


    /**
     * Pauses beats only once the thread exists; before the first login this does nothing.
     */
    public void onPause(Activity activity){
        if(heartThreadJuHe != null){
            isLoginJuHe = false;
        }
    }

    /**
     * Turns beats back on after a pause, even after a logout call, but each beat still needs a
     * non-null userInfo, which a successful logout clears.
     */
    public void onResume(Activity activity){
        if(heartThreadJuHe != null){
            isLoginJuHe = true;
        }
    }

    /**
     * Clears the heartbeat flag before sending, so beats stop even if the request fails. It reads
     * the user id from JuHeStatus, so a logged-in user must exist.
     */
    public void doJuHeLogout(Context context, final OnJuHeLogoutCallBack logoutcb){
        isLoginJuHe = false;

        // Same sign layout as login step one, with sdk_userid placed after imei.
        String sign_Str = "device_name=" + JuHeDeviceInfo.getJuHeDeviceModel() + "&idfa=" + ""
                + "&idfv=" + "" + "&imei=" + JuHeDeviceInfo.getJuHeDeviceID(context) + "&sdk_userid="
                + JuHeStatus.instance().userInfo.getJuHe_userid() + "&mac=" + JuHeDeviceInfo.getJuHeMacAddr(context)
                + "&package_id=" + JuHeAppInfo.instance().getJuHePackageId(context) + "&platform=" + "2" + "&uuid=" + ""
                + "&version=" + JuHeDeviceInfo.getJuHeSystemVersion() + JuHeAppInfo.instance().getJuHeAppSecret(context);

        String sign = JuHeMd5.md5JuHeLowerCase(sign_Str);

        Map<String, String> map = new HashMap<>();
        map.put("package_id", JuHeAppInfo.instance().getJuHePackageId(context));
        map.put("bundleid", JuHeAppInfo.instance().getJuHeBundleId(context));
        map.put("sdk_userid", JuHeStatus.instance().userInfo.getJuHe_userid());
        map.put("idfa", "");
        map.put("idfv", "");
        map.put("uuid", "");
        map.put("imei", JuHeDeviceInfo.getJuHeDeviceID(context));
        map.put("mac", JuHeDeviceInfo.getJuHeMacAddr(context));
        map.put("platform", "2");
        map.put("version",JuHeDeviceInfo.getJuHeSystemVersion());
        map.put("device_name", JuHeDeviceInfo.getJuHeDeviceModel());
        map.put("device_user_name", JuHeDeviceInfo.getJuHeDeviceUserName());
        map.put("app_name", JuHeAppInfo.instance().getJuHeAppName(context));
        map.put("app_version", JuHeAppInfo.instance().getJuHeAppVersionCode(context));
        map.put("app_build_version", JuHeAppInfo.instance().getJuHeAppVersionName(context));
        map.put("sdk_version", JuHeAppInfo.instance().getJuHeSdkVersion());
        map.put("channel_version", JuHeSdkContainer.getInstance().getJuHeChannelSdkVersion());
        map.put("net_isp", JuHeDeviceInfo.getJuHeNetIsp(context));
        map.put("wifi_ssid", JuHeDeviceInfo.getJuHeWifiSSID(context));
        map.put("net_status", JuHeDeviceInfo.getJuHeNetworkStatus(context));
        map.put("sign", sign);

        String paramString = JuHeWebParamsTools.paramEncode(map);
        JuHeWebAction.getInstance().doJuHeLogout(paramString, new JuHeWebResult() {
            @Override
            public void resultJuHe(String result) {

                // The JSON object is built only to read its msg back, so the callback gets the
                // text data from jhserver is null and the -5 code is not passed on.
                if(result == null){
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("code","-5");
                        jsonObject.put("msg","data from jhserver is null");
                        logoutcb.onJuHeLogoutFailed(jsonObject.optString("msg"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if(jsonObject.optBoolean("success")){
                        // The callback runs before userInfo is cleared, so it can still read the
                        // departing user from JuHeStatus.
                        logoutcb.onJuHeLogoutSuccess(jsonObject.optString("message"));

                        //清除user数据
                        JuHeStatus.instance().userInfo = null;

                    }
                    else {
                        // A failed logout leaves userInfo in place with the flag false, so
                        // onResume or a new login turns beats back on for that same user.
                        logoutcb.onJuHeLogoutFailed(jsonObject.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    logoutcb.onJuHeLogoutFailed("json exception");
                }
            }
        });
    }

}
