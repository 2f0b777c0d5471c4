package com.qualavex.roadtriplookout;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;

/** Starts games as a player does: through Setup's picker and Play button. */
final class Games {

    static ActivityController<YellowCarScore> start(int players) {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        // FileProvider keeps its roots in a static cache, and each test has a new cache folder.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // The odometer keeps its distance and last fix in static fields while the app runs.
        ReflectionHelpers.setStaticField(OdometerService.class, "distanceInMetres", 0.0);
        ReflectionHelpers.setStaticField(OdometerService.class, "lastLocation", null);
        Setup setup = Robolectric.setupActivity(Setup.class);
        ((CustomNumberPicker) setup.findViewById(R.id.numberPicker)).setValue(players);
        setup.findViewById(R.id.playButton).performClick();
        ActivityController<YellowCarScore> game = Robolectric.buildActivity(YellowCarScore.class,
                shadowOf(setup).getNextStartedActivity()).setup();
        idle(0);
        return game;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    // A tap on the lane's car, then the vehicle button once all seven show.
    static void spot(YellowCarScore game, int lane, int vehicleButton) {
        CarView carView = game.findViewById(R.id.carView);
        CarToken token = carView.getCarTokens()[lane];
        touch(carView, token.getxPosition(), token.getyPosition() + 1);
        idle(400);
        game.findViewById(vehicleButton).performClick();
        idle(100);
    }

    // Four beetles take a car from the start line to the top.
    static void win(YellowCarScore game, int lane) {
        for (int x = 0; x < 4; x++) {
            spot(game, lane, R.id.beetleButton);
        }
    }
}
