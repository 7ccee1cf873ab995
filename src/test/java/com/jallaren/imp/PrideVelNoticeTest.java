/*
 * Checks notice screens opened through PrideVelImp: the web notice activity picked by orientation,
 * the picture notice dialogs with their tick box, the daily activity notice, face picture dialogs,
 * picture links that no app can open, and the camera output of the notice page's file chooser.
 * Every JallaRenCallBack finish is appended to finished, so its toString shows how many finishes
 * came and with what data. Dialogs are addressed by their 1-based position in ShadowDialog's shown
 * list for the whole test, and started() drains the record of started activities between checks.
 */
package com.jallaren.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.jallaren.SdkTestBase;
import com.jallaren.controller.JallaRenNoticeJs;
import com.jallaren.interfaces.JallaRenCallBack;
import com.jallaren.utils.PrideVelConstants;
import com.jallaren.views.JallaRenFaceDialog;
import com.jallaren.views.JallaRenNoticeLandscape;
import com.jallaren.views.JallaRenNoticePortrait;
import com.jallaren.views.JallaRenVFiveNoticeDialog;
import com.jallaren.views.JallaRenVFiveNoticeV2Activity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Notice page, picture notices, daily activity notice, face pictures. */
public class PrideVelNoticeTest extends SdkTestBase {
    /**
     * Filled only by cb. For example, "[, ]" means two finishes, each with empty data.
     */
    private final List<String> finished = new ArrayList<String>();
    private final JallaRenCallBack cb = new JallaRenCallBack() {
        public void finish(String data) { finished.add(data); }
    };

    /**
     * The expected target of picture links, and the base of the daily activity notice URL.
     */
    private String jump() {
        return PrideVelConstants.PrideVel_USERCENTER_URL + "/activityNotice";
    }

