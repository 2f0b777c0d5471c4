/*
 * Checks Setup and what it hands to the game: the picker's range and default, the seat layout Play
 * writes to PlayerList, and the options menu shared by Setup and YellowCarScore. It also checks
 * back and up navigation to MainActivity. Dialog text is found by walking the dialog's view tree.
 */
package com.qualavex.roadtriplookout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SetupTest {

    @Test
    public void playWritesTheSeatLayoutAndTheGameShowsIt() {
        Setup setup = Robolectric.setupActivity(Setup.class);
        NumberPicker picker = setup.findViewById(R.id.numberPicker);
        assertEquals(1, picker.getMinValue());
        assertEquals(5, picker.getMaxValue());
        assertEquals(3, picker.getValue());

        // Games.start sets this picker to 4 and clicks Play, so the game reads what Setup wrote.
        YellowCarScore game = Games.start(4).get();

        SharedPreferences players = game.getSharedPreferences("PlayerList", Context.MODE_PRIVATE);
        // Four players fill the outer lanes and leave the middle one empty. Seated players are
        // numbered left to right, skipping the gap, so lane 3 is Player 3.
        boolean[] playing = {true, true, false, true, true};
        String[] names = {"Player 1", "Player 2", "New player", "Player 3", "Player 4"};
        CarToken[] tokens = ((CarView) game.findViewById(R.id.carView)).getCarTokens();
        for (int x = 0; x < 5; x++) {
            // The default is the negation of the expected value, so a key that was never written
            // fails.
            assertEquals(playing[x], players.getBoolean("ISPLAYING" + x, !playing[x]));
            assertEquals(names[x], players.getString("PLAYER" + x, null));
            assertFalse(players.getBoolean("ISCONFIGURED" + x, true));
            assertEquals(playing[x], tokens[x].getIsPlaying());
            assertEquals(names[x], tokens[x].getPlayerName());
        }
        assertTrue(players.getBoolean("INITIALISED", false));
    }

    @Test
    public void everyPlayerCountFillsItsSlotsSymmetrically() {
        for (int count = 1; count <= 5; count++) {
            YellowCarScore game = Games.start(count).get();
            SharedPreferences players = game.getSharedPreferences("PlayerList", Context.MODE_PRIVATE);
            int playing = 0;
            for (int x = 0; x < 5; x++) {
                // Lane x must mirror lane 4 - x. The defaults differ, so a missing key fails; for
                // x = 2 this just requires the middle key to exist.
                assertEquals(players.getBoolean("ISPLAYING" + x, false), players.getBoolean("ISPLAYING" + (4 - x), true));
                if (players.getBoolean("ISPLAYING" + x, false)) {
                    playing++;
                } else {
                    assertEquals("New player", players.getString("PLAYER" + x, null));
                }
            }
            // By symmetry one player can only sit in lane 2, and two players take a mirrored pair
            // around an empty middle lane.
            assertEquals(count, playing);
        }
    }

    @Test
    public void menusOpenSettingsAndDialogsOnSetupAndTheGame() {
        // Both screens must answer the same menu ids with the same results.
        Activity[] screens = {Robolectric.setupActivity(Setup.class), Games.start(3).get()};
        for (Activity screen : screens) {
            Menu menu = shadowOf(screen).getOptionsMenu();
            menu.performIdentifierAction(R.id.settings, 0);
            assertEquals(Settings_Activity.class.getName(),
                    shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

            menu.performIdentifierAction(R.id.how_to_play_menu_item, 0);
            assertDialogSays(R.string.how_to_play_text);
            menu.performIdentifierAction(R.id.about, 0);
            assertDialogSays(R.string.about_text);
        }
    }

    private static void assertDialogSays(int text) {
        // The cast requires the screens to build support-library AlertDialogs.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shows(dialog.getWindow().getDecorView(), dialog.getContext().getString(text)));
        dialog.dismiss();
    }

    /**
     * This is a depth-first search. A TextView is compared by its text, a ViewGroup's children are
     * searched in order, and any other view returns false.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        // The instanceof test in the loop condition keeps the loop from running for plain views.
        for (int x = 0; view instanceof ViewGroup && x < ((ViewGroup) view).getChildCount(); x++) {
            if (shows(((ViewGroup) view).getChildAt(x), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void backAndUpOnSetupOpenMainActivity() {
        Setup setup = Robolectric.setupActivity(Setup.class);
        // Back must both start MainActivity and finish Setup.
        setup.onBackPressed();
        assertEquals(MainActivity.class.getName(),
                shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
        assertTrue(setup.isFinishing());
        // Each started intent is queued in the shadow and taken in order, so this reads the one
        // that up just started.
        setup.onSupportNavigateUp();
        assertEquals(MainActivity.class.getName(),
                shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
    }
}
