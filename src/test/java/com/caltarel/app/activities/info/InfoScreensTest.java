/*
 * Checks that three home menu items each start their info screen, that each screen shows its text
 * resource, and, where a title is given, that its action bar shows it.
 */
package com.caltarel.app.activities.info;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltarel.app.AppTest;
import com.caltarel.app.R;
import com.caltarel.app.activities.products.MyProductsActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InfoScreensTest extends AppTest {

    private void check(Activity home, int item, Class<? extends Activity> screen, int text, String title) {
        shadowOf(home).clickMenuItem(item);
        // Taken off the queue so the next menu click is checked against its own intent.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Activity s = Robolectric.buildActivity(screen, intent).setup().get();
        // Expects the content root's first child to be a container whose first child holds the
        // text.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) s.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(s.getString(text), ((TextView) scroll.getChildAt(0)).getText().toString());
        // A null title skips the check, as for the link info screen.
        if (title != null)
            assertEquals(title, ((TextView) s.getActionBar().getCustomView()).getText().toString());
    }

    @Test
    public void menuOpensAboutHowToAndLinksInfoWithTheirText() {
        login("fay@example.com");
        Activity home = Robolectric.buildActivity(MyProductsActivity_.class).setup().get();
        check(home, R.id.action_info, AboutActivity_.class, R.string.about_text, "About CaltaRel");
        check(home, R.id.action_howto, HowToActivity_.class, R.string.how_to_text, "How To");
        check(home, R.id.action_debug, LinkInfoActivity_.class, R.string.link_info_text, null);
    }
}
