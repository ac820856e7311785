/*
 * Wires SearchAdapter's injected fields and moves its methods onto the right threads. init_ fills
 * app and context, clearResults is posted to the main looper, and search runs on the
 * BackgroundExecutor. getInstance_ returns a new instance on every call; rebind swaps the context
 * and runs the wiring again.
 */
package com.caltarel.app.activities.search;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.caltarel.app.CaltaRelApplication_;

import org.androidannotations.api.BackgroundExecutor;

public final class SearchAdapter_
    extends SearchAdapter
{

    private Handler handler_ = new Handler(Looper.getMainLooper());
    private Context context_;

    private SearchAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static SearchAdapter_ getInstance_(Context context) {
        return new SearchAdapter_(context);
    }

    private void init_() {
        app = CaltaRelApplication_.getInstance();
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void clearResults() {
        // Always posted, even when called on the main thread, so the clear runs after the current
        // message has finished.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                SearchAdapter_.super.clearResults();
            }

        }
        );
    }

    @Override
    public void search(final String query) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    // Any Throwable from the search goes to the default uncaught exception handler
                    // instead of being lost on the worker thread.
                    SearchAdapter_.super.search(query);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                    }
                }

            }

        );
    }

}
