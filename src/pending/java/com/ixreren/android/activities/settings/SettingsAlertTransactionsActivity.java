/*
 * Shows the transaction alerts settings layout under a toolbar titled with the alert configuration
 * string, using the same setupToolbar arguments as the other settings screens.
 */
package com.ixreren.android.activities.settings;

import android.os.Bundle;

import com.ixreren.android.R;
import com.ixreren.android.core.BaseActivity;

public class SettingsAlertTransactionsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings_alert_transactions_activity);

        super.setupToolbar(true, getResources().getString(R.string.settings_alert_config), 0);
    }
}
