/*
 * Checks that PredictedActivity shows the boolean "predicted" extra on its switch and returns the
 * toggled value as its result. The test builds the activity from an intent, flips the switch with
 * a click, then presses back. It reads the finishing state and the result intent through the
 * activity's Robolectric shadow.
 */
package com.ixreren.android.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.widget.SwitchCompat;

import com.ixreren.android.R;
import com.ixreren.android.features.charts.PredictedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The "predicted" switch screen (nothing opens it): shows the choice it is given, back returns the toggled one. */
@RunWith(RobolectricTestRunner.class)
public class PredictedTest {

    @Test
    public void backReturnsTheToggledChoice() {
        // The extra starts true, so a working toggle has to end at false.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PredictedActivity.class).putExtra("predicted", true);
        Activity activity = Robolectric.buildActivity(PredictedActivity.class, intent).setup().get();
        SwitchCompat predictedSwitch = activity.findViewById(R.id.predictedSwitch);
        assertTrue(predictedSwitch.isChecked());
        predictedSwitch.performClick();
        assertFalse(predictedSwitch.isChecked());
        activity.findViewById(R.id.backButton).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The default passed here is true, so the check only passes when the extra is present and
        // false, not when it is missing.
        assertFalse(result.getBooleanExtra("predicted", true));
    }
}
