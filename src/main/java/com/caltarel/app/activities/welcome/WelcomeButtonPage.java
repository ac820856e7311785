package com.caltarel.app.activities.welcome;

import android.support.v4.app.Fragment;

import com.caltarel.app.R;
import com.caltarel.app.activities.login.RegisterTabFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

/**
 * The last welcome page. It hosts the register form as a child fragment.
 */
@EFragment(R.layout.fragment_welcome_button_page)
public class WelcomeButtonPage extends Fragment {

    @AfterViews
    void showRegister() {
        // A recreated page already has the form restored in its container, so it is added once.
        if (getChildFragmentManager().findFragmentById(R.id.registerContainer) == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.registerContainer, new RegisterTabFragment_())
                    .commit();
        }
    }
}
