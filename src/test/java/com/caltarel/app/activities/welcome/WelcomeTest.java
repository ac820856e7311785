/*
 * Robolectric tests of the app's first screen. launch() builds WelcomeActivity_ from the package's
 * launch intent, as the launcher would start it. The first test checks the intro pager, which has
 * six pages, an indicator and a visible skip button; skipping must land on index 5 with an email
 * field present. A second launch must then open on that page with the skip button hidden. The
 * second test logs a user in before launching and expects MyProductsActivity_ to be started.
 */
package com.caltarel.app.activities.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.caltarel.app.AppTest;
import com.caltarel.app.R;
import com.caltarel.app.activities.products.MyProductsActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class WelcomeTest extends AppTest {

    /** Launches what the manifest names as launcher, as Android does. */
    static Activity launch() {
        // getLaunchIntentForPackage resolves the launcher entry from the manifest and returns null
        // when the package declares none; the activity class is still named explicitly below.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.caltarel.app");
        // setup() runs create, start, post-create, resume and visible, so every view looked up by
        // the tests exists once get() returns.
        Activity activity = Robolectric.buildActivity(WelcomeActivity_.class, intent).setup().get();
        waitFor(() -> true);
        return activity;
    }

    @Test
    public void introPagesSkipToRegisterAndSecondLaunchOpensOnLastPage() {
        Activity first = launch();
        ViewPager pager = (ViewPager) first.findViewById(R.id.pager);
        // Six pages put the last one at index 5, which is the position the skip and second-launch
        // checks expect.
        assertEquals(6, pager.getAdapter().getCount());
        assertNotNull(first.findViewById(R.id.circleIndicator));
        assertEquals(View.VISIBLE, first.findViewById(R.id.skipButton).getVisibility());

        first.findViewById(R.id.skipButton).performClick();
        // The pager position is read only once textEmail can be found in the activity.
        waitFor(() -> first.findViewById(R.id.textEmail) != null);
        assertEquals(5, pager.getCurrentItem());

        // Nothing is reset between the two launches, so this launch sees what the first run left
        // behind. The skip button must be INVISIBLE here, not GONE.
        Activity second = launch();
        assertEquals(5, ((ViewPager) second.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(View.INVISIBLE, second.findViewById(R.id.skipButton).getVisibility());
    }

    @Test
    public void loggedInGoesStraightToMyProducts() {
        // The user is logged in before launch, so the welcome activity already sees a logged-in
        // user when it is created.
        login("ann@example.com");
        Activity welcome = launch();
        // getNextStartedActivity removes and returns the oldest started intent not yet read, so
        // the forward start must be the first one.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MyProductsActivity_.class.getName(), next.getComponent().getClassName());
    }
}
