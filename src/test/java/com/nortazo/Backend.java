/*
 * Gives the tests two ways to reach a backend. start runs a BackendServer over the test's JSON,
 * and answering runs an HttpServer with one fixed reply. Both write the backend.url system
 * property, so the app calls them. prefs and idleUntil then let a test read what the app stored
 * and wait for its asynchronous work.
 */
package com.nortazo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.nortazo.backend.BackendServer;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: the backend stand-in with a test's own data (lenient JSON), signed in as user 7.
 */
public final class Backend {

    private Backend() {
    }

    /** Starts the stand-in on a free port and points com.nortazo.constants.URL at it. */
    public static BackendServer start(String data) throws IOException {
        BackendServer server = BackendServer.start(0, new StringReader(data));
        System.setProperty("backend.url", "http://localhost:" + server.port() + "/");
        // commit writes synchronously, so the app sees user 7 as soon as this returns.
        prefs().edit().putString("user_id", "7").commit();
        return server;
    }

    /** A server that answers every request with this JSON: a reply the stand-in never gives. */
    public static HttpServer answering(String json) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        // Every path gets the same reply. The declared length is the UTF-8 byte count, not the
        // char count, so non-ASCII JSON is sent whole.
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("backend.url", "http://localhost:" + server.getAddress().getPort() + "/");
        return server;
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    /** Runs the main looper (Retrofit answers, AsyncTask results) until done holds, at most 10 s. */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Each round runs what is queued on the main looper, then sleeps 20 ms so that
            // background threads such as HTTP calls can post more work. An exception thrown by
            // that work, or by done, ends the wait at once.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }
}
