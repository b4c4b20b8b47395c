/*
 * Stand-in for the Flurry analytics SDK's FlurryAgent, which is not served with the calls the app
 * makes and whose service can't be reached here. It keeps the API key and whether a session is
 * open, and with log enabled writes each call with its values to Logcat under the tag FlurryAgent.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Calls only set static fields and write to Logcat, and nothing is logged until build runs with
 * logging on; the real FlurryAgent sends sessions and events to the Flurry service.
 */
public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";
    private static boolean logEnabled;
    private static String apiKey;
    private static boolean sessionOpen;

    public static class Builder {

        private boolean logEnabled;

        public Builder withLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        public void build(Context context, String apiKey) {
            FlurryAgent.logEnabled = logEnabled;
            FlurryAgent.apiKey = apiKey;
            log("init key=" + apiKey);
        }
    }

    public static void onStartSession(Context context, String apiKey) {
        FlurryAgent.apiKey = apiKey;
        sessionOpen = true;
        log("onStartSession key=" + apiKey + " context=" + context.getClass().getSimpleName());
    }

    public static void onEndSession(Context context) {
        sessionOpen = false;
        log("onEndSession key=" + apiKey + " context=" + context.getClass().getSimpleName());
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        log("logEvent " + eventId + " " + parameters + " session=" + sessionOpen);
    }

    public static void endTimedEvent(String eventId) {
        log("endTimedEvent " + eventId);
    }

    private static void log(String message) {
        if (logEnabled) {
            Log.i(TAG, message);
        }
    }
}
