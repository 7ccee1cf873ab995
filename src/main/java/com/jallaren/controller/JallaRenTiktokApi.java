/*
 * Runs TikTok OAuth with a PKCE code verifier through the TikTok open SDK for three flows, chosen
 * by Auth_Type: login panel (0), web user center (1) and binding for an already signed-in game
 * user (2). Each start method sets Auth_Type, redirectUri and a callback, then createTiktokApi
 * makes a fresh verifier and opens authorization in the TikTok app. The host activity must pass
 * the returning intent to onNewIntent, which reads the response with the same redirectUri and
 * routes the auth code by Auth_Type. All flow state sits in one shared instance, so starting a new
 * flow overwrites the previous flow's redirect, verifier and callback.
 */
package com.jallaren.controller;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.jallaren.interfaces.JallaRenCommonCallBack;
import com.jallaren.interfaces.JallaRenHttpsResult;
import com.jallaren.interfaces.JallaRenPhotoListener;
import com.jallaren.interfaces.JallaRenStrCallBack;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.tools.JallaRenAppInfo;
import com.jallaren.tools.JallaRenDeviceInfo;
import com.jallaren.tools.JallaRenHttpsApi;
import com.jallaren.tools.JallaRenMD5;
import com.jallaren.tools.JallaRenPicTool;
import com.jallaren.tools.JallaRenRes;
import com.jallaren.tools.JallaRenToast;
import com.tiktok.open.sdk.auth.AuthApi;
import com.tiktok.open.sdk.auth.AuthRequest;
import com.tiktok.open.sdk.auth.AuthResponse;
import com.tiktok.open.sdk.auth.utils.PKCEUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JallaRenTiktokApi {

	/**
	 * Null until a start method runs createTiktokApi; onNewIntent ignores intents while it is
	 * null.
	 */
	private AuthApi authApi;
	private AuthRequest authRequest;
	/**
	 * Regenerated on each authorization; the same value must go with the returned code to the
	 * server or to the web page.
	 */
	private String codeVerifier;
	/**
	 * Must be set before createTiktokApi, because the authorize request and
	 * getAuthResponseFromIntent both use it.
	 */
	private String redirectUri;
	private JallaRenCommonCallBack loginCb;  //内部登录跳转
	private String username;
	private String password;
	private String code;
	private JallaRenStrCallBack tiktokCb; //游戏用户中心跳转
	/**
	 * 0 = login panel, 1 = user center, 2 = game bind; read in onNewIntent to route the auth code.
	 */
	private int Auth_Type = 0;
	private String token;
	public static JallaRenTiktokApi tiktokCtrl = null;
	/**
	 * Creates the shared instance on the first call and returns that same instance afterwards.
	 */
	public static JallaRenTiktokApi instance() {
		if (tiktokCtrl == null) {
			tiktokCtrl = new JallaRenTiktokApi();
		}
		return tiktokCtrl;
	}
	
	
	/**
	 * 登录面板
	 */
	public void startTiktokAuthInLoginView(Activity activity, boolean isGleilogin, JallaRenCommonCallBack cb) {
		this.loginCb = cb;
		Auth_Type = 0;
		if( isGleilogin == true ) {
			redirectUri = JallaRenAppInfo.getBundleId(activity) + "://tiktokoauthingeleilogin";
		}else {
			redirectUri = JallaRenAppInfo.getBundleId(activity) + "://tiktokoauthinlogin";
		}
		createTiktokApi(activity);
	}
	
	/**
	 * 用户中心跳转
	 */
	public void startTiktokAuthInUserCenter(Activity activity, JallaRenStrCallBack cb) {
		
		// Returns without calling cb, so a caller that is already bound gets no callback at all.
		if(JallaRenStatus.instance().isBindTiktok == true) {
			Log.d("kxd", "startTiktokAuthInUserCenter ---- 已经绑定了");
			return;
		}
		
		Auth_Type = 1;
		redirectUri = JallaRenAppInfo.getBundleId(activity) + "://tiktokoauthinusercenter";
		this.tiktokCb = cb;
		createTiktokApi(activity);
	}
	
	
	/**
	 *SDK跳转过来的
	 */
	public void startTiktokAuthForGame(Activity activity, String token, JallaRenStrCallBack cb) {
		
		// As in the user center flow, an already bound user gets no callback.
		if(JallaRenStatus.instance().isBindTiktok == true) {
			Log.d("kxd", "startTiktokAuthForGame ---- 已经绑定了");
			return;
		}
		
		Auth_Type = 2;
		redirectUri = JallaRenAppInfo.getBundleId(activity) + "://tiktokoauthforgame";
		// Kept for startBind, which sends it with the auth code.
		this.token = token;
		this.tiktokCb = cb;
		createTiktokApi(activity);
	}
	
	public void onNewIntent(Intent intent) {
		if(authApi == null) return;
		
		Log.d("kxd", "Auth_Type = " + Auth_Type);
		// 处理跳转回来时的响应
        AuthResponse authResponse = authApi.getAuthResponseFromIntent(intent, redirectUri);
        
        Log.d("kxd", "authResponse.getAuthCode() = " + authResponse.getAuthCode());
        Log.d("kxd", "authResponse.getGrantedPermissions() = " + authResponse.getGrantedPermissions());
        Log.d("kxd", "authResponse.getAuthError() = " + authResponse.getAuthError());
        Log.d("kxd", "authResponse.getAuthErrorDescription() = " + authResponse.getAuthErrorDescription());
        
        // A non-empty code means the user granted access. Auth_Type 0 and 2 exchange the code with
        // the server here, while 1 hands it to the web page.
        if (!authResponse.getAuthCode().isEmpty()) {
        	Log.d("kxd", "!authResponse.getAuthCode().isEmpty()");
        	 if (Auth_Type == 0) { //登录面板
        		 startLogin(authResponse.getAuthCode());
        	 } else if (Auth_Type == 1) {
        		 
        		
        		 // The code is not exchanged here. It is packed as
        		 // {"code":…,"code_verifier":…,"redirect_uri":…} for the user center page, and a
        		 // JSONException is rethrown unchecked.
        		 try {
        			 JSONObject json = new JSONObject();
        			 json.put("code", authResponse.getAuthCode());
        			 json.put("code_verifier", codeVerifier);
        			 json.put("redirect_uri", redirectUri);
        			 tiktokCb.onSuccess(json.toString());
        		 } catch (JSONException e) {
        			throw new RuntimeException(e);
        		 }
        		 
        	 } else if (Auth_Type == 2) {
        		 startBind(authResponse.getAuthCode());
        	 }
        	 
        } else {
        	// A failure is reported only when the error code is non-zero. With an empty code and
        	// error code 0, no callback runs.
        	if (authResponse.getErrorCode() != 0) {
        		Log.d("kxd", "authResponse.getErrorMsg() = " + authResponse.getErrorMsg());
        		// Flows 1 and 2 share tiktokCb, so the type decides which callback gets the
        		// failure.
        		if (Auth_Type == 0) loginCb.onFailed("-1", "AuthCode isEmpty", "-1"); else tiktokCb.onFailed("-1", "AuthCode isEmpty", "-1");
        		if (authResponse.getErrorMsg() == null) {
        			authResponse.getAuthErrorDescription();
        		}
        	}
        }
	}
	
	
	private void startLogin(String authCode) {
		final Activity activity = JallaRenStatus.instance().currentActivity;
		// The signed text is the app secret, then key/value pairs in the fixed order app_id,
		// bundleId, channel, code, code_verifier, deviceid, redirect_uri. Any change in order or
		// content changes the MD5.
		String key = JallaRenAppInfo.getAppSecret(activity) +
				"app_id" + JallaRenAppInfo.getAppId(activity) +
				"bundleId" + JallaRenAppInfo.getBundleId(activity) +
				"channel" + JallaRenAppInfo.getAppChannel(activity) +
				"code" + authCode + 
				"code_verifier" + codeVerifier + 
				"deviceid" + JallaRenDeviceInfo.getDeviceID(activity) +
				"redirect_uri" + redirectUri;
		String sign = JallaRenMD5.upperCaseMd5(key);
		JallaRenHttpsApi.getInstance().jallarenVerifyTiktokLoginToken(activity, authCode, codeVerifier, redirectUri, sign, new JallaRenHttpsResult() {
			@Override
			public void result(String content) {
				// A null response is treated as a network failure with code "-2".
				if(content == null) {
					loginCb.onFailed("-2", JallaRenRes.getString(activity, "jallaren_error_net"), "-2");
					return;
				}
				try {
					JSONObject json = new JSONObject(content);
					boolean status = json.optBoolean("status");
					if(status == true) {
						// When status is true, the "data" object is taken to be present; username,
						// password and code are kept in fields for the photo callbacks.
						username = json.optJSONObject("data").optString("username");
						password = json.optJSONObject("data").optString("password");
						code = json.optJSONObject("data").optString("code");
						boolean isNew = json.optJSONObject("data").optBoolean("isNew");
						// isNew marks a first-time registration and records "tiktok" as the
						// registration type; otherwise only the register flag is cleared.
						if(isNew == true) {
							//第一次注册的
							JallaRenStatus.instance().isRegister = true;
							JallaRenStatus.instance().sdkUserRegType = "tiktok";
						}else {
							JallaRenStatus.instance().isRegister = false;
						}
						
						// A password whose length is not 32 first shows the save-photo prompt on
						// the UI thread. Both answers create the account picture (the last
						// argument says whether to save it) and then log in. A 32-character
						// password logs in directly.
						if(password.length() != 32) { //密码长度不是32位时先询问是否保存账号图片
							
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									JallaRenPhotoCtrl.instance().startProcess(activity, new JallaRenPhotoListener() {
										
										@Override
										public void refuseSavePhoto() {
											JallaRenPicTool.createPic(activity, JallaRenRes.getString(activity, "jallaren_tiktok_bind"), username, password, false);
											doTiktokAccountLoginAction(activity, username, password, code);
											
										}
										
										@Override
										public void agreeSavePhoto() {
											JallaRenPicTool.createPic(activity, JallaRenRes.getString(activity, "jallaren_tiktok_bind"), username, password, true);
											JallaRenToast.showMsg(activity, String.format(JallaRenRes.getString(activity, "jallaren_third_bind"), JallaRenRes.getString(activity, "jallaren_tiktok_bind"), username));
											doTiktokAccountLoginAction(activity, username, password, code);
											
										}
									});
								}
							});
							
						}else {
							doTiktokAccountLoginAction(activity, username, password, code);
						}
					}else {
						loginCb.onFailed("-3", json.optString("message"), "-3");
					}
				} catch(JSONException e) {
					e.printStackTrace();
					loginCb.onFailed("-3", "tiktok verify json error", "tiktok verify json error");
				}
			}
		});
	}
	
	/**
	 * Hands the server-issued credentials and code to the login controller. Success is reported to
	 * loginCb with null, and any failure is remapped to code "-4" with the controller's message.
	 */
	private void doTiktokAccountLoginAction(final Activity activity, String username, String password, String code) {
		//将拿到的username和password 执行登录操作
		JallaRenLoginController.instance().getTokenByCode(activity, username, password, code, new JallaRenCommonCallBack() {
			@Override
			public void onSuccess(JSONObject json) {
				loginCb.onSuccess(null);
			}
			@Override
			public void onFailed(String code, String msg, String result) {
				loginCb.onFailed("-4", msg, "-4");
			}
		});
	}
	
	/**
	 * Sends the game token, auth code, verifier and redirect URI to the server. isBindTiktok
	 * becomes true only when status is true and is reset to false on every failure: "-2" network,
	 * "-4" server refusal, "-3" bad JSON.
	 */
	private void startBind(final String code) {
		JallaRenHttpsApi.getInstance().bindTikTokId(JallaRenStatus.instance().mainActivity, token, code, codeVerifier, redirectUri, new JallaRenHttpsResult() {
			@Override
			public void result(String content) {
				Activity activity = JallaRenStatus.instance().mainActivity;
				if(content == null) {
					tiktokCb.onFailed("-2", JallaRenRes.getString(activity, "jallaren_error_net"), "-2");
					JallaRenStatus.instance().isBindTiktok = false;
					return;
				}
				try {
					JSONObject json = new JSONObject(content);
					boolean status = json.optBoolean("status");
					if(status == true) {
						JallaRenStatus.instance().isBindTiktok = true;
						tiktokCb.onSuccess("success");
					}else {
						tiktokCb.onFailed("-4", json.optString("message"), "-4");
						JallaRenStatus.instance().isBindTiktok = false;
					}
				}catch(JSONException e) {
					e.printStackTrace();
					tiktokCb.onFailed("-3", "json error", "-3");
					JallaRenStatus.instance().isBindTiktok = false;
				}
				
			}
		});
	}

	/**
	 * A new AuthApi and verifier are made on each call, so the response must be read by this
	 * instance's onNewIntent with the redirectUri set just before.
	 */
	private void createTiktokApi(Activity activity) {
		authApi = new AuthApi(activity);

        //创建一个码校验的code
        codeVerifier = PKCEUtils.INSTANCE.generateCodeVerifier();

        //配置授权请求
        AuthRequest request =
                new AuthRequest(JallaRenRes.getString(activity, "tiktok_client_key"),
                        "user.info.basic",              // 要申请scope
                        redirectUri,
                        codeVerifier,
                        false,
                        "",
                        ""
                );
        
        Log.d("kxd", "tiktok_client_key = " + JallaRenRes.getString(activity, "tiktok_client_key"));
        Log.d("kxd", "redirectUri = " + redirectUri);

        // 缓存授权请求
        authRequest = request;

        // 请求授权
        authApi.authorize(request, AuthApi.AuthMethod.TikTokApp);
	}

	
	/**
	 * 是否绑定了TIKTOK
	 */
	public boolean isBindTiktok() {
		// Reflects the shared flag that startBind updates.
		return JallaRenStatus.instance().isBindTiktok;
	}

	/**
	 * Only logs; the TikTok flows here request no permissions.
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Log.d("kxd", "tiktok ctrl onRequestPermissionsResult");
	}
}
