/*
 * Runs the User Messaging Platform consent flow and reports a single outcome string to a
 * JuHeCommonCb. If the ads application ID meta-data is missing it stops at once with an empty
 * string. Otherwise it requests a consent info update; on success it loads and shows the consent
 * form when consent or privacy options are REQUIRED, reporting "success" or "fail" when the form
 * closes, or else reports "NOT_REQUIRED" or "UNKNOWN"; a failed update reports "fail". Every path
 * calls onJuHeSuccess and none calls onJuHeFail, so callers must read the result from the string.
 * Analytics events go through JuHeShuShuCtrl when a form is needed and when it closes without
 * error.
 */
package com.gartavia.ctrls;

import android.app.Activity;
import android.util.Log;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.gartavia.callback.JuHeCommonCb;
import com.gartavia.tools.JuHeAppInfo;

public class JuHeGoogleUmpCtrl {
    /**
     * The success listener reads this field, not a local variable, so it sees whatever the most
     * recent showGoogleUmpView call stored.
     */
    private ConsentInformation consentInformation;
    public static JuHeGoogleUmpCtrl googleUmpCtrl;

    /**
     * Returns the one shared instance, creating it on first use.
     */
    public static JuHeGoogleUmpCtrl instance(){
        if(googleUmpCtrl == null){
            googleUmpCtrl = new JuHeGoogleUmpCtrl();
        }
        return googleUmpCtrl;
    }

    /**
     * 显示google ump
     * @param activity
     * @param cb
     */
    public void showGoogleUmpView(final Activity activity, final JuHeCommonCb cb){
        // Without the ad application ID meta-data the consent SDK is never touched, and the
        // empty-string result lets the caller carry on.
        if(JuHeAppInfo.getMetaData(activity, "com.google.android.gms.ads.APPLICATION_ID") == null){
            Log.d("kxd_ump", "com.google.android.gms.ads.APPLICATION_ID --------------------- 未配置");
            cb.onJuHeSuccess("");
            return;
        }
        ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(activity)
                .addTestDeviceHashedId("")
                .build();
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setConsentDebugSettings(debugSettings)
                .build();
        // Obtained before the update request so that the success listener can query both status
        // values on it.
        consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        consentInformation.requestConsentInfoUpdate(
                activity,
                params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        // The consent information state was updated.
                        // You are now ready to check if a form is available.
                        Log.d("kxd_ump", "onConsentInfoUpdateSuccess --------------------- ");
                        // The form is loaded, and shown if the SDK says one is needed, when consent
                        // or the privacy options are REQUIRED. Otherwise the privacy-options status
                        // chooses the branch.
                        if (consentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED
                                || consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                            // The two REQUIRED checks are ORed, so either one alone is enough to
                            // load the form.
                            Log.d("kxd_ump", "onConsentInfoUpdateSuccess --------------------- REQUIRED");
                            // Recorded before the form loads, so this event counts updates that
                            // came back REQUIRED, not forms that were actually displayed.
                            JuHeShuShuCtrl.instance().track("UMP_init", null);
                            // 需要向用户展示Consent Form
                            UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                                    activity,
                                    new ConsentForm.OnConsentFormDismissedListener() {
                                        @Override
                                        public void onConsentFormDismissed(FormError formError) {
                                            // Consent form 已经关闭
                                            Log.d("kxd_ump", "onConsentFormDismissed --------------------- ");
                                            // A form load or show error reports "fail", as a
                                            // failed consent update does.
                                            cb.onJuHeSuccess(formError == null ? "success" : "fail");
                                            // Runs after cb, so the agree event is recorded only
                                            // for an error-free dismissal and only once the
                                            // caller's callback has returned.
                                            if (formError == null) {
                                                JuHeShuShuCtrl.instance().track("UMP_init_agree_success", null);
                                            }
                                        }
                                    });
                        } else if (consentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.NOT_REQUIRED) {
                            // 不需要展示Consent Form
                            Log.d("kxd_ump", "onConsentInfoUpdateSuccess --------------------- NOT_REQUIRED");
                            // Reached only when neither status is REQUIRED and privacy options are
                            // NOT_REQUIRED; the consent status may be any non-REQUIRED value here.
                            cb.onJuHeSuccess("NOT_REQUIRED");
                        }else{
                            Log.d("kxd_ump", "onConsentInfoUpdateSuccess --------------------- UNKNOWN");
                            // Covers the remaining case: privacy options neither REQUIRED nor
                            // NOT_REQUIRED, with consent not REQUIRED.
                            cb.onJuHeSuccess("UNKNOWN");
                        }
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                        // 错误处理
                        Log.d("kxd_ump", "onConsentInfoUpdateFailure --------------------- " + formError.toString());
                        Log.d("kxd_ump", "onConsentInfoUpdateFailure --------------------- " + formError.getErrorCode());
                        Log.d("kxd_ump", "onConsentInfoUpdateFailure --------------------- " + formError.getMessage());
                        // No form is shown on this path; only the logs above keep the error code
                        // and message.
                        cb.onJuHeSuccess("fail");
                    }
                });
    }
}
