package com.caltarel.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/**
 * Shared by the tests: starts the backend stand-in, points the app at it, gives the package the
 * signing certificate a device has, and waits on the paused main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Backend backend;
    protected CaltaRelApplication app;
    private HttpServer dead;

    @Before
    public void startBackend() {
        backend = Backend.start(0);
        System.setProperty("caltarel.api", backend.url());
        app = (CaltaRelApplication) RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("0123456789abcdef")};
    }

    @After
    public void stopBackend() {
        backend.stop();
        if (dead != null)
            dead.stop(0);
        ImageLoader.getInstance().destroy();
    }

    /** Registers a user on the backend and stores its login as the app does; returns the token. */
    protected String login(String email) {
        JsonObject user = backend.register(email, "secret1");
        app.updateUsernameToken(user.get("username").getAsString(), user.get("token").getAsString());
        return app.token();
    }

    /** Gives the user tracks of these urls on the backend; returns the created tracks. */
    protected JsonArray track(String token, String... urls) {
        JsonArray products = new JsonArray();
        for (String url : urls) {
            JsonObject p = new JsonObject();
            p.addProperty("url", url);
            products.add(p);
        }
        return backend.addTracks(token, products);
    }

    /** Points the app at a server that cuts every reply short, as when the network drops. */
    protected void offline() {
        try {
            dead = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            dead.createContext("/", exchange -> {
                exchange.sendResponseHeaders(200, 10);
                exchange.getResponseBody().write('{');
                exchange.getResponseBody().flush();
                throw new IOException("dropped");
            });
            dead.start();
            System.setProperty("caltarel.api", "http://127.0.0.1:" + dead.getAddress().getPort() + "/v1/");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The text of the latest message that the app showed with showMessage. */
    public static String message() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) ((ViewGroup) toast.getView()).getChildAt(0)).getText().toString();
    }

    /** Another installed app (the host's part) whose activity takes ACTION_SEND text/plain. */
    public static void install(String pkg) {
        ComponentName c = new ComponentName(pkg, pkg + ".Send");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(c);
        IntentFilter f = IntentFilter.create(Intent.ACTION_SEND, "text/plain");
        f.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(c, f);
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
