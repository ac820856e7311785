// Stand-in for ActionBar-PullToRefresh's setup entry point
// (uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh), written from the app's
// calls only: from(activity).allChildrenArePullable().listener(l).setup(layout).
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class ActionBarPullToRefresh {

    public static SetupWizard from(Activity activity) {
        return new SetupWizard();
    }

    public static class SetupWizard {
        private OnRefreshListener listener;

        /** Every child of the layout is pullable; that is the only mode of this stand-in. */
        public SetupWizard allChildrenArePullable() {
            return this;
        }

        public SetupWizard listener(OnRefreshListener listener) {
            this.listener = listener;
            return this;
        }

        public void setup(PullToRefreshLayout layout) {
            layout.setOnRefreshListener(listener);
        }
    }
}
