package com.caltarel.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.Signature;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import backend.Backend;

/**
 * Shared by the tests: starts the backend stand-in, points the app at it, gives the package the
 * signing certificate a device has, and waits on the paused main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Backend backend;
    protected CaltaRelApplication app;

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
