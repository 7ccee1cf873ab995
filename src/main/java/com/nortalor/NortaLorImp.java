/*
 * Collects analytics state for one Activity (account, role and channel user ids, merged super
 * properties and the last user properties) and turns it into JSON payloads posted through
 * NortaLorWebApi. initImp must run first: every setter and event call returns without effect while
 * activity is null or HyAppApis.getAppId returns null. Changing the account or role id clears
 * dependent state, and event and user payloads merge presets, super properties, identity fields
 * and caller properties in a fixed order, later sources overwriting earlier keys.
 */
package com.nortalor;

import android.app.Activity;
import android.util.Log;

import com.nortalor.interfaces.NortaLorWebResult;
import com.nortalor.tools.HyAppApis;
import com.nortalor.tools.NortaLorUtils;
import com.nortalor.tools.NortaLorWebApi;
import com.nortalor.tools.HyDeviceApis;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class NortaLorImp {

    private String accountId;
    /**
     * Merged by setSuperPropertyApi, reset to null when the account or role id changes, and copied
     * into every event and user payload.
     */
    private JSONObject superProperty;
    private String roleId;
    private Activity activity;
    private String channelUserId;
    public String debugMode;

    /**
     * Last merged property set sent by setUserPropertyImp; each call replaces it rather than
     * merging.
     */
    private JSONObject userProperty;

    public static NortaLorImp imp;

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static NortaLorImp instance() {
        if (imp == null) {
            NortaLorImp nortaLorImp = new NortaLorImp();
            imp = nortaLorImp;
            return nortaLorImp;
        }
        return imp;
    }

    /**
     * activity and debugMode are stored before the app-id check, so they stay set even when
     * initialization stops early; a JSONException from building presets is rethrown unchecked.
     */
    public void initImp(Activity activity, String debugMode) {
        this.activity = activity;
        this.debugMode = debugMode;

        if (HyAppApis.getAppId(activity) == null){
            return;
        }

        HyDeviceApis.initNortaLorADID(activity);

        try {
            getPreSetProperties();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public void setAccountIdImp(String accountId) {
        if (activity== null || HyAppApis.getAppId(activity)==null){
            return;
        }
        // The first id is stored without clearing anything; afterwards a different id drops
        // superProperty and roleId so they are not reported under the new account. Example: "a"
        // then "b" clears both, "b" again keeps them.
        if (this.accountId == null){
            this.accountId = accountId;
            return;
        }
        if (!this.accountId.equals(accountId)){
            superProperty = null;
            roleId = null;
        }

        this.accountId = accountId;
    }

    public void setChannelUserIdImp(String channelUserId) {
        if (activity== null || HyAppApis.getAppId(activity)==null){
            return;
        }
        this.channelUserId = channelUserId;
    }

    public void setRoleIdImp(String roleId) {
        if (activity== null || HyAppApis.getAppId(activity)==null){
            return;
        }
        if (this.roleId == null){
            this.roleId = roleId;
            return;
        }
        // A changed role clears superProperty but keeps the account; setting the first role clears
        // nothing.
        if (!this.roleId.equals(roleId)){
            superProperty = null;
        }
        this.roleId = roleId;
    }

    public void eventImp(String event_name, JSONObject event_property) {
        // Logged before the guard, so events are logged even when they are not sent.
        Log.d("NortaLor" ,"event_name = "+ event_name+", event_property = "+ event_property);
        if (activity== null || HyAppApis.getAppId(activity)==null){
            return;
        }

        try {
            JSONObject eventProperties = getEventProperties(event_name, event_property);
            NortaLorWebApi.instance().doPostAction(activity, eventProperties, new NortaLorWebResult() {
                @Override
                public void result(String result) {
                }
            });
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds a reportUser payload whose properties are the super properties plus identity fields,
     * overlaid by userProperty; a user key equal to a super key wins, e.g. super {level:1} and
     * user {level:2} give level 2.
     */
    public synchronized void setUserPropertyImp(JSONObject userProperty) {
        if (activity== null || HyAppApis.getAppId(activity)==null){
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "reportUser");
            jsonObject.put("eventName", "");

            JSONObject data = new JSONObject();
            data.put("#action_type", "userSet");
            data.put("zl_distinct_id", HyDeviceApis.getDeviceID(activity));

            long uTimeMillis = System.currentTimeMillis();

            data.put("zl_update_time", NortaLorUtils.getTimeFormate(uTimeMillis, null));
            data.put("zl_client_time", NortaLorUtils.getTimeFormate(uTimeMillis, null));

            JSONObject superPropertyCopy = new JSONObject();
            if (superProperty != null){
                // Copied through a toString round trip so the identity fields added below never
                // land in the stored superProperty.
                superPropertyCopy = new JSONObject(superProperty.toString());
            }
            // org.json's put with a null value removes the key, so an unset accountId or
            // channelUserId leaves that field out.
            superPropertyCopy.put("account_id", accountId);
            superPropertyCopy.put("channel_userid", channelUserId);
            if (this.roleId != null){
                superPropertyCopy.put("role_id", roleId);
            }

            JSONObject properties = new JSONObject();
            Iterator<String> superKeys = superPropertyCopy.keys();
            Iterator<String> eventKeys = userProperty.keys();
            while (superKeys.hasNext()) {
                String key = superKeys.next();
                properties.put(key, superPropertyCopy.get(key));
            }
            while (eventKeys.hasNext()) {
                String key = eventKeys.next();
                if (key.equals("")) {
                    continue;
                }
                properties.put(key, userProperty.get(key));
            }

            this.userProperty = properties;

            data.put("properties", properties);
            jsonObject.put("data", data);
            Log.d("NortaLor", "UserProperties = " + jsonObject.toString());
            NortaLorWebApi.instance().doPostAction(activity, jsonObject, new NortaLorWebResult() {
                @Override
                public void result(String result) {
                    return;
                }
            });
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The first call keeps the caller's object itself, so later edits by the caller show up here;
     * later calls copy each non-empty key into it, overwriting keys that already exist. The logs
     * run before the guard.
     */
    public synchronized void setSuperPropertyApi(JSONObject superProperty){
        Log.d("NortaLor", "setSuperPropertyApi, , befroe set = " + this.superProperty);
        Log.d("NortaLor", "setSuperPropertyApi, , superProperty = " + superProperty);

        if (activity== null || HyAppApis.getAppId(activity)== null){
            return;
        }

        if (this.superProperty != null) {
            Iterator<String> keys = superProperty.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (key.equals("")) {
                    continue;
                }
                try {
                    this.superProperty.put(key, superProperty.get(key));
                } catch (JSONException e) {
                    // A failing key is printed and skipped; the remaining keys are still merged.
                    e.printStackTrace();
                }
            }
        }else {
            this.superProperty = superProperty;
        }

        Log.d("NortaLor", "setSuperPropertyApi, , after set = " + this.superProperty);
    }

    /**
     * Layers properties in order: fresh device presets, super properties, distinct id, timestamps
     * and identity fields, then event_property. Identity fields therefore override same-named
     * super properties (a super account_id "x" is replaced by accountId), while event_property can
     * override everything except through empty keys.
     */
    private JSONObject getEventProperties(String event_name, JSONObject event_property) throws JSONException {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("type", "reportEvent");
        jsonObject.put("eventName", event_name);

        // Presets are rebuilt for each event, so values such as network type reflect the moment of
        // sending.
        JSONObject preSetProperties = getPreSetProperties();

        if (this.superProperty != null){
            Iterator<String> keys = this.superProperty.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                preSetProperties.put(key, this.superProperty.get(key));
            }
        }

        preSetProperties.put("zl_distinct_id", HyDeviceApis.getDeviceID(activity));

        long uTimeMillis = System.currentTimeMillis();
        preSetProperties.put("zl_update_time", NortaLorUtils.getTimeFormate(uTimeMillis, null));
        preSetProperties.put("zl_client_time", NortaLorUtils.getTimeFormate(uTimeMillis, null));
        // role_id is added only when set, so a role_id from super properties survives while roleId
        // is null.
        if (this.roleId != null){
            preSetProperties.put("role_id", roleId);
        }

        // A null accountId removes any account_id copied from super properties, since put with
        // null deletes the key.
        preSetProperties.put("account_id", accountId);
        preSetProperties.put("channel_userid", channelUserId);

        Iterator<String> keys = event_property.keys();

        while (keys.hasNext()) {
            String key = keys.next();
            if (key.equals("")) {
                continue;
            }
            preSetProperties.put(key, event_property.get(key));
        }
        jsonObject.put("data", preSetProperties);

        Log.d("NortaLor", "EventProperties = " + jsonObject.toString());
        return jsonObject;
    }

    /**
     * Gathers device and app facts from HyDeviceApis and HyAppApis into a new object on each call,
     * reading the activity that initImp stores.
     */
    public JSONObject getPreSetProperties() throws JSONException {
        JSONObject preSetProperties = new JSONObject();

        preSetProperties.put("zl_os_version", HyDeviceApis.getSystemVersion());
        preSetProperties.put("zl_manufacturer", HyDeviceApis.getDeviceBrand());
        preSetProperties.put("", HyDeviceApis.getOsType());
        preSetProperties.put("zl_device_id", HyDeviceApis.getDeviceID(activity));
        preSetProperties.put("zl_screen_height", HyDeviceApis.getScreenHeight(activity));
        preSetProperties.put("zl_screen_width", HyDeviceApis.getScreenWidth(activity));
        preSetProperties.put("zl_device_model", HyDeviceApis.getDeviceModel());
        preSetProperties.put("zl_device_type", HyDeviceApis.getDeviceType(activity));

        preSetProperties.put("zl_app_version", HyAppApis.getAppVersionName(activity));
        preSetProperties.put("zl_bundle_id", HyAppApis.getBundleId(activity));
        preSetProperties.put("zl_lib", "Android");
        preSetProperties.put("zl_lib_version", "1.0.6");
        preSetProperties.put("zl_network_type", HyDeviceApis.getNetworkType(activity));
        preSetProperties.put("zl_carrier", HyDeviceApis.getCarrier(activity));
        preSetProperties.put("zl_zone_offset", HyDeviceApis.getZoneOffset());
        preSetProperties.put("zl_install_time", HyAppApis.getAppInstallTime(activity));
        preSetProperties.put("zl_simulator", HyDeviceApis.getIsEmulator(activity));
        preSetProperties.put("zl_system_language", HyDeviceApis.getSystemLanguageType(activity));
        preSetProperties.put("", HyDeviceApis.getTotalMemory(activity));

        return preSetProperties;
    }

    /**
     * Returns the stored object itself, not a copy, so a caller's edits change what later events
     * merge in.
     */
    public synchronized JSONObject getSuperPropertyApi(){
        return superProperty;
    }

    /**
     * Returns the properties from the last setUserPropertyImp call, or null before any.
     */
    public synchronized JSONObject getUserPropertyApi(){
        return userProperty;
    }
}
