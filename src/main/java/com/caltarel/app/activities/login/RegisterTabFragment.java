/*
 * Registration tab that validates email and password locally, then sends them as JSON to the
 * register endpoint in the background. When the response holds both username and token, it stores
 * them in the application and opens the products screen. A server message or a missing response is
 * shown in the password error field. Control goes from btnSubmit to submitValidData to
 * asyncRegister, then through the callback into checkReturnData.
 */
package com.caltarel.app.activities.login;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.caltarel.app.CaltaRelApplication;
import com.caltarel.app.R;
import com.caltarel.app.common.NavigationController;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_tab_register)
public class RegisterTabFragment extends Fragment {

    @App
    public CaltaRelApplication app;

    @ViewById
    TextView registerErrorEmail;

    @ViewById
    TextView registerErrorPassword;

    @ViewById
    EditText textEmail;

    @ViewById
    EditText textPassword;

    @Click
    void btnSubmit() {
        Log.d("register", "checking: "+textEmail.getText());

        String tEmail = textEmail.getText().toString();
        String tPassword = textPassword.getText().toString();
        boolean isValidEmail = CaltaRelValidator.isValidEmail(tEmail);
        boolean isValidPassword = CaltaRelValidator.isValidPassword(tPassword);

        // Both error labels are set on every tap, so an old error on a corrected field is cleared
        // even while the other field is still wrong.
        if (!isValidPassword)
            registerErrorPassword.setText("Not a valid password. (Must be 5 or more characters)");
        else
            registerErrorPassword.setText("");

        if (!isValidEmail)
            registerErrorEmail.setText("Not a valid email address.");
        else
            registerErrorEmail.setText("");

        // A request is sent only when both checks pass. For example, a valid email with a
        // 4-character password shows the password error and sends nothing.
        if (isValidEmail && isValidPassword)
            submitValidData(tEmail, tPassword);
    }

    protected void submitValidData(String email, String password) {
        asyncRegister(email, password);
    }

    @UiThread
    void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(textPassword.getWindowToken(), 0);
    }

    @Background
    void asyncRegister(String email, String password) {
        Log.d("asyncRegister", email);

        // The keyboard is hidden on the UI thread, since this method runs on a background thread.
        hideKeyboard();

        JsonObject json = new JsonObject();
        json.addProperty("email", email);
        json.addProperty("password", password);

        Ion.with(getActivity(), app.getURL("users/register/"))
                .setJsonObjectBody(json)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // checkReturnData runs before the exception is looked at, so a null result
                        // is handled there whatever the cause.
                        checkReturnData(result);

                        if (e != null) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Background
    protected void checkReturnData(JsonObject result) {
        if (result != null) {
            // The response may carry the auth token, so only a marker is logged
            Log.d("login", "register response received");
            // Success needs both keys. A response holding only one of them and no message shows
            // nothing and leaves the user on the form.
            if (result.has("username") && result.has("token")) {
                String aToken = result.get("token").getAsString();
                String aUsername = result.get("username").getAsString();
                app.updateUsernameToken(aUsername, aToken);
                NavigationController.showMyProducts(getActivity());
            } else if (result.has("message")) {
                String message = result.get("message").getAsString();
                showErrorMessage(message);
            }
        } else
            showErrorMessage("Error logging in, please try again.");
    }

    @UiThread
    void showErrorMessage(String message) {
        // Server and network errors reuse the password error label as the form's general message
        // area.
        registerErrorPassword.setText(message);
    }
}
