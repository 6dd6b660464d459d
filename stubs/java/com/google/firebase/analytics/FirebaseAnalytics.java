// Stand-in for Firebase Analytics (a Google service that can't be reached here): the members this app
// calls. Events are kept in memory for this process instead of being sent.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps one process-wide instance that records only event names in memory; parameters, user
 * properties, user IDs and the collection switch are ignored, and nothing is sent out of the
 * process.
 */
public final class FirebaseAnalytics {
    public static final class Event {
        public static final String SIGN_UP = "sign_up";
        public static final String LOGIN = "login";
        public static final String PURCHASE = "purchase";
        public static final String ADD_TO_CART = "add_to_cart";
        public static final String PRESENT_OFFER = "present_offer";

        private Event() {
        }
    }

    public static final class Param {
        public static final String ITEM_ID = "item_id";
        public static final String LOCATION = "location";
        public static final String SCREEN_NAME = "screen_name";
        public static final String METHOD = "method";
        public static final String ITEM_NAME = "item_name";
        public static final String ITEM_CATEGORY = "item_category";
        public static final String QUANTITY = "quantity";
        public static final String VALUE = "value";
        public static final String CURRENCY = "currency";
        public static final String TRANSACTION_ID = "transaction_id";

        private Param() {
        }
    }

    private static FirebaseAnalytics instance;
    private final List<String> loggedEvents = Collections.synchronizedList(new ArrayList<>());

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        loggedEvents.add(name);
    }

    public void setUserProperty(String name, String value) {
    }

    public void setUserId(String id) {
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
    }

    /** The names of the events logged in this process, oldest first. */
    public List<String> getLoggedEvents() {
        return new ArrayList<>(loggedEvents);
    }
}
