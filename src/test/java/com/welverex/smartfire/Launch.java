/*
 * Launches MainActivity the way the launcher does, prints every visible non-empty text on its
 * screen and saves a 1080 by 1920 PNG of it. NATIVE graphics mode makes drawing produce real
 * pixels. A local HTTP server on a free loopback port answers the app's version check. Its address
 * goes into the "weburl" preference before the activity is built, so the check made during start
 * reaches it.
 */
package com.welverex.smartfire;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpServer;

/**
 * Starts the app as a user does (the launcher activity), prints the texts on its screen and
 * writes a screenshot to target/screenshot.png. Run: mvn -B test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void start() throws Exception {
        // The vendor's server can't be had: the version check asks a local one that answers with this version.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets the same 200 reply with the body "1.0:". The request URI is printed to
        // show what the app asked for.
        server.createContext("/", exchange -> {
            System.out.println("version check: " + exchange.getRequestURI());
            byte[] reply = "1.0:".getBytes();
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
                .putString("weburl", "http://127.0.0.1:" + server.getAddress().getPort() + "/").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View decor = activity.getWindow().getDecorView();
        // Measuring and laying out the decor view gives every view a size before the texts are
        // printed and the screen is drawn.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        printTexts(decor);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
        // Keeps the server up one more second so a version request still in flight gets its
        // answer, since stop(0) closes it at once.
        Thread.sleep(1000);
        server.stop(0);
    }

    private static void printTexts(View view) {
        // An invisible or gone view is skipped along with its whole subtree. Texts are otherwise
        // printed depth-first in child order.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
