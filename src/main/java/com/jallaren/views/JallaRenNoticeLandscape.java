/*
 * Shows a notice page in a rounded WebView, with JavaScript enabled and a bridge object named
 * "android" backed by the notice JS helper. The URL is built from the user-center base, the access
 * token from the launching intent, the current language, and an extend JSON holding isPortrait.
 * Page file inputs go through the chrome client: each chooser entry first resets a fixed
 * compression target, stores the page's callback in mUM or mUMA, and starts a chooser with request
 * code FCR. onActivityResult then answers that callback with either the picked content URI or a
 * compressed copy of a camera photo, and clears both callbacks. The hardware back key finishes the
 * activity.
 */
package com.jallaren.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.FileProvider;

import com.jallaren.controller.JallaRenNoticeJs;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.tools.JallaRenAppInfo;
import com.jallaren.tools.JallaRenLanguage;
import com.jallaren.tools.JallaRenRes;
import com.jallaren.utils.JallaRenFileUploadUtils;
import com.jallaren.utils.PrideVelConstants;
import com.jallaren.views.zdy.JallaRenRoundWebView;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class JallaRenNoticeLandscape extends JallaRenBaseActivity {
    private Activity activity;
    private JallaRenRoundWebView jallaren_notice_landscape_webview;
    private String accessToken;
    /**
     * Single-URI callback used by the openFileChooser overloads; mUMA holds the array callback
     * from onShowFileChooser.
     */
    private ValueCallback<Uri> mUM;
    private ValueCallback<Uri[]> mUMA;
    /**
     * Request code shared by every chooser; onActivityResult only accepts results that carry it.
     */
    private final static int FCR = 1;
    /**
     * Set only once a camera file has been created; onActivityResult uses it to pick the camera
     * branch when no intent data comes back.
     */
    private String mCM;
    private String filePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        JallaRenStatus.instance().currentActivity = activity;
        setContentView(JallaRenRes.getLayoutId(activity, "jallaren_notice_landscape"));
        // If the extra is absent this is null, and the string concatenation below then inserts the
        // text "null".
        accessToken = this.getIntent().getStringExtra("accessToken");
        jallaren_notice_landscape_webview = (JallaRenRoundWebView) this.findViewById(JallaRenRes.getId(activity, "jallaren_notice_landscape_webview"));
        //监听事件
        jallaren_notice_landscape_webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i("kxd", "setWebViewClient onPageFinished");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("kxd", "setWebViewClient shouldOverrideUrlLoading == url : " + url);
                // Returning the super result keeps the WebView's default handling; the override
                // only logs.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        jallaren_notice_landscape_webview.setWebChromeClient(new WebChromeClient() {
            // The three openFileChooser overloads carry no @Override. Each stores a single-URI
            // callback and opens a plain any-type content picker with no camera option.
            public void openFileChooser(ValueCallback<Uri> uploadFile) {
                selectImage();

                mUM = uploadFile;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                activity.startActivityForResult(Intent.createChooser(i, "File Chooser"), FCR);
            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                selectImage();

                mUM = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                activity.startActivityForResult(Intent.createChooser(i, "File Browser"), FCR);
            }

            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                selectImage();

                mUM = uploadFile;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                activity.startActivityForResult(Intent.createChooser(i, "File Chooser"), FCR);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                selectImage();

                // A pending array callback is answered with null before it is replaced, so no
                // earlier request is left waiting.
                if (mUMA != null) {
                    mUMA.onReceiveValue(null);
                }
                mUMA = filePathCallback;
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera option is prepared only when some app can handle image capture.
                if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
                    File photoFile = null;
                    try {
                        photoFile = createImageFile();
                        takePictureIntent.putExtra("PhotoPath", "file:" + photoFile.getAbsolutePath());
                    } catch (IOException ex) {
                        Log.e("onShowFileChooser", "Image file creation failed", ex);
                    }
                    if (photoFile != null) {
                        mCM = "file:" + photoFile.getAbsolutePath();
                        filePath = photoFile.getAbsolutePath();
                        // The authority must match a FileProvider declared for this package,
                        // otherwise getUriForFile throws.
                        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".jallaren.fileprovider", photoFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    } else {
                        // When the file could not be created, the camera option is dropped and
                        // only the content picker is offered.
                        takePictureIntent = null;
                    }
                }
                //图片处理完之后，要选择文件
                Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                contentSelectionIntent.setType("*/*");

                Intent[] intentArray;
                if (takePictureIntent != null) {
                    intentArray = new Intent[]{takePictureIntent};
                } else {
                    intentArray = new Intent[0];
                }

                // The content picker is the main chooser target, and the camera intent, when
                // present, is added as an extra initial option.
                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
                startActivityForResult(chooserIntent, FCR);
                // Returning true tells the WebView that this code will answer filePathCallback,
                // which happens in onActivityResult.
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                Log.i("kxd", "setWebChromeClient onJsConfirm");
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                Log.i("kxd", "setWebChromeClient onShowCustomView");
            }

            @Override
            public void onHideCustomView() {
                Log.i("kxd", "setWebChromeClient onHideCustomView");
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Log.i("kxd", "setWebChromeClient onJsAlert");
                return super.onJsAlert(null, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        //设置
        WebSettings settings = jallaren_notice_landscape_webview.getSettings();
        settings.setJavaScriptEnabled(true); //启动js
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过JS打开新窗口
        settings.setAllowFileAccess(true);//设置可以访问文件
        settings.setSupportZoom(false);  // 不支持缩放
        settings.setBuiltInZoomControls(false); // 隐藏原生的缩放控件
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true); // 支持宽视口
        settings.setSupportMultipleWindows(false);  // 多窗口
        settings.setDomStorageEnabled(true); //开启DOM
        settings.setGeolocationEnabled(true);//启用地理定位
        settings.setDatabasePath(activity.getDir("databases", Context.MODE_PRIVATE).getPath()); //设置数据库路径
        settings.setGeolocationDatabasePath(activity.getDir("geolocation", Context.MODE_PRIVATE).getPath());
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // Pages loaded here cannot pull in plain-http subresources.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        JallaRenNoticeJs js = new JallaRenNoticeJs(this);
        // Page scripts reach the helper under the name "android".
        jallaren_notice_landscape_webview.addJavascriptInterface(js, "android");
        //加载
        JSONObject jsonObject = new JSONObject();
        try {
            // isPortrait is the inverse of isLandscape. For example, in landscape the extend
            // parameter becomes {"isPortrait":false}.
            jsonObject.put("isPortrait", !JallaRenAppInfo.isLandscape(activity));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String notice = PrideVelConstants.PrideVel_USERCENTER_URL + "/notive?access_token=" + accessToken + "&language=" + JallaRenLanguage.getLanguage(activity) + "&extend=" + jsonObject;
        Log.d("kxd", "notice = " + notice);
        jallaren_notice_landscape_webview.loadUrl(notice);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //物理按键 back
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("kxd", "onKeyDown 1 ");
        // Back closes the activity instead of stepping back through WebView history.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Log.d("kxd", "onKeyDown KEYCODE_BACK 2 ");
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * Rebuilds compressPath as QWB/temp/compress.png under external storage, creating the folder
     * if needed. It deletes any old file there so compression starts fresh. Every chooser entry
     * calls this first, and onActivityResult relies on the path it sets.
     */
    private void selectImage() {
        //路径
        compressPath = Environment.getExternalStorageDirectory().getPath() + "/QWB/temp";
        File dirfile = new File(compressPath);
        if (!dirfile.exists()) {
            dirfile.mkdirs();
        }
        //压缩文件路径
        compressPath = compressPath + File.separator + "compress.png";
        //如果文件已经存在就删掉
        File compressFile = new File(compressPath);
        if (compressFile.exists()) {
            compressFile.delete();
        }

    }

    /**
     * The prefix is always "img_1000_", but createTempFile appends its own unique digits and
     * ".jpg", so each call yields a new file in the public Pictures directory. It throws
     * IOException if the file cannot be created.
     */
    private File createImageFile() throws IOException {
        String imageFileName = "img_" + String.valueOf(Long.valueOf(1000L)) + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }


    String compressPath = "";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK && requestCode == FCR) {
            if (mUMA == null && mUM == null) {
                return;
            }
            if (intent == null) {
                if (mCM != null) {
                    Uri uri = afterChosePic(filePath, compressPath);
                    results = uri == null ? null : new Uri[]{uri};
                }
            } else {
                String dataString = intent.getDataString();
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                    Log.d("tag", intent.toString());
                }
            }
        }
        // Exactly one callback is answered, with the array form preferred. Both are then cleared
        // so the next chooser starts empty.
        if (mUMA != null) {
            mUMA.onReceiveValue(results);
        } else if (mUM != null) {
            // The single-URI form receives the first entry or null.
            mUM.onReceiveValue(results == null ? null : results[0]);
        }
        mUMA = null;
        mUM = null;
    }

    /**
     * 照片选择后做压缩处理
     */
    private Uri afterChosePic(String filePath, String compressPath) {
        // 压缩
        Uri uri = null;
        // Any failure while compressing is caught and yields null, which the page receives as an
        // empty selection.
        try {
            File compressFile = JallaRenFileUploadUtils.compressFile(filePath, compressPath);
            uri = Uri.fromFile(compressFile);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return uri;
    }

}
