/*
 * Runs a login screen with account and password fields, a dropdown of saved accounts, registration
 * and password-change dialogs, and a row of third-party login buttons built from a configured code
 * list. onCreate binds all the views and click handlers, builds the buttons from getLoginTypes,
 * then calls initAccountInfo to fill the fields and dropdown from the local user database. The
 * login callbacks finish the activity on success and toast the returned message on failure. The
 * arrow tap, dropdown selection and account deletion share is_clockwise, fromRoate and toRoate
 * with buttonAnimation, which flips is_clockwise only when a rotation ends. Activity results, new
 * intents and permission results are passed on by request code to the matching login helpers.
 */
package com.jallaren.views;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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
import com.jallaren.controller.JallaRenUserDBManager;
import com.jallaren.imp.JallaRenExtendsApi;
import com.jallaren.imp.PrideVelImp;
import com.jallaren.interfaces.JallaRenCommonCallBack;
import com.jallaren.interfaces.JallaRenOnItemClickListener;
import com.jallaren.interfaces.JallaRenStrCallBack;
import com.jallaren.model.JallaRenLoginTypeItem;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.model.JallaRenUserInfo;
import com.jallaren.tools.JallaRenClickTool;
import com.jallaren.tools.JallaRenRes;
import com.jallaren.tools.JallaRenTimeTool;
import com.jallaren.tools.JallaRenToast;
import com.jallaren.tools.JallaRenUtils;
import com.jallaren.views.zdy.JallaRenEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class JallaRenDefaultLoginView extends JallaRenBaseActivity {

    /**
     * The login button submits the text of these two fields. Saved-account selection, registration
     * success, password change and account deletion all overwrite that text.
     */
    private JallaRenEditText default_login_et_account;
    private JallaRenEditText default_login_et_pwd;
    private ImageView default_login_arrow;
    private Button default_login_bt_register;
    private Button default_login_bt_login;
    private TextView default_login_tv_change_pwd;

    /**
     * Holds one button per recognised login code. It gets an adapter and layout manager only when
     * getLoginTypes returns a non-empty list.
     */
    private RecyclerView default_login_recyclerview;

    /**
     * userList is the sorted list from the database, and the dropdown adapter shares it.
     * firstUserInfo is the entry whose name and password were last copied into the fields.
     */
    private ListView default_login_userlist;
    private List<JallaRenUserInfo> userList;
    private JallaRenUserInfo firstUserInfo;

    /**
     * Start and end angles, in degrees, for the next arrow rotation. Callers set them before
     * calling buttonAnimation: 0 to 180 when opening the list, 180 to 0 when closing it.
     */
    private float fromRoate;
    private float toRoate;
    private RotateAnimation animation;

    /**
     * A true value means the list is closed, so the next arrow tap opens it. Only onAnimationEnd
     * changes it, so it changes once per finished rotation.
     */
    private boolean is_clockwise = true; // true：顺时针  false：逆时针

    /**
     * Kept so the anonymous callbacks can pass the activity to dialogs and toasts and call finish
     * on it.
     */
    private Activity activity;
    private ImageView default_login_eye;
    private ImageView default_login_view_logo;

    /**
     * getLoginTypes sets this when code "5" is configured. It sends the "google" button through
     * the extends API instead of the direct controller. It is fixed inside onCreate, before any
     * button can be tapped.
     */
    private boolean loginTypesContainHuaWei = false;

    /**
     * Order matters here. default_login_userlist is assigned near the end, after the handlers that
     * use it are bound. That works only because those handlers run on later clicks, not during
     * onCreate.
     */
    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        Log.d("kxd", "JallaRenDefaultLoginView onCreate ----- ");
        activity = this;
        // Publishes this activity in the shared status object before any controller is called
        // below.
        JallaRenStatus.instance().currentActivity = activity;
        setContentView(JallaRenRes.getLayoutId(this, "jallaren_default_login_view"));

        default_login_et_account = (JallaRenEditText) this.findViewById(JallaRenRes.getId(this, "default_login_et_account"));
        default_login_et_pwd = (JallaRenEditText) this.findViewById(JallaRenRes.getId(this, "default_login_et_pwd"));
        // The password starts masked. The eye toggle tests identity against the two singleton
        // transformation instances, so this initial state counts as hidden.
        default_login_et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());

        default_login_view_logo = (ImageView) findViewById(JallaRenRes.getId(this, "default_login_view_logo"));
        // A logo bitmap supplied through PrideVelImp takes precedence; without one, the bundled
        // drawable is used.
        if(PrideVelImp.instance().getJallaRenLogoBitmap() != null) {
            default_login_view_logo.setImageBitmap(PrideVelImp.instance().getJallaRenLogoBitmap());
        } else {
            default_login_view_logo.setImageResource(JallaRenRes.getDrawableId(activity, "jallaren_logo"));
        }

        default_login_eye = (ImageView) findViewById(JallaRenRes.getId(this, "default_login_eye"));
        JallaRenClickTool.bind(default_login_eye, new Runnable() {
            @Override
            public void run() {
                // If the password is currently shown as plain text, it is masked again and the
                // closed-eye icon is set. Any other state, including the initial masked one,
                // reveals the text and sets the open-eye icon.
                if (default_login_et_pwd.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                    default_login_eye.setImageResource(JallaRenRes.getDrawableId(activity, "jallaren_eye_close"));
                    default_login_et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    default_login_eye.setImageResource(JallaRenRes.getDrawableId(activity, "jallaren_eye_open"));
                    default_login_et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        });

        default_login_arrow = (ImageView) this.findViewById(JallaRenRes.getId(this, "default_login_arrow"));
        JallaRenClickTool.bind(default_login_arrow, new Runnable() {
            @Override
            public void run() {
                // With a null account list the tap does nothing. Otherwise it picks the direction
                // from is_clockwise; bringToFront keeps the opened list drawn above sibling views.
                if (JallaRenUserDBManager.getInstance().getAllUserInfo() != null) {
                    if (is_clockwise) {
                        default_login_userlist.setVisibility(View.VISIBLE);
                        fromRoate = 0;
                        toRoate = 180;
                        default_login_userlist.bringToFront();
                    } else {
                        default_login_userlist.setVisibility(View.GONE);
                        fromRoate = 180;
                        toRoate = 0;
                    }
                    buttonAnimation();
                }
            }
        });

        default_login_bt_register = (Button) this.findViewById(JallaRenRes.getId(this, "default_login_bt_register"));
        JallaRenClickTool.bind(default_login_bt_register, new Runnable() {
            @Override
            public void run() {
                // Sets the login type label before either registration dialog opens, so a login
                // that follows registration carries it.
                JallaRenStatus.instance().sdkUserLoginType = "邮箱";
                // The email-code setting chooses the dialog. Both dialogs return a username and
                // password on success, which are copied into the fields and passed straight to
                // startLogin.
                if(JallaRenStatus.instance().isOpenEmailCodeAuth) {
                    JallaRenEmailRegisterDialog registerDialog = new JallaRenEmailRegisterDialog(activity, new JallaRenCommonCallBack() {
                        @Override
                        public void onSuccess(JSONObject info) {
                            default_login_et_account.setText(info.optString("username"));
                            default_login_et_pwd.setText(info.optString("password"));
                            JallaRenLoginController.instance().startLogin(activity,
                                info.optString("username"), info.optString("password"),
                                    new JallaRenCommonCallBack() {
                                        @Override
                                        public void onSuccess(JSONObject info) {
                                            activity.finish();
                                        }

                                        @Override
                                        public void onFailed(String errorCode, String msg, String errorLog) {
                                            JallaRenToast.showMsg(activity, msg);
                                        }
                                    });
                        }

                        // A failed or abandoned registration leaves the fields and the screen
                        // unchanged.
                        @Override
                        public void onFailed(String errorCode, String msg, String errorLog) {

                        }
                    });
                    registerDialog.show();
                } else {
                    JallaRenNormalRegisterDialog registerDialog = new JallaRenNormalRegisterDialog(activity, new JallaRenCommonCallBack() {
                        @Override
                        public void onSuccess(JSONObject info) {
                            default_login_et_account.setText(info.optString("username"));
                            default_login_et_pwd.setText(info.optString("password"));
                            JallaRenLoginController.instance().startLogin(activity,
                                    info.optString("username"), info.optString("password"),
                                    new JallaRenCommonCallBack() {
                                        @Override
                                        public void onSuccess(JSONObject info) {
                                            activity.finish();
                                        }

                                        @Override
                                        public void onFailed(String errorCode, String msg, String errorLog) {
                                            JallaRenToast.showMsg(activity, msg);
                                        }
                                    });
                        }

                        @Override
                        public void onFailed(String errorCode, String msg, String errorLog) {

                        }
                    });
                    registerDialog.show();
                }
            }
        });

        default_login_bt_login = (Button) this.findViewById(JallaRenRes.getId(this, "default_login_bt_login"));
        JallaRenClickTool.bind(default_login_bt_login, new Runnable() {
            @Override
            public void run() {
                // Clears isRegister so this login is not treated as a registration, and records a
                // click event. The account is trimmed but the password is not, so spaces around
                // the password are sent as typed.
                JallaRenStatus.instance().isRegister = false;
                JallaRenStatus.instance().sdkUserLoginType = "邮箱";
                JallaRenShuShuCtrl.instance().track("click_login", null);
                JallaRenLoginController.instance().startLogin(activity,
                        default_login_et_account.getText().toString().trim(),
                        default_login_et_pwd.getText().toString(),
                        new JallaRenCommonCallBack() {
                            @Override
                            public void onSuccess(JSONObject info) {
                                activity.finish();
                            }

                            @Override
                            public void onFailed(String errorCode, String msg, String errorLog) {
                                JallaRenToast.showMsg(activity, msg);
                            }
                        });
            }
        });

        default_login_tv_change_pwd = (TextView) this.findViewById(JallaRenRes.getId(this, "default_login_tv_change_pwd"));
        JallaRenClickTool.bind(default_login_tv_change_pwd, new Runnable() {
            @Override
            public void run() {
                // The dialog reports the account whose password changed. If that account is in the
                // fields, only the password field is cleared; the stored row is then updated and
                // the dropdown reloaded.
                JallaRenChangePwdDialog changedialog = new JallaRenChangePwdDialog(activity,
                        new JallaRenStrCallBack() {
                    @Override
                    public void onSuccess(String userName) {
                        if(default_login_et_account.getText().toString().trim().equals(userName)) {
                            default_login_et_pwd.setText("");
                        }
                        // The cursor only tests whether the user is stored and is closed right
                        // away. The update and initAccountInfo run only for a stored user, which
                        // refills the fields and dropdown from the new rows.
                        Cursor found = JallaRenUserDBManager.getInstance().searchUserInfoByUserName(userName);
                        if (found != null) {
                            found.close();
                            JallaRenUserDBManager.getInstance().updateUserInfo(userName, "0", "0", "0");
                            initAccountInfo();
                        }
                    }

                    @Override
                    public void onFailed(String errorCode, String msg, String errorLog) {

                    }
                });
                changedialog.show();
            }
        });

        default_login_recyclerview = (RecyclerView) findViewById(JallaRenRes.getId(this, "default_login_recyclerview"));

        // getLoginTypes returns null for an empty config and an empty list when no code is
        // recognised. In both cases the recycler gets no adapter and shows no buttons.
        final List<JallaRenLoginTypeItem> list = getLoginTypes();
        if(list != null && !list.isEmpty()) {
            JallaRenLoginTypeAdapter adapter = new JallaRenLoginTypeAdapter(this, list);
            default_login_recyclerview.setAdapter(adapter);
            default_login_recyclerview.addItemDecoration(new GridSpaceItemDecoration(15, 0, this));
            // The span count equals the item count, so all buttons share one row. For example,
            // codes "1,3,4" give three items in three columns.
            GridLayoutManager layoutManager = new GridLayoutManager(this, list.size());
            default_login_recyclerview.setLayoutManager(layoutManager);

            adapter.setOnItemClickListener(new JallaRenOnItemClickListener() {
                @Override
                public void onClicked(int position) {
                    // position indexes the same final list that built the adapter, so
                    // list.get(position) is the tapped item.
                    Log.d("kxd", "position = " + position + ", type = " + list.get(position).type);

                    // Branches on the type strings that getLoginTypes assigns. Each branch sets
                    // sdkUserLoginType before it starts its flow.
                    if(list.get(position).type.equals("google")) {
                        JallaRenShuShuCtrl.instance().track("click_google", null);
                        // Without code "5", the google controller is initialised and started with
                        // false and two empty strings. With code "5", the extends action runs
                        // first, and its idToken is passed to startGoogleLogin together with true.
                        if(!loginTypesContainHuaWei) {
                            Log.d("kxd", "使用谷歌api进行谷歌登录 -------");
                            JallaRenStatus.instance().sdkUserLoginType = "google";
                            JallaRenGoogleLoginCtrl.instance().initGoogleLogin(activity);
                            JallaRenGoogleLoginCtrl.instance().startGoogleLogin(activity, new JallaRenCommonCallBack() {
                                @Override
                                public void onSuccess(JSONObject info) {
                                    activity.finish();
                                }

                                @Override
                                public void onFailed(String errorCode, String msg, String errorLog) {
                                    JallaRenToast.showMsg(activity, msg);
                                }
                            }, false,"","");
                        } else {
                            Log.d("kxd", "使用华为api进行谷歌登录 -------");
                            JallaRenExtendsApi.instance().doExtendsAction("ACTION_HUAWEI_GOOGLE_LOGIN", null, new JallaRenCommonCallBack() {
                                @Override
                                public void onSuccess(JSONObject info) {
                                    Log.d("kxd", "使用华为api进行谷歌登录 onSuccess ------- info = " + info.toString());
                                    JallaRenGoogleLoginCtrl.instance().startGoogleLogin(activity, new JallaRenCommonCallBack() {
                                        @Override
                                        public void onSuccess(JSONObject info) {
                                            activity.finish();
                                        }

                                        @Override
                                        public void onFailed(String errorCode, String msg, String errorLog) {
                                            JallaRenToast.showMsg(activity, msg);
                                        }
                                    }, true,"",info.optString("idToken"));
                                }

                                @Override
                                public void onFailed(String errorCode, String msg, String errorLog) {
                                    Log.d("kxd", "使用华为api进行谷歌登录 onFailed ------- errorCode = " + errorCode);
                                    JallaRenToast.showMsg(activity, msg);
                                }
                            });
                        }
                    } else if(list.get(position).type.equals("fb")) {
                        JallaRenShuShuCtrl.instance().track("click_facebook", null);
                        JallaRenStatus.instance().sdkUserLoginType = "facebook";
                        JallaRenFbCtrl.instance().startFbLogin(new JallaRenCommonCallBack() {
                            @Override
                            public void onSuccess(JSONObject info) {
                                activity.finish();
                            }

                            @Override
                            public void onFailed(String errorCode, String msg, String errorLog) {
                                JallaRenToast.showMsg(activity, msg);
                            }
                        });
                    } else if(list.get(position).type.equals("quick")) {
                        JallaRenShuShuCtrl.instance().track("click_tourist", null);
                        JallaRenStatus.instance().sdkUserLoginType = "游客";
                        JallaRenLoginController.instance().startQuickLogin(activity,
                                new JallaRenCommonCallBack() {
                                    @Override
                                    public void onSuccess(JSONObject info) {
                                        activity.finish();
                                    }

                                    @Override
                                    public void onFailed(String errorCode, String msg, String errorLog) {
                                        JallaRenToast.showMsg(activity, msg);
                                    }
                                });
                    } else if(list.get(position).type.equals("huawei")) {
                        // The "huawei" and "bluestack" items both call doExtendsLogin; only the
                        // sdkUserLoginType they set differs.
                        JallaRenStatus.instance().sdkUserLoginType = "huawei";
                        JallaRenExtendsApi.instance().doExtendsLogin(new JallaRenCommonCallBack() {
                            @Override
                            public void onSuccess(JSONObject info) {
                                activity.finish();
                            }

                            @Override
                            public void onFailed(String errorCode, String msg, String errorLog) {
                                JallaRenToast.showMsg(activity, msg);
                            }
                        });
                    } else if(list.get(position).type.equals("naver")) {
                        JallaRenStatus.instance().sdkUserLoginType = "naver";
                        // The naver controller is initialised with this activity on every tap,
                        // just before its login starts.
                        JallaRenNaverLoginCtrl.instance().initNaverLogin(activity);
                        JallaRenNaverLoginCtrl.instance().startNaverLogin(new JallaRenCommonCallBack() {
                            @Override
                            public void onSuccess(JSONObject info) {
                                activity.finish();
                            }

                            @Override
                            public void onFailed(String errorCode, String msg, String errorLog) {
                                JallaRenToast.showMsg(activity, msg);
                            }
                        });
                    } else if(list.get(position).type.equals("tiktok")) {
                        JallaRenStatus.instance().sdkUserLoginType = "tiktok";
                        // The tiktok flow is started with this activity. Its result comes back
                        // through onNewIntent, which forwards it to the same API.
                        JallaRenTiktokApi.instance().startTiktokAuthInLoginView(activity, false, new JallaRenCommonCallBack() {
                            @Override
                            public void onSuccess(JSONObject info) {
                                activity.finish();
                            }

                            @Override
                            public void onFailed(String errorCode, String msg, String errorLog) {
                                JallaRenToast.showMsg(activity, msg);
                            }
                        });
                    } else if(list.get(position).type.equals("bluestack")) {
                        JallaRenStatus.instance().sdkUserLoginType = "bluestack";
                        JallaRenExtendsApi.instance().doExtendsLogin(new JallaRenCommonCallBack() {
                            @Override
                            public void onSuccess(JSONObject info) {
                                activity.finish();
                            }

                            @Override
                            public void onFailed(String errorCode, String msg, String errorLog) {
                                JallaRenToast.showMsg(activity, msg);
                            }
                        });
                    } else {
                        JallaRenToast.showMsg(activity, JallaRenRes.getString(activity, "jallaren_not_support"));
                    }
                }
            });
        }

        // Must be assigned before initAccountInfo, which sets this list's adapter and click
        // listener.
        default_login_userlist = (ListView) findViewById(JallaRenRes.getId(this, "default_login_userlist"));
        initAccountInfo();

        // The fb controller is initialised last in onCreate; an fb button tap can only come after
        // it.
        JallaRenFbCtrl.instance().initFb(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("kxd", "default login onNewIntent ");
        // Forwards new intents to the tiktok API so it can read the result of an auth flow started
        // from this screen.
        JallaRenTiktokApi.instance().onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("kxd", "default login onActivityResult, requestCode = " + requestCode);

        // Results with code 51 go to the google controller, 64206 to the fb controller and 53 to
        // the extends API. Other codes reach only the base class.
        if(requestCode == 51) {
            JallaRenGoogleLoginCtrl.instance().onActivityResult(requestCode, resultCode, data);
        } else if(requestCode == 64206) {
            JallaRenFbCtrl.instance().onActivityResult(requestCode, resultCode, data);
        }

        if(requestCode == 53) {
            JallaRenExtendsApi.instance().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("kxd", "defaultlogin onRequestPermissionsResult");
        // Codes 34 and 37 both go to the same extends API handler. Any other code is handled only
        // by the base class.
        if (requestCode == 34) {
            JallaRenExtendsApi.instance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (requestCode == 37) {
            JallaRenExtendsApi.instance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * These lifecycle overrides only log, then defer to the base class.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d("kxd", "JallaRenDefaultLoginView onResume ----- ");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("kxd", "JallaRenDefaultLoginView onDestroy ----- ");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("kxd", "JallaRenDefaultLoginView onStart ----- ");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("kxd", "JallaRenDefaultLoginView onRestart ----- ");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("kxd", "JallaRenDefaultLoginView onPause ----- ");
    }

    /**
     * Loads every saved user, sorts them by their natural order and shows the first. A null result
     * leaves the fields and dropdown untouched. A non-null result must hold at least one user,
     * since get(0) runs unconditionally.
     */
    private void initAccountInfo() {
        userList = JallaRenUserDBManager.getInstance().getAllUserInfo();

        if (userList != null) {
            Collections.sort(userList);

            firstUserInfo = userList.get(0);
            default_login_et_account.setTextColor(Color.BLACK);
            default_login_et_account.setText(firstUserInfo.getUserName());
            default_login_et_pwd.setTextColor(Color.BLACK);
            // A stored password of "0" means none is saved, so the field is cleared instead of
            // showing "0".
            if (!firstUserInfo.getPassword().equals("0")) {
                default_login_et_pwd.setText(firstUserInfo.getPassword());
            } else {
                default_login_et_pwd.setText("");
            }

            // A new adapter wraps userList itself on each call, so a removal inside the adapter
            // also shrinks userList. That keeps the item-click lookup by pos in line with the
            // rows.
            default_login_userlist.setAdapter(new AccountBaseAdapter(this, userList));
            default_login_userlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
                    firstUserInfo = userList.get(pos);
                    default_login_et_account.setTextColor(Color.BLACK);
                    default_login_et_account.setText(firstUserInfo.getUserName());
                    default_login_et_pwd.setTextColor(Color.BLACK);
                    if (!firstUserInfo.getPassword().equals("0")) {
                        default_login_et_pwd.setText(firstUserInfo.getPassword());
                    } else {
                        default_login_et_pwd.setText("");
                    }

                    // While the list is open, is_clockwise is false. Picking an entry then takes
                    // the closing branch: the list is hidden and the arrow turns from 180 back to
                    // 0.
                    if (is_clockwise) {
                        default_login_userlist.setVisibility(View.VISIBLE);
                        fromRoate = 0;
                        toRoate = 180;
                    } else {
                        default_login_userlist.setVisibility(View.GONE);
                        fromRoate = 180;
                        toRoate = 0;
                    }

                    buttonAnimation();
                }
            });
        }
    }

    /**
     * Builds the arrow rotation from fromRoate to toRoate around the arrow's centre, for 500 ms.
     * fillAfter keeps the arrow at its final angle. The arrow and list are disabled while it runs,
     * so a second tap cannot start an overlapping rotation before is_clockwise flips.
     */
    private void buttonAnimation() {
        animation = new RotateAnimation(fromRoate, toRoate, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(500);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                default_login_arrow.setEnabled(false);
                default_login_userlist.setEnabled(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The flip happens on every finished rotation, whatever the angles. For example,
                // the delete path forces 180 to 0 while the list is open (false), and the flip
                // leaves true, so the next tap opens the list again.
                if (is_clockwise) {
                    is_clockwise = false;
                } else {
                    is_clockwise = true;
                }

                default_login_arrow.setEnabled(true);
                default_login_userlist.setEnabled(true);
            }
        });

        default_login_arrow.startAnimation(animation);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("kxd", "onKeyDown 1 ");
        // For the back key, this returns false without calling super.onKeyDown, so the base
        // handling for that key is not started here. Other keys go to the base class.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Log.d("kxd", "onKeyDown KEYCODE_BACK 2 ");
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Splits the configured string on commas and maps each code to a button item, keeping the
     * configured order. Codes 1 and 3 to 8 are recognised; anything else, including "2", is
     * skipped, and a repeated code gives a repeated button.
     */
    private List<JallaRenLoginTypeItem> getLoginTypes() {
        String loginTypes = "";
        List<JallaRenLoginTypeItem> results = new ArrayList<>();

        loginTypes = PrideVelImp.instance().getLoginTypes();
        if(JallaRenUtils.checkEmpty(loginTypes)) return null;

        // comma-separated login type codes
        List<String> list = Arrays.asList(loginTypes.split(","));
        // Entries are not trimmed, so "1, 4" yields "1" and " 4", and only the google item is
        // built.
        Log.d("kxd", "list = " + list);
        for (String item : list.toArray(new String[0])) {
            Log.d("kxd", "item = " + item);
            if (item.equals("1")) {
                JallaRenLoginTypeItem info = new JallaRenLoginTypeItem();
                info.type = "google";
                info.name = "Google";
                info.drawable_id = JallaRenRes.getDrawableId(this, "jallaren_google_btn");
                results.add(info);
            } else if (item.equals("3")) {
                JallaRenLoginTypeItem info = new JallaRenLoginTypeItem();
                info.type = "fb";
                info.name = "Facebook";
                info.drawable_id = JallaRenRes.getDrawableId(this, "jallaren_fb_btn");
                results.add(info);
            } else if (item.equals("4")) {
                JallaRenLoginTypeItem info = new JallaRenLoginTypeItem();
                info.type = "quick";
                info.name = JallaRenRes.getString(this, "jallaren_user_tourist");
                info.drawable_id = JallaRenRes.getDrawableId(this, "jallaren_quicklogin_btn");
                results.add(info);
            } else if (item.equals("5")) {
                // Code "5" adds the "huawei" button and also sets the flag that reroutes the
                // "google" button. For example, "1,5" routes the google tap through
                // ACTION_HUAWEI_GOOGLE_LOGIN.
                loginTypesContainHuaWei = true;
                JallaRenLoginTypeItem info = new JallaRenLoginTypeItem();
                info.type = "huawei";
                info.name = JallaRenRes.getString(this, "jallaren_user_huawei");
                info.drawable_id = JallaRenRes.getDrawableId(this, "jallaren_huawei_btn");
                results.add(info);
            } else if (item.equals("6")) {
                JallaRenLoginTypeItem info = new JallaRenLoginTypeItem();
                info.type = "naver";
                info.name = JallaRenRes.getString(this, "jallaren_user_naver");
                info.drawable_id = JallaRenRes.getDrawableId(this, "jallaren_naver_btn");
                results.add(info);
            } else if (item.equals("7")) {
                JallaRenLoginTypeItem info = new JallaRenLoginTypeItem();
                info.type = "tiktok";
                info.name = JallaRenRes.getString(this, "jallaren_user_tiktok");
                info.drawable_id = JallaRenRes.getDrawableId(this, "jallaren_tiktok_btn");
                results.add(info);
            } else if (item.equals("8")) {
                JallaRenLoginTypeItem info = new JallaRenLoginTypeItem();
                info.type = "bluestack";
                info.name = JallaRenRes.getString(this, "jallaren_user_bluestack");
                info.drawable_id = JallaRenRes.getDrawableId(this, "jallaren_bluestack_btn");
                results.add(info);
            }
        }

        return results;
    }

    /**
     * Backs the saved-account dropdown. data is the same list object as userList. getItem and
     * getItemId return fixed values, so the click handler in initAccountInfo reads userList by
     * position.
     */
    private class AccountBaseAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Activity context;
        private List<JallaRenUserInfo> data;

        public final class ListItem {
            public TextView name;
            public TextView lasttime;
            public ImageView delete;
        }

        public AccountBaseAdapter(Activity context, List<JallaRenUserInfo> data) {
            this.context = context;
            this.data = data;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        /**
         * Reuses recycled rows by keeping the three child views in the row's tag, so the lookup by
         * id runs only when a row is first inflated.
         */
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final ListItem item;
            if (view == null) {
                view = inflater.inflate(JallaRenRes.getLayoutId(context, "jallaren_account_info"), null);

                item = new ListItem();
                item.name = (TextView) view.findViewById(JallaRenRes.getId(context, "default_login_list_user_name"));
                item.lasttime = (TextView) view.findViewById(JallaRenRes.getId(context, "default_login_list_lasttime"));
                item.delete = (ImageView) view.findViewById(JallaRenRes.getId(context, "default_login_list_delete_user"));
                view.setTag(item);

            } else {
                item = (ListItem) view.getTag();
            }

            final JallaRenUserInfo userInfo = data.get(position);
            item.name.setTextColor(0xFF737373);
            item.name.setText(String.format(JallaRenRes.getString(context, "jallaren_userlist_name"), userInfo.getUserName()));
            item.lasttime.setTextColor(0xFF737373);
            // The login time is parsed as a long timestamp before formatting. A stored value that
            // is not a number makes Long.parseLong throw NumberFormatException.
            item.lasttime.setText(String.format(JallaRenRes.getString(context, "jallaren_userlist_time"), JallaRenTimeTool.timeStampToDate(Long.parseLong(userInfo.getLoginTime()), null)));

            final String username = userInfo.getUserName();
            // Each bind replaces the listener, so position and userInfo belong to the row as last
            // drawn. The stored row is deleted first, then the list entry at that position is
            // removed.
            item.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JallaRenUserDBManager.getInstance().deleteUserInfo(userInfo.getUserName());
                    Log.d("kxd", "username = " + username);
                    Log.d("kxd", "et_user = " + default_login_et_account.getText().toString());
                    // If the deleted account is the one in the fields, the fields move to the new
                    // first entry, or are cleared when none remain. The stored password "0" again
                    // means an empty field.
                    if (username.equals(default_login_et_account.getText().toString())) {
                        data.remove(position);
                        if (data.size() > 0) {
                            firstUserInfo = data.get(0);
                            default_login_et_account.setTextColor(Color.BLACK);
                            default_login_et_account.setText(firstUserInfo.getUserName());
                            default_login_et_pwd.setTextColor(Color.BLACK);
                            if (!firstUserInfo.getPassword().equals("0")) {
                                default_login_et_pwd.setText(firstUserInfo.getPassword());
                            } else {
                                default_login_et_pwd.setText("");
                            }
                        } else {
                            default_login_et_account.setText("");
                            default_login_et_pwd.setText("");
                            // When the list becomes empty, it is hidden and the arrow is forced
                            // from 180 to 0. The rotation's end then flips is_clockwise as usual.
                            default_login_userlist.setVisibility(View.GONE);
                            fromRoate = 180;
                            toRoate = 0;
                            buttonAnimation();
                        }
                    } else {
                        data.remove(position);
                        if (data.size() == 0) {
                            default_login_et_account.setText("");
                            default_login_et_pwd.setText("");
                            default_login_userlist.setVisibility(View.GONE);
                            fromRoate = 180;
                            toRoate = 0;
                            buttonAnimation();
                        }
                    }
                    // Refreshes the rows after the removal. Without it, the dropdown would keep
                    // showing the deleted account.
                    notifyDataSetChanged();
                }
            });

            return view;
        }
    }
}
