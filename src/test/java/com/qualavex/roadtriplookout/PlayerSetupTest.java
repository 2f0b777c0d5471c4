/*
 * Covers the round trip from a lane on the CarView to TokenSetup and back: the extras the game
 * sends, the images from the spinner's adapter, the result TokenSetup returns, and how the game
 * stores it in the PlayerList preferences. Those keys are suffixed with the lane index.
 */
package com.qualavex.roadtriplookout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PlayerSetupTest {

    // Taps the lane's SETUP / + / RESET circle and returns the TokenSetup it starts.
    private static Intent tapLaneButton(YellowCarScore game, int lane) {
        CarView carView = game.findViewById(R.id.carView);
        // There are five lanes across the view. For a 1000 x 1200 view, lanes are 200 wide and the
        // tap lands at y = 100 + 60 = 160.
        float laneWidth = carView.getWidth() / 5f;
        Games.touch(carView, carView.getCarTokens()[lane].getxPosition(),
                carView.getHeight() / 12f + laneWidth * 0.3f);
        return shadowOf(game).getNextStartedActivity();
    }

    @Test
    public void aNameAndACarPickedForALaneAreShownAndSaved() {
        YellowCarScore game = Games.start(3).get();
        // In a three-player game lane 1 is empty, so it arrives with the placeholder name and is
        // not configured.
        Intent intent = tapLaneButton(game, 1);
        assertEquals(TokenSetup.class.getName(), intent.getComponent().getClassName());
        assertEquals("New player", intent.getStringExtra("PLAYERNAME"));
        assertFalse(intent.getBooleanExtra("ISCONFIGURED", true));

        TokenSetup tokenSetup = Robolectric.buildActivity(TokenSetup.class, intent).setup().get();
        Spinner cars = tokenSetup.findViewById(R.id.carSpinner);
        // Position 7 holds the ferrari image. Both adapter callbacks are checked with a null
        // convertView, which forces a fresh inflation.
        cars.setSelection(7);
        ImageView shown = (ImageView) cars.getAdapter().getView(7, null, cars);
        assertEquals(R.drawable.ferrari, shadowOf(shown.getDrawable()).getCreatedFromResId());
        ImageView dropDown = (ImageView) cars.getAdapter().getDropDownView(3, null, cars);
        assertEquals(R.drawable.bugatti, shadowOf(dropDown.getDrawable()).getCreatedFromResId());
        ((EditText) tokenSetup.findViewById(R.id.nameText)).setText("Ann");
        tokenSetup.findViewById(R.id.okButton).performClick();

        ShadowActivity setupResult = shadowOf(tokenSetup);
        assertEquals(Activity.RESULT_OK, setupResult.getResultCode());
        // Hands the TokenSetup result to the game the way the framework would, using the original
        // request intent.
        shadowOf(game).receiveResult(intent, Activity.RESULT_OK, setupResult.getResultIntent());

        CarToken token = ((CarView) game.findViewById(R.id.carView)).getCarTokens()[1];
        assertEquals("Ann", token.getPlayerName());
        assertTrue(token.getIsPlaying());
        assertTrue(token.getIsConfigured());
        SharedPreferences players = game.getSharedPreferences("PlayerList", Context.MODE_PRIVATE);
        // Lane 1 maps to PLAYER1, ISPLAYING1, ISCONFIGURED1 and IMAGEID1.
        assertEquals("Ann", players.getString("PLAYER1", null));
        assertTrue(players.getBoolean("ISPLAYING1", false));
        assertTrue(players.getBoolean("ISCONFIGURED1", false));
        assertEquals(R.drawable.ferrari, players.getInt("IMAGEID1", 0));

        // A configured lane shows its name again when it is set up once more.
        Intent again = tapLaneButton(game, 1);
        // The second request carries ISCONFIGURED true, and TokenSetup then fills the name box
        // with the saved name.
        assertTrue(again.getBooleanExtra("ISCONFIGURED", false));
        tokenSetup = Robolectric.buildActivity(TokenSetup.class, again).setup().get();
        assertEquals("Ann", ((EditText) tokenSetup.findViewById(R.id.nameText)).getText().toString());
    }

    @Test
    public void anEmptyNameKeepsTheOldOne() {
        YellowCarScore game = Games.start(3).get();
        TokenSetup tokenSetup = Robolectric.buildActivity(TokenSetup.class, tapLaneButton(game, 0))
                .setup().get();
        // Lane 0 is seated as Player 1 but not yet configured, so the box starts empty. OK with an
        // empty box must return the existing name under the result extra PlayerName.
        assertEquals("", ((EditText) tokenSetup.findViewById(R.id.nameText)).getText().toString());
        tokenSetup.findViewById(R.id.okButton).performClick();
        assertEquals("Player 1", shadowOf(tokenSetup).getResultIntent().getStringExtra("PlayerName"));
    }
}
