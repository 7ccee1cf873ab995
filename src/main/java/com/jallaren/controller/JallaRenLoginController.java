/*
 * Runs the SDK's account flows through JallaRenHttpsApi: random account fetch, email and username
 * registration, quick login, password login, password changes, a captcha image, and the
 * JallaRenYueNanSmrz identity submission. Most public methods first check their inputs locally and
 * fail with code "-1" and a string resource. They then sign the request with an upper-case MD5 of
 * the app secret followed by key/value pairs in the order given in the comment above each
 * signature. Every response handler treats a null result as a network error, reads the JSON
 * "status" flag, and passes either "data" or the server "message" to the caller's callback. Both
 * login paths end in getTokenByCode and then getUserInfoByToken, which fills the shared
 * JallaRenStatus singleton, stores the account locally and sends the login and register events.
 */
package com.jallaren.controller;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.jallaren.imp.JallaRenExtendsApi;
import com.jallaren.imp.PrideVelImp;
import com.jallaren.interfaces.JallaRenCommonCallBack;
import com.jallaren.interfaces.JallaRenHttpsResult;
import com.jallaren.interfaces.JallaRenPhotoListener;
import com.jallaren.interfaces.JallaRenRegisterCallBack;
import com.jallaren.interfaces.JallaRenStrCallBack;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.tools.JallaRenAppInfo;
import com.jallaren.tools.JallaRenDeviceInfo;
import com.jallaren.tools.JallaRenHttpsApi;
import com.jallaren.tools.JallaRenMD5;
import com.jallaren.tools.JallaRenPicTool;
import com.jallaren.tools.JallaRenRes;
import com.jallaren.tools.JallaRenToast;
import com.jallaren.tools.JallaRenUtils;
import com.jallaren.tools.JallaRenXmlTools;
import com.jallaren.views.JallaRenLoginToast;
import com.jallaren.views.JallaRenYueNanSmrzView;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared controller. The Activity field, the captcha uuid and the quick-login fields hold
 * state between calls, so the order of calls matters.
 */
public class JallaRenLoginController {

	/**
	 * Holds the instance that instance() creates on its first call. It stays null until then.
	 */
	public static JallaRenLoginController loginController;

	/**
	 * Creates the controller lazily on the first call and returns the same object afterwards.
	 */
	public static JallaRenLoginController instance() {
		if(loginController == null) {
			loginController = new JallaRenLoginController();
		}
		return loginController;
	}
	
	/**
	 * Overwritten by most entry points, so it always holds the Activity from the latest call that
	 * sets it. The response handlers below use their own final parameter instead.
	 */
	private Activity ac;
	
