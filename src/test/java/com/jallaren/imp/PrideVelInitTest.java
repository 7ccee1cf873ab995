package com.jallaren.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jallaren.SdkTestBase;
import com.jallaren.model.JallaRenStatus;

import org.json.JSONObject;
import org.junit.Test;

import java.util.concurrent.Callable;

import server.PrideVelServer;

/** A1: init, the config it applies, and its failures. */
public class PrideVelInitTest extends SdkTestBase {

    @Test
    public void initAppliesServerConfigAndFetchesImages() {
        initSdk("is_captcha", "1", "is_ball", false, "is_web_pay", "1");
        assertEquals("onInitSuccess", events.get(0));
        JallaRenStatus status = JallaRenStatus.instance();
        assertTrue(status.isOpenPicCodeAuth);
        assertFalse(status.is_ball);
        assertEquals("1", status.is_web_pay);
        assertEquals(2, status.slappingFaceArray.length());
        assertTrue(PrideVelServer.received.toString().contains("active?"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                PrideVelImp imp = PrideVelImp.instance();
                return imp.getJallaRenLogoBitmap() != null && imp.getJallaRenNormalFloat() != null
                        && imp.getJallaRenNotBindFloat() != null;
            }
        });
    }

    @Test
    public void serverRefusalFailsInitWithItsMessage() {
        JSONObject saved = PrideVelServer.initConfig;
        PrideVelServer.initConfig = null;
        try {
            initSdk();
        } finally {
            PrideVelServer.initConfig = saved;
        }
        assertEquals("onInitFailed -2 no config for this app", events.get(0));
    }

    @Test
    public void noAnswerFailsInitAsNetworkError() throws Exception {
        PrideVelServer.stop();
        try {
            initSdk();
        } finally {
            PrideVelServer.start(PrideVelServer.PORT);
        }
        assertEquals("onInitFailed -2 " + string("jallaren_error_net"), events.get(0));
    }
}
