package com.ixreren.android.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixreren.android.Ixreren;
import com.ixreren.android.R;
import com.ixreren.android.features.main.MainActivity;
import com.ixreren.android.models.UserAccount;

import org.junit.Test;

import java.util.Arrays;

import app.setup.SetupRepository;

/** Settings → the switch-user icon: the sheet of user accounts; a tap switches to one and restarts the main screen. */
public class SwitchUserTest extends Flows {
    @Test
    public void switchUser() throws Exception {
        Activity main = openSettings();
        // A second user account the user belongs to, as the sign-in stores the server's list.
        UserAccount office = new UserAccount();
        office.setRemoteID(Ixreren.getUserAccount().getRemoteID() + 1);
        office.setName("Escritório");
        office.setCurrent(false);
        new SetupRepository().updateUserAccounts(Arrays.asList(Ixreren.getUserAccount(), office));
        click(main, R.id.configSwitchUser);
        DialogFragment sheet = (DialogFragment) ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentByTag("SettingsFragment").getChildFragmentManager().findFragmentByTag("SwitchDialog");
        clickRow((RecyclerView) sheet.requireView().findViewById(R.id.listUser), "Escritório");
        assertEquals("Escritório", Ixreren.getUserAccount().getName());
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
