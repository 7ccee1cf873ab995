/*
 * Serves as the JavaScript bridge for the user center WebView. The page calls these
 * @JavascriptInterface methods, which Android runs off the UI thread, so methods that touch the
 * activity or WebView post their work with runOnUiThread. Some update the first locally stored
 * account after sorting (email, phone or a reset password). Others log out and close the activity.
 * Third-party login methods send results back to the page by loading a javascript: URL that calls
 * a named page function.
 */
package com.jallaren.controller;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.jallaren.imp.PrideVelImp;
import com.jallaren.interfaces.JallaRenStrCallBack;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.model.JallaRenUserInfo;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JallaRenUserCenterJs {
	
	/**
	 * The activity that is finished by the close, logout and helper actions.
	 */
	private Activity activity;
	/**
	 * Target of loadUrl calls that return results to page functions.
	 */
	private WebView webView;
	
	public JallaRenUserCenterJs(Activity activity, WebView webView) {
		this.activity = activity;
		this.webView = webView;
	}

	@JavascriptInterface
	public void closeUserCenter(String data) {
		Log.d("kxd", "closeUserCenter 1 = " + data);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.finish();
			}
		});
	}
	
	@JavascriptInterface
	public void bindEmail(String params) throws JSONException {
		Log.d("kxd", "bindEmail 1 = " + params);
		JSONObject json = new JSONObject(params);
		// A missing "email" key stores "0".
		String email = json.optString("email", "0");
		List<JallaRenUserInfo> userList = JallaRenUserDBManager.getInstance().getAllUserInfo();
		// Stores nothing when the database returns null. Otherwise it takes the first entry in the
		// list's natural sort order and writes it back with only the email replaced.
		if(userList == null) return;
		Collections.sort(userList);
		JallaRenUserInfo userInfo = userList.get(0);
		JallaRenUserDBManager.getInstance().addUserInfo(userInfo.getUserName(), userInfo.getPassword(), userInfo.getPhone(), email);
	}
	
	@JavascriptInterface
	public void bindPhone(String params) throws JSONException {
		Log.d("kxd", "bindPhone 1 = " + params);
		JSONObject json = new JSONObject(params);
		// A missing "phone" key stores "0"; the rest of the first sorted record is written back
		// unchanged.
		String phone = json.optString("phone", "0");
		List<JallaRenUserInfo> userList = JallaRenUserDBManager.getInstance().getAllUserInfo();
		if(userList == null) return;
		Collections.sort(userList);
		JallaRenUserInfo userInfo = userList.get(0);
		JallaRenUserDBManager.getInstance().addUserInfo(userInfo.getUserName(), userInfo.getPassword(), phone, userInfo.getEmail());
	}

	
	@JavascriptInterface
	public void changePwdSuccess(String data) {
		Log.d("kxd", "changePwdSuccess 1 = " + data);
		
		List<JallaRenUserInfo> userList = JallaRenUserDBManager.getInstance().getAllUserInfo();
		if(userList == null) return;
		Collections.sort(userList);
		JallaRenUserInfo userInfo = userList.get(0);
		// The stored password is overwritten with "0" before logout, so the old password is not
		// kept locally.
		JallaRenUserDBManager.getInstance().addUserInfo(userInfo.getUserName(), "0", userInfo.getPhone(), userInfo.getEmail());
		Log.d("kxd", "changePwdSuccess 2 ");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PrideVelImp.instance().logoutImp();
				activity.finish();
			}
		});
	}
	
	@JavascriptInterface
	public void switchUser(String data) {
		Log.d("kxd", "switchUser 1 = " + data);
	
		// Switching user is done by logging out and closing the user center.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PrideVelImp.instance().logoutImp();
				activity.finish();
			}
		});
	}
	
	@JavascriptInterface
	public void openBrowser(final String url) {
		Log.d("kxd", "openBrowser 1 = " + url);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(url == null) return;
				Uri uri = Uri.parse(url);
				String scheme = uri.getScheme();
				if(scheme == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
					Log.d("kxd", "openBrowser unsupported scheme = " + scheme);
					return;
				}
				Intent cIntent = new Intent(Intent.ACTION_VIEW, uri);
				cIntent.addCategory(Intent.CATEGORY_BROWSABLE);
				// Clearing component and selector leaves the system to resolve the intent by
				// action and the BROWSABLE category alone.
				cIntent.setComponent(null);
				cIntent.setSelector(null);
				activity.startActivity(cIntent);
			}
		});
	}
	
	@JavascriptInterface
	public void startFacebookLogin(String data) {
		Log.d("kxd", "startFacebookLogin = " + data);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				JallaRenFbCtrl.instance().initFb(activity);
				JallaRenFbCtrl.instance().startFbLoginInUserCenter(new JallaRenStrCallBack() {
					@Override
					public void onSuccess(final String msg) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Log.d("kxd", "javascript:facebookUserInfo('" + msg + "')");
								// JSONObject.quote turns msg into a quoted, escaped string
								// literal, so a"b reaches the page as "a\"b".
								webView.loadUrl("javascript:facebookUserInfo(" + JSONObject.quote(msg) + ")");
							}
						});
					}
					
					@Override
					public void onFailed(String code, String msg, String result) {
						
					}
				});
			}
		});
	}
	
	@JavascriptInterface
	public void startGoogleLogin(String data) {
		Log.d("kxd", "startGoogleLogin = " + data);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				JallaRenGoogleLoginCtrl.instance().initGoogleLogin(activity);
				JallaRenGoogleLoginCtrl.instance().startGoogleLoginInUserCenter(new JallaRenStrCallBack() {
					@Override
					public void onSuccess(final String msg) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Log.d("kxd", "javascript:googleUserInfo('" + msg + "')");
								webView.loadUrl("javascript:googleUserInfo(" + JSONObject.quote(msg) + ")");
							}
						});
					}
					
					@Override
					public void onFailed(String code, String msg, String result) {
						
					}
				});
			}
		});
		
		
	}
	
	@JavascriptInterface
	public void startTiktokLogin(String data) {
		Log.d("kxd", "startTiktokLogin = " + data);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// On success msg is the code/verifier/redirect_uri JSON built by the user center
				// TikTok flow; nothing arrives if TikTok is already bound.
				JallaRenTiktokApi.instance().startTiktokAuthInUserCenter(activity, new JallaRenStrCallBack() {
					@Override
					public void onSuccess(final String msg) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Log.d("kxd", "javascript:tiktokUserInfo('" + msg + "')");
								webView.loadUrl("javascript:tiktokUserInfo(" + JSONObject.quote(msg) + ")");
							}
						});
					}
					
					@Override
					public void onFailed(String code, String msg, String result) {
						
					}
				});
			}
		});
	}
	
	@JavascriptInterface
	public void bindThirdAccountSuccess(String data) {
		Log.d("kxd", "bindThirdAccountSuccess = " + data);
		//执行切换用户操作
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PrideVelImp.instance().logoutImp();
				activity.finish();
			}
		});
	}
	
	@JavascriptInterface
	public void showAiHelper(String data) {
		Log.d("kxd", "showAiHelper = " + data);
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// The user center closes before the helper is shown.
				activity.finish();
				JallaRenAiHelperCtrl.instance().showAiHelper();
			}
		});
	}
	
	@JavascriptInterface
	public void checkAiHelperRedPoint(String data) {
		Log.d("kxd", "checkAiHelperRedPoint = " + data);
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The page is told to show the red dot only when there are unread messages or
				// tasks; otherwise nothing is sent.
				if(JallaRenStatus.instance().hasUnreadMsg == true || JallaRenStatus.instance().hasUnreadTask == true) {
					Log.d("kxd", "javascript:showAiHelperRedPoint('xxxx') ------- ");
					webView.loadUrl("javascript:showAiHelperRedPoint('xxxx')");
				}
			}
		});
	}
}
