/*
 * Checks MainActivity's outward calls: a plain HTTP GET against a local server, the in-app browser
 * that opens WebViewHelper, links handed to the system as ACTION_VIEW, and the update alert whose
 * download button opens the update URL.
 */
package com.talvenix.frcl.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;
import com.telvotec.x3dgame.R;
import com.telvotec.x3dgame.lib.WebViewHelper;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BrowserHttpTest {

    private final MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();

    @Test
    public void doGetRequestSendsGet() throws Exception {
        // Port 0 lets the system choose a free port, read back later with getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String[] seen = new String[1];
        // The request is served on the server's own thread, so the latch makes the test wait for
        // it rather than checking right after DoGetRequest returns.
        CountDownLatch got = new CountDownLatch(1);
        server.createContext("/", ex -> {
            // getPath drops the query, so "?x=1" is absent from the expected "GET /ping".
            seen[0] = ex.getRequestMethod() + " " + ex.getRequestURI().getPath();
            // Length -1 sends the 200 status with no body.
            ex.sendResponseHeaders(200, -1);
            ex.close();
            got.countDown();
        });
        server.start();
        try {
            a.DoGetRequest("http://127.0.0.1:" + server.getAddress().getPort() + "/ping?x=1");
            // Waits at most 5 seconds, so a request that never arrives fails here instead of
            // hanging.
            assertTrue(got.await(5, TimeUnit.SECONDS));
            assertEquals("GET /ping", seen[0]);
        } finally {
            // Stopping in finally keeps a failed assertion from leaving the port bound.
            server.stop(0);
        }
    }

    @Test
    public void openBowserShowsUrlInWebViewAndOpenLinkViewsIt() {
        a.OpenBowser("https://example.com/news");
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewHelper.class.getName(), started.getComponent().getClassName());
        // Building WebViewHelper from the started intent shows the URL reaches the page through
        // the intent's "url" extra.
        WebViewHelper page = Robolectric.buildActivity(WebViewHelper.class, started).setup().get();
        WebView web = page.findViewById(R.id.x3dgame_webview);
        assertEquals("https://example.com/news", shadowOf(web).getLastLoadedUrl());

        // openLink bypasses the in-app browser and hands the address to whichever app views it.
        a.openLink("https://example.com/rate");
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/rate", view.getDataString());
    }

    @Test
    public void updateAlertDownloadOpensUpdateUrlAndOtherButtonOnlyCloses() {
        // Arguments are the message, the positive button text, a third text left empty here, the
        // negative button text and the URL to open.
        a.popUpdateAlertView("New version", "Download", "", "Later", "https://example.com/app");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New version", shadowOf(dialog).getMessage());
        assertEquals("Download", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/app", view.getDataString());

        a.popUpdateAlertView("New version", "Download", "", "Later", "https://example.com/app");
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Later", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // The negative button must only close the alert; nothing is started.
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
