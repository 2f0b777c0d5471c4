/*
 * Launches MainActivity without the location permission granted and checks that it asks for fine
 * location.
 */
package com.qualavex.roadtriplookout;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void asksForLocationAndItsButtonOpensSetup() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        // The requested permissions must be exactly this one entry.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // The click is read back from the shadow's recorded started intents, so no Setup screen is
        // actually created.
        activity.findViewById(R.id.startButton).performClick();
        assertEquals(Setup.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
