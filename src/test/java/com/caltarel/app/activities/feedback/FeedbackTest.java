/*
 * Walks the feedback screen end to end. It opens from the home menu with the Feedback title and
 * ignores an empty submit. When the reply is cut off it shows an error toast and stays open. On
 * success it shows a Thanks dialog, delivers the message with the user's token, and closes when
 * the dialog's button is pressed.
 */
package com.caltarel.app.activities.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.caltarel.app.AppTest;
import com.caltarel.app.R;
import com.caltarel.app.activities.products.MyProductsActivity_;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class FeedbackTest extends AppTest {

    @Test
    public void menuFeedbackSendsMessageThenThanksAndDoneCloses() {
        String token = login("eve@example.com");
        Activity home = Robolectric.buildActivity(MyProductsActivity_.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.action_feedback);
        Activity f = Robolectric.buildActivity(FeedbackActivity_.class, shadowOf(home).getNextStartedActivity())
                .setup().get();
        assertEquals("Feedback", ((TextView) f.getActionBar().getCustomView()).getText().toString());

        // The latest dialog so far, possibly null, used to tell whether a submit opened a new one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        f.findViewById(R.id.btnSubmit).performClick();
        // Advances the paused looper by a second, so any delayed reaction to the empty submit
        // would already have shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

        ((EditText) f.findViewById(R.id.textView)).setText("Love it");
        offline();
        f.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> "Error sending feedback... Please try again.".equals(message()));
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(f.isFinishing());
        // The retry runs on the same activity after the address is pointed back at the working
        // backend.
        System.setProperty("caltarel.api", backend.url());
        f.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        AlertDialog thanks = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Thanks!", shadowOf(thanks).getTitle());
        // One record only: neither the empty submit nor the cut-off one left feedback on the
        // backend.
        assertEquals(1, backend.feedback.size());
        assertEquals(token, backend.feedback.get(0).get("token").getAsString());
        assertEquals("Love it", backend.feedback.get(0).get("message").getAsString());

        thanks.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(f.isFinishing());
    }
}
