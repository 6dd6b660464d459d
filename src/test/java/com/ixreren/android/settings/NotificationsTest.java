/*
 * Creates a pending expense so the server posts a message, lets a fresh MainActivity sync it in,
 * then opens the notification centre from the dashboard and acts on that message. Reading it opens
 * the alerts screen and leaves the server with no unread messages. Deleting it through the
 * selection toolbar empties both the server's list and the screen.
 */
package com.ixreren.android.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.ixreren.android.R;
import com.ixreren.android.features.main.MainActivity;
import com.ixreren.android.features.notifications.alerts.AlertsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The notification centre (the dashboard's bell): reading and deleting messages. */
public class NotificationsTest extends Flows {
    private Activity openCentre() throws Exception {
        session.signIn();
        // pendingExpense comes after signIn because Flows.call sends the signed-in user's headers.
        pendingExpense();
        // The next start of the app takes the server's messages in (the dashboard's sync).
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Thirty looper steps give the new MainActivity's sync time to store the server's message
        // before the bell is tapped.
        idle(3000);
        Activity centre = open(main, R.id.layoutNotifications);
        idle(2000);
        return centre;
    }

    private static View message(Activity centre) {
        RecyclerView list = centre.findViewById(R.id.messagesList);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows are matched by the message's visible wording, so a change to that text in the
            // app breaks this lookup.
            if (texts(list.getChildAt(i)).contains("para hoje ou amanhã")) return list.getChildAt(i);
        }
        throw new AssertionError("no message in " + texts(list));
    }

    @Test
    public void readMessage() throws Exception {
        Activity centre = openCentre();
        message(centre).performClick();
        idle(1500);
        Intent alerts = shadowOf(centre).getNextStartedActivity();
        assertEquals(AlertsActivity.class.getName(), alerts.getComponent().getClassName());
        // An empty unread list right after the tap shows that opening the message marks it read on
        // the server.
        assertEquals("[]", call("GET", "messages?unread_only=1", null));
        // The alerts screen shows the pending expense with its amount.
        Activity screen = Robolectric.buildActivity(AlertsActivity.class, alerts).setup().get();
        idle(2000);
        RecyclerView rows = screen.findViewById(R.id.recyclerViewAlerts);
        // Measuring and laying the list out at 1080 × 1920 makes it create its row views, so texts
        // has something to read.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        assertTrue(texts(rows), texts(rows).contains("Mercado") && texts(rows).contains("R$ -50,00"));
    }

    @Test
    public void deleteMessage() throws Exception {
        Activity centre = openCentre();
        // A long click puts the centre into selection mode, where the first item of the
        // selected-items toolbar is the delete action.
        message(centre).performLongClick();
        idle(500);
        Menu actions = ((Toolbar) centre.findViewById(R.id.tool_bar_selected)).getMenu();
        actions.performIdentifierAction(actions.getItem(0).getItemId(), 0);
        idle(2000);
        assertEquals("[]", call("GET", "messages", null));
        assertTrue(centre.findViewById(R.id.layoutEmpty).isShown());
    }
}
