package com.qualavex.roadtriplookout;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class YellowCarScore extends AppCompatActivity implements CarView.CarTokenTouched
{

    private ArrayList<CarToken> leaders = new ArrayList<>();

    private MediaPlayer carMediaPlayer;
    private MediaPlayer beetleMediaPlayer;
    private MediaPlayer lorryMediaPlayer;
    private MediaPlayer busMediaPlayer;
    private MediaPlayer vanMediaPlayer;
    private MediaPlayer oopsMediaPlayer;
    private MediaPlayer buttonMediaPlayer;
    private MediaPlayer mysteryMediaPlayer;
    private MediaPlayer tadaMediaPlayer;

    private TextView carText;
    private TextView beetleText;
    private TextView lorryText;
    private TextView busText;
    private TextView vanText;
    private TextView oopsText;
    private TextView mysteryText;

    private TextView carPoints;
    private TextView beetlePoints;
    private TextView lorryPoints;
    private TextView busPoints;
    private TextView vanPoints;
    private TextView oopsPoints;
    private TextView mysteryPoints;

    private TextView[] textViews;
    private TextView[] pointsTextViews;

    private ImageButton carButton;
    private ImageButton beetleButton;
    private ImageButton lorryButton;
    private ImageButton busButton;
    private ImageButton vanButton;
    private ImageButton oopsButton;
    private ImageButton mysteryButton;

    private ImageButton[] buttons;

    private Button replayButton;
    private Button setupButton;
    private Button shareButton;

    private int counter;

    private String[] names = new String[5];
    private boolean[] isPlaying = new boolean[5];
    private boolean[] isConfigured = {false, false, false, false, false};
    private int[] imageID = {R.drawable.blue_car1,R.drawable.bugatti,R.drawable.red_car,R.drawable.mercedes,R.drawable.orange};

    private CarView carView;

    private boolean gameOver = false;

    private CarToken[] carTokens;

    private String distanceString;

    private int touchedToken = 0;

    private boolean backTwice = false;

    private boolean soundsOn = true;

    private AdView mAdView;

    private OdometerService odometer;
    private boolean bound = false;
    private TextView odometerText;
    private final Handler distanceHandler = new Handler();

    private boolean usekm = true;

    private double distance = 0.0;
    private String units;

    private String gameWinner = "";

    private boolean accessToLocationGranted = false;


    /**
     * Binding completes asynchronously. odometer stays null until onServiceConnected runs, and
     * bound records whether unbindService may be called.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            OdometerService.OdometerBinder binder = (OdometerService.OdometerBinder) iBinder;
            odometer = binder.getOdometer();
            bound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            bound = false;
        }
    };




    // Creates the activity and prepares to draw the game animation
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_yellow_car_score);

        carView = (CarView) findViewById(R.id.carView);
        carView.setOnTouchListener(carView);
        carTokens = carView.getCarTokens();

        configurePlayers(savedInstanceState);

        configureMediaPlayers();

        configureActionBar();

        checkPermissions();

        configureOdometer();
        if (accessToLocationGranted){
            watchDistance();
        } else {
            configureAlternativeOdometerText();
        }

        setUpButtons();
        setUpFinalButtons();

        configureFamilyAds();

    }

    private void checkPermissions() {

        // Checked once at creation. It only decides whether the distance text is updated; no
        // permission is requested here.
        accessToLocationGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;

    }

    // Configure Google AdMobs
    private void configureAds() {

        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }

    private void configureFamilyAds() {

        Bundle extras = new Bundle();
        // Marks the ad request as designed for families.
        extras.putBoolean("is_designed_for_families", true);

        mAdView = (AdView) findViewById(R.id.adView);

        // Requests child-directed treatment for this ad.
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .tagForChildDirectedTreatment(true)
                .build();

        mAdView.loadAd(adRequest);
    }

    // Set up all the buttons and hide them from view
    private void setUpButtons() {
        carButton = (ImageButton) findViewById(R.id.carButton);
        beetleButton = (ImageButton) findViewById(R.id.beetleButton);
        vanButton = (ImageButton) findViewById(R.id.vanButton);
        busButton = (ImageButton) findViewById(R.id.busButton);
        lorryButton = (ImageButton) findViewById(R.id.lorryButton);
        oopsButton = (ImageButton) findViewById(R.id.oopsButton);
        mysteryButton = (ImageButton) findViewById(R.id.mysteryButton);

        // buttons, textViews and pointsTextViews are indexed together by hideButtons and
        // tokenTouched, so all three must have the same length. Index i of each is revealed in the
        // same step.
        buttons = new ImageButton[]{carButton, beetleButton, busButton, mysteryButton,
                vanButton, lorryButton, oopsButton};

        carText = (TextView) findViewById(R.id.carText);
        beetleText = (TextView) findViewById(R.id.beetleText);
        vanText = (TextView) findViewById(R.id.vanText);
        busText = (TextView) findViewById(R.id.busText);
        lorryText = (TextView) findViewById(R.id.lorryText);
        oopsText = (TextView) findViewById(R.id.oopsText);
        mysteryText = (TextView) findViewById(R.id.mysteryText);

        textViews = new TextView[]{carText, beetleText, busText, mysteryText, vanText, lorryText, oopsText};

        carPoints = (TextView) findViewById(R.id.carPoints);
        beetlePoints = (TextView) findViewById(R.id.beetlePoints);
        busPoints = (TextView) findViewById(R.id.busPoints);
        mysteryPoints = (TextView) findViewById(R.id.mysteryPoints);
        vanPoints = (TextView) findViewById(R.id.vanPoints);
        lorryPoints = (TextView) findViewById(R.id.lorryPoints);
        oopsPoints = (TextView) findViewById(R.id.oopsPoints);

        pointsTextViews = new TextView[]{carPoints, beetlePoints, busPoints, mysteryPoints,
                vanPoints, lorryPoints, oopsPoints};

        hideButtons();
    }


    // Get references to the replay, share and setup buttons
    // that will be shown at the end of the game
    private void setUpFinalButtons() {
        replayButton = (Button) findViewById(R.id.replayButton);
        shareButton = (Button) findViewById(R.id.shareButton);
        setupButton = (Button) findViewById(R.id.setupButtonFromScore);
        replayButton.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);
        setupButton.setVisibility(View.GONE);
    }

    // Sets the buttons to visible
    private void enableFinalButtons() {
        replayButton.setVisibility(View.VISIBLE);
        shareButton.setVisibility(View.VISIBLE);
        setupButton.setVisibility(View.VISIBLE);
    }


    // Called when the Play Again button is pressed.
    // Hides the buttons and resets the animation.
    public void onReplayClicked(View view){
        gameOver = false; // Resets gameOver to false
        // Reused here to hide the end-of-game buttons again.
        setUpFinalButtons(); // Hide the replay, share and setup buttons

        // Reset all car token yPositions
        for (int x=0; x < carTokens.length; x++){
            carTokens[x].setyPosition(carView.getStartPoint());
        }

        // Both the token objects and carView's own position array are reset to the start point, so
        // a redraw cannot show stale positions.
        carView.setYPositions(new float[]{carView.getStartPoint(), carView.getStartPoint(),
                carView.getStartPoint(),carView.getStartPoint(),carView.getStartPoint()});
        carView.setGameOver(false);
        carView.redrawMe(); // Redraws the animation
        carView.setListen(true); // Toggle listen to true so tokens can be touched

        // Distance shown after a replay counts from this point.
        odometer.resetMileage();
    }

    // Called when the Setup button is pressed.
    // Starts the Setup Activity
    public void onSetupClicked(View view){
        Intent intent = new Intent(this, Setup.class);
        startActivity(intent);
        // This activity is finished, so back from Setup does not return to the old game.
        this.finish();
    }


    // Called when the Share button is pressed
    // Starts the setShareIntent method
    public void onShareResultClicked (View view){
        setShareIntent();
    }


    // Hides all the buttons and texts.
    private void hideButtons() {
        for(int x=0;x<buttons.length;x++){
            buttons[x].setVisibility(View.GONE);
            textViews[x].setVisibility(View.GONE);
            pointsTextViews[x].setVisibility(View.GONE);
        }
    }


    // Called when a vehicle button is clicked.
    // Moves the corresponding token forward and resumes the animation.
    public void onVehicleButtonClicked(final View view) {
        hideButtons();
        // The move runs 50 ms after the buttons are hidden. The view id picks the step count in
        // units of carView.getOnePoint(): car 1, van 2, bus 3, lorry 4, beetle 5, mystery 1 to 5,
        // oops 0.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Method to handle what happens when each button is clicked
                switch (view.getId()) {
                    case R.id.beetleButton:
                        moveCar(carView.getOnePoint()*5);
                        if(soundsOn&&!gameOver){
                            beetleMediaPlayer.start();
                        }
                        // gameOver is read after moveCar because checkForWin inside it may have
                        // just set it. The winning move therefore plays no vehicle sound and
                        // leaves token touches off.
                        if (!gameOver){
                            carView.setListen(true);
                        }
                        break;

                    case R.id.carButton:
                        moveCar(carView.getOnePoint());
                        if(soundsOn&&!gameOver){
                            carMediaPlayer.start();
                        }
                        if (!gameOver){
                            carView.setListen(true);
                        }
                        break;

                    case R.id.vanButton:
                        moveCar(carView.getOnePoint()*2);
                        if(soundsOn&&!gameOver){
                            vanMediaPlayer.start();
                        }
                        if (!gameOver){
                            carView.setListen(true);
                        }
                        break;

                    case R.id.busButton:
                        moveCar(carView.getOnePoint()*3);
                        if(soundsOn&&!gameOver){
                            busMediaPlayer.start();
                        }
                        if (!gameOver){
                            carView.setListen(true);
                        }
                        break;

                    case R.id.oopsButton:
                        if(soundsOn&&!gameOver){
                            oopsMediaPlayer.start();
                        }
                        if (!gameOver){
                            carView.setListen(true);
                        }
                        break;

                    case R.id.lorryButton:
                        moveCar(carView.getOnePoint()*4);
                        if(soundsOn&&!gameOver){
                            lorryMediaPlayer.start();
                        }
                        if (!gameOver){
                            carView.setListen(true);
                        }
                        break;

                    case R.id.mysteryButton:
                        // Math.random() * 5 lies in [0, 5), so the cast gives 0 to 4 and the move
                        // is 1 to 5 points.
                        int random = (int) (Math.random()*5);
                        moveCar(carView.getOnePoint()*(random+1));
                        if(soundsOn&&!gameOver){
                            mysteryMediaPlayer.start();
                        }
                        if (!gameOver){
                            carView.setListen(true);
                        }
                        break;

                    // Default case to toggle listen to true if there was no match
                    // (i.e. screen was touched when menu was showing)
                    default:
                        if (!gameOver){
                            carView.setListen(true);
                        }
                        break;

                } // End of switch statement
            } // End of run method
        },50);
    }


    @Override
    protected void onResume(){

        SharedPreferences sharedPreferences = getSharedPreferences("Settings",MODE_PRIVATE);
        if (sharedPreferences != null) {
            soundsOn = sharedPreferences.getBoolean("Sounds", true);
            // The unit preference is read on every resume, so a change made in Settings applies
            // when returning here. When unset it defaults to miles.
            usekm = sharedPreferences.getBoolean("km", false);
        }

        super.onResume();
    }

    // Sets to initial text on Odometer Text View
    private void configureOdometer() {
        odometerText = (TextView) findViewById(R.id.distanceTextView);
        odometerText.setText(R.string.odometer_start_text);
    }

    // Updates the distance TextView every second with distance played
    private void watchDistance() {
        distanceHandler.post(new Runnable() {
            @Override
            public void run() {
                // The odometer is only set once the service connection completes. Until then the
                // last distance value is shown again.
                if (odometer != null) {
                    if (usekm) {
                        distance = odometer.getkm();
                    } else {
                        distance = odometer.getMiles();
                    }
                }

                // Format flags give grouping, a leading space for positive values and two
                // decimals. For example, 1234.5 becomes " 1,234.50" in a locale that groups with
                // commas.
                distanceString = String.format("%1$, .2f", distance);

                if (usekm) {
                    units = getString(R.string.km);
                } else {
                    units = getString(R.string.miles);
                }

                odometerText.setText(getString(R.string.you_have_played_for) + distanceString + " " + units + " !");
                // The runnable reposts itself every 1000 ms, so the text tracks the odometer once
                // a second, until onDestroy removes it.
                distanceHandler.postDelayed(this, 1000);
            }
        });
    }

    private void configureAlternativeOdometerText() {
        odometerText.setText(R.string.keep_your_eyes_peeled);

    }

    // Initialises Shared Preferences.
    private void initialisePrefs() {
        SharedPreferences sharedPreferences = getSharedPreferences("PlayerList",MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("INITIALISED", true);
        editor.apply();
    }

    // Saves the player names in Shared Preferences
    private void savePlayerPrefs() {
        SharedPreferences sharedPreferences = getSharedPreferences("PlayerList", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("PLAYER0", names[0]);
        editor.putString("PLAYER1", names[1]);
        editor.putString("PLAYER2", names[2]);
        editor.putString("PLAYER3", names[3]);
        editor.putString("PLAYER4", names[4]);
        editor.apply();
    }

    // Saves the isPlaying values in Shared Preferences
    private void saveIsPlayingPrefs() {
        SharedPreferences sharedPreferences = getSharedPreferences("PlayerList",MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("ISPLAYING0", isPlaying[0]);
        editor.putBoolean("ISPLAYING1", isPlaying[1]);
        editor.putBoolean("ISPLAYING2", isPlaying[2]);
        editor.putBoolean("ISPLAYING3", isPlaying[3]);
        editor.putBoolean("ISPLAYING4", isPlaying[4]);
        editor.apply();
    }

    private void saveIsConfiguredPrefs () {
        SharedPreferences sharedPreferences = getSharedPreferences("PlayerList",MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("ISCONFIGURED0", false);
        editor.putBoolean("ISCONFIGURED1", false);
        editor.putBoolean("ISCONFIGURED2", false);
        editor.putBoolean("ISCONFIGURED3", false);
        editor.putBoolean("ISCONFIGURED4", false);

        editor.apply();
    }


    private void loadIsConfiguredPrefs() {
        SharedPreferences sharedPreferences = getSharedPreferences("PlayerList",MODE_PRIVATE);
        isConfigured[0] = sharedPreferences.getBoolean("ISCONFIGURED0", false);
        isConfigured[1] = sharedPreferences.getBoolean("ISCONFIGURED1", false);
        isConfigured[2] = sharedPreferences.getBoolean("ISCONFIGURED2", false);
        isConfigured[3] = sharedPreferences.getBoolean("ISCONFIGURED3", false);
        isConfigured[4] = sharedPreferences.getBoolean("ISCONFIGURED4", false);
    }

    // Loads the player names. String value set to "" if no value found
    public void loadPlayerPrefs(){
        SharedPreferences sharedPreferences = getSharedPreferences("PlayerList",MODE_PRIVATE);
        names[0] = sharedPreferences.getString("PLAYER0","");
        names[1] = sharedPreferences.getString("PLAYER1", "");
        names[2] = sharedPreferences.getString("PLAYER2","");
        names[3] = sharedPreferences.getString("PLAYER3", "");
        names[4] = sharedPreferences.getString("PLAYER4", "");
    }

    // Loads the isPlaying values to boolean array. False if no value found
    private void loadIsPlayingPrefs(){
        SharedPreferences sharedPreferences = getSharedPreferences("PlayerList",MODE_PRIVATE);
        isPlaying[0] = sharedPreferences.getBoolean("ISPLAYING0", false);
        isPlaying[1] = sharedPreferences.getBoolean("ISPLAYING1", false);
        isPlaying[2] = sharedPreferences.getBoolean("ISPLAYING2", false);
        isPlaying[3] = sharedPreferences.getBoolean("ISPLAYING3", false);
        isPlaying[4] = sharedPreferences.getBoolean("ISPLAYING4",false);
    }

    // Loads the imageID values to int array. Sets default values if no values found
    private void loadBitmapIDPrefs(){
        SharedPreferences sharedPreferences = getSharedPreferences("PlayerList", MODE_PRIVATE);
        imageID[0] = sharedPreferences.getInt("IMAGEID0", imageID[0]);
        imageID[1] = sharedPreferences.getInt("IMAGEID1", imageID[1]);
        imageID[2] = sharedPreferences.getInt("IMAGEID2", imageID[2]);
        imageID[3] = sharedPreferences.getInt("IMAGEID3", imageID[3]);
        imageID[4] = sharedPreferences.getInt("IMAGEID4", imageID[4]);
    }

    // Inflates the menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.yellow_car_score_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    // Sets the actions for when each item in the menu is clicked on.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        switch (id) {
            case R.id.settings:
                Intent intent = new Intent(this, Settings_Activity.class);
                startActivity(intent);
                break;
            case R.id.how_to_play_menu_item:
                AlertDialog.Builder howToBuilder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);

                howToBuilder.setView(R.layout.how_to_dialog);
                howToBuilder.setPositiveButton(R.string.ok, null);
                howToBuilder.show();
                break;

            case R.id.about:
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);

                builder.setView(R.layout.about_dialog);
                builder.setPositiveButton(R.string.ok, null);
                builder.show();
                break;
            
            case R.id.action_share :
                setShareIntent();
                break;

            case R.id.rate_app :
                rateApp();
                break;  

            default:
                break;

        }


        return super.onOptionsItemSelected(item);
    }

    // Saves the imageID values to Shared Preferences
    private void saveBitmapPrefs() {
        SharedPreferences sharedPreferences = getSharedPreferences("PlayerList", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("IMAGEID0", imageID[0]);
        editor.putInt("IMAGEID1", imageID[1]);
        editor.putInt("IMAGEID2", imageID[2]);
        editor.putInt("IMAGEID3", imageID[3]);
        editor.putInt("IMAGEID4", imageID[4]);
        editor.apply();
    }

    // Returns the user to the Setup activity if the back button is pressed twice in quick succession.
    // Only relevant if the game is not over.
    @Override
    public void onBackPressed() {
        // While the game runs, the first press shows the toast and arms backTwice for 3000 ms. A
        // second press inside that window starts Setup. super.onBackPressed is never called, so
        // back does not close this activity, and after game over it does nothing.
        if (!gameOver) {
            if (backTwice) {
                Intent intent = new Intent(this, Setup.class);
                startActivity(intent);
            }
            Toast.makeText(this, R.string.press_back_to_reset_the_game, Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backTwice = false;
                }
            }, 3000);
            backTwice = true;
        }
    }


    @Override
    public boolean onSupportNavigateUp() {
        // The Up arrow goes through the same double-press rule as back.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    // Code to colour the menu and action bar text to white
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        for (int x = 0; x < menu.size(); x++) {
            MenuItem menuItem = menu.getItem(x);
            SpannableString itemString = new SpannableString(menuItem.getTitle());
            // The span covers the whole title, so every character is drawn white.
            itemString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, itemString.length(), 0);
            menuItem.setTitle(itemString);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    private void configureActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.look_out);
        actionBar.setDisplayHomeAsUpEnabled(true);


    }

    // Create all the MediaPlayers needed for the sounds used in the game
    private void configureMediaPlayers() {
        carMediaPlayer = MediaPlayer.create(getBaseContext(), R.raw.jingle_2);
        beetleMediaPlayer = MediaPlayer.create(getBaseContext(), R.raw.jingle_6);
        vanMediaPlayer = MediaPlayer.create(getBaseContext(), R.raw.jingle_4);
        busMediaPlayer = MediaPlayer.create(getBaseContext(), R.raw.jingle_3);
        lorryMediaPlayer = MediaPlayer.create(getBaseContext(), R.raw.jingle_2);
        oopsMediaPlayer = MediaPlayer.create(getBaseContext(), R.raw.jingle_oops);
        buttonMediaPlayer = MediaPlayer.create(getBaseContext(), R.raw.jingle_1);
        mysteryMediaPlayer = MediaPlayer.create(getBaseContext(), R.raw.jingle_mystery);
        tadaMediaPlayer = MediaPlayer.create(getBaseContext(), R.raw.tada);
    }

    // Sends the user to the Token Setup activity when token is clicked
    // Saves the token number to the touchedToken field
    @Override
    public void tokenToSetup(int token) {
        String playerName = carTokens[token].getPlayerName();
        // touchedToken tells setPlayer which token the TokenSetup result belongs to, so it must be
        // set before the activity starts.
        touchedToken = token;

        Intent intent = new Intent(this, TokenSetup.class);
        intent.putExtra("PLAYERNAME",playerName);
        intent.putExtra("ISCONFIGURED",carTokens[token].getIsConfigured());
        startActivityForResult(intent,1);
    }

    // If the Token Setup activity returned a result
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are applied. A missing ImageID extra arrives as 0.
        if (resultCode == RESULT_OK){
            setPlayer(data.getIntExtra("ImageID", 0), data.getStringExtra("PlayerName"));
        }
    }

    // Saves the token customisation
    public void setPlayer(int imageId, String playerName){

        // The keys are built as prefix plus token index, the same keys the load*Prefs methods read
        // back. Change both together. A customised token is also marked as playing and configured.
        carView.setPlayer(touchedToken, imageId, playerName);
        SharedPreferences sharedPreferences = getSharedPreferences("PlayerList", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("PLAYER" + touchedToken, playerName);
        editor.putBoolean("ISPLAYING" + touchedToken, true);
        editor.putBoolean("ISCONFIGURED" + touchedToken, true);
        editor.putInt("IMAGEID" + touchedToken, imageId);

        editor.apply();
    }

    // Loads token customisation
    private void configurePlayers(Bundle savedInstanceState) {

        // Positions are restored only when the activity is recreated. Player settings are reloaded
        // from preferences on every create.
        if (savedInstanceState != null) {
            float[] yPositions = savedInstanceState.getFloatArray("yPos");
            carView.setYPositions(yPositions);
        }

        loadIsPlayingPrefs();
        loadIsConfiguredPrefs();
        loadBitmapIDPrefs();
        loadPlayerPrefs();

        carView.setIsPlaying(isPlaying);
        carView.setIsConfigured(isConfigured);
        carView.setImageID(imageID);
        carView.setTokenNames(names);
    }

    // Bind to the odometer service
    @Override
    protected void onStart(){
        super.onStart();
        Intent intent = new Intent(this, OdometerService.class);
        // BIND_AUTO_CREATE starts the odometer service if it is not running. The matching unbind
        // is in onStop, guarded by bound so it is not called twice.
        bindService(intent,connection,Context.BIND_AUTO_CREATE);
        carView.resume();
    }

    // Pause the carView thread and unbind the odometer service
    @Override
    protected void onStop(){
        super.onStop();
        carView.pause();
        if (bound) {
            unbindService(connection);
            bound = false;
        }
    }

    // Sets listen to false and shows the vehicle buttons one after another
    // @param token The number of the token touched
    @Override
    public void tokenTouched(int token) {
        touchedToken = token;
        // Token touches stay off until a vehicle button handler turns them back on after the move.
        carView.setListen(false);

        // The token array is refetched so later moves and leader checks read carView's current
        // tokens.
        carTokens = carView.getCarTokens();


        final Handler handler = new Handler();
        counter = 0;

        if(soundsOn){
            buttonMediaPlayer.start();
        }

        final Runnable r = new Runnable() {
            public void run() {

                buttons[counter].setVisibility(View.VISIBLE);
                // Revealed buttons stay unclickable until the whole row is showing, so a tap
                // cannot land halfway through the animation.
                buttons[counter].setClickable(false);
                textViews[counter].setVisibility(View.VISIBLE);
                pointsTextViews[counter].setVisibility(View.VISIBLE);

                // Post-increment: the old counter is compared, then raised. With 7 buttons the
                // runnable reveals indices 0 to 6, reposts after the first six, and on index 6 (6
                // < 6 is false) stops and unlocks the buttons. That takes about 6 × 50 ms = 300
                // ms.
                if (counter++<buttons.length-1) {
                    handler.postDelayed(this,50);
                }
                // Make the buttons clickable once the animation has completed and run ends
                else {
                    handler.removeCallbacks(this);
                    for(int x=0;x<buttons.length;x++) {
                        setButtonToClickable(buttons[x]);
                    }
                }
            }
        };
        handler.post(r);

    }


    // Sets the member button clickable
    private void setButtonToClickable(ImageButton button) {
        button.setClickable(true);
    }


    // Updates the leader or leaders
    // Adds them to array list if successful
    private void updateLeaders(){
        // A lower yPosition is further ahead. Tokens with an equal position are all kept, so
        // leaders holds one entry for a clear lead and several for a draw. carTokens must hold at
        // least one token.
        int x = 1;

        leaders.clear();
        leaders.add(carTokens[0]);
        while(x<carTokens.length){
            // If another token is in the lead
            if(carTokens[x].getyPosition()<leaders.get(0).getyPosition()){
                leaders.clear(); // Clear the array, we need a new leader
                leaders.add(carTokens[x]);
            }
            // If there is a draw
            else if (carTokens[x].getyPosition() == leaders.get(0).getyPosition()){
                leaders.add(carTokens[x]); //add this leader to the list
            }
            x=x+1;
        }

    }

    // Move the car forward
    // @param distance The number of pixels the car will move up the screen
    private void moveCar(float distance) {
        carView.updateToken(touchedToken, distance);
        // checkForWin must run before updateLeaders. After a winning move, leaders then holds the
        // furthest-ahead token when getWinningString reads it.
        checkForWin();
        updateLeaders();
    }



    // If a token has reached the finish, plays the tada sound
    // and prepares the game over screen. Always returns false.
    private boolean checkForWin() {

        for (int x=0;x<carTokens.length;x++){
            // Tokens move up the screen toward 0, so finishing means yPosition below 1. The loop
            // does not stop at the first hit, so if several tokens are below 1, the last one in
            // array order is named winner.
            if (carTokens[x].getyPosition()<1){

                gameOver = true;
                carView.setGameOver(true);
                gameWinner = carTokens[x].getPlayerName();
                enableFinalButtons();
                stopMediaPlayers();
                if (soundsOn) {
                    tadaMediaPlayer.start();
                }
                carView.setWinnerText(gameWinner);
                // distanceString and units are only set by watchDistance, which runs only when
                // location access was granted.
                if(accessToLocationGranted) {
                    carView.setDistancePlayed(distanceString);
                    carView.setUnits(units);
                }
                carView.redrawMe();
            }
        }
        return false;
    }

    // Stops and resets all the media players if they are being used
    private void stopMediaPlayers(){
        stopAndResetMediaPlayer(carMediaPlayer);
        stopAndResetMediaPlayer(busMediaPlayer);
        stopAndResetMediaPlayer(vanMediaPlayer);
        stopAndResetMediaPlayer(lorryMediaPlayer);
        stopAndResetMediaPlayer(beetleMediaPlayer);
    }

    // Stops and resets a media player
    // Checks if the media player is playing before stopping it. Pausing keeps it prepared, so it
    // can play again.
    private void stopAndResetMediaPlayer(MediaPlayer player){
        if (player.isPlaying()){
            player.pause();
            player.seekTo(0);
        }
    }

    // Releases the media players - used onDestroy
    private void releaseMediaPlayers(){
        carMediaPlayer.release();
        beetleMediaPlayer.release();
        vanMediaPlayer.release();
        busMediaPlayer.release();
        lorryMediaPlayer.release();
        oopsMediaPlayer.release();
        buttonMediaPlayer.release();
        mysteryMediaPlayer.release();
        tadaMediaPlayer.release();
    }

    // Send the share intent.
    // First saves the bitmap image to cache. Then starts intent with the image
    protected void setShareIntent(){

        saveBitmapToCache();

        File imagePath = new File(getApplicationContext().getCacheDir(), "images");
        // This path must match the file written by saveBitmapToCache, and the authority must match
        // the one the FileProvider is registered under, or getUriForFile throws.
        File newFile = new File(imagePath, "image.png");
        Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), "com.qualavex.roadtriplookout.fileprovider", newFile);

        if (contentUri != null){
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND); // set intent action
            // Lets the receiving app read the content URI without storage permission.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //temp permission for receiving app
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, getWinningString());
            shareIntent.putExtra(Intent.EXTRA_STREAM,contentUri);
            // This replaces the earlier "text/plain", so the chooser offers apps that take text,
            // images or both.
            shareIntent.setType("*/*");

            startActivity(Intent.createChooser(shareIntent,getString(R.string.share_with)));
        }
    }

    //Save the bitmap to cache directory to be accessed by other applications.
    public void saveBitmapToCache(){
        // Failures are only logged. setShareIntent goes on to share whatever file is at that path.
        Bitmap bitmap = carView.getBitmap(); //Gets the bitmap of the carView
        try {
            File cachePath = new File(getApplicationContext().getCacheDir(), "images"); //create folder called "images" in the application cache directory
            cachePath.mkdirs(); // make the directories if they don't exist

            FileOutputStream stream = new FileOutputStream(cachePath + "/image.png"); // overwrites this image everytime so that the cache doesn't get too big
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();
        } catch (IOException e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState){

        // Exactly five positions are saved, matching the five slots in names, isPlaying,
        // isConfigured and imageID. configurePlayers hands them back to carView under the same
        // "yPos" key.
        float[] yPositions = {carTokens[0].getyPosition(), carTokens[1].getyPosition(), carTokens[2].getyPosition(), carTokens[3].getyPosition(),carTokens[4].getyPosition()};
        outState.putFloatArray("yPos", yPositions);

        super.onSaveInstanceState(outState);
    }

    private String getWinningString() {

        // If the game isn't over
        if (!gameOver){

            // The game has been started but the odometer hasn't moved yet, or not using location
            if (distance == 0){

                // leaders is only filled by moveCar, so before any move it is empty. That falls
                // through to the draw message, as do three or more tied leaders.
                if (leaders.size()==1){ // The game hasn't been won yet
                    return getString(R.string.were_playing) + leaders.get(0).getPlayerName() +" "+ getString(R.string.is_winning) + "\nhttps://play.google.com/store/apps/details?id=" + getPackageName();

                }
                else if (leaders.size()==2) {
                    return getString(R.string.were_playing) + " " + leaders.get(0).getPlayerName() + " " + getString(R.string.and) + " " + leaders.get(1).getPlayerName() + " " + getString(R.string.are_winning) + "\nhttps://play.google.com/store/apps/details?id=" + getPackageName();
                }
                else {
                    return getString(R.string.so_far_draw) + "\nhttps://play.google.com/store/apps/details?id=" + getPackageName();
                }

            } //if distance has a value

            else {
                if (leaders.size()==1){ // The game hasn't been won yet
                    return getString(R.string.weve_been_playing) + distanceString + " "+ units + ", " + leaders.get(0).getPlayerName() + getString(R.string.is_winning) + "\nhttps://play.google.com/store/apps/details?id=" + getPackageName();

                }
                else if (leaders.size()==2) {
                    return getString(R.string.weve_been_playing) + distanceString + " " + units + ", " + leaders.get(0).getPlayerName() + getString(R.string.and) + leaders.get(1).getPlayerName() + getString(R.string.are_winning) + "\nhttps://play.google.com/store/apps/details?id=" + getPackageName();
                }
                else {
                    return getString(R.string.weve_been_playing) + distanceString + " " + units + getString(R.string.so_far_draw) + "\nhttps://play.google.com/store/apps/details?id=" + getPackageName();
                }
            }

        }

        else { // Game is over

            // leaders is never empty here. gameOver is only set inside moveCar, which fills
            // leaders right after checkForWin.
            return getString(R.string.we_made_our_journey_fun) + " " + leaders.get(0).getPlayerName() + " " + getString(R.string.won_the_game) + "\nhttps://play.google.com/store/apps/details?id=" + getPackageName();
        }

    }

    // Open the Play Store to rate the app
    public void rateApp() {
        try {
            // The market scheme is tried first. If no app handles it, the web store URL is opened
            // instead.
            Intent rateIntent = rateIntentForUrl("market://details");
            startActivity(rateIntent);
        }
        catch (ActivityNotFoundException e) {
            Intent rateIntent = rateIntentForUrl("https://play.google.com/store/apps/details");
            startActivity(rateIntent);
        }
    }

    // Activity required to rate the app. Accounts for SDK if below 21
    private Intent rateIntentForUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, getPackageName())));
        // NO_HISTORY keeps the store page off the back stack. Before API 21 the deprecated
        // CLEAR_WHEN_TASK_RESET flag takes the place of NEW_DOCUMENT.
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            flags |= Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
        } else {
            //noinspection deprecation
            flags |= Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET;
        }
        intent.addFlags(flags);
        return intent;
    }

    @Override
    protected void onDestroy(){
        distanceHandler.removeCallbacksAndMessages(null);
        releaseMediaPlayers();
        super.onDestroy();
    }

}
