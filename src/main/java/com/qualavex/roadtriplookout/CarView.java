/*
 * Draws a road with one vertical lane for each of five players, with each playing player's car
 * token moving up its lane, and reports touches on cars and lane buttons to the hosting context.
 * onSizeChanged derives all geometry from the view size, decodes the car images, and rebuilds the
 * tokens from the name, playing, configured, image and y-position arrays given through the
 * setters, so those setters must be called before layout. A background thread started by resume()
 * and stopped by pause() redraws the surface only when redrawMe() has set the redraw flag. The
 * caller moves tokens with updateToken, and it switches on the game-over overlay with setGameOver.
 */
package com.qualavex.roadtriplookout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

public class CarView extends SurfaceView implements Runnable, View.OnTouchListener
{
    private Canvas canvas;
    private Thread mThread;

    /**
     * volatile because the UI thread and updateToken's caller write these flags while the render
     * thread reads them; redraw starts true so the first pass draws a frame.
     */
    private volatile boolean isThreadRunning, redraw = true;
    private Bitmap scaledCar0, scaledCar1, scaledCar2, scaledCar3, scaledCar4;
    private Bitmap car0, car1, car2, car3, car4;
    private static Bitmap redButton, greenButton;
    private Bitmap scaledRedButton, scaledGreenButton;
    private static Bitmap laurels, scaledLaurels;
    /**
     * startPoint is the y where tokens start, and onePoint is the pixel distance of one point of
     * progress; both are set in onSizeChanged.
     */
    private float startPoint, carX, carY, buttonPositionY, buttonTextY;
    private float canvasHeight, canvasWidth, carHeight, carWidth, buttonTextHeight;
    private float lineWidth, lineLength, lineRepeatLength, lineDivision, onePoint;
    private float playerNameTextHeight;
    private Paint linePaint = new Paint(), outLinePaint = new Paint(), kerbPaint = new Paint();
    private TextPaint textPaint = new TextPaint(), setupTextPaint = new TextPaint();
    private SurfaceHolder surfaceHolder;
    private Context context;
    private int numberOfPlayers = 5;
    private Paint winnerTextPaint = new Paint();
    private CarToken[] carTokens;
    /**
     * Indexed by lane and holds the scaled car images that are handed to the tokens.
     */
    private Bitmap[] cars = new Bitmap[5];
    private float[] yPositions;
    private String[] names = new String[5];
    private boolean[] isPlaying = new boolean[5], isConfigured = new boolean[5];
    /**
     * Drawable resource ids for each lane's car, decoded in onSizeChanged, so setImageID must run
     * before the first size change.
     */
    private int[] imageID = new int[5];
    private float offset;
    private boolean willShare =  false, gameOver = false, listenForTouches = true;
    private String winner = "Well done!", distancePlayed = "", units = "kM";
    /**
     * The left edge of each lane's round button and the x of its label, filled in onSizeChanged.
     */
    private float [] buttonPositionX = {0,0,0,0,0}, buttonTextPositionX = {0,0,0,0,0};

    public CarView(Context context)
    {
        super(context);
        this.context = context;
        init();
    }

