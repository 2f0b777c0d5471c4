/*
 * Drives the game screen in a three-player game set up fresh for each test. Touching a car reveals
 * seven vehicle buttons one at a time, each vehicle moves the car up by its points, and the first
 * car at the top ends the game. The menu's share and rate actions, back handling, recreation and
 * ads are checked as well. A car's y shrinks as it moves up the road, so distances are measured as
 * before minus after.
 */
package com.qualavex.roadtriplookout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class YellowCarScoreTest {

    /**
     * These three arrays line up by index: a vehicle's button, label and points share a position,
     * in the order they are revealed.
     */
    private static final int[] BUTTONS = {R.id.carButton, R.id.beetleButton, R.id.busButton,
            R.id.mysteryButton, R.id.vanButton, R.id.lorryButton, R.id.oopsButton};
    private static final int[] LABELS = {R.id.carText, R.id.beetleText, R.id.busText,
            R.id.mysteryText, R.id.vanText, R.id.lorryText, R.id.oopsText};
    private static final int[] POINTS = {R.id.carPoints, R.id.beetlePoints, R.id.busPoints,
            R.id.mysteryPoints, R.id.vanPoints, R.id.lorryPoints, R.id.oopsPoints};

    private ActivityController<YellowCarScore> controller;
    private YellowCarScore game;
    private CarView carView;

    /**
     * Lanes 0, 2 and 4 are seated; lanes 1 and 3 are empty.
     */
    @Before
    public void startThreePlayers() {
        controller = Games.start(3);
        game = controller.get();
        carView = game.findViewById(R.id.carView);
    }

    private float y(int lane) {
        return carView.getCarTokens()[lane].getyPosition();
    }

    private boolean shows(int id) {
        return game.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void aTouchedCarRevealsTheVehiclesOneByOneAndOneMovesIt() {
        float start = y(0);
        // The touch lands 1 px below the token's y, inside the car, as Games.spot does.
        Games.touch(carView, carView.getCarTokens()[0].getxPosition(), start + 1);
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(game, "buttonMediaPlayer")).isPlaying());
        for (int x = 0; x < BUTTONS.length; x++) {
            // The first vehicle shows at once and each later one 50 ms after the previous.
            Games.idle(x == 0 ? 0 : 50);
            assertTrue(shows(BUTTONS[x]) && shows(LABELS[x]) && shows(POINTS[x]));
            if (x + 1 < BUTTONS.length) {
                assertFalse(shows(BUTTONS[x + 1]) || shows(LABELS[x + 1]) || shows(POINTS[x + 1]));
                // Buttons already shown stay unclickable until all seven are visible.
                assertFalse(game.findViewById(BUTTONS[x]).isClickable());
            }
        }
        for (int button : BUTTONS) {
            assertTrue(game.findViewById(button).isClickable());
        }

        game.findViewById(R.id.vanButton).performClick();
        Games.idle(50);
        for (int x = 0; x < BUTTONS.length; x++) {
            assertFalse(shows(BUTTONS[x]) || shows(LABELS[x]) || shows(POINTS[x]));
        }
        // A van is worth 2 points, and the move is rounded up. For example, onePoint 37.3 gives
        // ceil(74.6) = 75 px.
        assertEquals((float) Math.ceil(carView.getOnePoint() * 2), start - y(0), 0.001f);
        // After the pick, touches are accepted again for the next spot.
        assertTrue(carView.getListenForTouches());
    }

    @Test
    public void eachVehicleMovesTheCarByItsPoints() {
        int[][] vehicles = {{R.id.carButton, 1}, {R.id.vanButton, 2}, {R.id.busButton, 3},
                {R.id.lorryButton, 4}, {R.id.beetleButton, 5}, {R.id.oopsButton, 0}};
        for (int[] vehicle : vehicles) {
            float before = y(2);
            Games.spot(game, 2, vehicle[0]);
            assertEquals((float) Math.ceil(carView.getOnePoint() * vehicle[1]), before - y(2), 0.001f);
        }
        float before = y(0);
        Games.spot(game, 0, R.id.mysteryButton);
        float moved = before - y(0);
        // A mystery vehicle moves a variable 1 to 5 points, so only the range is checked.
        assertTrue(moved >= carView.getOnePoint() && moved <= Math.ceil(carView.getOnePoint() * 5));
    }

    @Test
    public void touchesOnEmptyRoadOrAnEmptyLaneDoNothing() {
        // Lane 1 has no player, and the second touch hits road away from any car. Neither may
        // reveal buttons or open TokenSetup.
        Games.touch(carView, carView.getCarTokens()[1].getxPosition(), y(1) + 1);
        Games.touch(carView, carView.getWidth() / 2f, carView.getHeight() / 2f);
        Games.idle(400);
        assertFalse(shows(R.id.carButton));
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void noSoundPlaysWhenSoundsAreOff() {
        game.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit().putBoolean("Sounds", false).commit();
        // Pausing and resuming makes the game pick up the changed Sounds setting.
        controller.pause().resume();
        Games.spot(game, 0, R.id.carButton);
        for (String player : new String[]{"buttonMediaPlayer", "carMediaPlayer"}) {
            assertFalse(((MediaPlayer) ReflectionHelpers.getField(game, player)).isPlaying());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theFirstCarAtTheTopEndsTheGameUnderLaurels() {
        // 10 px below the start point falls inside each parked car. The three seated lanes show
        // their own colours, and the empty lane shows road gray.
        int carY = (int) (carView.getStartPoint() + 10);
        int[] lanes = {0, 2, 4};
        int[] colours = {0xFF1565C0, 0xFFFF5252, 0xFFFF8F00};
        Bitmap road = carView.getBitmap();
        for (int x = 0; x < lanes.length; x++) {
            assertEquals(colours[x], road.getPixel((int) carView.getCarTokens()[lanes[x]].getxPosition(), carY));
        }
        assertEquals(Color.GRAY, road.getPixel((int) carView.getCarTokens()[1].getxPosition(), carY));

        Games.win(game, 2);
        assertTrue(shows(R.id.replayButton) && shows(R.id.shareButton) && shows(R.id.setupButtonFromScore));
        // Once the game has ended, touching a car no longer reveals vehicle buttons.
        assertFalse(carView.getListenForTouches());
        Games.touch(carView, carView.getCarTokens()[0].getxPosition(), y(0) + 1);
        Games.idle(400);
        assertFalse(shows(R.id.carButton));

        // The wreath's ring crosses the middle of its left side.
        Bitmap won = carView.getBitmap();
        // The wreath spans 0.9 of the width after a 5% margin, and its ring sits at 8 of 128 units
        // across. On a 1080 px view that is 1080 * 0.10625 = 114.75, which truncates to 114.
        int ringX = (int) (carView.getWidth() * (0.05 + 0.9 * 8 / 128));
        assertEquals(0xFF556B2F, won.getPixel(ringX, carView.getHeight() / 2 - 5));
        // The pre-win bitmap was road gray at the same point, so the colour comes from the wreath.
        assertEquals(Color.GRAY, road.getPixel(ringX, carView.getHeight() / 2 - 5));
    }

    @Test
    public void replayPutsTheCarsBackAndSetupEndsTheGame() {
        Games.win(game, 2);
        game.findViewById(R.id.replayButton).performClick();
        for (int lane = 0; lane < 5; lane++) {
            // Replay returns every lane, seated or empty, to the start point.
            assertEquals(carView.getStartPoint(), y(lane), 0f);
        }
        assertTrue(carView.getListenForTouches());
        assertFalse(shows(R.id.replayButton) || shows(R.id.shareButton) || shows(R.id.setupButtonFromScore));

        game.findViewById(R.id.setupButtonFromScore).performClick();
        assertEquals(Setup.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        // The setup button on the score screen opens Setup and finishes the game.
        assertTrue(game.isFinishing());
    }

    /**
     * Unwraps the chooser, checks that the image is served through the app's FileProvider and that
     * the screenshot file was written, then returns the message text.
     */
    private String share() {
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.qualavex.roadtriplookout.fileprovider", stream.getAuthority());
        assertTrue(new File(game.getCacheDir(), "images/image.png").length() > 0);
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void shareSendsTheRoadWithTheLeadersOrTheWinner() {
        shadowOf(game).getOptionsMenu().performIdentifierAction(R.id.action_share, 0);
        // With no points scored yet, the text reports a draw.
        assertTrue(share().startsWith(" It's a draw so far!"));

        Games.spot(game, 0, R.id.carButton);
        shadowOf(game).getOptionsMenu().performIdentifierAction(R.id.action_share, 0);
        assertTrue(share().contains("Player 1  is winning!"));

        Games.spot(game, 2, R.id.carButton);
        shadowOf(game).getOptionsMenu().performIdentifierAction(R.id.action_share, 0);
        // Both leaders have 1 point, so the text names both.
        assertTrue(share().contains("Player 1  and  Player 2  are winning!"));

        // Lane 2 is Player 2 in this layout. The end-of-game share button gives the winner's text
        // ending with the store link.
        Games.win(game, 2);
        game.findViewById(R.id.shareButton).performClick();
        String text = share();
        assertTrue(text.startsWith("We made our journey fun with Road Trip Lookout! Player 2 won the game!"));
        assertTrue(text.endsWith("?id=com.qualavex.roadtriplookout"));
    }

    @Test
    public void rateAppOpensTheStorePageOrTheWebPage() {
        shadowOf(game).getOptionsMenu().performIdentifierAction(R.id.rate_app, 0);
        Intent rate = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.qualavex.roadtriplookout", rate.getDataString());

        // Where no app takes market:// links, the web page opens instead.
        String page = "https://play.google.com/store/apps/details?id=com.qualavex.roadtriplookout";
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(page)), new ResolveInfo());
        // With checkActivities on, starting an intent that nothing resolves throws
        // ActivityNotFoundException. Only the web URL is registered, so the market link fails and
        // the game falls back to the page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(game).getOptionsMenu().performIdentifierAction(R.id.rate_app, 0);
        assertEquals(page, shadowOf(game).getNextStartedActivity().getDataString());
    }

    @Test
    public void backTwiceWithinThreeSecondsOpensSetup() {
        game.onBackPressed();
        assertEquals("Press back again to start a new game", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivity());
        // Waiting 3000 ms lets the window pass, so the next back counts as a first press again,
        // and only the one after it opens Setup.
        Games.idle(3000);
        game.onBackPressed();
        assertNull(shadowOf(game).getNextStartedActivity());
        game.onBackPressed();
        assertEquals(Setup.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void carPositionsSurviveRecreation() {
        // A lorry moves lane 4 up by 4 points, giving a position that differs from the start.
        Games.spot(game, 4, R.id.lorryButton);
        float moved = y(4);
        controller.recreate();
        // Idling lets the recreated activity finish any posted work before the positions are read.
        Games.idle(0);
        CarView recreated = controller.get().findViewById(R.id.carView);
        assertEquals(moved, recreated.getCarTokens()[4].getyPosition(), 0f);
        // Lane 4 keeps its moved y and lane 0 stays at the start, so each lane's position is
        // restored on its own.
        assertEquals(recreated.getStartPoint(), recreated.getCarTokens()[0].getyPosition(), 0f);
    }

    @Test
    public void everyScreenLoadsAFamilyAd() {
        // The game, Setup, Settings and TokenSetup must each send a child-directed ad request with
        // the families flag in the AdMob network extras.
        Activity[] screens = {game, Robolectric.setupActivity(Setup.class),
                Robolectric.setupActivity(Settings_Activity.class), Robolectric.setupActivity(TokenSetup.class)};
        for (Activity screen : screens) {
            AdRequest request = ((AdView) screen.findViewById(R.id.adView)).getAdRequest();
            assertTrue(request.isChildDirected());
            Bundle extras = request.getNetworkExtrasBundle(AdMobAdapter.class);
            assertTrue(extras.getBoolean("is_designed_for_families"));
        }
    }
}
