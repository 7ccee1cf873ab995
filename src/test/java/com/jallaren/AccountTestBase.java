package com.jallaren;

import static org.junit.Assert.assertEquals;

import com.jallaren.controller.JallaRenLoginController;
import com.jallaren.interfaces.JallaRenCommonCallBack;
import com.jallaren.interfaces.JallaRenRegisterCallBack;

import net.aihelp.init.AIHelpSupport;

import org.json.JSONObject;

import java.util.concurrent.Callable;

/** SdkTestBase with accounts made as the register dialogs and login screens make them. */
public abstract class AccountTestBase extends SdkTestBase {

    /** Registers a fresh user name through JallaRenLoginController.startNormalRegisterCtrl, its public call. */
    protected String register(String pwd) {
        String name = "user" + (10000000 + System.nanoTime() % 90000000L);
        assertEquals("ok", register(name, pwd, pwd, true));
        return name;
    }

    /** startNormalRegisterCtrl's answer: "ok", or the failure message. */
    protected String register(String name, String pwd, String pwd2, boolean agreed) {
        final String[] done = new String[1];
        JallaRenLoginController.instance().startNormalRegisterCtrl(host, name, pwd, pwd2, agreed, new JallaRenRegisterCallBack() {
            public void onSuccess(JSONObject data) { done[0] = "ok"; }
            public void onFailed(String code, String message, String detail) { done[0] = message; }
        });
        return awaitAnswer(done);
    }

    /**
     * Logs in through the controller, as a login screen does, so the account lands in the local DB; returns once the
     * whole login answer is handled (customer-service login is its last step).
     */
    protected void login(String name, String pwd) {
        final int before = AIHelpSupport.calls.size();
        final String[] done = new String[1];
        JallaRenLoginController.instance().startLogin(host, name, pwd, new JallaRenCommonCallBack() {
            public void onSuccess(JSONObject data) { done[0] = "ok"; }
            public void onFailed(String code, String message, String detail) { done[0] = message; }
        });
        assertEquals("ok", awaitAnswer(done));
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return AIHelpSupport.calls.size() > before; }
        });
    }

    /** Waits for a callback's answer ("ok" or the failure message) and returns it. */
    private String awaitAnswer(final String[] done) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return done[0] != null; }
        });
        return done[0];
    }
}
