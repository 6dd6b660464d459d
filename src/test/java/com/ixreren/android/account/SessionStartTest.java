/*
 * Checks that a process restart with a stored session sends the launcher straight to the main
 * screen, skipping log-in. The test logs in, restarts, builds the splash activity and follows the
 * activities it starts to the screen finally shown. That screen must greet the user by first name.
 */
package com.ixreren.android.account;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.ixreren.android.R;
import com.ixreren.android.StartApp;
import com.ixreren.android.features.main.MainActivity;
import com.ixreren.android.features.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionStartTest extends AccountFlows {

    @Test
    public void launcherWithASessionGoesStraightToMain() throws Exception {
        registerOnServer("bia@example.com", "segredo1", "Bia Lima");
        assertEquals(MainActivity.class, logIn("bia@example.com", "segredo1").getClass());
        restartProcess();

        Activity shown = StartApp.follow(Robolectric.buildActivity(SplashActivity.class).setup().get());

        assertEquals(MainActivity.class, shown.getClass());
        assertEquals("Bia!", text(shown, R.id.textNameUser));
    }
}
