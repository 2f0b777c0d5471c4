/*
 * Seeds the Settings preferences with sounds off and km on, then checks that Settings_Activity
 * shows those values. Each click must write to the preferences at once, before OK is pressed, and
 * OK finishes the activity.
 */
package com.qualavex.roadtriplookout;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.RadioButton;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void showsTheStoredSettingsAndWritesWhatIsPicked() {
        SharedPreferences settings = RuntimeEnvironment.getApplication()
                .getSharedPreferences("Settings", Context.MODE_PRIVATE);
        // commit writes synchronously, so the values are in place before the activity reads them.
        settings.edit().putBoolean("Sounds", false).putBoolean("km", true).commit();

        Settings_Activity activity = Robolectric.setupActivity(Settings_Activity.class);
        Switch sounds = activity.findViewById(R.id.soundSwitch);
        RadioButton km = activity.findViewById(R.id.kmRadioButton);
        RadioButton miles = activity.findViewById(R.id.milesRadioButton);
        assertFalse(sounds.isChecked());
        assertTrue(km.isChecked());
        assertFalse(miles.isChecked());

        miles.performClick();
        // Each default is the opposite of the expected value, so a missing key fails the check
        // too.
        assertFalse(settings.getBoolean("km", true));
        km.performClick();
        assertTrue(settings.getBoolean("km", false));
        sounds.performClick();
        assertTrue(settings.getBoolean("Sounds", false));
        sounds.performClick();
        assertFalse(settings.getBoolean("Sounds", true));

        activity.findViewById(R.id.okButton).performClick();
        assertTrue(activity.isFinishing());
    }
}
