/*
 * Tests paying through PrideVelImp.payImp against PrideVelServer and BillingClient. It covers web
 * orders that open JallaRenPayView, a repeated pay, Google purchases that fail or are verified and
 * reported, other order types, server refusal, product prices, and refund listing with repayment.
 * store() gives BillingClient two products before each test; restore() clears it and sets
 * PrideVelServer.orderType back to "web", so a test's switch to "google" or "huawei" does not
 * reach later tests. Most tests call login(), which sets the userId and token that pay() sends.
 * sent() reads parameters back from the server's request log.
 */
package com.jallaren.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jallaren.SdkTestBase;
import com.jallaren.imp.PrideVelImp;
import com.jallaren.interfaces.JallaRenCallBack;
import com.jallaren.interfaces.JallaRenCommonCallBack;
import com.jallaren.interfaces.JallaRenRegisterCallBack;
import com.jallaren.utils.PrideVelConstants;
import com.jallaren.views.JallaRenIsPayDialog;
import com.jallaren.views.JallaRenPayView;
import com.jallaren.views.JallaRenRefund;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.PrideVelServer;

/** Pay, product prices, refunds. */
public class JallaRenPayManagerTest extends SdkTestBase {
    /**
     * Taken from the "onLoginSuccess userId token" event; serverRefusalFailsThePayWithItsMessage
     * sets userId by hand.
     */
    private String userId, token;

    @Before
    public void store() {
        BillingClient.reset();
        // 990000 matches $0.99 at a million units per currency unit, as in the price micros of
        // Google Play Billing.
        BillingClient.addProduct("gems_100", "100 Gems", "$0.99", "USD", 990000);
        BillingClient.addProduct("gems_500", "500 Gems", "$4.99", "USD", 4990000);
    }

    @After
    public void restore() {
        BillingClient.reset();
        // orderType is static server state, so it must be reset here.
        PrideVelServer.orderType = "web";
    }

    /** Inits the SDK (with initSdk's config overrides) and logs a fresh account in through the login controller. */
    private void login(Object... overrides) {
        initSdk(overrides);
        // The nanoTime suffix gives each run a new account name on the same server.
        final String name = "pay" + System.nanoTime() % 1000000000L;
        final List<String> done = new ArrayList<String>();
        // Logs in only from the register success callback; a failure in either step lands in done,
        // which is asserted empty once onLoginSuccess arrives.
        JallaRenLoginController.instance().startNormalRegisterCtrl(host, name, "secret1", "secret1", true, new JallaRenRegisterCallBack() {
            public void onSuccess(JSONObject data) {
                JallaRenLoginController.instance().startLogin(host, name, "secret1", new JallaRenCommonCallBack() {
                    public void onSuccess(JSONObject data) { }
                    public void onFailed(String code, String message, String detail) { done.add(message); }
                });
            }
            public void onFailed(String code, String message, String detail) { done.add(message); }
        });
        String[] e = waitForEvent("onLoginSuccess").split(" ");
        assertTrue(done.toString(), done.isEmpty());
        userId = e[1];
        token = e[2];
    }

    private void pay(String tok) {
        // Always pays for "gems_100" at "0.99", the price the AppsFlyer revenue and the refund row
        // are checked against.
        PrideVelImp.instance().payImp(userId, tok, "game-1", "100 Gems", "gems_100", "0.99", "ext", "s1", "Server 1", "r1", "Hero", "10");
    }

    /** The value of key in the last request the server got on that path. */
    private String sent(String path, String key) {
        String last = null;
        for (String r : new ArrayList<String>(PrideVelServer.received)) {
            // Keeps overwriting last, so the newest request on that path wins.
            if (r.startsWith(path + "?")) last = r;
        }
        // The value is the raw text up to the next "&", not URL-decoded; for
        // "createOrder?user_id=42&x=1" and key user_id it gives "42".
        Matcher m = Pattern.compile("[?&]" + key + "=([^&]*)").matcher(last);
        assertTrue(last, m.find());
        return m.group(1);
    }

