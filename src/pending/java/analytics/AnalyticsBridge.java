/*
 * Gives callers a stable EventLogger and ListenerRegistrar whose targets change once an
 * AnalyticsConnection becomes available. Until then, calls go to the initial logger and registrar,
 * and listeners registered with the default registrar are remembered. When the deferred connection
 * resolves, onConnectorAvailable registers an AnalyticsEventRouter. If that works, it swaps in a
 * TimedEventLogger and a ListenerEventReceiver under the object lock and replays the remembered
 * listeners into the new receiver. If registration fails, the initial logger and registrar stay in
 * use.
 */
package analytics;

import android.os.Bundle;

import connector.AnalyticsConnection;

import deferred.DeferredValue;
import deferred.ValueProvider;

import events.ConnectorEventLogger;
import events.DefaultEventLogger;
import events.EventLogger;
import events.ListenerEventReceiver;
import events.TimedEventLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import listeners.AnalyticsEventListener;
import listeners.DefaultListenerRegistrar;
import listeners.ListenerRegistrar;

import logging.Logger;

public class AnalyticsBridge {
    private final DeferredValue<AnalyticsConnection> connectorProvider;
    /**
     * Both swapped fields are volatile, so unsynchronized reads such as the one in logEvent see
     * the values set in onConnectorAvailable.
     */
    private volatile ListenerRegistrar listenerRegistrar;
    private final List<AnalyticsEventListener> pendingListeners;

    private volatile EventLogger eventLogger;

    public AnalyticsBridge(DeferredValue<AnalyticsConnection> connectorProvider) {
        // Defaults to DefaultListenerRegistrar and DefaultEventLogger. Early listeners are queued
        // only with the first of these, because registerListener checks for that class.
        this(connectorProvider, new DefaultListenerRegistrar(), new DefaultEventLogger());
    }

    private void subscribeToConnector() {
        connectorProvider.whenAvailable(deferred -> {
            onConnectorAvailable(deferred);
        });
    }

    private void logEvent(String name, Bundle params) {
        eventLogger.logEvent(name, params);
    }

    private void registerListener(AnalyticsEventListener listener) {
        // Holding the same lock as the swap means a listener is either queued before the replay or
        // registered on the new receiver afterwards, so none is lost in between.
        synchronized (this) {
            // Listeners registered before the connector is available are kept to be handed over later.
            if (listenerRegistrar instanceof DefaultListenerRegistrar) {
                pendingListeners.add(listener);
            }
            listenerRegistrar.register(listener);
        }
    }

    private void onConnectorAvailable(ValueProvider deferred) {
        Logger.getLogger().debug("AnalyticsConnector now available.");
        AnalyticsConnection connector = (AnalyticsConnection) deferred.get();

        ConnectorEventLogger eventLoggerConnector = new ConnectorEventLogger(connector);
        AnalyticsEventRouter eventRouter = new AnalyticsEventRouter();
        // A null registration means neither the clx nor the crash origin accepted the router, so
        // the fields keep their initial values.
        if (registerCrashlyticsListener(connector, eventRouter) != null) {
            Logger.getLogger().debug("Registered Firebase Analytics listener.");
            ListenerEventReceiver newListenerRegistrar = new ListenerEventReceiver();
            // Wraps a ConnectorEventLogger around the connection and builds the timed logger with
            // a 500 millisecond argument.
            TimedEventLogger newEventLogger = new TimedEventLogger(eventLoggerConnector, 500, TimeUnit.MILLISECONDS);

            synchronized (this) {
                for (AnalyticsEventListener pendingListener : pendingListeners) {
                    newListenerRegistrar.register(pendingListener);
                }

                // The router sends events whose _o value is clx to the timed logger and all other
                // events to the listener receiver.
                eventRouter.setDefaultLogger(newListenerRegistrar);
                eventRouter.setCrashlyticsLogger(newEventLogger);

                this.listenerRegistrar = newListenerRegistrar;
                this.eventLogger = newEventLogger;
            }
        } else {
            Logger.getLogger()
                    .warn("Could not register Firebase Analytics listener; a listener is already registered.");
        }
    }

    /**
     * Tries origin clx first and falls back to crash. It returns the first non-null registration,
     * or null when both are refused, and a successful fallback also logs a warning.
     */
    private static AnalyticsConnection.Registration registerCrashlyticsListener(
            AnalyticsConnection connector, AnalyticsEventRouter crashlyticsListener) {
        AnalyticsConnection.Registration registration = connector.registerListener("clx", crashlyticsListener);

        if (registration == null) {
            Logger.getLogger().debug("Could not register AnalyticsConnectorListener with Crashlytics origin.");
            registration = connector.registerListener("crash", crashlyticsListener);
            if (registration != null) {
                Logger.getLogger()
                        .warn(
                                "A new version of the Google Analytics for Firebase SDK is now available. For improved"
                                        + " "
                                        + "performance and compatibility with Crashlytics, please update to the latest"
                                        + " version.");
            }
        }

        return registration;
    }

    public EventLogger getEventLogger() {
        // Returns a lambda rather than the current field, so a caller that keeps it follows the
        // logger swapped in later.
        return (name, params) -> logEvent(name, params);
    }

    public ListenerRegistrar getListenerRegistrar() {
        // Uses the same indirection for registration: every call goes through registerListener and
        // its queueing.
        return listener -> registerListener(listener);
    }

    public AnalyticsBridge(DeferredValue<AnalyticsConnection> connectorProvider, ListenerRegistrar initialRegistrar,
            EventLogger initialEventLogger) {
        this.connectorProvider = connectorProvider;
        this.listenerRegistrar = initialRegistrar;
        this.pendingListeners = new ArrayList<>();

        this.eventLogger = initialEventLogger;
        // Subscribing after the fields are set matters if the callback runs at once, since
        // onConnectorAvailable reads pendingListeners.
        subscribeToConnector();
    }
}