    /** Taps a view of the n-th dialog shown in this test, waiting for that dialog. */
    private Dialog tapIn(final int n, String id) {
        // n counts every dialog shown in the test, so calling tapIn twice with the same n taps the
        // same dialog again.
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return ShadowDialog.getShownDialogs().size() >= n; }
        });
        Dialog d = ShadowDialog.getShownDialogs().get(n - 1);
        tap(view(d.getWindow().getDecorView(), id));
        return d;
    }

    /** Data of the latest activity started since the last call (Robolectric hands the latest out first). */
    private String started() {
        // The first intent is kept, and the rest are read until none is left. The next call then
        // sees only activities started after this one.
        Intent i = shadowOf(host).getNextStartedActivity();
        while (shadowOf(host).getNextStartedActivity() != null) {
        }
        return i == null ? null : i.getDataString();
    }

    /**
     * Opens the notice with token T9, checks which activity class was started and launches it. It
     * then closes the page through the JavaScript interface registered as "android" and returns
     * the URL the WebView loaded. Both orientations use the WebView id with landscape in its name.
     */
    private String notice(Class<? extends Activity> expected) {
        PrideVelImp.instance().showNoticeImp("T9");
        Intent intent = waitForStarted(host);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        Activity page = launch(expected, intent);
        WebView web = view(page.getWindow().getDecorView(), "jallaren_notice_landscape_webview");
        ((JallaRenNoticeJs) shadowOf(web).getJavascriptInterface("android")).closeNotice("");
        assertTrue(page.isFinishing());
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL itself is the failure message, so a wrong prefix shows the whole URL.
        assertTrue(url, url.startsWith(PrideVelConstants.PrideVel_USERCENTER_URL + "/notive?access_token=T9&"));
        return url;
    }

    @Test
    public void noticeOpensTheScreenOfTheOrientation() {
        initSdk();
        assertTrue(notice(JallaRenNoticePortrait.class).endsWith("&extend={\"isPortrait\":true}"));
        // Switching to landscape must select JallaRenNoticeLandscape and set isPortrait false in
        // the extend parameter.
        RuntimeEnvironment.setQualifiers("+land");
        try {
            assertTrue(notice(JallaRenNoticeLandscape.class).endsWith("&extend={\"isPortrait\":false}"));
        } finally {
            // Portrait is restored even when the landscape assertion fails.
            RuntimeEnvironment.setQualifiers("+port");
        }
    }

    @Test
    public void pictureNoticesShowSortedAndRememberNotToday() {
        initSdk();
        // Drains activities started during init, so the next started() reflects only the picture
        // tap.
        started();
        PrideVelImp.instance().showVFiveNoticeImp("T", cb);
        Dialog first = tapIn(1, "jallaren_vfive_notice_pic");
        assertTrue(first instanceof JallaRenVFiveNoticeDialog);
        assertNull(started()); // sort 1 first: the notice without a link
        ((CheckBox) view(first.getWindow().getDecorView(), "jallaren_vfive_notice_checkbox")).setChecked(true);
        tapIn(2, "jallaren_vfive_notice_pic");
        assertEquals(jump(), started());
        tapIn(2, "jallaren_vfive_notice_close");
        // Closing the second dialog has added no finish yet; after the next call's dialog is
        // closed, two finishes with empty data are recorded.
        assertEquals("[]", finished.toString());
        PrideVelImp.instance().showVFiveNoticeImp("T", cb);
        tapIn(3, "jallaren_vfive_notice_close");
        assertEquals("[, ]", finished.toString());
        // Three dialogs in all means the second call showed only the notice whose box was left
        // unticked.
        assertEquals(3, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void activityNoticeOpensOnceADayUntilTicked() {
        initSdk();
        PrideVelImp.instance().showVFiveNoticeV2Imp();
        Activity page = launch(JallaRenVFiveNoticeV2Activity.class, waitForStarted(host));
        View root = page.getWindow().getDecorView();
        WebView web = view(root, "jallaren_vfive_notice_v2_webview");
        // The daily notice URL carries appid=1001 right after the activityNotice path.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(jump() + "?appid=1001&"));
        ((CheckBox) view(root, "jallaren_vfive_notice_v2_checkbox")).setChecked(true);
        // Drains the first start, so a null result below proves that the ticked notice was not
        // started again.
        started();
        PrideVelImp.instance().showVFiveNoticeV2Imp();
        assertNull(started());
    }

    @Test
    public void faceViewShowsPicturesOfTheTypeThenFinishes() {
        initSdk();
        // Type 3 finishes at once with data "finish"; the single-dialog count at the end shows it
        // opened no dialog.
        PrideVelImp.instance().showFaceView(host, 3, cb);
        assertEquals("[finish]", finished.toString());
        started();
        PrideVelImp.instance().showFaceView(host, 1, cb);
        // Type 1 shows a face dialog whose picture opens the jump link.
        assertTrue(tapIn(1, "jallaren_face_pic") instanceof JallaRenFaceDialog);
        assertEquals(jump(), started());
        tapIn(1, "jallaren_face_close");
        assertEquals("[finish, finish]", finished.toString());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void pictureLinksNoAppOpensDoNotCrash() {
        initSdk();
        // Robolectric then fails startActivity for intents that no activity resolves, as on a
        // device without a browser.
        shadowOf(host.getApplication()).checkActivities(true); // no browser on this device
        PrideVelImp.instance().showFaceView(host, 1, cb);
        // The picture tap must not crash, and closing still reports the finish.
        tapIn(1, "jallaren_face_pic");
        tapIn(1, "jallaren_face_close");
        assertEquals("[finish]", finished.toString());
        PrideVelImp.instance().showVFiveNoticeImp("T", cb);
        tapIn(2, "jallaren_vfive_notice_close");
        // Dialog 3 is the next picture notice, and it must stay showing after its link fails to
        // open.
        tapIn(3, "jallaren_vfive_notice_pic");
        assertTrue(ShadowDialog.getShownDialogs().get(2).isShowing());
    }

    @Test
    public void cameraWritesThePhotoThroughAContentUri() throws Exception {
        initSdk();
        // A resolver for ACTION_IMAGE_CAPTURE makes the file chooser offer a camera intent, which
        // the chooser carries first in EXTRA_INITIAL_INTENTS.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Shoot";
        shadowOf(host.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath()); // as on a device
        Activity page = launch(JallaRenNoticePortrait.class, new Intent(host, JallaRenNoticePortrait.class).putExtra("accessToken", "T9"));
        WebView web = view(page.getWindow().getDecorView(), "jallaren_notice_landscape_webview");
        // The file chooser is triggered with a callback that ignores its result and null chooser
        // params; only the started chooser intent is inspected.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, new ValueCallback<Uri[]>() {
            public void onReceiveValue(Uri[] value) { }
        }, null);
        Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        Intent shoot = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        Uri out = shoot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera's output must be a content URI of the app's file provider, not a file path.
        assertEquals("content com.telridor.tr.google.jallaren.fileprovider", out.getScheme() + " " + out.getAuthority());
        // Opening an output stream on that URI must succeed, as the camera app's write would.
        page.getContentResolver().openOutputStream(out).close(); // the camera can write the photo there
    }
}
