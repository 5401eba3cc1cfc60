// Stand-in for Google Analytics v4 (com.google.android.gms.analytics.GoogleAnalytics; the registries
// serve play-services-analytics but not the play-services-analytics-impl it needs): one instance per
// process that makes trackers. Nothing is sent anywhere.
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

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
