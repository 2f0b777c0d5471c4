package com.qualavex.roadtriplookout;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

/**
 * Screen for one player's name and car. The result goes back to the activity that started it,
 * carried on the same intent it was launched with.
 */
public class TokenSetup extends AppCompatActivity {

    private EditText playerNameText;

    private Spinner carSpinner;

    private String playerName;

    private boolean isConfigured;

    private ArrayList<CarSpinnerItem> list;

    //The variable for the Admob Ad
    private AdView mAdView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_token_setup);

        playerNameText = (EditText) findViewById(R.id.nameText);

        //Retrieve the intent starting the activity
        Intent intent = getIntent();

        //Retrieve the player name via the intent
        playerName = intent.getStringExtra("PLAYERNAME");

        //Get the isConfigured data
        isConfigured = intent.getBooleanExtra("ISCONFIGURED", false);

        // Only a configured player's name is prefilled. An unconfigured slot starts blank, and
        // leaving it blank keeps the incoming name when OK is pressed.
        if (isConfigured) {
            //Set the text to the current player name
            playerNameText.setText(playerName);
        }

        //Instantiate the arraylist
        list = new ArrayList<>();
        //Populate the arraylist
        list.add(new CarSpinnerItem(R.drawable.green_car));
        // Spinner positions index this list, so its order decides which image each selected
        // position returns.
        list.add(new CarSpinnerItem(R.drawable.blue_car1));
        list.add(new CarSpinnerItem(R.drawable.blue_car2));
        list.add(new CarSpinnerItem(R.drawable.bugatti));
        list.add(new CarSpinnerItem(R.drawable.orange));
        list.add(new CarSpinnerItem(R.drawable.white_car));
        list.add(new CarSpinnerItem(R.drawable.green_car));
        list.add(new CarSpinnerItem(R.drawable.ferrari));
        list.add(new CarSpinnerItem(R.drawable.red_car));
        list.add(new CarSpinnerItem(R.drawable.mini));
        list.add(new CarSpinnerItem(R.drawable.mercedes));

        carSpinner = (Spinner) findViewById(R.id.carSpinner);

        CarSpinnerAdapter adapter = new CarSpinnerAdapter(this, R.layout.car_spinner_layout,
                0, list);
        carSpinner.setAdapter(adapter);

        configureFamilyAds();
    } //end of onCreate

    //Method that sets up the Admob Ad
    private void configureFamilyAds() {
        //This tells the AdMob SDK that the
        //ad being requested should be treated
        //as child-directed for advertising services
        Bundle extras = new Bundle();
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


    /**
     * The launch intent is reused as the result, so its incoming PLAYERNAME and ISCONFIGURED
     * extras go back along with ImageID and PlayerName. The caller reads the result keys in their
     * mixed case.
     */
    public void OKClicked(View v) {
        //Retrieve the intent starting the activity
        Intent intent = getIntent();
        //Put data into the intent (i.e. the image of the car selected
        //for the player)
        intent.putExtra("ImageID", list.get(carSpinner.getSelectedItemPosition()).getImageId());

        //Change the name of the player by attaching data to the intent
        if (playerNameText.getText().toString().length() != 0) {
            intent.putExtra("PlayerName", playerNameText.getText().toString());
        } else {
            // An empty field returns the name received in PLAYERNAME, which is null if the caller
            // sent none.
            intent.putExtra("PlayerName", playerName);
        }

        //Set the result code to be accepted
        setResult(RESULT_OK, intent);

        //Close the activity
        finish();
    }

}
