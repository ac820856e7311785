// Stand-in for ActionBar-PullToRefresh's listener interface
// (uk.co.senab.actionbarpulltorefresh.library.listeners), written from the app's calls only.
package uk.co.senab.actionbarpulltorefresh.library.listeners;

import android.view.View;

public interface OnRefreshListener {

    /** Called when a pull starts a refresh; view is the PullToRefreshLayout. */
    void onRefreshStarted(View view);
}
