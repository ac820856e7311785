/*
 * Registers from the welcome flow. The skip button reaches the last page, whose form rejects a bad
 * email and a short password locally. An already used email is reported by the server without
 * logging in, and a new email logs in and opens My Products with an empty track list.
 */
package com.caltarel.app.activities.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.caltarel.app.AppTest;
import com.caltarel.app.R;
import com.caltarel.app.activities.products.MyProductsActivity_;
import com.caltarel.app.activities.welcome.WelcomeActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RegisterTest extends AppTest {

    @Test
    public void registerFromLastWelcomePage() {
        backend.register("taken@example.com", "secret1");
        Activity welcome = Robolectric.buildActivity(WelcomeActivity_.class).setup().get();
        welcome.findViewById(R.id.skipButton).performClick();
        // The form arrives by a child fragment transaction, so its fields exist only after the
        // looper runs.
        waitFor(() -> welcome.findViewById(R.id.textEmail) != null);
        TextView emailError = (TextView) welcome.findViewById(R.id.registerErrorEmail);
        TextView passwordError = (TextView) welcome.findViewById(R.id.registerErrorPassword);

        submit(welcome, "not-an-email", "1234");
        assertEquals("Not a valid email address.", emailError.getText().toString());
        assertEquals("Not a valid password. (Must be 5 or more characters)", passwordError.getText().toString());
        // Validation happens before any request, so the backend has logged none.
        assertTrue(backend.requests.isEmpty());

        submit(welcome, "taken@example.com", "secret1");
        waitFor(() -> passwordError.getText().toString().contains("already"));
        assertEquals("", emailError.getText().toString());
        assertTrue(!app.isLoggedIn());

        submit(welcome, "new@example.com", "secret1");
        Intent[] next = new Intent[1];
        // The array keeps the intent seen inside the lambda, since getNextStartedActivity removes
        // it from the queue.
        waitFor(() -> (next[0] = shadowOf(welcome).getNextStartedActivity()) != null);
        assertEquals(MyProductsActivity_.class.getName(), next[0].getComponent().getClassName());
        assertEquals("new", app.username());
        assertEquals(0, backend.tracks(app.token()).size());
    }

    private static void submit(Activity activity, String email, String password) {
        ((TextView) activity.findViewById(R.id.textEmail)).setText(email);
        ((TextView) activity.findViewById(R.id.textPassword)).setText(password);
        activity.findViewById(R.id.btnSubmit).performClick();
        // One idle is enough for local validation; server replies still need their own waitFor.
        waitFor(() -> true);
    }
}
