/*
 * Robolectric tests of MainActivity's resource-update calls. checkVersion returns while the check
 * goes on, so the tests poll getCurrentState as the game would. The update test serves files from
 * the stubs/update-server folder over a local HttpServer; the network-less test runs with no
 * server, so its check fails. startWebView is checked by building the WebViewActivity it launches
 * from its intent.
 */
package my.com.pelrinia.roi;

import static my.com.pelrinia.roi.MainActivityTest.answers;
import static my.com.pelrinia.roi.MainActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pwrd.updatemanager.WebViewActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    /** Polls as the game does until the check has ended. */
    private static int awaitEnd(MainActivity activity) throws InterruptedException {
        // The loop waits at most 200 times 50 ms, about ten seconds, and stops once the state
        // reaches 2 (done) or -1 (failed). After a timeout the returned state is still 0 or 1,
        // which fails the caller's assertion.
        for (int i = 0; i < 200 && activity.getCurrentState() < 2 && activity.getCurrentState() != -1; i++) {
            Thread.sleep(50);
        }
        return activity.getCurrentState();
    }

    @Test
    public void updateDownloadsAndUnzipsTheNewerPackage() throws Exception {
        // the patch server: stubs/update-server on update_url's port
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8321), 0);
        server.createContext("/", exchange -> {
            // The request path is resolved against the working directory, so the patch server only
            // finds its files when the tests run from the project root.
            File file = new File("stubs/update-server" + exchange.getRequestURI().getPath());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            // A missing or empty file answers with a length of -1, which tells HttpServer there is
            // no body; 0 would instead announce a chunked body.
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length > 0 ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            MainActivity activity = start();
            assertEquals("1", activity.ShowVersion());
            // checkVersion starts the check and returns true. The run then moves the version from
            // 1 to 2, unzips patch/version.txt under the files folder, ends at full progress and
            // leaves no update flagged as running.
            assertTrue(activity.checkVersion());
            assertEquals(2, awaitEnd(activity));
            assertTrue(new File(activity.getFilesDir(), "patch/version.txt").isFile());
            assertEquals("2", activity.ShowVersion());
            assertEquals(100, activity.getProgress());
            assertFalse(activity.isUpdateState());

            // initUpdateState resets progress for the next check. UpdateManager stores the
            // installed version in its "update" preferences, and a new activity reports 2; its own
            // check also ends in state 2.
            activity.initUpdateState();
            assertEquals(0, activity.getProgress());
            MainActivity restarted = start();
            assertEquals("2", restarted.ShowVersion());
            restarted.checkVersion();
            assertEquals(2, awaitEnd(restarted));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void checkWithoutNetworkWarnsAndStillChecks() throws Exception {
        MainActivity activity = start();
        // With no active network, checkVersion sends NoAPNType to the game, yet the check still
        // runs. With no server listening, it ends at -1 and the version stays at 1.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.checkVersion();
        assertEquals(Collections.singletonList("NoAPNType"), answers());
        // the patch server is down
        assertEquals(-1, awaitEnd(activity));
        assertEquals("1", activity.ShowVersion());
    }

    @Test
    public void startWebViewShowsThePage() {
        MainActivity activity = start();
        activity.startWebView("http://127.0.0.1:8321/notice.html");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        // WebViewActivity loads its intent's "url" extra into the WebView it sets as content. That
        // is why the page's first content child is that WebView and its shadow holds the loaded
        // URL.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://127.0.0.1:8321/notice.html", shadowOf(webView).getLastLoadedUrl());
    }
}
