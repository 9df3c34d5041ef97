// Stand-in for Firebase Analytics (the real SDK is not available here).
// Events and screens are recorded to the log (tag "FirebaseAnalytics") while collection is on.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private boolean collectionEnabled = true;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void logEvent(String name, Bundle params) {
        if (collectionEnabled) {
            StringBuilder text = new StringBuilder("event ").append(name);
            if (params != null) {
                for (String key : params.keySet()) {
                    // Numeric parameters print as null here, since getString reads only strings,
                    // though Firebase Analytics itself accepts long and double values.
                    text.append(' ').append(key).append('=').append(params.getString(key));
                }
            }
            Log.i(TAG, text.toString());
        }
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        if (collectionEnabled) {
            Log.i(TAG, "screen " + screenName + " (" + screenClassOverride + ")");
        }
    }
}