    public CarView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CarView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init()
    {
        //An android surface holder gives access to a surface's canvas
        surfaceHolder = getHolder();
        //lock canvas to get access to it
        canvas = surfaceHolder.lockCanvas();
        // The entries stay null until onSizeChanged fills them, and drawing and touch handling
        // read every entry.
        carTokens = new CarToken[numberOfPlayers];

        //Configure the paint for the road lines and kerb
        linePaint.setColor(Color.WHITE);
        linePaint.setAntiAlias(true);
        kerbPaint.setColor(Color.DKGRAY);

        // Measured before onSizeChanged gives textPaint its size, so this uses the paint's default
        // text size.
        playerNameTextHeight = getTextHeight("Player 1", textPaint)/2;

        setupTextPaint.setColor(Color.BLACK);
        setupTextPaint.setAntiAlias(true);
        setupTextPaint.setTextAlign(Paint.Align.CENTER);

        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setAntiAlias(true);
        // This later call replaces the LEFT alignment above, so names are drawn centred.
        textPaint.setTextAlign(Paint.Align.CENTER);

        winnerTextPaint.setColor(Color.BLUE);
        winnerTextPaint.setTextAlign(Paint.Align.CENTER);
        winnerTextPaint.setAntiAlias(true);

        outLinePaint.setColor(Color.BLACK);
        outLinePaint.setStyle(Paint.Style.STROKE);
        outLinePaint.setStrokeWidth(2f);
        outLinePaint.setAntiAlias(true);

        // Surface lifecycle events are not used here; the render loop checks
        // getSurface().isValid() on each pass instead.
        surfaceHolder.addCallback(new SurfaceHolder.Callback()
        {
            @Override
            public void surfaceCreated(SurfaceHolder holder)
            {

            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
            {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder)
            {

            }
        });

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        canvasHeight = getHeight();
        canvasWidth = getWidth();
        // startPoint is 21/25 of the height, and onePoint works out to startPoint/20, so 20 points
        // carry a token from the start to the top edge; for a height of 2000 these are 1680 and
        // 84.
        startPoint = canvasHeight / 25 * 21;
        onePoint = (canvasHeight - (canvasHeight - startPoint)) / 20;

        // A car is 60% of a lane wide and twice as tall as it is wide; for a width of 1000 the
        // lane is 200, the car is 120 by 240.
        carWidth = (canvasWidth / numberOfPlayers) * 0.6f;
        carHeight = carWidth * 2;
        // The dashes repeat every tenth of the height and fill 65% of each repeat; lineWidth is
        // half a dash's width, so a width of 1000 gives 10-pixel dashes.
        lineRepeatLength = (canvasHeight / 10);
        lineLength = lineRepeatLength * 0.65f;
        lineWidth = canvasWidth/200;

        // Names are a quarter of a car width tall, and SETUP fits 95% of the button's width, which
        // equals carWidth.
        setTextSizeForHeight(textPaint,(carWidth/4), "Player 1");
        setTextSizeForWidth(setupTextPaint, carWidth * 0.95f, "SETUP");
        buttonTextHeight = getTextHeight("SETUP", setupTextPaint);
        setTextSizeForHeight(winnerTextPaint,(carWidth/2), "Winner");

        car0 = BitmapFactory.decodeResource(getResources(), imageID[0]);
        car1 = BitmapFactory.decodeResource(getResources(), imageID[1]);
        car2 = BitmapFactory.decodeResource(getResources(), imageID[2]);
        car3 = BitmapFactory.decodeResource(getResources(), imageID[3]);
        car4 = BitmapFactory.decodeResource(getResources(), imageID[4]);

        scaledCar0 = Bitmap.createScaledBitmap(car0, (int)carWidth, (int)carHeight, false);
        scaledCar1 = Bitmap.createScaledBitmap(car1, (int)carWidth, (int)carHeight, false);
        scaledCar2 = Bitmap.createScaledBitmap(car2, (int)carWidth, (int)carHeight, false);
        scaledCar3 = Bitmap.createScaledBitmap(car3, (int)carWidth, (int)carHeight, false);
        scaledCar4 = Bitmap.createScaledBitmap(car4, (int)carWidth, (int)carHeight, false);

        redButton = BitmapFactory.decodeResource(getResources(), R.drawable.button_red);
        greenButton = BitmapFactory.decodeResource(getResources(), R.drawable.button_green);
        // Buttons are square, carWidth on each side, so their hit circle has radius carWidth/2.
        scaledRedButton = Bitmap.createScaledBitmap(redButton, (int) carWidth, (int) carWidth, false);
        scaledGreenButton = Bitmap.createScaledBitmap(greenButton, (int) carWidth, (int) carWidth, false);

        laurels = BitmapFactory.decodeResource(getResources(), R.drawable.clipart_olive_wreath);
        scaledLaurels = Bitmap.createScaledBitmap(laurels, (int)(canvasWidth * 0.9), (int) (canvasHeight * 0.9), false);

        cars[0] = scaledCar0;
        cars[1] = scaledCar1;
        cars[2] = scaledCar2;
        cars[3] = scaledCar3;
        cars[4] = scaledCar4;

        // Integer division: 1000/5/2 gives a half-lane offset of 100, and 1003 also gives 100
        // after truncation.
        offset = getWidth()/numberOfPlayers/2;
        for (int x=0; x<buttonPositionX.length; x++){
            // The button is centred on the lane; with width 1000 and lane 1, its left edge is
            // 200+100-60=240 and its label x is 300.
            buttonPositionX[x] = (canvasWidth/numberOfPlayers)*x + offset - carWidth/2;
            buttonTextPositionX[x] = buttonPositionX[x] + carWidth/2;
        }
        buttonPositionY = canvasHeight/12;
        // The label baseline sits half a text height below the button centre, so the caps are
        // centred vertically.
        buttonTextY = (buttonPositionY + carWidth/2)+ buttonTextHeight/2;

        // Used only when setYPositions was not called; all five tokens then start at startPoint.
        if (yPositions == null){
            yPositions = new float[]{startPoint, startPoint, startPoint, startPoint, startPoint};
        }

        //create array of cartoken objects. Each object's position is determined by the size of the canvas
        //canvas here being the rectangle on the display that the view is drawing upon.
        for(int x=0; x < numberOfPlayers; x++){
            carTokens[x] = new CarToken((offset +(canvasWidth/numberOfPlayers) * x), yPositions[x], names[x], isPlaying[x], isConfigured[x], cars[x], x);
        }
    }

    public float getStartPoint(){
        return startPoint;
    }

    @Override
    public void draw(Canvas canvas)
    {
        // Cleared before drawing, so a redrawMe that comes while this frame is drawn is kept and
        // the loop draws again. Otherwise the loop idles until redrawMe.
        redraw = false;
        super.draw(canvas);
        // Paint order is the layering: background, lines, kerbs and names first, then buttons,
        // cars on top, and the game-over overlay above everything.
        canvas.drawColor (Color.GRAY);
        drawWhiteLines(canvas);
        drawKerbs(canvas);
        drawNames(canvas);
        if (!willShare){
            drawSetupPoints(canvas);
            drawAddPoints(canvas);
            drawResetPoints(canvas);
        }
        drawTokens(canvas);
        if (gameOver){
            drawLaurels(canvas);
            drawWinnerText(canvas);
        }
    }

    private void drawSetupPoints(Canvas canvas)
    {
        //Draw red setup buttons
        for (int x=0; x<carTokens.length; x++){
            // Playing but not set up shows the red SETUP button; the next two loops cover not
            // playing and not set up (green "+"), and playing and set up (green reset); a lane
            // that is set up but not playing shows no button.
            if (carTokens[x].getIsPlaying() && !carTokens[x].getIsConfigured()){
                canvas.drawBitmap(scaledRedButton, buttonPositionX[x], buttonPositionY, null);
                canvas.drawText(getContext().getString(R.string.setup_caps), buttonTextPositionX[x], buttonTextY, setupTextPaint);
            }
        }
    }

    private void drawAddPoints(Canvas canvas)
    {
        for (int x=0; x<carTokens.length; x++){
            if (!carTokens[x].getIsPlaying() && !carTokens[x].getIsConfigured()){
                canvas.drawBitmap(scaledGreenButton, buttonPositionX[x], buttonPositionY, null);
                canvas.drawText("+", buttonTextPositionX[x], buttonTextY, setupTextPaint);
            }
        }
    }

    private void drawResetPoints(Canvas canvas)
    {
        for (int x=0; x<carTokens.length; x++){
            if (carTokens[x].getIsPlaying() && carTokens[x].getIsConfigured()){
                canvas.drawBitmap(scaledGreenButton, buttonPositionX[x], buttonPositionY, null);
                canvas.drawText(getContext().getString(R.string.reset2), buttonTextPositionX[x], buttonTextY, setupTextPaint);
            }
        }
    }

    private void drawNames(Canvas canvas)
    {
        for (int x = 0; x<carTokens.length; x++){
            if (carTokens[x].getIsPlaying()) {
                canvas.save();
                // Rotating -90 degrees about a point in the lane at three quarters of the height
                // makes the name read bottom to top along the lane.
                canvas.rotate(-90, carTokens[x].getxPosition() + playerNameTextHeight, canvasHeight - canvasHeight/4);
                canvas.drawText(carTokens[x].getPlayerName(), carTokens[x].getxPosition() + playerNameTextHeight/2, canvasHeight - canvasHeight/4, textPaint);
                canvas.restore();
            }
        }
    }

    private void drawWhiteLines(Canvas canvas)
    {
        //Draw dashed white lane dividers as rectangles between the lanes.
        lineDivision = canvasWidth/carTokens.length;

        for(int x = 1; x < numberOfPlayers; x++) {
            // Each dash runs from y up to y-lineLength, stepping up from the bottom edge until y
            // is no longer positive.
            for(float y = canvasHeight; y > 0; y = y - lineRepeatLength){
                canvas.drawRect(lineDivision * x - lineWidth, y, (lineDivision * x) + lineWidth,
                        y - lineLength, linePaint);
            }
        }
    }

    private void drawKerbs(Canvas canvas)
    {
        //draw dark grey kerbs at either edge of screen
        canvas.drawRect(0, 0, lineWidth * 2 , canvasHeight, kerbPaint);
        // Kerbs are lineWidth*2 wide, the same width as a dash.
        canvas.drawRect(canvasWidth - lineWidth * 2, 0, canvasWidth, canvasHeight, kerbPaint);
    }

    private void drawTokens(Canvas canvas)
    {
        //Draw the car token of each playing player to the canvas.
        for(int x = 0; x < numberOfPlayers; x++) {
            if (carTokens[x].getIsPlaying()) {
                // The token's x is the lane centre and its y is the top edge, so the image starts
                // half a car width to the left.
                canvas.drawBitmap(carTokens[x].getCarBitmap(), (carTokens[x].getxPosition() - (carWidth / 2)), carTokens[x].getyPosition(), null);
            }
        }
    }

    private void drawLaurels(Canvas canvas)
    {
        // The laurels are scaled to 90% of the view, so a 5% margin centres them.
        canvas.drawBitmap(scaledLaurels, canvasWidth * 0.05f, canvasHeight * 0.05f, null);
    }

    private void drawWinnerText(Canvas canvas)
    {
        winnerTextPaint.setShadowLayer(1f, 5f,2f, Color.YELLOW);
        canvas.drawText(getContext().getString(R.string.well_done), canvasWidth/2, canvasHeight * 0.4f, winnerTextPaint);
        canvas.drawText(winner + " !", canvasWidth/2, canvasHeight * 0.5f, winnerTextPaint);
        // The distance line is shown only after setDistancePlayed has supplied a non-empty value;
        // the default is "".
        if (!"".equals(distancePlayed)){
            canvas.drawText(getContext().getString(R.string.you_played_for) + distancePlayed + " " + units,
                    canvasWidth/2, canvasHeight * 0.6f, winnerTextPaint);
        }
    }

    @Override
    public void run()
    {
        while(isThreadRunning)
        {
            //Redraw the whole screen only when a redraw has been requested
            if (surfaceHolder.getSurface().isValid() && redraw)
            {
                //Lock the canvas, draw and post it
                canvas = surfaceHolder.lockCanvas();
                draw(canvas);
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
        }
    }

    public void resume()
    {
        // A new thread is made on each resume; setting redraw forces one frame even if nothing
        // changed while paused.
        isThreadRunning = true;
        mThread = new Thread(this);
        redraw = true;
        mThread.start();
    }

    public void pause()
    {
        // Clearing the flag ends the run loop; join is retried after an interrupt until the render
        // thread has really finished.
        isThreadRunning = false;
        boolean retry = true;
        while (retry)
        {
            try
            {
                mThread.join();
                retry = false;
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        mThread = null;
    }

    /**
     * The hosting context gets tokenTouched with the lane index for a touched playing car, and
     * tokenToSetup with the lane index for a touched lane button.
     */
    public interface CarTokenTouched{
        public void tokenTouched(int position);
        public void tokenToSetup(int position);
    }
    private CarTokenTouched carTokenTouched;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (listenForTouches){
            // Only ACTION_DOWN is handled, and a car hit stops the button check; returning false
            // leaves the event unconsumed.
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    if (!checkForCarTouches(event)) {
                        checkForSetupTouches(event);
                    }
            }
        }
        return false;
    }

    private boolean checkForCarTouches(MotionEvent event) {
        for (int x =0; x<numberOfPlayers; x++){
            if (carTokens[x].getIsPlaying()) {
                carX = carTokens[x].getxPosition();
                carY = carTokens[x].getyPosition();
                // The hit box matches the drawn image: for x=300 and y=1680 with a 120 by 240 car,
                // it spans x 240 to 360 and y 1680 to 1920.
                RectF tokenRect = new RectF(carX - carWidth / 2, carY, carX + carWidth / 2, carY + carHeight);
                if (tokenRect.contains(event.getX(), event.getY())) {
                    carTokenTouched.tokenTouched(x);
                    return true;
                }
            }
        }
        return false;
    }

    private void checkForSetupTouches(MotionEvent event) {
        for(int x = 0; x < numberOfPlayers; x++){
            // Each lane button is hit-tested as a circle of radius carWidth/2 round its centre,
            // whatever button the lane shows; the circles are narrower than a lane, so one touch
            // matches at most one lane.
            float setupX = buttonPositionX[x] + carWidth/2;
            float setupY = buttonPositionY + carWidth/2;
            float diffX = (float) Math.pow(event.getX() - setupX, 2);
            float diffY = (float) Math.pow(event.getY() - setupY, 2);
            if (Math.sqrt(diffX + diffY) < (carWidth/2.0)){
                carTokenTouched.tokenToSetup(x);
            }
        }
    }

    public void redrawMe(){
        redraw = true;
    }

    public float getCanvasHeight(){
        return canvasHeight;
    }

    public CarToken[] getCarTokens(){
        return carTokens;
    }

    /**
     * Blocks the caller for about 2 ms per step and asks for a redraw each step so the render
     * thread animates the move; moveSize 84 takes about 168 ms, and a fractional size rounds the
     * step count up. The result is always false.
     */
    public boolean updateToken(int token, float moveSize) {
        //Moves the token up one pixel per step, for moveSize steps.

        for (int x = 0; x < moveSize; x++){
            // A token at -5 or above stops moving, but the loop still runs its remaining steps.
            if (carTokens[token].getyPosition() > -5) {
                carTokens[token].setyPosition(carTokens[token].getyPosition() - 1);
            }
            redrawMe();
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public float getOnePoint(){
        return onePoint;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        //make sure the calling activity has implemented this interface
        if (context instanceof CarTokenTouched){
            try {
                carTokenTouched = (CarTokenTouched) context;

            } catch (ClassCastException e){
                throw new ClassCastException(context.toString() + " must implement the CarTokenTouched interface");
            }
        }
    }

    /**
     * The setters store the caller's arrays, which take effect at the next onSizeChanged when the
     * tokens are rebuilt.
     */
    public void setTokenNames(String[] names) {
        this.names = names;
    }

    public void setIsPlaying(boolean[] isPlaying) {
        this.isPlaying = isPlaying;
    }

    public void setIsConfigured(boolean[] isConfigured) {
        this.isConfigured = isConfigured;
    }

    public void setImageID(int[] imageID) {
        this.imageID = imageID;
    }

    public void setYPositions(float[] yPositions) {
        this.yPositions = yPositions;
    }

    /**
     * Changes the live token directly and marks it playing and set up, so its lane button becomes
     * reset on the next frame; it needs carWidth from onSizeChanged and does not request a redraw
     * itself.
     */
    public void setPlayer(int player, Integer imageID, String playerName) {

        Bitmap newCarBitmap = BitmapFactory.decodeResource(getResources(), imageID);
        Bitmap scaledNewCarBitmap = Bitmap.createScaledBitmap(newCarBitmap, (int)carWidth, (int)carHeight, false);
        carTokens[player].setCarBitmap(scaledNewCarBitmap);
        carTokens[player].setPlayerName(playerName);
        carTokens[player].setIsConfigured(true);
        carTokens[player].setIsPlaying(true);
    }

    public void setGameOver(boolean gameOver) {
        this.gameOver = gameOver;
    }

    /**
     * When false, onTouch ignores every event.
     */
    public void setListen(boolean listenForTouches) {
        this.listenForTouches = listenForTouches;
    }

    public boolean getListenForTouches(){
        return listenForTouches;
    }

    //Uses a bounding rectangle to set the text size depending on desired height. Dependent on the text
    //string as lowercase characters can fall below the baseline. The desired height passed in should
    //ignore the descenders.
    private static void setTextSizeForHeight(Paint paint, float desiredHeight, String text) {
        // Pick a reasonably large value for the test. Larger values produce
        // more accurate results, but may cause problems with hardware acceleration.
        // But there are other issues with accuracy.
        final float testTextSize = 48f;
        paint.setTextSize(testTextSize);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // Scales linearly from a test measurement: if "Player 1" is 34 pixels high at size 48 and
        // 30 is wanted, the size becomes 48*30/34, about 42.4.
        float desiredTextSize = testTextSize * desiredHeight / bounds.height();
        paint.setTextSize(desiredTextSize);
    }

    /**
     * The height of the string's bounding box at the paint's current text size.
     */
    private float getTextHeight(String string, Paint paint) {
        Rect bounds = new Rect();
        paint.getTextBounds(string, 0, string.length(), bounds);
        return bounds.height();
    }

    public void setWinnerText(String winner) {
        this.winner = winner;
    }

    public void setDistancePlayed(String distancePlayed) {
        this.distancePlayed = distancePlayed;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    private static void setTextSizeForWidth(Paint paint, float desiredWidth, String text) {
        // Pick a reasonably large value for the test. Larger values produce
        // more accurate results, but may cause problems with hardware acceleration.
        // But there are other issues with accuracy.
        final float testTextSize = 48f;
        paint.setTextSize(testTextSize);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // Same scaling by width: if a text is 200 wide at size 48 and 114 is wanted, the size
        // becomes 27.36.
        float desiredTextSize = testTextSize * desiredWidth / bounds.width();
        paint.setTextSize(desiredTextSize);
    }

    /**
     * Renders the current scene into a new full-view bitmap with willShare set, so the lane
     * buttons are left out; draw also clears the redraw flag.
     */
    public Bitmap getBitmap(){
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(bitmap);
        willShare = true;
        this.draw(bitmapCanvas);
        willShare = false;
        return bitmap;
    }

    /**
     * Recycles the decoded and scaled car images and each token's current image, then nulls the
     * tokens, which are rebuilt only by onSizeChanged.
     */
    public void releaseBitmaps(){

        scaledCar0.recycle();
        scaledCar0 = null;
        scaledCar1.recycle();
        scaledCar1 = null;
        scaledCar3.recycle();
        scaledCar3 = null;
        scaledCar4.recycle();
        scaledCar4 = null;
        scaledCar2.recycle();
        scaledCar2 = null;
        car0.recycle();
        car0 = null;
        car1.recycle();
        car1 = null;
        car2.recycle();
        car2 = null;
        car3.recycle();
        car3 = null;
        car4.recycle();
        car4 = null;

        for (int x=0; x<5; x++){
            carTokens[x].getCarBitmap().recycle();
            carTokens[x] = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        releaseBitmaps();
        super.onDetachedFromWindow();
    }
}
