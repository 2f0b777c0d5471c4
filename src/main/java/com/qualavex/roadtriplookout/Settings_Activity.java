/*
 * A settings screen that stores two user choices in the private "Settings" preferences: whether
 * sounds are on ("Sounds", default true) and whether distances are in kilometres ("km", default
 * false, which means miles). Each time the activity starts, onStart copies the stored values into
 * the switch and radio buttons, and the View-taking handlers write changes back through one shared
 * editor. The screen also loads a banner ad whose request is marked as family and child directed.
 */
package com.qualavex.roadtriplookout;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Settings_Activity extends AppCompatActivity {

    RadioButton kmButton, milesButton;
    RadioGroup distanceUnitsGroup;
    Switch soundsOn;
    SharedPreferences sharedPreferences;
    /**
     * Created once in onCreate and reused by both handlers; each change is committed with apply.
     */
    SharedPreferences.Editor editor;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        kmButton = (RadioButton)findViewById(R.id.kmRadioButton);
        milesButton = (RadioButton)findViewById(R.id.milesRadioButton);
        soundsOn = (Switch) findViewById(R.id.soundSwitch);
        sharedPreferences = getSharedPreferences("Settings", MODE_PRIVATE);
        editor = sharedPreferences.edit();

        configureFamilyAds();
    }

    private void configureFamilyAds(){
        Bundle extras = new Bundle();
        // The AdMob network extra marks the request as designed for families, and
        // tagForChildDirectedTreatment below adds the child-directed flag.
        extras.putBoolean("is_designed_for_families", true);
        mAdView = (AdView) findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .tagForChildDirectedTreatment(true)
                .build();
        mAdView.loadAd(adRequest);
    }

    @Override
    protected void onStart() {
        setSwitch();
        super.onStart();
    }

    public void setSwitch(){
        soundsOn.setChecked(sharedPreferences.getBoolean("Sounds", true));
        kmButton.setChecked(sharedPreferences.getBoolean("km", false));
        // Miles is set to the opposite of km, so exactly one of the two units is shown as chosen.
        milesButton.setChecked(!kmButton.isChecked());
    }

    public void onRadioButtonClicked(View view){
        // Reads the group's checked id rather than the clicked view, so the stored value follows
        // whichever button the group has checked.
        distanceUnitsGroup = (RadioGroup)findViewById(R.id.unitsGroup);
        int id = distanceUnitsGroup.getCheckedRadioButtonId();
        switch (id){
            case R.id.kmRadioButton:
                editor.putBoolean("km", true);
                break;
            case R.id.milesRadioButton:
                editor.putBoolean("km", false);
                break;
        }
        editor.apply();
    }

    public void onOKClicked(View view){
        // OK leaves the screen the same way as the back button; values are already saved by the
        // handlers.
        super.onBackPressed();
    }

    public void onSwitchChanged(View view){
        // Stores the switch's current state whatever it changed from.
        if (soundsOn.isChecked()){
            editor.putBoolean("Sounds", true);
        } else {
            editor.putBoolean("Sounds", false);
        }
        editor.apply();
    }
}