    @Test
    public void webOrderAsksForChoiceThenOpensVoucherCenter() {
        // With is_web_pay "1" the pay first shows JallaRenIsPayDialog; its jallaren_otherpay
        // choice leads to JallaRenPayView started from host.
        login("is_web_pay", "1");
        pay(token);
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return latestDialog() instanceof JallaRenIsPayDialog && latestDialog().isShowing(); }
        });
        tap(view(latestDialog().getWindow().getDecorView(), "jallaren_otherpay"));
        Intent intent = waitForStarted(host);
        assertEquals(JallaRenPayView.class.getName(), intent.getComponent().getClassName());
        assertEquals(userId, sent("createOrder", "user_id"));
        String orderId = intent.getStringExtra("orderid");
        assertTrue(orderId, orderId.startsWith("PV"));
        // The URL must carry the created order id and the login token and continue after "&".
        assertTrue(intent.getStringExtra("url"), intent.getStringExtra("url").startsWith(PrideVelConstants.PrideVel_USERCENTER_URL
                + "/voucherCenter?orderId=" + orderId + "&access_token=" + token + "&"));
    }

    @Test
    public void secondPayWithinFiveSecondsOnlyWarns() {
        login();
        pay(token);
        // The second call within five seconds only shows the warning toast, and one
        // JallaRenPayView is still started.
        pay(token);
        assertEquals(string("jallaren_pay_warning_1"), ShadowToast.getTextOfLatestToast());
        assertEquals(JallaRenPayView.class.getName(), waitForStarted(host).getComponent().getClassName());
        // received.toString() ends with "]", so splitting on the createOrder prefix yields two
        // pieces exactly when one order was created.
        assertEquals(2, PrideVelServer.received.toString().split("createOrder\\?user_id=" + userId + "&").length);
    }

    @Test
    public void unpaidGoogleFlowFailsThePay() {
        login();
        // A "google" order goes through BillingClient, which after reset has paid false, so the
        // purchase fails with code -4.
        PrideVelServer.orderType = "google";
        pay(token);
        assertEquals("onPayFailed -4 onPurchasesUpdated 1", waitForEvent("onPay"));
    }

    @Test
    public void paidGooglePurchaseIsVerifiedAndReported() {
        login();
        PrideVelServer.orderType = "google";
        BillingClient.paid = true;
        // Cleared so the contains checks below see only this pay's events.
        AppsFlyerLib.events.clear();
        FirebaseAnalytics.events.clear();
        AppEventsLogger.events.clear();
        pay(token);
        waitForEvent("onPaySuccess");
        // The Facebook first_purchase event can arrive after onPaySuccess, so it is waited for.
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return AppEventsLogger.events.toString().contains("first_purchase"); }
        });
        // The order id sent for verification must be the one whose status is asked for.
        assertEquals(sent("verifyGoogleOrder", "orderid"), sent("orderStatus", "order_id"));
        assertTrue(AppsFlyerLib.events.toString(), AppsFlyerLib.events.toString().contains("af_purchase {af_revenue=0.99}"));
        assertTrue(FirebaseAnalytics.events.toString().contains("first_purchase"));
        assertTrue(AppEventsLogger.events.toString().contains("first_purchase"));
        assertTrue(BillingClient.owned.isEmpty());
    }

    @Test
    public void otherOrderTypeGoesToTheExtension() {
        login();
        // An order type other than web or google fails with -1 and the not-supported text.
        PrideVelServer.orderType = "huawei";
        pay(token);
        assertEquals("onPayFailed -1 " + string("jallaren_not_support"), waitForEvent("onPay"));
    }

    @Test
    public void serverRefusalFailsThePayWithItsMessage() {
        initSdk();
        // No login here: the server refuses the unknown token and its message "unknown token"
        // reaches onPayFailed with code -1.
        userId = "100001";
        pay("no-such-token");
        assertEquals("onPayFailed -1 unknown token", waitForEvent("onPay"));
    }

    @Test
    public void googleIapInfoGivesPricesPerProduct() throws Exception {
        login();
        final JSONObject[] got = new JSONObject[1];
        // Asserted right after the call with no wait, so the callback must have run before
        // getGoogleIapInfoImp returns.
        PrideVelImp.instance().getGoogleIapInfoImp(host, Arrays.asList("gems_100", "gems_500"), new JallaRenCommonCallBack() {
            public void onSuccess(JSONObject data) { got[0] = data; }
            public void onFailed(String code, String message, String detail) { }
        });
        // Keyed by product id; each price becomes the bare amount string with its currency.
        assertEquals("{\"gems_100\":{\"currency\":\"USD\",\"price\":\"0.99\"},\"gems_500\":{\"currency\":\"USD\",\"price\":\"4.99\"}}",
                got[0].toString());
    }

    @Test
    public void refundsOffAnswerZero() {
        initSdk();
        final String[] got = new String[1];
        // Without is_repayment the check answers "0" before returning, whatever token it gets.
        PrideVelImp.instance().checkRefundImp("any", "", new JallaRenCallBack() {
            public void finish(String msg) { got[0] = msg; }
        });
        assertEquals("0", got[0]);
    }

    @Test
    public void refundedOrderIsListedAndRepaidThroughGoogle() throws Exception {
        // is_repayment true turns the refund check on for this init.
        login("is_repayment", true);
        PrideVelServer.orderType = "google";
        BillingClient.paid = true;
        pay(token);
        waitForEvent("onPaySuccess");
        // Marks the verified Google order as refunded on the server.
        PrideVelServer.refund(sent("verifyGoogleOrder", "orderid"));
        final String[] got = new String[1];
        // With a refunded order the check starts JallaRenRefund from host instead of answering;
        // the test launches it as the system would.
        PrideVelImp.instance().checkRefundImp(token, "", new JallaRenCallBack() {
            public void finish(String msg) { got[0] = msg; }
        });
        Intent intent = waitForStarted(host);
        JallaRenRefund refund = launch(JallaRenRefund.class, intent);
        ListView list = view(refund.getWindow().getDecorView(), "jallaren_refund_orderlist");
        assertEquals(1, list.getCount());
        TextView row = (TextView) list.getChildAt(0);
        // A row reads "name - currency price".
        assertEquals("100 Gems - USD 0.99", row.getText().toString());
        // Clicking the row repays through Google: the callback gets "finish" and the refund
        // activity closes.
        list.performItemClick(row, 0, 0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return got[0] != null; }
        });
        assertEquals("finish", got[0]);
        assertTrue(refund.isFinishing());
        // Occurrences are pieces minus one: the repayment adds no second onPaySuccess for the
        // game.
        assertEquals(1, events.toString().split("onPaySuccess").length - 1);
        got[0] = null;
        // With the refunded order repaid, a new check answers "0".
        PrideVelImp.instance().checkRefundImp(token, "", new JallaRenCallBack() {
            public void finish(String msg) { got[0] = msg; }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return got[0] != null; }
        });
        assertEquals("0", got[0]);
    }
}
