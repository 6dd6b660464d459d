/*
 * Shows the alert settings screen. When the screen is destroyed, it turns the stored alert
 * settings into notification preferences and sends them to the server in one request. The list
 * holds one usage-alerts entry and one general-messages entry for the user, then one
 * transactions-alerts entry per user account, so its size is two plus the number of accounts.
 */
package com.ixreren.android.activities.settings;

import android.os.Bundle;

import com.ixreren.android.Ixreren;
import com.ixreren.android.R;
import com.ixreren.android.api.bodies.NotificationPreferencesBody;
import com.ixreren.android.core.BaseActivity;
import com.ixreren.android.models.NotificationPreference;
import com.ixreren.android.models.UserAccount;
import com.ixreren.android.network.ApiClient;
import com.ixreren.android.network.NotificationPreferenceService;

import d.b.a0.b_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SettingsAlertActivity extends BaseActivity {

    private void saveNotificationPreferences() {

        // Usage alerts are always sent as enabled; only their time and period come from settings.
        int receiveUsageAlerts = 1;
        int receiveNotificationsAlerts = Ixreren.getSettings().isGeneralMessagesEnabled() ? 1 : 0;

        List<NotificationPreference> notificationPreferenceList = new ArrayList<NotificationPreference>();

        NotificationPreference usageAlertsPreference = new NotificationPreference(
                "User",
                Ixreren.getUser().getRemote_id(),
                "usage_alerts",
                String.valueOf(receiveUsageAlerts),
                Ixreren.getSettings().getUsageAlertsTime(),
                Ixreren.getSettings().getUsageAlertsPeriod());

        notificationPreferenceList.add(usageAlertsPreference);

        // General messages carry no time and a period of 0, unlike the usage entry.
        NotificationPreference generalMessagesPreference = new NotificationPreference(
                "User",
                Ixreren.getUser().getRemote_id(),
                "general_messages",
                String.valueOf(receiveNotificationsAlerts),
                null,
                0);

        notificationPreferenceList.add(generalMessagesPreference);

        Set<String> checkedAccountSet = Ixreren.getSettings().getTransactionAlertAccountIds();
        // An account is enabled when its remote id, as a string, is in the checked set; with
        // accounts 7 and 9 and a set of {"7"}, account 7 sends "1" and account 9 sends "0".
        for (UserAccount account : Ixreren.getUserAccounts()) {
            NotificationPreference transactionsPreference = new NotificationPreference(
                    "UserAccount",
                    account.getRemoteID(),
                    "transactions_alerts",
                    String.valueOf(checkedAccountSet.contains(String.valueOf(account.getRemoteID())) ? 1 : 0),
                    null,
                    0);

            notificationPreferenceList.add(transactionsPreference);
        }

        ApiClient.getRetrofit().create(NotificationPreferenceService.class)
                .savePreferences(ApiClient.getAuthorization(), new NotificationPreferencesBody(notificationPreferenceList))
                .b(b_2.b())
                .b().c();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings_alert_activity);

        super.setupToolbar(true, getResources().getString(R.string.settings_alert_config), 0);
    }

    @Override
    protected void onDestroy() {
        // Saving runs before super.onDestroy, so it happens each time this screen is destroyed.
        saveNotificationPreferences();
        super.onDestroy();
    }
}
