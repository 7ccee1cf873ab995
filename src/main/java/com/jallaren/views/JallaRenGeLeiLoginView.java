/*
 * Shows a login screen whose buttons are built from a comma-separated code list supplied by
 * PrideVelImp, and hands each tap to the matching login controller. onCreate builds the item list
 * through getLoginTypes, which also records whether a Huawei entry is present; that flag later
 * decides which Google sign-in route a tap takes. Every login callback finishes this activity on
 * success and shows the failure message as a toast otherwise. Activity results, permission results
 * and new intents that reach this screen are forwarded to the Google, Facebook, TikTok and
 * extension controllers by request code.
 */
package com.jallaren.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallaren.adapters.GridSpaceItemDecoration;
import com.jallaren.adapters.JallaRenLoginTypeAdapter;
import com.jallaren.controller.JallaRenFbCtrl;
import com.jallaren.controller.JallaRenGoogleLoginCtrl;
import com.jallaren.controller.JallaRenLoginController;
import com.jallaren.controller.JallaRenNaverLoginCtrl;
import com.jallaren.controller.JallaRenShuShuCtrl;
import com.jallaren.controller.JallaRenTiktokApi;
import com.jallaren.imp.JallaRenExtendsApi;
import com.jallaren.imp.PrideVelImp;
import com.jallaren.interfaces.JallaRenCommonCallBack;
import com.jallaren.interfaces.JallaRenOnItemClickListener;
import com.jallaren.model.JallaRenLoginTypeItem;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.tools.JallaRenRes;
import com.jallaren.tools.JallaRenToast;
import com.jallaren.tools.JallaRenUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class JallaRenGeLeiLoginView extends JallaRenBaseActivity {
	
    private ImageView gelei_login_view_logo;
    private RecyclerView gelei_login_recyclerview;
    /**
     * Holds this same activity so the anonymous callbacks below can finish it and pass it as the
     * context for toasts and login calls.
     */
    private Activity activity;
    /**
     * Set only by getLoginTypes when code 5 is present; since that runs inside onCreate, the flag
     * is settled before any button can be tapped.
     */
    private boolean loginTypesContainHuaWei = false;

    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
	    activity = this;
	    // Published on the shared status object so other parts of the SDK can reach the activity
	    // that is currently on screen.
	    JallaRenStatus.instance().currentActivity = activity;

	    setContentView(JallaRenRes.getLayoutId(this, "jallaren_gelei_login_view"));
	    
	    gelei_login_view_logo = (ImageView) this.findViewById(JallaRenRes.getId(this, "gelei_login_view_logo"));
	    // A logo bitmap supplied at run time takes priority; the bundled drawable is used only
	    // when no bitmap has been set.
	    if(PrideVelImp.instance().getJallaRenLogoBitmap() != null)
	    	gelei_login_view_logo.setImageBitmap(PrideVelImp.instance().getJallaRenLogoBitmap());
	    else
	    	gelei_login_view_logo.setImageResource(JallaRenRes.getDrawableId(activity, "jallaren_logo"));
	    
	    gelei_login_recyclerview = (RecyclerView) findViewById(JallaRenRes.getId(this, "gelei_login_recyclerview"));
	    // Null when no codes are configured, empty when none of the codes is recognised; in both
	    // cases no adapter or click handler is installed and the screen shows only the logo.
	    final List<JallaRenLoginTypeItem> mList = getLoginTypes(); 
	    if(mList != null && !mList.isEmpty()){
	    	JallaRenLoginTypeAdapter mJallaRenLoginTypeAdapter = new JallaRenLoginTypeAdapter(this, mList);
	    	gelei_login_recyclerview.setAdapter(mJallaRenLoginTypeAdapter);
	    	gelei_login_recyclerview.addItemDecoration(new GridSpaceItemDecoration(15, 0, this));
	    	// The span count equals the number of items, so all buttons sit in a single row; for
	    	// example three login types give three columns.
	    	GridLayoutManager mGridLayoutManager = new GridLayoutManager(this, mList.size());
	    	gelei_login_recyclerview.setLayoutManager(mGridLayoutManager);
	    	mJallaRenLoginTypeAdapter.setOnItemClickListener(new JallaRenOnItemClickListener(){
	    		public void onClicked(int position) {
	    			// The item's type string, not its position, selects the route, so the handler
	    			// works whatever order the codes arrive in.
	    			Log.d("kxd", "position = " + position + ", type = " + mList.get(position).type);
	    			if(mList.get(position).type.equals("google")){
	    				JallaRenShuShuCtrl.instance().track("click_google", null);
	    				
	    				// Without a Huawei entry the Google controller is initialised against this
	    				// activity and started directly, with false and two empty strings.
	    				if(!loginTypesContainHuaWei){
	    					Log.d("kxd", "使用谷歌api进行谷歌登录 -------");
	    					JallaRenStatus.instance().sdkUserLoginType = "google";
		    				JallaRenGoogleLoginCtrl.instance().initGoogleLogin(activity);
		    				JallaRenGoogleLoginCtrl.instance().startGoogleLogin(activity, new JallaRenCommonCallBack(){
	                           	public void onSuccess(JSONObject info) {
	                           		JallaRenGeLeiLoginView.this.activity.finish();
	                           	}

	                           	public void onFailed(String code, String msg, String data) {
	                           		JallaRenToast.showMsg(activity, msg);
	                           	}
	                        }, false, "", "");
	    				}else{
	    					Log.d("kxd", "使用华为api进行谷歌登录 -------");
	    					// With a Huawei entry, an extension action runs first. Its "idToken"
	    					// is then passed to startGoogleLogin with true. A failure at this
	    					// first step shows its message, as the other login paths do.
	    					JallaRenExtendsApi.instance().doExtendsAction("ACTION_HUAWEI_GOOGLE_LOGIN", null,  new JallaRenCommonCallBack(){
	                           	public void onSuccess(JSONObject info) {
	                           		Log.d("kxd", "使用华为api进行谷歌登录 onSuccess ------- info = " + info.toString());
	                           		JallaRenGoogleLoginCtrl.instance().startGoogleLogin(activity, new JallaRenCommonCallBack(){
			                           	public void onSuccess(JSONObject info) {
			                           		JallaRenGeLeiLoginView.this.activity.finish();
			                           	}

			                           	public void onFailed(String code, String msg, String data) {
			                           		JallaRenToast.showMsg(activity, msg);
			                           	}
			                        }, true, "", info.optString("idToken"));
	                           	}

	                           	public void onFailed(String code, String msg, String data) {
	                           		Log.d("kxd", "使用华为api进行谷歌登录 onFailed ------- errorCode = " + code);
	                           		JallaRenToast.showMsg(activity, msg);
	                           	}
	                        });
	    				}
	    			}else if(mList.get(position).type.equals("fb")){
	    				JallaRenShuShuCtrl.instance().track("click_facebook", null);
	    				JallaRenStatus.instance().sdkUserLoginType = "facebook";
	    				JallaRenFbCtrl.instance().startFbLogin(new JallaRenCommonCallBack(){
	                       	public void onSuccess(JSONObject info) {
	                       		JallaRenGeLeiLoginView.this.activity.finish();
	                       	}

	                       	public void onFailed(String code, String msg, String data) {
	                       		JallaRenToast.showMsg(activity, msg);
	                       	}
	                    });
	    			}else if(mList.get(position).type.equals("quick")){
	    				JallaRenShuShuCtrl.instance().track("click_tourist", null);
	    				// The guest route records its login type and shows its notice on the main
	    				// activity rather than on this screen, then starts the quick login.
	    				JallaRenStatus.instance().sdkUserLoginType = "游客";
	    				JallaRenToast.showMsg(JallaRenStatus.instance().mainActivity, 
	    						JallaRenRes.getString(activity, "jallaren_visitor_login_toast"));
	                    JallaRenLoginController.instance().startQuickLogin(activity, new JallaRenCommonCallBack(){
	                       	public void onSuccess(JSONObject info) {
	                       		JallaRenGeLeiLoginView.this.activity.finish();
	                       	}

	                       	public void onFailed(String code, String msg, String data) {
	                       		JallaRenToast.showMsg(activity, msg);
	                       	}
	                    });
	    			}else if(mList.get(position).type.equals("huawei")){
	    				JallaRenStatus.instance().sdkUserLoginType = "huawei";
	    				// Huawei and bluestack both go through the same extension login call; only
	    				// the login type recorded on the shared status differs.
	    				JallaRenExtendsApi.instance().doExtendsLogin(new JallaRenCommonCallBack(){
	                       	public void onSuccess(JSONObject info) {
	                       		JallaRenGeLeiLoginView.this.activity.finish();
	                       	}

	                       	public void onFailed(String code, String msg, String data) {
	                       		JallaRenToast.showMsg(activity, msg);
	                       	}
	                    });
	    			}else if(mList.get(position).type.equals("naver")){
	    				// Naver is initialised against this activity right before each start.
	    				JallaRenNaverLoginCtrl.instance().initNaverLogin(activity);
	    				JallaRenNaverLoginCtrl.instance().startNaverLogin(new JallaRenCommonCallBack(){
	                       	public void onSuccess(JSONObject info) {
	                       		JallaRenGeLeiLoginView.this.activity.finish();
	                       	}

	                       	public void onFailed(String code, String msg, String data) {
	                       		JallaRenToast.showMsg(activity, msg);
	                       	}
	                    });
	    			}else if(mList.get(position).type.equals("tiktok")){
	    				JallaRenStatus.instance().sdkUserLoginType = "tiktok";
	    				// TikTok authorisation receives this activity and true; onNewIntent below
	    				// passes every new intent to the same controller.
	    				JallaRenTiktokApi.instance().startTiktokAuthInLoginView(activity, true, new JallaRenCommonCallBack(){
	                       	public void onSuccess(JSONObject info) {
	                       		JallaRenGeLeiLoginView.this.activity.finish();
	                       	}

	                       	public void onFailed(String code, String msg, String data) {
	                       		JallaRenToast.showMsg(activity, msg);
	                       	}
	                    });
	    			}else if(mList.get(position).type.equals("bluestack")){
	    				JallaRenStatus.instance().sdkUserLoginType = "bluestack";
	    				JallaRenExtendsApi.instance().doExtendsLogin(new JallaRenCommonCallBack(){
	                       	public void onSuccess(JSONObject info) {
	                       		JallaRenGeLeiLoginView.this.activity.finish();
	                       	}

	                       	public void onFailed(String code, String msg, String data) {
	                       		JallaRenToast.showMsg(activity, msg);
	                       	}
	                    });
	    			}else{
	    				// getLoginTypes only produces the types handled above, so this message is
	    				// reached only if a type string outside that set ends up in the list.
	    				JallaRenToast.showMsg(activity, JallaRenRes.getString(activity, "jallaren_not_support"));
	    			}
	    		}
            });
	    }
	    
	    // Facebook is initialised whatever the configured list holds, even when no buttons are
	    // shown.
	    JallaRenFbCtrl.instance().initFb(this);
    }
    
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Every new intent goes to the TikTok controller, with no check on its contents here.
        JallaRenTiktokApi.instance().onNewIntent(intent);
    }
    
    @Override 
  	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	super.onActivityResult(requestCode, resultCode, intent);
  		Log.d("kxd", "default login onActivityResult, requestCode = " + requestCode);
  		// Results are routed by request code alone: 51 goes to the Google controller and 64206 to
  		// the Facebook controller; other codes reach neither.
  		if (requestCode == 51) {
  			JallaRenGoogleLoginCtrl.instance().onActivityResult(requestCode, resultCode, intent);
  		}else if (requestCode == 64206) {
  			JallaRenFbCtrl.instance().onActivityResult(requestCode, resultCode, intent);
  		}
  		
  		// This check stands apart from the chain above, so 53 reaches the extension controller;
  		// any other code is only logged.
  		if (requestCode == 53) {
  			JallaRenExtendsApi.instance().onActivityResult(requestCode, resultCode, intent);
  		}
  	}
    
    @Override  
  	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
  		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  		Log.d("kxd", "defaultlogin onRequestPermissionsResult");
  		// Codes 34 and 37 are both handed to the extension controller unchanged; any other code is
  		// only logged.
  		if(requestCode == 34){ 
  			JallaRenExtendsApi.instance().onRequestPermissionsResult(requestCode, permissions, grantResults);
  		 }else if(requestCode == 37){  
  			 JallaRenExtendsApi.instance().onRequestPermissionsResult(requestCode, permissions, grantResults);
  		 }
  	}
    
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	Log.d("kxd", "onKeyDown 1 ");
        // Back returns false without calling super.onKeyDown, so the base class never handles the
        // key here; every other key falls through to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) { 
        	Log.d("kxd", "onKeyDown KEYCODE_BACK 2 ");
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    private List<JallaRenLoginTypeItem> getLoginTypes() {
        List<JallaRenLoginTypeItem> mList = new ArrayList<JallaRenLoginTypeItem>();
        // Expected as codes joined by commas, such as "1,4,5"; a value that checkEmpty flags gives
        // a null result rather than an empty list.
        String loginTypes = PrideVelImp.instance().getLoginTypes();
        if(JallaRenUtils.checkEmpty(loginTypes))
        	return null;
        
        // Entries are compared exactly, with no trimming, so "1, 4" yields only Google because "
        // 4" matches no code; unrecognised codes such as "2" are skipped. Tracing "1,4,5" gives
        // Google, guest and Huawei items in that order and sets the Huawei flag.
        List<String> list = Arrays.asList(loginTypes.split(","));
        Log.d("kxd", "list = " + list);
        for(int i = 0; i< list.toArray(new String[0]).length; i++){
        	String item = list.toArray(new String[0])[i];
        	Log.d("kxd", "item = " + item);
        	// Each recognised code adds one item holding the type key that onClicked switches on,
        	// a display name and a button drawable; a repeated code such as "1,1" gives two
        	// identical buttons.
        	if(item.equals("1")){
        		JallaRenLoginTypeItem googleLoginTypeItem = new JallaRenLoginTypeItem();
        		googleLoginTypeItem.type = "google";
        		// The Google and Facebook names are fixed strings, while the other types take
        		// their names from string resources.
        		googleLoginTypeItem.name = "Google";
        		googleLoginTypeItem.drawable_id = JallaRenRes.getDrawableId(this, "jallaren_google_btn");
        		mList.add(googleLoginTypeItem);
        	}else if(item.equals("3")){
        		JallaRenLoginTypeItem fbLoginTypeItem = new JallaRenLoginTypeItem();
        		fbLoginTypeItem.type = "fb";
        		fbLoginTypeItem.name = "Facebook";
        		fbLoginTypeItem.drawable_id = JallaRenRes.getDrawableId(this, "jallaren_fb_btn");
        		mList.add(fbLoginTypeItem);
        	}else if(item.equals("4")){
        		JallaRenLoginTypeItem quickLoginTypeItem = new JallaRenLoginTypeItem();
        		quickLoginTypeItem.type = "quick";
        		quickLoginTypeItem.name = JallaRenRes.getString(this, "jallaren_user_tourist");
        		quickLoginTypeItem.drawable_id = JallaRenRes.getDrawableId(this, "jallaren_quicklogin_btn");
        		mList.add(quickLoginTypeItem);
        	}else if(item.equals("5")){
        		// Besides adding a button, code 5 switches the Google button to the
        		// extension-based sign-in route.
        		loginTypesContainHuaWei = true;
        		JallaRenLoginTypeItem huaweiLoginTypeItem = new JallaRenLoginTypeItem();
        		huaweiLoginTypeItem.type = "huawei";
        		huaweiLoginTypeItem.name = JallaRenRes.getString(this, "jallaren_user_huawei");
        		huaweiLoginTypeItem.drawable_id = JallaRenRes.getDrawableId(this, "jallaren_huawei_btn");
        		mList.add(huaweiLoginTypeItem);
        	}else if(item.equals("6")){
        		JallaRenLoginTypeItem naverLoginTypeItem = new JallaRenLoginTypeItem();
        		naverLoginTypeItem.type = "naver";
        		naverLoginTypeItem.name = JallaRenRes.getString(this, "jallaren_user_naver");
        		naverLoginTypeItem.drawable_id = JallaRenRes.getDrawableId(this, "jallaren_naver_btn");
        		mList.add(naverLoginTypeItem);
        	}else if(item.equals("7")){
        		JallaRenLoginTypeItem tiktokLoginTypeItem = new JallaRenLoginTypeItem();
        		tiktokLoginTypeItem.type = "tiktok";
        		tiktokLoginTypeItem.name = JallaRenRes.getString(this, "jallaren_user_tiktok");
        		tiktokLoginTypeItem.drawable_id = JallaRenRes.getDrawableId(this, "jallaren_tiktok_btn");
        		mList.add(tiktokLoginTypeItem);
        	}else if(item.equals("8")){
        		JallaRenLoginTypeItem bluestackLoginTypeItem = new JallaRenLoginTypeItem();
        		bluestackLoginTypeItem.type = "bluestack";
        		bluestackLoginTypeItem.name = JallaRenRes.getString(this, "jallaren_user_bluestack");
        		bluestackLoginTypeItem.drawable_id = JallaRenRes.getDrawableId(this, "jallaren_bluestack_btn");
        		mList.add(bluestackLoginTypeItem);
        	}
        }
        // The list keeps the configured order, which becomes the left-to-right order of the
        // buttons.
        return mList;
    }
}
