/*
 * Subclass of FeedbackActivity that binds the feedback screen's views and runs two of its methods
 * on fixed threads. Before the base onCreate runs, onCreate makes this instance's notifier
 * current, registers the activity as its listener and injects the application singleton. It then
 * restores the previous notifier and sets the feedback layout. Each setContentView overload fires
 * onViewChanged, which binds the text field, wires the submit button and calls setUpUI. showThanks
 * is reposted to the main looper and submitFeedback runs on the BackgroundExecutor.
 */
package com.caltarel.app.activities.feedback;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;

import com.caltarel.app.CaltaRelApplication_;
import com.caltarel.app.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FeedbackActivity_
    extends FeedbackActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this instance's notifier first makes the registration in init_ attach to it
        // and not to whichever notifier was active; the previous one is put back once the base
        // onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after the base onCreate, and it goes through the overridden
        // setContentView below, so views are bound after all base setup.
        setContentView(R.layout.activity_feedback);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = CaltaRelApplication_.getInstance();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after each content change binds the fields and click handler again against the
        // new view tree.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // If the layout has no such id, textView becomes null, and the submit handler below is
        // skipped when btnSubmit is absent.
        textView = ((EditText) hasViews.findViewById(R.id.textView));
        {
            View view = hasViews.findViewById(R.id.btnSubmit);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FeedbackActivity_.this.btnSubmit();
                    }

                }
                );
            }
        }
        // setUpUI is called last, so it sees textView already assigned.
        setUpUI();
    }

    @Override
    public void showThanks() {
        // Posting to the main-looper handler defers the base call even when already on the main
        // thread, so it runs after the current message and after the caller returns.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                FeedbackActivity_.super.showThanks();
            }

        }
        );
    }

    @Override
    public void submitFeedback(final String message) {
        // The base submitFeedback runs on a worker thread with a zero delay, so the caller returns
        // at once and gets no result from this call.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    FeedbackActivity_.super.submitFeedback(message);
                } catch (Throwable e) {
                    // Any throwable from the base call is passed to the process-wide default
                    // uncaught-exception handler instead of propagating into the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
