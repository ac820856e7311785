/*
 * Subclass of RegisterTabFragment that supplies the registration tab's view, binds its widgets and
 * moves four methods onto fixed threads. onCreate registers the fragment on its own notifier and
 * injects the application singleton. onCreateView keeps the base view or inflates the register
 * layout, and onViewCreated then fires onViewChanged to bind the error labels, input fields and
 * submit handler. hideKeyboard and showErrorMessage are posted to the main looper, while
 * asyncRegister and checkReturnData run on the BackgroundExecutor. onDestroyView drops the held
 * view and every bound widget.
 */
package com.caltarel.app.activities.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.caltarel.app.CaltaRelApplication_;
import com.caltarel.app.R;
import com.google.gson.JsonObject;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RegisterTabFragment_
    extends RegisterTabFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Looks up ids inside the view returned by onCreateView. Before onCreateView and after
     * onDestroyView it returns null, so any binding attempted then leaves fields null.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class gets the first chance to build the view. Only a null result falls back to
        // inflating the register layout, and attachToRoot is false so the fragment attaches it to
        // the container later.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_tab_register, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing contentView_ makes findViewById return null until the next onCreateView.
        contentView_ = null;
        // The widget references are released together with the destroyed view tree and are bound
        // again on the next onViewCreated.
        registerErrorEmail = null;
        registerErrorPassword = null;
        textEmail = null;
        textPassword = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = CaltaRelApplication_.getInstance();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // By this point onCreateView has stored contentView_, so the notified onViewChanged
        // resolves ids against the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id yields null, and an id bound to a different widget type throws
        // ClassCastException.
        registerErrorEmail = ((TextView) hasViews.findViewById(R.id.registerErrorEmail));
        registerErrorPassword = ((TextView) hasViews.findViewById(R.id.registerErrorPassword));
        textEmail = ((EditText) hasViews.findViewById(R.id.textEmail));
        textPassword = ((EditText) hasViews.findViewById(R.id.textPassword));
        {
            View view = hasViews.findViewById(R.id.btnSubmit);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        RegisterTabFragment_.this.btnSubmit();
                    }

                }
                );
            }
        }
    }

    @Override
    public void hideKeyboard() {
        // The base hideKeyboard is deferred to the main looper, so it is never run inline, even
        // when called from the main thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RegisterTabFragment_.super.hideKeyboard();
            }

        }
        );
    }

    @Override
    public void showErrorMessage(final String message) {
        // message is captured as final so the posted Runnable can pass it to the base method later
        // on the main thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RegisterTabFragment_.super.showErrorMessage(message);
            }

        }
        );
    }

    @Override
    public void asyncRegister(final String email, final String password) {
        // Registration runs on a worker thread with a zero delay. The call returns immediately and
        // its outcome is not returned to the caller.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    RegisterTabFragment_.super.asyncRegister(email, password);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void checkReturnData(final JsonObject result) {
        // Inspecting the JsonObject also happens on a worker thread. Exceptions there, as in
        // asyncRegister, go to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    RegisterTabFragment_.super.checkReturnData(result);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
