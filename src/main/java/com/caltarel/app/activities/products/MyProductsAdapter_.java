/*
 * Subclass of MyProductsAdapter that supplies the threading its annotations declare. The UI-thread
 * methods are posted to a Handler on the main looper, and the background ones are handed to
 * BackgroundExecutor; each then runs the superclass body. getInstance_ builds it, injects the
 * application and context, and runs initAdapter, which starts the first reload.
 */
package com.caltarel.app.activities.products;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.caltarel.app.CaltaRelApplication_;
import com.caltarel.app.models.Product;

import org.androidannotations.api.BackgroundExecutor;

public final class MyProductsAdapter_
    extends MyProductsAdapter
{

    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread calls.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());
    private Context context_;

    private MyProductsAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static MyProductsAdapter_ getInstance_(Context context) {
        return new MyProductsAdapter_(context);
    }

    private void init_() {
        app = CaltaRelApplication_.getInstance();
        context = context_;
        initAdapter();
    }

    /**
     * Swapping the context reruns init_, which also starts another reload.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void delayRefresh() {
        // The 1000 ms delay matches the annotation on the superclass method.
        handler_.postDelayed(new Runnable() {


            @Override
            public void run() {
                MyProductsAdapter_.super.delayRefresh();
            }

        }
        , 1000);
    }

    @Override
    public void deleteProduct(final int position, final Product product) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                MyProductsAdapter_.super.deleteProduct(position, product);
            }

        }
        );
    }

    @Override
    public void checkIfListIsEmpty() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                MyProductsAdapter_.super.checkIfListIsEmpty();
            }

        }
        );
    }

    @Override
    public void reloadMyProducts() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MyProductsAdapter_.super.reloadMyProducts();
                } catch (Throwable e) {
                    // Errors thrown by the body are passed to the default uncaught-exception
                    // handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void deleteRemoteProduct(final Product product) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MyProductsAdapter_.super.deleteRemoteProduct(product);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
