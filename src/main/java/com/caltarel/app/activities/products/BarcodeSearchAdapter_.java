/*
 * Builds the adapter by hand and fills its injected context and application fields. getInstance_
 * creates one for a given context, and rebind swaps the context and re-runs the same injection.
 */
package com.caltarel.app.activities.products;

import android.content.Context;

import com.caltarel.app.CaltaRelApplication_;

public final class BarcodeSearchAdapter_ extends BarcodeSearchAdapter {
    private Context context_;

    private BarcodeSearchAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static BarcodeSearchAdapter_ getInstance_(Context context) {
        return new BarcodeSearchAdapter_(context);
    }

    /**
     * Must run before the adapter is used, since getView builds cells from context.
     */
    private void init_() {
        app = CaltaRelApplication_.getInstance();
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
