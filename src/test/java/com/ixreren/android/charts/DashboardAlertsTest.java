/*
 * Robolectric test that walks the onboarding and the user's data, checking which alert boxes the
 * dashboard's pager shows and which screen each one opens. The setup signs in through a
 * TestSession and syncs categories; boxes reads the views from the BalancePagerAdapter behind
 * alertsViewPager, box picks one by class, and refresh pulls the dashboard's swipe layout.
 * Progress comes from driving the onboarding activities directly, posting data to the server with
 * send and transaction, and handing a notification to NLService, each followed by a refresh of
 * main so the boxes are rebuilt.
 */
package com.ixreren.android.charts;

import static com.ixreren.android.budgets.Flows.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.View;

import androidx.core.app.NotificationCompat;
import androidx.viewpager.widget.ViewPager;

import com.ixreren.android.R;
import com.ixreren.android.TestSession;
import com.ixreren.android.activities.settings.SettingsSMSActivity;
import com.ixreren.android.features.notifications.alerts.AlertsActivity;
import com.ixreren.android.features.onboarding.first_steps.FirstStepsListActivity;
import com.ixreren.android.features.onboarding.objective.ChooseObjectiveActivity;
import com.ixreren.android.features.transactions.NotificationRawImportActivity;
import com.ixreren.android.receivers.NLService;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.dashboard.BalancePagerAdapter;
import dashboard.alerts.AlertsBox;
import dashboard.alerts.ImportAlertsBox;
import dashboard.alerts.OnboardingAlertsBox;
import dashboard.alerts.SmsAlertsBox;

/** The dashboard's alert boxes: the onboarding steps box, then, once the steps are done, the others. */
@RunWith(RobolectricTestRunner.class)
public class DashboardAlertsTest {
    private TestSession session;
    /**
     * The signed-in dashboard; its shadow records the activities the boxes start.
     */
    private Activity main;

    @Before
    public void signIn() throws Exception {
        session = TestSession.start();
        main = session.signIn();
        syncCategories();
    }

    @After
    public void stop() {
        session.stop();
    }

    private List<View> boxes() {
        // The pager's adapter is cast to BalancePagerAdapter to read its views; a box not yet
        // added is just absent from the list.
        return ((BalancePagerAdapter) ((ViewPager) main.findViewById(R.id.alertsViewPager)).getAdapter()).getViews();
    }

    private <T extends View> T box(Class<T> type) {
        // Returns the first view of that class; with several of one class only the first is found.
        for (View v : boxes()) if (type.isInstance(v)) return type.cast(v);
        throw new AssertionError(type.getSimpleName() + " not shown: " + boxes());
    }

    /** Taps the box; the screen it opens. */
    private String opens(View box) {
        box.performClick();
        // A box that starts nothing leaves no next activity, and this line then throws a null
        // pointer exception.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    private void refresh() throws Exception {
        // Pulls main's swipe layout, then idles so the reload can run before the caller checks.
        pull(main.findViewById(R.id.swipeLayout));
        idle(30);
    }

    @Test
    public void boxesFollowTheOnboardingAndTheUsersData() throws Exception {
        // Before any onboarding step the alerts area is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.layoutAlerts).getVisibility());

        // The first step, the objectives: the steps box shows and opens the first-steps list.
        Activity objectives = Robolectric.buildActivity(ChooseObjectiveActivity.class, new Intent().putExtra("stepItem", 0)).setup().get();
        // The objective step is driven directly from an activity started with stepItem 0: a card
        // is chosen, then the button.
        objectives.findViewById(R.id.cardExitRed).performClick();
        objectives.findViewById(R.id.layoutButton).performClick();
        idle(20);
        refresh();
        // Waits until the refresh reveals the area.
        idleUntil(() -> main.findViewById(R.id.layoutAlerts).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutAlerts).getVisibility());
        OnboardingAlertsBox steps = box(OnboardingAlertsBox.class);
        // The steps box counts one of six steps done.
        assertTrue(texts(steps), texts(steps).contains("text: 1 de 6"));
        steps.performClick();
        Intent toList = shadowOf(main).getNextStartedActivity();
        assertEquals(FirstStepsListActivity.class.getName(), toList.getComponent().getClassName());

        // The data steps done by the user (an account, a card, an earning, an expense still unpaid),
        // and the import step from the first-steps list.
        long food = category(session, "Alimentação");
        // An earning of 100000 cents dated today, created on the server.
        transaction(session, category(session, "Salário"), DateTime.now().toString("yyyy-MM-dd"), 100000, 1);
        // The first account from the server's list takes the unpaid expense below.
        long account = send(session, "GET", "accounts", null).getAsJsonArray().get(0).getAsJsonObject().get("id").getAsLong();
        send(session, "POST", "credit_cards", "{\"credit_card\":{\"name\":\"Nubank\"}}");
        // done false and amount_in_cents 4590 make the unpaid expense of 45,90 that the alert box
        // shows later.
        send(session, "POST", "transactions", "{\"transaction\":{\"date\":\"" + DateTime.now().toString("yyyy-MM-dd")
                + "\",\"amount_in_cents\":4590,\"activity_type\":0,\"tag_id\":" + food + ",\"account_id\":" + account
                + ",\"done\":false,\"description\":\"Luz\"}}");
        // The first-steps list is built from the Intent the steps box started.
        Activity list = Robolectric.buildActivity(FirstStepsListActivity.class, toList).setup().get();
        list.findViewById(R.id.cardImport).performClick();
        // The import card starts an activity for a result; RESULT_OK with stepItem 7 is handed
        // back as if that screen had finished.
        shadowOf(list).receiveResult(shadowOf(list).peekNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("stepItem", 7));
        idle(20);
        // A bank's notification captured by the listener.
        Notification n = new NotificationCompat.Builder(main, "bank").setContentTitle("Compra no crédito aprovada")
                .setContentText("Compra de R$ 45,90 APROVADA em Padaria Real.").build();
        // The notification is passed to a newly created listener service as if posted by a bank
        // app's package.
        Robolectric.buildService(NLService.class).create().get().onNotificationPosted(new StatusBarNotification("com.nu.production",
                "com.nu.production", 1, null, 0, 0, 0, n, Process.myUserHandle(), System.currentTimeMillis()));
        refresh();
        // Two pulls in a row; the wait then needs the steps box gone and an AlertsBox present.
        refresh();
        idleUntil(() -> boxes().stream().noneMatch(v -> v instanceof OnboardingAlertsBox) && boxes().stream().anyMatch(v -> v instanceof AlertsBox));

        assertTrue(boxes().toString(), boxes().stream().noneMatch(v -> v instanceof OnboardingAlertsBox));
        AlertsBox unpaid = box(AlertsBox.class);
        // The unpaid box shows the expense title string and the 45,90 amount.
        assertTrue(texts(unpaid), texts(unpaid).contains(main.getString(R.string.dashboard_alerts_title_expense)) && texts(unpaid).contains("45,90"));
        assertEquals(AlertsActivity.class.getName(), opens(unpaid));
        assertEquals(NotificationRawImportActivity.class.getName(), opens(box(ImportAlertsBox.class)));
        // The SMS box opens the SMS settings, and the check below needs it gone from boxes at
        // once, without a refresh in between.
        assertEquals(SettingsSMSActivity.class.getName(), opens(box(SmsAlertsBox.class)));
        // Once the import settings were opened from it, the SMS box goes.
        assertTrue(boxes().toString(), boxes().stream().noneMatch(v -> v instanceof SmsAlertsBox));
    }
}
