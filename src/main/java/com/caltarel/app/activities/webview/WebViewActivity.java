/*
 * Loads the url extra into the bound web view once the views are set up. The subclass injects url
 * before onCreate and calls loadUrl each time a content view is set.
 */
package com.caltarel.app.activities.webview;

import android.webkit.WebView;

import com.caltarel.app.R;
import com.caltarel.app.common.BasicActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Shows the page given in the "url" extra, the key NavigationController.showWebView uses.
 */
@EActivity(R.layout.activity_web_view)
public class WebViewActivity extends BasicActivity {
    @Extra String url;
    @ViewById WebView webView;

    @AfterViews
    void loadUrl() {
        webView.loadUrl(url);
    }
}
