package com.qualavex.roadtriplookout;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.NumberPicker;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Screen where the player count is picked. On Play it writes the seat layout for that count into
 * the "PlayerList" preferences and opens YellowCarScore.
 */
public class Setup extends AppCompatActivity {

    //Array to hold player name strings
    private String[] playerNames = new String[5];

    //Array to hold whether the player will be playing or not
    private boolean[] playing = new boolean[5];

    //Strings to populate the Number Picker
    private String[] players = {"1", "2", "3", "4", "5"};

    //Array to hold whether each player has been configured or not
    private boolean[] isConfigured = {false, false, false, false, false};

    //The variable that will hold the number picker
    private NumberPicker numberPicker;

    //The variable for the Admob Ad
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);

        //Call the method to configure the number picker
        configureNumberPicker();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        configureActionBar();

        //Call method to configure the Ad
        configureFamilyAds();
    }

    //Method that sets up the Admob Ad
    private void configureFamilyAds() {
        //This tells the AdMob SDK that the
        //ad being requested should be treated
        //as child-directed for advertising services
        Bundle extras = new Bundle();
        // This bundle reaches AdMob only through addNetworkExtrasBundle below. It is separate from
        // the child-directed tag set on the builder.
        extras.putBoolean("is_designed_for_families", true);

        //Find the Ad view
        mAdView = (AdView) findViewById(R.id.adView);

        //Build the Ad request
        AdRequest adRequest = new AdRequest.Builder()
                //Adds the family extras to the request
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                //Indicates that tag treatment should be applied to the ad
                .tagForChildDirectedTreatment(true)
                .build();

        //Start loading the Ad
        mAdView.loadAd(adRequest);
    }

    @Override
    //Fires when the phone's back button is pressed
    public void onBackPressed() {
        // The up button is routed here as well, so both open MainActivity explicitly instead of
        // returning to the previous back-stack entry, and close this screen.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    //Fires when the up button is pressed
    public boolean onSupportNavigateUp() {
        //Treat it just like the back button
        onBackPressed();
        // onBackPressed has already started MainActivity, so no further up navigation is done.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // onPrepareOptionsMenu recolours the items inflated here before the menu is shown.
        getMenuInflater().inflate(R.menu.no_share_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    //Called when options items are selected
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each case ends with break. The superclass result is returned for every item, whether or
        // not it was handled here.
        switch (item.getItemId()) {

            case R.id.settings:

                //Create the Intent to open the new activity
                Intent intent = new Intent(this, Settings_Activity.class);
                //Start the new activity
                startActivity(intent);
            break;

            case R.id.how_to_play_menu_item:
                AlertDialog.Builder builder = new AlertDialog
                        .Builder(Setup.this,R.style.AlertDialogStyle);
                builder.setView(R.layout.how_to_dialog);
                // A null listener means OK just dismisses the dialog.
                builder.setPositiveButton(R.string.ok,null);
                builder.show();
            break;

            // All switch cases share one scope, so builder declared in the how-to case is only
            // reassigned here. Bracing or removing that case means declaring it here instead.
            case R.id.about:
                //Create the alert dialog builder
                builder = new AlertDialog.Builder(Setup.this,R.style.AlertDialogStyle);
                //Set the content of the dialog
                builder.setView(R.layout.about_dialog);
                //Set a positive button, with no action taken
                builder.setPositiveButton(R.string.ok,null);
                //Create and show the dialog
                builder.show();
            break;

        } //end of switch
        return super.onOptionsItemSelected(item);
    } //end of method

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        //Change the colour of the menu items
        for (int x = 0; x < menu.size(); x++) {
            MenuItem menuItem = menu.getItem(x);
            SpannableString itemString = new SpannableString(menuItem.getTitle());
            // The span runs from 0 to the title's length, so every character is drawn white. This
            // runs each time the menu is prepared, so each title is rewrapped every time.
            itemString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, itemString.length(), 0);
            menuItem.setTitle(itemString);
        } //end of for loop

        return super.onPrepareOptionsMenu(menu);
    }

    private void configureActionBar() {
        //Create an instance of ActionBar
        ActionBar actionBar = getSupportActionBar();

        //Set the title
        actionBar.setTitle(R.string.how_many_playing);

        //Enable the back button (marked as an up button in the properties)
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    //Method to configure the number picker
    private void configureNumberPicker() {
        //Find the number picker (a custom subclass of NumberPicker)
        numberPicker = (CustomNumberPicker) findViewById(R.id.numberPicker);

        //Set the values picked and displayed by the number picker
        numberPicker.setDisplayedValues(players);

        //Set the minimum and maximum values to be displayed by the number picker
        numberPicker.setMinValue(1);
        // Displayed values are indexed from the minimum, so max - min + 1 has to equal
        // players.length (5 - 1 + 1 = 5 labels).
        numberPicker.setMaxValue(players.length);

        //Prevent the numbers from "wrapping round" once reaching the
        //minimum or maximum
        numberPicker.setWrapSelectorWheel(false);

        //Set the default position
        numberPicker.setValue(3);
    }

    //Called when the play button is clicked
    public void onPlayClicked(View v) {

        // With wrapping off and the range fixed at 1..5, the value is the player count. Players
        // are spread over five fixed slots, symmetric around the middle slot (index 2). For
        // example, 3 players take slots 0, 2 and 4 as player_1..player_3, and the empty slots get
        // new_player. The slot index is the suffix of the PLAYERn, ISPLAYINGn and ISCONFIGUREDn
        // keys.
        switch (numberPicker.getValue()) {
            //One player playing case
            case 1:
                //Only the 3rd player present is playing
                playing[0] = false;
                playing[1] = false;
                playing[2] = true;
                playing[3] = false;
                playing[4] = false;

                //The playing slot gets player 1, the others the default new player strings
                playerNames[0] = getString (R.string.new_player);
                playerNames[1] = getString (R.string.new_player);
                playerNames[2] = getString (R.string.player_1);
                playerNames[3] = getString (R.string.new_player);
                playerNames[4] = getString (R.string.new_player);
            break;

            //Two players playing case
            case 2:
                //Only the 2nd and 4th players are playing
                playing[0] = false;
                playing[1] = true;
                playing[2] = false;
                playing[3] = true;
                playing[4] = false;

                //Work out which player is which
                playerNames[0] = getString (R.string.new_player);
                playerNames[1] = getString (R.string.player_1);
                playerNames[2] = getString (R.string.new_player);
                playerNames[3] = getString (R.string.player_2);
                playerNames[4] = getString (R.string.new_player);
            break;

            //Three players playing case
            case 3:
                //The 1st 3rd and 5th players are playing
                playing[0] = true;
                playing[1] = false;
                playing[2] = true;
                playing[3] = false;
                playing[4] = true;

                //Work out which player is which
                playerNames[0] = getString (R.string.player_1);
                playerNames[1] = getString (R.string.new_player);
                playerNames[2] = getString (R.string.player_2);
                playerNames[3] = getString (R.string.new_player);
                playerNames[4] = getString (R.string.player_3);
            break;

            //Four players playing case
            case 4:
                //All players except the 3rd player are playing
                playing[0] = true;
                playing[1] = true;
                // With four players, only the middle slot is left empty.
                playing[2] = false;
                playing[3] = true;
                playing[4] = true;

                //Build each player's name string
                playerNames[0] = getString (R.string.player_1);
                playerNames[1] = getString (R.string.player_2);
                playerNames[2] = getString (R.string.new_player);
                playerNames[3] = getString (R.string.player_3);
                playerNames[4] = getString (R.string.player_4);
            break;

            //All players case
            case 5:
                //All players are playing
                playing[0] = true;
                playing[1] = true;
                playing[2] = true;
                playing[3] = true;
                playing[4] = true;

                //Build each player's name string
                playerNames[0] = getString (R.string.player_1);
                playerNames[1] = getString (R.string.player_2);
                playerNames[2] = getString (R.string.player_3);
                playerNames[3] = getString (R.string.player_4);
                playerNames[4] = getString (R.string.player_5);
               break;
            // This case is not reached while the picker range is 1..5. If it were reached, both
            // arrays would keep whatever this activity instance last wrote (initially false and
            // null).
            default:
        } //Ends switch

        //Creates intent to open the Yellow Car score activity
        Intent intent = new Intent(this, YellowCarScore.class);

        //Call method which saves 5 player preferences
        savePlayerPrefs();

        //Call method to save 5 isPlaying preferences
        saveIsPlayingPrefs();

        //Save the isConfigured preferences as false for all 5 players
        saveIsConfiguredPrefs();

        //Mark the prefs as initialised
        initialisePrefs();

        //Start the new activity
        startActivity(intent);

    } //end of method

    //Method saves the players' names
    private void savePlayerPrefs() {
        //Retrieve the player preferences
        SharedPreferences playerPreferences = getSharedPreferences("PlayerList",
                MODE_PRIVATE);
        //Create the editor
        SharedPreferences.Editor editor = playerPreferences.edit();
        //Save the 5 Player Strings
        editor.putString("PLAYER0", playerNames[0]);
        // The key suffix is the slot index, and it must stay aligned with ISPLAYINGn and
        // ISCONFIGUREDn for the same slot.
        editor.putString("PLAYER1", playerNames[1]);
        editor.putString("PLAYER2", playerNames[2]);
        editor.putString("PLAYER3", playerNames[3]);
        editor.putString("PLAYER4", playerNames[4]);
        //Apply changes
        editor.apply();
    } //end of method

    //Method saves whether the players are playing
    private void saveIsPlayingPrefs() {
        //Retrieve the player preferences
        SharedPreferences playerPreferences = getSharedPreferences("PlayerList",
                MODE_PRIVATE);
        //Instantiate the shared preferences editor
        SharedPreferences.Editor editor = playerPreferences.edit();

        //Save whether each of the 5 players is playing this match
        editor.putBoolean("ISPLAYING0", playing[0]);
        editor.putBoolean("ISPLAYING1", playing[1]);
        editor.putBoolean("ISPLAYING2", playing[2]);
        editor.putBoolean("ISPLAYING3", playing[3]);
        editor.putBoolean("ISPLAYING4", playing[4]);

        //Save all the shared preferences being edited down
        editor.apply();
    } //end of method

    //Method saves all of the 5 ISCONFIGURED values as false
    private void saveIsConfiguredPrefs() {
        //Retrieve the player preferences
        SharedPreferences playerPreferences = getSharedPreferences("PlayerList",
                MODE_PRIVATE);
        //Instantiate the shared preferences editor
        SharedPreferences.Editor editor = playerPreferences.edit();

        //Save isConfigured to false for every player
        editor.putBoolean("ISCONFIGURED0", false);
        // Every new game clears all five flags, so a slot configured in an earlier game reads as
        // unconfigured again, even if it is still playing.
        editor.putBoolean("ISCONFIGURED1", false);
        editor.putBoolean("ISCONFIGURED2", false);
        editor.putBoolean("ISCONFIGURED3", false);
        editor.putBoolean("ISCONFIGURED4", false);

        //Save all the shared preferences being edited down
        editor.apply();
    }

    //Method to intialise the preferences in this activity
    private void initialisePrefs() {
        //Retrieve the player preferences
        SharedPreferences playerPreferences = getSharedPreferences("PlayerList",
                MODE_PRIVATE);
        //Instantiate the shared preferences editor
        SharedPreferences.Editor editor = playerPreferences.edit();

        //Set the Initialised pref as true
        editor.putBoolean("INITIALISED", true);

        //Save all the shared preferences being edited down
        editor.apply();
    } //end of method

} //end of class
