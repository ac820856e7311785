/*
 * Tests the share entry points: the activity that receives a shared text URL, and the overlay
 * service with its track buttons. A shared URL is tracked at once and an overlay appears a second
 * later. The overlay lets the user switch private tracking, send the product by mail, or open the
 * app, and the activity finishes on its own after a delay. Timed behaviour is driven by advancing
 * the paused main looper clock with idle. The service tests read the views it adds to the window
 * manager to check what it shows when logged out and logged in.
 */
package com.caltarel.app.activities.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.caltarel.app.AppTest;
import com.caltarel.app.R;
import com.caltarel.app.activities.welcome.WelcomeActivity_;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

public class ShareTest extends AppTest {
    private static final String URL = "http://shop.example/acme/espresso-maker";

    /**
     * A share intent as another app would send it, with the product URL as the text.
     */
    private static Intent send(String type) {
        return new Intent(Intent.ACTION_SEND).setType(type).putExtra(Intent.EXTRA_TEXT, URL);
    }

    private ShareActivity_ share(String type) {
        Intent intent = send(type).setClassName(app, ShareActivity_.class.getName());
        return Robolectric.buildActivity(ShareActivity_.class, intent).setup().get();
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void sharedUrlIsTrackedAndOverlayOffersPrivacySendAndApp() {
        String token = login("kim@example.com");
        // The manifest routes plain-text shares to ShareActivity_.
        assertEquals(ShareActivity_.class.getName(), app.getPackageManager().resolveActivity(send("text/plain"), 0).activityInfo.name);
        // An image share is not tracked: the backend holds only one track after both shares, and
        // this overlay never appears.
        ShareActivity_ other = share("image/png");
        ShareActivity_ a = share("text/plain");
        waitFor(() -> message() != null);
        assertTrue(message().startsWith("Got it."));
        assertEquals(1, backend.tracks(token).size());
        assertEquals(URL, backend.tracks(token).get(0).getAsJsonObject().getAsJsonObject("product").get("url").getAsString());
        // The overlay is hidden right after tracking and appears only after one second.
        assertEquals(View.INVISIBLE, a.shareOverlay.getVisibility());
        idle(1);
        assertEquals(View.VISIBLE, a.shareOverlay.getVisibility());
        assertEquals(View.INVISIBLE, other.shareOverlay.getVisibility());

        // Each click flips private tracking, first on and then off, and swaps the lock icon to
        // match.
        for (boolean locked : new boolean[] {true, false}) {
            a.btnPrivate.performClick();
            idle(0);
            assertEquals(locked, app.isTrackingPrivately());
            assertEquals(locked ? R.drawable.btn_browser_locked : R.drawable.btn_browser_unlocked,
                    shadowOf(a.btnPrivate.getDrawable()).getCreatedFromResId());
        }
        a.findViewById(R.id.btnSend).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/html", mail.getType());
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains(URL));
        assertFalse(a.isFinishing());
        // The activity stays open after sending and finishes on its own once nine more seconds
        // have passed.
        idle(9);
        assertTrue(a.isFinishing());

        ShareActivity_ b = share("text/plain");
        // The second share adds a second track before its overlay is used.
        waitFor(() -> backend.tracks(token).size() == 2);
        idle(1);
        b.findViewById(R.id.btnCaltaRel).performClick();
        assertEquals(WelcomeActivity_.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
        assertTrue(b.isFinishing());

        offline();
        ShareActivity_ c = share("text/plain");
        // On a failed track, the activity finishes without ever showing the overlay.
        waitFor(c::isFinishing);
        assertEquals("Error tracking product... Please try again.", message());
        assertEquals(View.INVISIBLE, c.shareOverlay.getVisibility());
    }

    /**
     * Overlay views are those the service added to its window manager, as recorded by the
     * Robolectric shadow.
     */
    private static List<View> overlays(Context service) {
        return ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    @Test
    public void overlayServiceOffersTrackButtonsOnlyWhenLoggedIn() {
        ServiceController<ShareService_> out = Robolectric.buildService(ShareService_.class).create();
        // Logged out, the service toasts a login prompt, stops itself and adds no overlay.
        idle(0);
        assertEquals("Please Login to CaltaRel.", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(out.get()).isStoppedBySelf());
        assertEquals(0, overlays(out.get()).size());
        out.destroy();

        login("lee@example.com");
        ServiceController<ShareService_> in = Robolectric.buildService(ShareService_.class).create();
        List<View> views = overlays(in.get());
        // Logged in, it adds two views: "Track Privately" first and "Track" second.
        assertEquals(2, views.size());
        assertEquals("Track Privately", ((TextView) views.get(0)).getText().toString());
        assertEquals("Track", ((TextView) views.get(1)).getText().toString());
        views.get(1).performClick();
        idle(0);
        assertEquals("Product added to CaltaRel.", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(in.get()).isStoppedBySelf());
        in.destroy();
        // Destroying the service removes its overlay views.
        assertEquals(0, overlays(in.get()).size());
    }
}
