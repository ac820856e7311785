/*
 * Tests how NavigationController.showProductEmail picks a mail app and builds the message for a
 * product. While only the first two packages are installed, nothing is started. Once
 * com.google.android.gm is installed, a chooser starts whose main intent targets that app's Send
 * component and whose initial-intents array is empty. The body is a Spanned whose first link
 * covers the product URL text itself and whose second link points to the shoptracker site.
 */
package com.caltarel.app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;

import com.caltarel.app.AppTest;
import com.caltarel.app.models.Product;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NavigationControllerTest extends AppTest {

    @Test
    public void emailSkipsExcludedAppsAndLinksTheProductForMail() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        Product p = new Product();
        p.name = "Mug";
        p.url = "http://shop.example/mug";
        // With only these two packages present, no activity may be started, so neither one counts
        // as a mail target.
        install("com.google.zxing.client.android");
        install("com.google.android.talk");
        NavigationController.showProductEmail(a, p);
        assertNull(shadowOf(a).getNextStartedActivity());

        install("com.google.android.gm");
        NavigationController.showProductEmail(a, p);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        // An empty array is expected, not a missing extra; a missing one would make
        // getParcelableArrayExtra return null and .length throw.
        assertEquals(0, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(new ComponentName("com.google.android.gm", "com.google.android.gm.Send"), mail.getComponent());
        Spanned body = (Spanned) mail.getCharSequenceExtra(Intent.EXTRA_TEXT);
        URLSpan[] links = body.getSpans(0, body.length(), URLSpan.class);
        assertEquals("http://shop.example/mug", links[0].getURL());
        // Checks that the span sits on the URL text itself and not on other words of the body.
        assertEquals("http://shop.example/mug", body.subSequence(body.getSpanStart(links[0]), body.getSpanEnd(links[0])).toString());
        // Reading links[1] relies on getSpans returning the product link before the site link.
        assertEquals("http://www.shoptracker.example", links[1].getURL());
    }
}
