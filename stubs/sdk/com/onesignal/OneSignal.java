// Stand-in for the OneSignal push SDK: one player id per install and the tags sent, kept in the "onesignal" preferences.
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class OneSignal {
    private static Context appContext;

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    /** The user id is null until startInit(...).init() has run, as with a push service that was never started. */
    public static State getPermissionSubscriptionState() {
        SharedPreferences p = prefs();
        if (p == null) return new State(null);
        String id = p.getString("userId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            p.edit().putString("userId", id).commit();
        }
        return new State(id);
    }

    public static void sendTag(String key, String value) {
        SharedPreferences p = prefs();
        if (p != null) p.edit().putString("tag." + key, value).commit();
    }

    private static SharedPreferences prefs() {
        return appContext == null ? null : appContext.getSharedPreferences("onesignal", Context.MODE_PRIVATE);
    }

    public static class Builder {
        private final Context context;

        Builder(Context context) {
            this.context = context;
        }

        public void init() {
            appContext = context.getApplicationContext();
        }
    }

    /** Both the permission-subscription state and its subscription status. */
    public static class State {
        private final String userId;

        State(String userId) {
            this.userId = userId;
        }

        public State getSubscriptionStatus() {
            return this;
        }

        public String getUserId() {
            return userId;
        }
    }
}
