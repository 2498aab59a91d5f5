/*
 * Runs CheckVersion against a local HTTP server, and AsyncHttpClientUtils against a port with
 * nothing listening. Requests run on the client's own threads while Robolectric's main looper
 * stays paused, so each test polls with await, which also idles the looper to deliver callbacks.
 * After each test the server is stopped and the database cleaned.
 */
package PeltaTix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.loopj.android.http.RequestParams;
import com.sun.net.httpserver.HttpServer;
import com.welverex.smartfire.MainActivity;
import com.welverex.smartfire.TestApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLog;

import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import Utils.AsyncHttpClientUtils;
import Utils.NetCallBack;

@RunWith(RobolectricTestRunner.class)
public class CheckVersionTest {
    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
        TestApp.cleanDatabase();
    }

    /** Lets the request run, handing its callbacks to the paused main looper, until done or 20 s. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // 400 rounds of 50 ms make the 20 s limit, and the final assert fails the test if the
        // condition never held.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void startAsksLocalServerAndComparesEachReply() throws Exception {
        List<String> requests = new CopyOnWriteArrayList<>();
        // A one-element array lets the handler lambda read the reply set for each round.
        String[] reply = new String[1];
        // Port 0 lets the system pick a free port, which is read back for the weburl setting.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The query is split and sorted, so the record does not depend on parameter order.
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " "
                    + new TreeSet<>(Arrays.asList(exchange.getRequestURI().getQuery().split("&"))));
            byte[] body = reply[0].getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        MainActivity main = TestApp.start().get();
        // commit writes at once, so the setting is in place before checkVersion reads it.
        main.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
                .putString("weburl", "http://127.0.0.1:" + server.getAddress().getPort() + "/").commit();
        // The three replies take the form version:text, one above, one below and one three-part
        // against the installed 1.0. Each round clears the log, so the count of 1 belongs to that
        // reply.
        for (String r : new String[]{"9.9:x", "0.1:x", "1.0.1:x"}) {
            reply[0] = r;
            ShadowLog.clear();
            CheckVersion.checkVersion(main);
            // onSuccess logs the local version after splitting the reply, just before comparing.
            await(() -> ShadowLog.getLogsForTag("localversion=").size() == 1);
        }
        assertEquals(3, requests.size());
        assertEquals("GET /peltaTix/CheckVersion.ashx [appname=com.welverex.smartfire, language=cn, version=1.0]", requests.get(2));

        // Offline: no request is sent.
        ShadowConnectivityManager net = shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Clearing the active network and both the Wi-Fi and mobile entries makes the device look
        // offline. After 300 ms the request count is still 3.
        net.setActiveNetworkInfo(null);
        net.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        net.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        CheckVersion.checkVersion(main);
        Thread.sleep(300);
        assertEquals(3, requests.size());
    }

    @Test
    public void refusedConnectionEndsInFailure() throws Exception {
        int port;
        // The socket is closed on leaving the block, so the port is free and a connect to it is
        // refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        List<Object> calls = new CopyOnWriteArrayList<>();
        AsyncHttpClientUtils.getInstance().get("http://127.0.0.1:" + port + "/", new RequestParams(), new NetCallBack() {
            public void onSuccess(String content) { calls.add(content); }
            public void onFailure(Throwable throwable) { calls.add(throwable); }
            public void onFinish() { calls.add("finish"); }
        });
        await(() -> calls.contains("finish"));
        // There are exactly two calls, the failure first and then finish, and onSuccess is never
        // called.
        assertEquals(2, calls.size());
        assertTrue(calls.get(0) instanceof ConnectException);
    }
}