	/**
	 * Asks the server for a generated account and returns a new JSON object with only userName and
	 * passWord taken from the response's data. The request sends no signature.
	 */
	public void getRandomAccount(Activity ac,final JallaRenCommonCallBack commonCallBack) {
		this.ac = ac;
		JallaRenHttpsApi.getInstance().getRandomAccount(ac, new JallaRenHttpsResult() {
			public void result(String result) {
				// A null result is how the HTTP layer reports a failed request. It is turned into
				// "-2" with the network-error string.
				if (result == null) {
					commonCallBack.onFailed("-2", JallaRenRes.getString(ac, "jallaren_error_net"), "-2");
					return;
				}

				try {
					JSONObject jsonObject = new JSONObject(result);
					// optBoolean gives false when "status" is absent, so a response without the
					// flag takes the failure branch with the server message.
					if (jsonObject.optBoolean("status")) {
						JSONObject object = new JSONObject();
						object.put("userName", jsonObject.optJSONObject("data").optString("userName"));
						object.put("passWord", jsonObject.optJSONObject("data").optString("passWord"));
						commonCallBack.onSuccess(object);
					} else {
						commonCallBack.onFailed("-2", jsonObject.optString("message"), "-2");
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// A body that is not valid JSON reports a fixed English text in both the
					// message and the detail slot.
					commonCallBack.onFailed("-2", "get random account json error", "get random account json error");
				}
			}
			
		});
	}
	
	/**
	 * Requests an email verification code of the given type. Only an empty email is rejected
	 * locally, and success passes null to the callback.
	 */
	public void sendEmailRegisterCodeCtrl(final Activity ac,String eamil,String codeType,final JallaRenStrCallBack codeCallBack) {
		this.ac = ac;
		if (eamil.length() == 0) {
			codeCallBack.onFailed("-1", JallaRenRes.getString(ac, "jallaren_no_email"), "-1");
			return;
		}
		
		//app_id=xxx&email=xxx&type=xxx 
		String sign = JallaRenMD5.upperCaseMd5(JallaRenAppInfo.getAppSecret(ac) + "app_id" + JallaRenAppInfo.getAppId(ac) + "email" + eamil + "type" + codeType);
		
		JallaRenHttpsApi.getInstance().jallarenSendCode(ac, eamil, codeType,sign, new JallaRenHttpsResult() {
			public void result(String result) {
				if(result == null){
					codeCallBack.onFailed("-2", JallaRenRes.getString(ac, "jallaren_error_net"), "-2");
					return;
				}

				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.optBoolean("status")) {
						codeCallBack.onSuccess(null);
					} else {
						codeCallBack.onFailed("-2", jsonObject.optString("message"), "-2");
					}

				} catch (JSONException e) {
					e.printStackTrace();
					codeCallBack.onFailed("-2", "get code json error", "get code json error");
				}
			}
		});
	}
	
	/**
	 * Registers by email with a verification code. The checks run in a fixed order (email, both
	 * passwords present, match, length, code, policy flag), and only the first failure is
	 * reported.
	 */
	public void startEmailRegisterCtrl(final Activity ac,String eamil,String code,String pwd,String pwd2,String invite,boolean bPrivacyAndPolicyflag,final JallaRenRegisterCallBack registerCallBack) {
		this.ac = ac;
		if (eamil.length() == 0) {
			registerCallBack.onFailed("-1", JallaRenRes.getString(ac, "jallaren_no_email"), "-1");
			return;
		}
		
		if (pwd.length() == 0) {
			registerCallBack.onFailed("-1", JallaRenRes.getString(ac, "jallaren_no_password"), "-1");
			return;
		}
		
		if (pwd2.length() == 0) {
			registerCallBack.onFailed("-1", JallaRenRes.getString(ac, "jallaren_no_password"), "-1");
			return;
		}
		
		// The match is checked before the length. "abc" against "abd" reports a mismatch, while
		// "abc" against "abc" reaches the length check and fails there.
		if (!pwd.equals(pwd2)) {
			registerCallBack.onFailed("-1", JallaRenRes.getString(ac, "jallaren_password_diff"), "-1");
			return;
		}
		
		// Accepts 6 to 20 characters inclusive. Five characters fail, six pass, and twenty-one
		// fail with the same too-short message.
		if (pwd.length() < 6 || pwd.length() > 20) {
			registerCallBack.onFailed("-1", JallaRenRes.getString(ac, "jallaren_password_length_too_short"), "-1");
			return;
		}
		
		if (code.length() == 0) {
			registerCallBack.onFailed("-1", JallaRenRes.getString(ac, "jallaren_no_code"), "-1");
			return;
		}
		
		// The caller must pass true once the user has accepted the privacy terms; otherwise
		// nothing is sent.
		if(!bPrivacyAndPolicyflag) {
			registerCallBack.onFailed("-1", JallaRenRes.getString(ac, "jallaren_policy_disagreed_tips"), "-1");
			return;
		}
		//app_id=xxx&bundleId=xxx&channel=xxx&deviceid=xxx&email=xxx&password=xxx
		String sign = JallaRenMD5.upperCaseMd5(JallaRenAppInfo.getAppSecret(ac) + "app_id" + JallaRenAppInfo.getAppId(ac)+ "bundleId" + JallaRenAppInfo.getBundleId(ac) + "channel" + JallaRenAppInfo.getAppChannel(ac) + "deviceid" + JallaRenDeviceInfo.getDeviceID(ac) + "email"+ eamil + "password" + JallaRenMD5.upperCaseMd5(pwd));
		
		// The password travels only as its upper-case MD5. The signature covers app_id, bundleId,
		// channel, deviceid, email and password, but not the code, invite or uuid. uuid is
		// whatever getPicCodeCtrl last generated, or "" if it was never called.
		JallaRenHttpsApi.getInstance().jallarenEmailRegister(ac,eamil, code, invite,JallaRenMD5.upperCaseMd5(pwd) , JallaRenDeviceInfo.getDeviceID(ac), JallaRenAppInfo.getAppId(ac), JallaRenAppInfo.getBundleId(ac), uuid, sign, new JallaRenHttpsResult() {
			public void result(String result) {
				if(result == null){
					registerCallBack.onFailed("-2", JallaRenRes.getString(ac, "jallaren_error_net"), "-2");
					return;
				}

				try {
					JSONObject jsonObject = new JSONObject(result);
					
					if (jsonObject.optBoolean("status")) {
						// The success callback runs before isRegister and sdkUserRegType are set,
						// so a caller reading JallaRenStatus inside onSuccess still sees the old
						// values.
						registerCallBack.onSuccess(null);
						// Marks the session as newly registered. getUserInfoByToken later reads
						// this flag to decide whether to send register events, unless the server's
						// isSignUp overrides it.
						JallaRenStatus.instance().isRegister = true;
						JallaRenStatus.instance().sdkUserRegType = "邮箱";
					} else {
						registerCallBack.onFailed("-2", jsonObject.optString("message"), "-2");
					}

				} catch (JSONException e) {
					e.printStackTrace();
					registerCallBack.onFailed("-2", "register json error", "register json error");
				}
			}
		});
		
	}
	
	
	/**
	 * Same as startEmailRegisterCtrl but without the code check. It sends an empty code string and
	 * otherwise uses the same signature, uuid and status updates.
	 */
	public void startEmailRegisterCtrlWithoutCode(final Activity ac,String eamil,String pwd,String pwd2,String invite,boolean bPrivacyAndPolicyflag,final JallaRenRegisterCallBack registerCallBack) {
		this.ac = ac;
		if (eamil.length() == 0) {
			registerCallBack.onFailed("-1", JallaRenRes.getString(ac, "jallaren_no_email"), "-1");
			return;
		}
		
		if (pwd.length() == 0) {
			registerCallBack.onFailed("-1", JallaRenRes.getString(ac, "jallaren_no_password"), "-1");
			return;
		}
		
		if (pwd2.length() == 0) {
			registerCallBack.onFailed("-1", JallaRenRes.getString(ac, "jallaren_no_password"), "-1");
			return;
		}
		
		if (!pwd.equals(pwd2)) {
			registerCallBack.onFailed("-1", JallaRenRes.getString(ac, "jallaren_password_diff"), "-1");
			return;
		}
		
		if (pwd.length() < 6 || pwd.length() > 20) {
			registerCallBack.onFailed("-1", JallaRenRes.getString(ac, "jallaren_password_length_too_short"), "-1");
			return;
		}
		
		if(!bPrivacyAndPolicyflag) {
			registerCallBack.onFailed("-1", JallaRenRes.getString(ac, "jallaren_policy_disagreed_tips"), "-1");
			return;
		}
		//app_id=xxx&bundleId=xxx&channel=xxx&deviceid=xxx&email=xxx&password=xxx
		String sign = JallaRenMD5.upperCaseMd5(JallaRenAppInfo.getAppSecret(ac) + "app_id" + JallaRenAppInfo.getAppId(ac)
				+ "bundleId" + JallaRenAppInfo.getBundleId(ac) + "channel" + JallaRenAppInfo.getAppChannel(ac) + "deviceid" + JallaRenDeviceInfo.getDeviceID(ac)
				+ "email"+ eamil + "password" + JallaRenMD5.upperCaseMd5(pwd));
		
		// The empty string takes the code's place in the request. The signature does not include
		// the code, so it is identical to the one in the with-code variant.
		JallaRenHttpsApi.getInstance().jallarenEmailRegister(ac,eamil, "", invite,JallaRenMD5.upperCaseMd5(pwd) , JallaRenDeviceInfo.getDeviceID(ac), JallaRenAppInfo.getAppId(ac), JallaRenAppInfo.getBundleId(ac),
				uuid, sign, new JallaRenHttpsResult() {
			public void result(String result) {
				if(result == null){
					registerCallBack.onFailed("-2", JallaRenRes.getString(ac, "jallaren_error_net"), "-2");
					return;
				}

				try {
					JSONObject jsonObject = new JSONObject(result);
					
					if (jsonObject.optBoolean("status")) {
						registerCallBack.onSuccess(null);
						JallaRenStatus.instance().isRegister = true;
						JallaRenStatus.instance().sdkUserRegType = "邮箱";
					} else {
						registerCallBack.onFailed("-2", jsonObject.optString("message"), "-2");
					}

				} catch (JSONException e) {
					e.printStackTrace();
					registerCallBack.onFailed("-2", "register json error", "register json error");
				}
			}
		});
		
	}
	
	
	
	/**
	 * Registers a username account. The username must be 6 to 20 ASCII letters or digits, and the
	 * password must be 6 to 20 characters and entered twice.
	 */
	public void startNormalRegisterCtrl(final Activity ac,String userName,String pwd,String pwd2,boolean bPrivacyAndPolicyflag,final JallaRenRegisterCallBack registerCallBack) {
		this.ac = ac;
		if (userName.length() == 0) {
			registerCallBack.onFailed("-1", JallaRenRes.getString(ac, "jallaren_no_account"), "-1");
			return;
		}
		
		if (pwd.length() == 0) {
			registerCallBack.onFailed("-1", JallaRenRes.getString(ac, "jallaren_no_password"), "-1");
			return;
		}
		
		if (pwd2.length() == 0) {
			registerCallBack.onFailed("-1", JallaRenRes.getString(ac, "jallaren_no_password"), "-1");
			return;
		}
		
		if (!pwd.equals(pwd2)) {
			registerCallBack.onFailed("-1", JallaRenRes.getString(ac, "jallaren_password_diff"), "-1");
			return;
		}
		
		// The character check runs before the length check. "ab_cd" reports a bad character, and
		// "abc12" passes the characters but fails the length.
		if(!isValidUsername(userName)){
			registerCallBack.onFailed("-1", JallaRenRes.getString(ac, "jallaren_username_have_wrong_element"), "-1");
			return;
		}
		
		if (userName.length() < 6 || userName.length() > 20) {
			registerCallBack.onFailed("-1", JallaRenRes.getString(ac, "jallaren_username_length_too_short"), "-1");
			return;
		}
		
		if (pwd.length() < 6 || pwd.length() > 20) {
			registerCallBack.onFailed("-1", JallaRenRes.getString(ac, "jallaren_password_length_too_short"), "-1");
			return;
		}
		
		if(!bPrivacyAndPolicyflag) {
			registerCallBack.onFailed("-1", JallaRenRes.getString(ac, "jallaren_policy_disagreed_tips"), "-1");
			return;
		}
		//app_id=xxx&bundleId=xxx&channel=xxx&deviceid=xxx&password=xxx&username=xxx
		String sign = JallaRenMD5.upperCaseMd5(JallaRenAppInfo.getAppSecret(ac) + "app_id" + JallaRenAppInfo.getAppId(ac)
		+ "bundleId" + JallaRenAppInfo.getBundleId(ac) + "channel" + JallaRenAppInfo.getAppChannel(ac) + "deviceid" + JallaRenDeviceInfo.getDeviceID(ac)
		+ "password" + JallaRenMD5.upperCaseMd5(pwd) + "username" + userName);

		// The signature ends with password and then username, which follows the key order in the
		// comment above. The password field holds the MD5 value, not the raw text.
		JallaRenHttpsApi.getInstance().jallarenRegister(ac, userName, JallaRenMD5.upperCaseMd5(pwd), JallaRenDeviceInfo.getDeviceID(ac),
		JallaRenAppInfo.getAppId(ac), JallaRenAppInfo.getBundleId(ac), sign,  new JallaRenHttpsResult() {
			public void result(String result) {
				if(result == null){
					registerCallBack.onFailed("-2", JallaRenRes.getString(ac, "jallaren_error_net"), "-2");
					return;
				}

				try {
					JSONObject jsonObject = new JSONObject(result);
					
					// On success the session is flagged as registered with the same sdkUserRegType
					// string as the email flows.
					if (jsonObject.optBoolean("status")) {
						registerCallBack.onSuccess(null);
						JallaRenStatus.instance().isRegister = true;
						JallaRenStatus.instance().sdkUserRegType = "邮箱";
					} else {
						registerCallBack.onFailed("-2", jsonObject.optString("message"), "-2");
					}

				} catch (JSONException e) {
					e.printStackTrace();
					registerCallBack.onFailed("-2", "register json error", "register json error");
				}
			}
		});
		
	}
	
	//快速登陆、登录接口
	public void startQuickLogin(final Activity ac, final JallaRenCommonCallBack commonCallBack) {
		this.ac = ac;
		// Keeps the caller's callback in a field alongside the account details stored below. The
		// handler itself uses the final parameter.
		this.touristCommonCallBack = commonCallBack;
		//app_id=xxx&bundleId=xxx&channel=xxx&deviceid=xxx
	
		String sign = JallaRenMD5.upperCaseMd5(JallaRenAppInfo.getAppSecret(ac) + "app_id" + JallaRenAppInfo.getAppId(ac)
			+ "bundleId" + JallaRenAppInfo.getBundleId(ac) + "channel" + JallaRenAppInfo.getAppChannel(ac) + "deviceid" + JallaRenDeviceInfo.getDeviceID(ac));
		
		// On success the server returns username, password and code in data, plus an isNew flag
		// that picks one of two branches.
		JallaRenHttpsApi.getInstance().jallarenQuickLogin(ac, sign, new JallaRenHttpsResult() {
			public void result(String result) {
				if(result == null){
					commonCallBack.onFailed("-2", JallaRenRes.getString(ac, "jallaren_error_net"), "-2");
					return;
				}

				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.optBoolean("status")) {
					    // These fields hold the last quick-login account. They are set before the
					    // branch, so they are filled for both new and existing accounts.
					    touristUserName = jsonObject.optJSONObject("data").optString("username");
					    touristPassWord = jsonObject.optJSONObject("data").optString("password");
					    touristCode = jsonObject.optJSONObject("data").optString("code");
					    
					    // A new account marks the session as registered with the quick-login type,
					    // sends an optional event, then shows the photo prompt before logging in.
					    if(jsonObject.optJSONObject("data").optBoolean("isNew")) {
					    	
					    	JallaRenStatus.instance().isRegister = true;
					    	JallaRenStatus.instance().sdkUserRegType = "游客";
					    	
					    	// The event token is read from the Adjust_EventToken_Register_Guest
					    	// entry of juhe_config.xml. An empty or missing value skips the event.
					    	String adjustToken = JallaRenXmlTools.readXmlMsg(ac, "juhe_config.xml", "Adjust_EventToken_Register_Guest");
						    if(!JallaRenUtils.checkEmpty(adjustToken)) {
						    	JallaRenAdjustCtrl.instance().pushAdjustEvent(ac, adjustToken);
						    }
					    	
					    	// JallaRenPhotoCtrl starts UI work, so it is posted to the main
					    	// thread. The login continues from inside whichever listener method
					    	// the user triggers.
					    	ac.runOnUiThread(new Runnable() {
				    			@Override
								public void run() {
				    				JallaRenPhotoCtrl.instance().startProcess(ac, new JallaRenPhotoListener() {
				    					public void agreeSavePhoto() {
				    						// Both choices call createPic with the login name and
				    						// password. The boolean is true here and false when
				    						// the user refuses, and only this path also shows the
				    						// saved-picture toast.
				    						JallaRenPicTool.createPic(ac, JallaRenRes.getString(ac, "jallaren_quick_login"), jsonObject.optJSONObject("data").optString("username"), jsonObject.optJSONObject("data").optString("password"),true);
				    						JallaRenToast.showMsg(ac.getApplicationContext(), JallaRenRes.getString(ac, "jallaren_register")+JallaRenRes.getString(ac, "jallaren_pic_save_success"));
				    						
				    						getTokenByCode(ac, jsonObject.optJSONObject("data").optString("username"), 
													   jsonObject.optJSONObject("data").optString("password"), 
													   jsonObject.optJSONObject("data").optString("code"),
													   commonCallBack);
				    					}

				    					@Override
				    					public void refuseSavePhoto() {
				    						JallaRenPicTool.createPic(ac, JallaRenRes.getString(ac, "jallaren_quick_login"), 
				    								                  jsonObject.optJSONObject("data").optString("username"), 
				    								                  jsonObject.optJSONObject("data").optString("password"),
				    								                  false);
				    						
				    						// Refusing still logs the user in with the same data,
				    						// so login does not depend on the picture choice.
				    						getTokenByCode(ac, jsonObject.optJSONObject("data").optString("username"), 
												   jsonObject.optJSONObject("data").optString("password"), 
												   jsonObject.optJSONObject("data").optString("code"),
												   commonCallBack);
				    						
				    					}
				    				});
								}
							});
					    }
					    else {
					    	// An existing account clears isRegister and goes straight to token
					    	// exchange, with no photo prompt and no register event here.
					    	JallaRenStatus.instance().isRegister = false;
					    	
					    	getTokenByCode(ac, jsonObject.optJSONObject("data").optString("username"), 
									   jsonObject.optJSONObject("data").optString("password"), 
									   jsonObject.optJSONObject("data").optString("code"),
									   commonCallBack);
					    	
					    }
					} else {
						// A false status passes the server message with "-2", and no token request
						// is made.
						commonCallBack.onFailed("-2", jsonObject.optString("message"), "-2");
					}

				} catch (JSONException e) {
					e.printStackTrace();
					commonCallBack.onFailed("-2", "quick login json error", "quick login json error");
				}
			}
		});
	}
	
	/**
	 * Logs in with a username and password. The server first returns a one-time code, which is
	 * then exchanged for a token and user info.
	 */
	public void startLogin(final Activity ac,final String userName,final String pwd,final JallaRenCommonCallBack commonCallBack) {
		this.ac = ac;
		if (userName.length() == 0) {
			commonCallBack.onFailed("-1", JallaRenRes.getString(ac, "jallaren_no_account"), "-1");
			return;
		}
		
		if (pwd.length() == 0) {
			commonCallBack.onFailed("-1", JallaRenRes.getString(ac, "jallaren_no_password"), "-1");
			return;
		}
		String realPass ;
		// A 32-character password is sent as it is, on the assumption that it is already an MD5
		// hex string. Any other length is hashed first, so "abc123" becomes its upper-case MD5,
		// while a 32-letter plain password would be sent unhashed.
		if(pwd.length() == 32){
			realPass = pwd;
		}else {
			realPass = JallaRenMD5.upperCaseMd5(pwd);			
		}
		//app_id=xxx&bundleId=xxx&channel=xxx&deviceid=xxx&password=xxx&username=xxx
		String  sign = JallaRenMD5.upperCaseMd5(JallaRenAppInfo.getAppSecret(ac)+"app_id"+ JallaRenAppInfo.getAppId(ac)+"bundleId"+JallaRenAppInfo.getBundleId(ac)+"channel"+JallaRenAppInfo.getAppChannel(ac)+"deviceid"+JallaRenDeviceInfo.getDeviceID(ac)+"password"+ realPass +"username"+userName);
		
		// realPass goes both into the signature and into the request. The key order is app_id,
		// bundleId, channel, deviceid, password, username.
		JallaRenHttpsApi.getInstance().jallarenGetLoginCode(ac, userName, realPass, JallaRenDeviceInfo.getDeviceID(ac), JallaRenAppInfo.getAppId(ac), JallaRenAppInfo.getBundleId(ac), sign, new JallaRenHttpsResult() {
			public void result(String result) {
				if(result == null){
					commonCallBack.onFailed("-2", JallaRenRes.getString(ac, "jallaren_error_net"), "-2");
					return;
				}

				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.optBoolean("status")) {
						// The original pwd argument, not realPass, is passed on. That value is
						// what gets stored locally and returned in the user info object.
						getTokenByCode(ac, userName, pwd, jsonObject.optJSONObject("data").optString("code"), commonCallBack);
					} else {
						commonCallBack.onFailed("-2", jsonObject.optString("message"), "-2");
					}

				} catch (JSONException e) {
					e.printStackTrace();
					commonCallBack.onFailed("-2", "code json error", "code json error");
				}
			}
		});
	}
	
	/**
	 * Exchanges a login code for an access token, sending the sdk version string resource, the app
	 * id and the app secret. On success it hands the token to getUserInfoByToken.
	 */
	public void getTokenByCode(final Activity ac,final String userName,final String pwd,String code,final JallaRenCommonCallBack commonCallBack) {
		this.ac = ac;
		JallaRenHttpsApi.getInstance().getTokenByCode(ac, code, JallaRenRes.getString(ac, "jallaren_sdk_version"), JallaRenAppInfo.getAppId(ac), JallaRenAppInfo.getAppSecret(ac), new JallaRenHttpsResult() {
			public void result(String result) {
				if(result == null){
					// Failures at this stage use "-3", so a caller can tell the token step apart
					// from the first request ("-2") and the user-info step ("-4").
					commonCallBack.onFailed("-3", JallaRenRes.getString(ac, "jallaren_error_net"), "-3");
					return;
				}

				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.optBoolean("status")) {
						getUserInfoByToken(ac, userName, pwd, jsonObject.optJSONObject("data").optString("access_token"), commonCallBack);
					} else {
						commonCallBack.onFailed("-3", jsonObject.optString("message"), "-3");
					}

				} catch (JSONException e) {
					e.printStackTrace();
					commonCallBack.onFailed("-3", "token json error", "token json error");
				}
			}
		});
	}
	
	/**
	 * Final login stage: it loads the profile for the token, updates shared state, reports
	 * success, and then starts the follow-up services.
	 */
	private void getUserInfoByToken(final Activity ac,final String userName,final String pwd,final String token,final JallaRenCommonCallBack commonCallBack) {
		JallaRenHttpsApi.getInstance().getUserInfoByToken(ac, token, new JallaRenHttpsResult() {
			public void result(String result) {
				if(result == null){
					commonCallBack.onFailed("-4", JallaRenRes.getString(ac, "jallaren_error_net"), "-4");
					return;
				}

				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.optBoolean("status")) {
						String emailStr = jsonObject.optJSONObject("data").optString("email");
						// An empty email is stored and returned as "0" rather than "".
						if (emailStr.length() == 0) {
							emailStr = "0";
						}
						
						// Records the account with the password exactly as passed in. For quick
						// login that is the server-generated password.
						JallaRenUserDBManager.getInstance().addUserInfo(userName, pwd, "0", emailStr);
						JallaRenStatus.instance().userid = jsonObject.optJSONObject("data").optString("id");
						JallaRenStatus.instance().username = jsonObject.optJSONObject("data").optString("username");
						// userid, username and accessToken are set before onSuccess.
						// sendYueNanSmrzPhoneCodeCtrl and startYueNanSmrzSubmitCtrl read
						// accessToken, so they work only after this point.
						JallaRenStatus.instance().accessToken = token;
						
						// The result carries both names: username_s from the server and username_l
						// as typed or received by the caller.
						JSONObject userInfoObject = new JSONObject();
						userInfoObject.put("userid", jsonObject.optJSONObject("data").optString("id"));
						userInfoObject.put("username_s", jsonObject.optJSONObject("data").optString("username"));
						userInfoObject.put("createDate", jsonObject.optJSONObject("data").optString("createDate"));
						userInfoObject.put("password",pwd);
						userInfoObject.put("email",emailStr);
						userInfoObject.put("username_l", userName);
						
						// The callback runs before the tiktok, third-platform and isRegister flags
						// below are updated, so those still hold the values from before this login
						// while it runs.
						commonCallBack.onSuccess(userInfoObject);

                        // Notifies the listener registered with PrideVelImp, passing the user id
                        // and the token.
                        PrideVelImp.instance().getPrideVelListener().onLoginSuccess(jsonObject.optJSONObject("data").optString("id"), token);
						
						// When identity checks are enabled and the data's vietnam_auth is false
						// (or missing), the JallaRenYueNanSmrzView activity opens on the UI thread
						// after login.
						if(JallaRenStatus.instance().is_identity && !jsonObject.optJSONObject("data").optBoolean("vietnam_auth")) {
							ac.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Intent intent = new Intent();
									intent.setClass(ac, JallaRenYueNanSmrzView.class);
									ac.startActivity(intent);
								}
							});
						}
						
						// isBindTiktok is true only when tiktok_id is non-empty according to
						// JallaRenUtils.checkEmpty.
						if(JallaRenUtils.checkEmpty(jsonObject.optJSONObject("data").optString("tiktok_id"))) {
							JallaRenStatus.instance().isBindTiktok = false;
						}else {
							JallaRenStatus.instance().isBindTiktok = true;
						}
						
						// A plat_id of "0" or "3" counts as not bound to a third platform. Any
						// other value, including a missing one (""), counts as bound.
						if(jsonObject.optJSONObject("data").optString("plat_id").equals("0")||jsonObject.optJSONObject("data").optString("plat_id").equals("3")) {
							JallaRenStatus.instance().isBindThirdPlatformAccount = false;
						}else {
							JallaRenStatus.instance().isBindThirdPlatformAccount = true;
						}

						// Runs on JallaRenStatus.mainActivity, not on ac, so mainActivity must
						// already be set. It initialises JallaRenGooglePayCtrl and calls
						// selectOrder with the user id, then shows the login toast if enabled.
						JallaRenStatus.instance().mainActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Log.d("kxd", "登陆后调用谷歌补单接口");
								JallaRenGooglePayCtrl.instance().initGoogle(JallaRenStatus.instance().mainActivity);
								JallaRenGooglePayCtrl.instance().selectOrder(jsonObject.optJSONObject("data").optString("id"));

								if(JallaRenStatus.instance().bShowLoginSuccessToast) {
									new JallaRenLoginToast(JallaRenStatus.instance().mainActivity, userName).show();
								}
							}
						});

						// Three login events are sent, each with the server username.
						JallaRenAppsFlyerCtrl.instance().afEventLogin(ac, jsonObject.optJSONObject("data").optString("username"));
						JallaRenFirebaseCtrl.instance().firebaseEventLogin(ac, jsonObject.optJSONObject("data").optString("username"));
						JallaRenFbEventCtrl.instance().fbEventLogin(ac, jsonObject.optJSONObject("data").optString("username"));

						// Only a present isSignUp overrides isRegister: false means registered,
						// true means not registered. When the key is absent, the value set earlier
						// by a register or quick-login call is kept.
						if(jsonObject.optJSONObject("data").has("isSignUp")) {
							if(!jsonObject.optJSONObject("data").optBoolean("isSignUp")){
								JallaRenStatus.instance().isRegister = true;
							}else {
								JallaRenStatus.instance().isRegister = false;
							}
						}

						// Register events fire only when isRegister ends up true, for example
						// after startNormalRegisterCtrl followed by a login, or a quick login with
						// isNew true.
						if(JallaRenStatus.instance().isRegister) {
							JallaRenAppsFlyerCtrl.instance().afEventRegister(ac, jsonObject.optJSONObject("data").optString("username"));
							JallaRenFirebaseCtrl.instance().firebaseEventRegister(ac,jsonObject.optJSONObject("data").optString("username"));
							JallaRenFbEventCtrl.instance().fbEventRegister(ac,jsonObject.optJSONObject("data").optString("username"));
						}

						
						// Passes the id and username to the extension hook and to
						// JallaRenAiHelperCtrl last, after all status fields are set.
						JallaRenExtendsApi.instance().doExtendsLoginSuccess(jsonObject.optJSONObject("data").optString("id"), jsonObject.optJSONObject("data").optString("username"));
						JallaRenAiHelperCtrl.instance().loginAiHelper(jsonObject.optJSONObject("data").optString("id"));
								
						
					} else {
						commonCallBack.onFailed("-4", jsonObject.optString("message"), "-4");
					}

				} catch (JSONException e) {
					e.printStackTrace();
					commonCallBack.onFailed("-4", "user json error", "user json error");
				}
			}
		});
	}
	
	/**
	 * Resets a password using an emailed code. The checks run in order: email, both passwords
	 * present, match, length of each, then code.
	 */
	public void starChangePwdByEmailCtrl(final Activity ac, String eamil , String code, String pwd,String pwd2,final JallaRenCommonCallBack commonCallBack) {
		this.ac = ac;
		
		if (eamil.length() == 0 ) {
			commonCallBack.onFailed("-1", JallaRenRes.getString(ac, "jallaren_no_email"), "-1");
			return;
		}
		
		// One check covers both password fields and reports the same message whichever one is
		// empty.
		if(pwd2.length() == 0 || pwd.length() == 0) {
			commonCallBack.onFailed("-1", JallaRenRes.getString(ac, "jallaren_no_password"), "-1");
			return;
		}
		
		if (!pwd.equals(pwd2)) {
			commonCallBack.onFailed("-1", JallaRenRes.getString(ac, "jallaren_new_password_diff"), "-1");
			return;
		}
		
		if (pwd.length() < 6 || pwd.length() > 20) {
			commonCallBack.onFailed("-1", JallaRenRes.getString(ac, "jallaren_password_length_too_short"), "-1");
			return;
		}
		
		if (pwd2.length() < 6 || pwd2.length() > 20) {
			commonCallBack.onFailed("-1", JallaRenRes.getString(ac, "jallaren_password_length_too_short"), "-1");
			return;
		}
		
		if (code.length() == 0) {
			commonCallBack.onFailed("-1", JallaRenRes.getString(ac, "jallaren_no_code"), "-1");
			return;
		}
		
		//app_id=xxx&code=xxx&email=xxx&newpwd=xxx
		String sign = JallaRenMD5.upperCaseMd5(JallaRenAppInfo.getAppSecret(ac) + "app_id" + JallaRenAppInfo.getAppId(ac) + "code" + code + "email" + eamil+ "newpwd" + JallaRenMD5.upperCaseMd5(pwd));
		
		// The signature covers app_id, code, email and newpwd, where newpwd is the MD5 of the new
		// password, and it matches what is sent.
		JallaRenHttpsApi.getInstance().jallarenChangePwdByEmail(ac, eamil, code, JallaRenMD5.upperCaseMd5(pwd), JallaRenAppInfo.getAppId(ac), sign, new JallaRenHttpsResult() {
			public void result(String result) {
				if (result == null) {
					commonCallBack.onFailed("-2", JallaRenRes.getString(ac, "jallaren_error_net"), "-2");
					return;
				}

				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.optBoolean("status")) {
						commonCallBack.onSuccess(null);
					} else {
						commonCallBack.onFailed("-2", jsonObject.optString("message"), "-2");
					}

				} catch (JSONException e) {
					e.printStackTrace();
					commonCallBack.onFailed("-2", "change password json error", "change password json error");
				}
			}
		});
	}
	
	/**
	 * Changes the password of a username account. The username must pass the same character and 6
	 * to 20 length rules as registration.
	 */
	public void starChangePwdCtrl(final Activity ac, String userName, String oldPwd , String newPwd,String newPwd2 ,final JallaRenCommonCallBack commonCallBack) {
		this.ac = ac;
		if (userName.length() == 0 ) {
			commonCallBack.onFailed("-1", JallaRenRes.getString(ac, "jallaren_no_account"), "-1");
			return;
		}
		
		// The old password is checked only for being present, not for length, so an old password
		// shorter than six characters is still accepted.
		if(oldPwd.length() == 0 || newPwd2.length() == 0 || newPwd.length() == 0) {
			commonCallBack.onFailed("-1", JallaRenRes.getString(ac, "jallaren_no_password"), "-1");
			return;
		}
		
		if (!newPwd.equals(newPwd2)) {
			commonCallBack.onFailed("-1", JallaRenRes.getString(ac, "jallaren_new_password_diff"), "-1");
			return;
		}
		if(!isValidUsername(userName)){
			commonCallBack.onFailed("-1", JallaRenRes.getString(ac, "jallaren_username_have_wrong_element"), "-1");
			return;
		}
		
		if (userName.length() < 6 || userName.length() > 20) {
			commonCallBack.onFailed("-1", JallaRenRes.getString(ac, "jallaren_username_length_too_short"), "-1");
			return;
		}
		
		if (newPwd.length() < 6 || newPwd.length() > 20) {
			commonCallBack.onFailed("-1", JallaRenRes.getString(ac, "jallaren_password_length_too_short"), "-1");
			return;
		}
		
		if (newPwd2.length() < 6 || newPwd2.length() > 20) {
			commonCallBack.onFailed("-1", JallaRenRes.getString(ac, "jallaren_password_length_too_short"), "-1");
			return;
		}
		
		//app_id&channel&deviceid&newpwd&newpwd2&oldpwd&username
		String sign = JallaRenMD5.upperCaseMd5(JallaRenAppInfo.getAppSecret(ac)+ "app_id" + JallaRenAppInfo.getAppId(ac) + "channel" + JallaRenAppInfo.getAppChannel(ac) + "deviceid" + JallaRenDeviceInfo.getDeviceID(ac) + "newpwd" + JallaRenMD5.upperCaseMd5(newPwd) + "newpwd2" + JallaRenMD5.upperCaseMd5(newPwd2) + "oldpwd" + JallaRenMD5.upperCaseMd5(oldPwd) + "username" + userName);
		
		// All three passwords are sent and signed as MD5 values. The key order is app_id, channel,
		// deviceid, newpwd, newpwd2, oldpwd, username.
		JallaRenHttpsApi.getInstance().jallarenChangePwd(ac, userName, JallaRenMD5.upperCaseMd5(oldPwd), JallaRenMD5.upperCaseMd5(newPwd), JallaRenMD5.upperCaseMd5(newPwd2), JallaRenDeviceInfo.getDeviceID(ac), JallaRenAppInfo.getAppId(ac), sign, new JallaRenHttpsResult() {
			public void result(String result) {
				if (result == null) {
					commonCallBack.onFailed("-2", JallaRenRes.getString(ac, "jallaren_error_net"), "-2");
					return;
				}

				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.optBoolean("status")) {
						commonCallBack.onSuccess(null);
					} else {
						commonCallBack.onFailed("-2", jsonObject.optString("message"), "-2");
					}

				} catch (JSONException e) {
					e.printStackTrace();
					commonCallBack.onFailed("-2", "change password json error", "change password json error");
				}
			}
		});
	}
	
	//验证码uuid
	private String uuid  = "";
	/**
	 * Generates a new random UUID before each request, replacing the previous one, so only the
	 * most recent image matches the next email registration.
	 */
	public void getPicCodeCtrl(final Activity ac,final JallaRenCommonCallBack commonCallBack) {
		uuid = UUID.randomUUID().toString();
		JallaRenHttpsApi.getInstance().jallarenGetCodeImage(ac, JallaRenAppInfo.getAppId(ac), uuid, new JallaRenHttpsResult() {
			public void result(String result) {
				if(result == null){
					commonCallBack.onFailed("-2", JallaRenRes.getString(ac, "jallaren_error_net"), "-2");
					return;
				}

				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.optBoolean("status")) {
						// Returns the whole data object, whatever the server puts there for the
						// image.
						commonCallBack.onSuccess(jsonObject.optJSONObject("data"));
					} else {
						commonCallBack.onFailed("-2", jsonObject.optString("message"), "-2");
					}

				} catch (JSONException e) {
					e.printStackTrace();
					commonCallBack.onFailed("-2", "getCodeImage json error", "getCodeImage json error");
				}
			}

		});
	}
	
	/**
	 * Sends an SMS code to the given phone, authorised by the access token saved at login. No
	 * local checks or signature are applied.
	 */
	public void sendYueNanSmrzPhoneCodeCtrl(final Activity ac,String phone,final JallaRenStrCallBack codeCallBack) {
		JallaRenHttpsApi.getInstance().jallarenPersonalSendSms(ac, JallaRenStatus.instance().accessToken, phone, new JallaRenHttpsResult() {
			public void result(String result) {
				if(result == null){
					codeCallBack.onFailed("-2", JallaRenRes.getString(ac, "jallaren_error_net"), "-2");
					return;
				}

				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.optBoolean("status")) {
						codeCallBack.onSuccess(null);
					} else {
						codeCallBack.onFailed("-2", jsonObject.optString("message"), "-2");
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					codeCallBack.onFailed("-2", "get code json error", "get code json error");
				}
			}
		});
	}
	
	/**
	 * Submits name, id number, three id image values and phone with the saved access token.
	 */
	public void startYueNanSmrzSubmitCtrl(final Activity ac, String name, String idnumber, String idfront, String idback, String idhand, String phone, final JallaRenStrCallBack codeCallBack) {
		JallaRenHttpsApi.getInstance().jallarenPersonalIdentity(ac, JallaRenStatus.instance().accessToken, name, idnumber, idfront, idback, idhand, phone, new JallaRenHttpsResult() {
			public void result(String result) {
				if(result == null){
					codeCallBack.onFailed("-2", JallaRenRes.getString(ac, "jallaren_error_net"), "-2");
					return;
				}
				
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.optBoolean("status")) {
						// Success passes the server message string rather than data.
						codeCallBack.onSuccess(jsonObject.optString("message"));
					} else {
						codeCallBack.onFailed("-2", jsonObject.optString("message"), "-2");
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					codeCallBack.onFailed("-2", "submit json error", "submit json error");
				}
			}
		});
		
	}

	
	/**
	 * Returns true only when every character is an ASCII letter or digit. For example, "user01"
	 * passes, while "user 01" and "用户01" fail.
	 */
	private boolean isValidUsername(String name){
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			// The empty branch means "keep going". For an empty name the loop never runs and the
			// method returns true, which is why callers check the length separately.
			if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c>= '0' && c <= '9')) {
			} else {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Written by startQuickLogin from the last quick-login response, together with the callback
	 * passed to it.
	 */
	private JallaRenCommonCallBack touristCommonCallBack;
	private String touristUserName;
	private String touristPassWord;
	private String touristCode;
	/**
	 * Only logs that it was called; it does not act on the request code, permissions or results.
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Log.d("kxd", "registerview onRequestPermissionsResult");
	}
}
