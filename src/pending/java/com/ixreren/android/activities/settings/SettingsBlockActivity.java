/*
 * Shows the block settings layout under a toolbar titled with the general settings title string,
 * as SettingsActivity does.
 */
package com.ixreren.android.activities.settings;

import android.os.Bundle;

import com.ixreren.android.R;
import com.ixreren.android.core.BaseActivity;

public class SettingsBlockActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings_block_activity);

        super.setupToolbar(true, getResources().getString(R.string.settings_title), 0);
    }
}
