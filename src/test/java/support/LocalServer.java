/*
 * Starts a loopback HTTP server on a free port, where tests register fixed responses or custom
 * handlers and then build URLs to them. close() stops the server. The static await() repeatedly
 * idles Robolectric's main looper while polling a condition, so callbacks posted to the main
 * thread can run.
 */
package support;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/**
 * An HTTP server on 127.0.0.1 for the tests, and a wait that lets the main looper run.
 */
public final class LocalServer implements AutoCloseable {
    private final HttpServer server;

    public LocalServer() throws IOException {
        // Port 0 lets the OS pick a free port, which url() reads back.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A cached pool lets requests be handled concurrently.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public LocalServer serve(String path, int status, byte[] body) {
        return handle(path, exchange -> {
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    public LocalServer handle(String path, HttpHandler handler) {
        server.createContext(path, handler);
        return this;
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** Runs the main looper until done holds, for ten seconds at most. */
    public static boolean await(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of a 20 ms sleep give the ten-second limit.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A final idle runs work posted during the last sleep before the result is read.
        shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }
}
