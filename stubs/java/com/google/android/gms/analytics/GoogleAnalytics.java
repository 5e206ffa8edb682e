// Stand-in for Google Analytics' GoogleAnalytics: one per process, it makes Trackers. Nothing is
// sent anywhere.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** configResId names the tracker's settings file; this stand-in needs none of them. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
