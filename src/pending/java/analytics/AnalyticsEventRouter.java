package analytics;

import android.os.Bundle;

import connector.AnalyticsConnection;

import events.EventReceiver;

import java.util.Locale;

import logging.Logger;

/**
 * Routes analytics events to the appropriate destination based on the event origin.
 *
 * <p>If the event origin is Crashlytics ("clx"), then the event is sent to the Crashlytics logger;
 * otherwise, it is sent to the default logger.
 */
class AnalyticsEventRouter implements AnalyticsConnection.Listener {

    private EventReceiver defaultLogger;
    private EventReceiver crashlyticsLogger;

    /**
     * A logger that has not been set yet is null, and the event is then dropped.
     */
    private static void forwardEvent(
            EventReceiver analyticsLogger, String name, Bundle bundle) {
        if (analyticsLogger == null) {
            return;
        }

        analyticsLogger.onEvent(name, bundle);
    }

    @Override
    public void onMessage(int id, Bundle extras) {
        Logger.getLogger()
                .verbose(
                        String.format(
                                Locale.US,
                                "Analytics listener received message. ID: %d, Extras: %s",
                                id,
                                extras));

        // Messages lacking extras or a name are ignored; missing params become an empty bundle so
        // routeEvent can still read the origin.
        if (extras == null) {
            return;
        }

        String name = extras.getString("name");
        if (name == null) {
            return;
        }

        Bundle params = extras.getBundle("params");
        if (params == null) {
            params = new Bundle();
        }

        routeEvent(name, params);
    }

    /**
     * Sets the logger for events that originate from Crashlytics.
     */
    public void setCrashlyticsLogger(EventReceiver crashlyticsLogger) {
        this.crashlyticsLogger = crashlyticsLogger;
    }

    /**
     * Sets the default event logger.
     */
    public void setDefaultLogger(EventReceiver defaultLogger) {
        this.defaultLogger = defaultLogger;
    }

    private void routeEvent(String name, Bundle bundle) {
        // Only an exact "clx" under "_o" goes to the Crashlytics logger; a missing or other origin
        // goes to the default logger.
        EventReceiver logger =
                "clx".equals(bundle.getString("_o"))
                        ? this.crashlyticsLogger
                        : this.defaultLogger;
        forwardEvent(logger, name, bundle);
    }
}
