/*
 * Tests SDK init against PrideVelServer. A successful init applies config fields to JallaRenStatus
 * and fetches the logo and float images; an image download cut off halfway is fetched again until
 * the saved file matches. A missing config or a stopped server fails init with onInitFailed code
 * -2. Server state is changed through initSdk overrides, by replacing PrideVelServer.initConfig or
 * by stopping the server, and each change is undone in finally so later tests see the usual
 * server. events.get(0) is the first callback init gave.
 */
package com.jallaren.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jallaren.SdkTestBase;
import com.jallaren.model.JallaRenStatus;

import org.json.JSONObject;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import server.PrideVelServer;

/** Init, the config it applies, and its failures. */
public class PrideVelInitTest extends SdkTestBase {

    @Test
    public void initAppliesServerConfigAndFetchesImages() {
        // is_captcha "1" shows as isOpenPicCodeAuth true, is_ball false as is_ball false, and
        // is_web_pay stays the string "1".
        initSdk("is_captcha", "1", "is_ball", false, "is_web_pay", "1");
        assertEquals("onInitSuccess", events.get(0));
        JallaRenStatus status = JallaRenStatus.instance();
        assertTrue(status.isOpenPicCodeAuth);
        assertFalse(status.is_ball);
        assertEquals("1", status.is_web_pay);
        assertEquals(2, status.slappingFaceArray.length());
        // Init sent an active request to the server.
        assertTrue(PrideVelServer.received.toString().contains("active?"));
        // The images arrive in the background, so this waits until all three bitmaps are set.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                PrideVelImp imp = PrideVelImp.instance();
                return imp.getJallaRenLogoBitmap() != null && imp.getJallaRenNormalFloat() != null
                        && imp.getJallaRenNotBindFloat() != null;
            }
        });
    }

    @Test
    public void brokenImageDownloadIsFetchedAgainWhole() throws Exception {
        // The real logo bytes from the usual server, so the flaky server serves the same image.
        final byte[] logo = new URL(PrideVelServer.initConfig.getString("logo")).openStream().readAllBytes();
        final AtomicInteger asked = new AtomicInteger();
        // Port 0 takes a free loopback port.
        HttpServer flaky = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        flaky.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                ex.sendResponseHeaders(200, 0);
                // asked counts requests: the first gets half the bytes, every later one the whole
                // image.
                ex.getResponseBody().write(logo, 0, asked.incrementAndGet() == 1 ? logo.length / 2 : logo.length);
                ex.getResponseBody().flush();
                // Throwing before close cuts the first response off halfway.
                if (asked.get() == 1) throw new IOException("the network drops halfway");
                ex.close();
            }
        });
        flaky.start();
        try {
            initSdk("logo", "http://" + flaky.getAddress().getHostString() + ":" + flaky.getAddress().getPort() + "/logo.png");
            // Waits until the saved file equals the whole image, so a half-written file does not
            // pass.
            final File file = new File(host.getFilesDir(), "lulinimages/logo.png");
            waitFor(new Callable<Boolean>() {
                public Boolean call() throws IOException {
                    return file.exists() && Arrays.equals(logo, Files.readAllBytes(file.toPath()));
                }
            });
            // Exactly two requests: the broken one and one whole retry.
            assertEquals(2, asked.get());
        } finally {
            flaky.stop(0);
        }
    }

    @Test
    public void serverRefusalFailsInitWithItsMessage() {
        JSONObject saved = PrideVelServer.initConfig;
        // With no config the server answers "no config for this app", which init reports with code
        // -2.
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
        // With no answer, init fails with code -2 and the jallaren_error_net text.
        PrideVelServer.stop();
        try {
            initSdk();
        } finally {
            PrideVelServer.start(PrideVelServer.PORT);
        }
        assertEquals("onInitFailed -2 " + string("jallaren_error_net"), events.get(0));
    }
}
