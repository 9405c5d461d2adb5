// Plain stand-in for Google's Firebase Analytics SDK: user properties are kept in memory only;
// nothing is logged or sent.
package com.google.firebase.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private final Map<String, String> userProperties = new HashMap<>();

    private FirebaseAnalytics() {
    }

    /** Returns the one in-memory instance of this process. */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /** Keeps the value in memory (a null value removes it); nothing is sent. */
    public synchronized void setUserProperty(String name, String value) {
        // Unlike the SDK, name and value lengths are not checked here.
        if (value == null) {
            userProperties.remove(name);
        } else {
            userProperties.put(name, value);
        }
    }
}
