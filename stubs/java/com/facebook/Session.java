// Stand-in for the Facebook SDK's sign-in session (com.facebook.Session), written from the
// app's calls only: CaltaRelApplication.logout(). Plain state, no network, no stored token.
package com.facebook;

import android.content.Context;

public class Session {

    private static Session activeSession;

    private boolean closed;

    /** A new session becomes the active one when none is active. */
    public Session(Context context) {
        synchronized (Session.class) {
            if (activeSession == null) {
                activeSession = this;
            }
        }
    }

    /** The active session, or null when none is. */
    public static synchronized Session getActiveSession() {
        return activeSession;
    }

    public boolean isClosed() {
        return closed;
    }

    /** Closes this session; it is then no longer the active one. */
    public void closeAndClearTokenInformation() {
        closed = true;
        synchronized (Session.class) {
            if (activeSession == this) {
                activeSession = null;
            }
        }
    }
}
