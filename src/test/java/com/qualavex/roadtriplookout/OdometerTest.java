/*
 * Feeds simulated GPS fixes into a running game and checks the distance text it shows: miles by
 * default, km once the Settings flag is set and the activity restarted, a fixed message without
 * the permission, zero after replay, and no further updates after destroy. The expected total is
 * computed in the test from the same fixes, with the previous fix kept across drive calls.
 */
package com.qualavex.roadtriplookout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OdometerTest {

    /**
     * Each step is about a third of a kilometre: 0.003 degrees north is roughly 333 m, and 0.005
     * degrees west at this latitude is roughly 346 m, so the three fixes give about 680 m.
     */
    private static final double[][] FIXES = {{51.5, -0.1}, {51.503, -0.1}, {51.503, -0.105}};

    private static String text(YellowCarScore game) {
        return ((TextView) game.findViewById(R.id.distanceTextView)).getText().toString();
    }

    /**
     * JUnit makes a new instance for each test, so this starts null in every test and is then
     * carried across drive calls within it.
     */
    private Location last;

    // Drives past the fixes, a second apart, and returns the metres from the last fix driven past.
    private double drive(YellowCarScore game, double[]... fixes) {
        LocationManager locationManager = (LocationManager) game.getSystemService(Context.LOCATION_SERVICE);
        double metres = 0;
        for (double[] fix : fixes) {
            // Fixes are spaced by the 1000 ms interval the service passes to
            // requestLocationUpdates.
            Games.idle(1000);
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(fix[0]);
            location.setLongitude(fix[1]);
            location.setTime(System.currentTimeMillis());
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(locationManager).simulateLocation(location);
            // The first fix only sets last, matching the service, which adds nothing until it has
            // a previous fix.
            metres += last == null ? 0 : location.distanceTo(last);
            last = location;
        }
        // The final idle gives queued main-looper work a second to refresh the text before the
        // caller reads it.
        Games.idle(1000);
        return metres;
    }

    private static String played(double distance, String units) {
        // The ' ' flag puts a space before a positive number, and ',' groups thousands, so 0.42
        // gives "You have played for 0.42 miles !".
        return "You have played for" + String.format("%1$, .2f", distance) + " " + units + " !";
    }

    @Test
    public void theGameShowsTheDistanceBetweenFixesInMilesOrKm() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<YellowCarScore> controller = Games.start(3);
        YellowCarScore game = controller.get();
        double metres = drive(game, FIXES);
        // Guards against fixes that produced no distance, which would make the text comparison
        // trivially pass.
        assertTrue(metres > 500);
        assertEquals(played(metres / 1609.344, "miles"), text(game));

        // Settings stops the game, which unbinds and so destroys the odometer service.
        game.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit().putBoolean("km", true).commit();
        controller.pause().stop().restart().start().resume();
        // The service's distance is static, so it survives the restart and keeps adding. The new
        // fix is about 778 m north of the last one.
        metres += drive(game, new double[]{51.51, -0.105});
        assertEquals(played(metres / 1000, "km"), text(game));

        // Putting Player 1 ahead makes the share text name a leader, and that text must carry the
        // km total.
        Games.spot(game, 0, R.id.carButton);
        shadowOf(game).getOptionsMenu().performIdentifierAction(R.id.action_share, 0);
        Intent send = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("We've been playing Road Trip Lookout for"
                + String.format("%1$, .2f", metres / 1000) + " km, Player 1 is winning!"));
    }

    @Test
    public void withoutThePermissionTheGameSaysKeepYourEyesPeeled() {
        // No permission is granted, so the service never requests updates.
        YellowCarScore game = Games.start(3).get();
        drive(game, FIXES);
        assertEquals("Keep your eyes peeled!", text(game));
    }

    @Test
    public void replayStartsTheDistanceFromZero() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        YellowCarScore game = Games.start(1).get();
        drive(game, FIXES);
        // Winning shows the replay button, and replay must reset the mileage, so the text reads
        // 0.00 miles a second later.
        Games.win(game, 2);
        game.findViewById(R.id.replayButton).performClick();
        Games.idle(1000);
        assertEquals(played(0, "miles"), text(game));
    }

    @Test
    public void aDestroyedGameStopsUpdatingTheDistance() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<YellowCarScore> controller = Games.start(3);
        TextView distance = controller.get().findViewById(R.id.distanceTextView);
        // The text is cleared after destroy and must stay empty, showing that nothing keeps
        // posting distance updates.
        controller.pause().stop().destroy();
        distance.setText("");
        Games.idle(2000);
        assertEquals("", distance.getText().toString());
    }
}
