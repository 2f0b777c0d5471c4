/*
 * Holds the state of one player's car on the road: its position, name, whether the player is in
 * the game, whether the player has been set up, and the car image. The drawing view reads and
 * writes these fields to place, label and hit-test the car.
 */
package com.qualavex.roadtriplookout;

import android.graphics.Bitmap;

public class CarToken {
    /**
     * Horizontal centre of the car in its lane; the view draws the image starting at this value
     * minus half the car width.
     */
    private float xPosition;
    /**
     * Top edge of the car image in view pixels; smaller values are further up the road.
     */
    private float yPosition;
    private String playerName;
    private boolean isPlaying;
    private boolean isConfigured = false;
    private Bitmap bitmap;

    public CarToken(float xPosition, float yPosition, String playerName, boolean isPlaying, boolean isConfigured, Bitmap bitmap, int position){
        this.xPosition = xPosition;
        this.yPosition = yPosition;
        this.playerName = playerName;
        this.isPlaying = isPlaying;
        this.isConfigured = isConfigured;
        this.bitmap = bitmap;
    }

    public void setxPosition(float xPosition){
        this.xPosition = xPosition;
    }
    public float getxPosition(){
        return xPosition;
    }

    public void setyPosition(float yPosition){
        this.yPosition = yPosition;
    }
    public float getyPosition(){
        return yPosition;
    }

    public void setPlayerName(String playerName){
        this.playerName = playerName;
    }
    public String getPlayerName(){
        return playerName;
    }

    public void setIsPlaying(boolean isPlaying){
        this.isPlaying = isPlaying;
    }
    public boolean getIsPlaying(){
        return isPlaying;
    }

    /**
     * Together with isPlaying, this picks the lane's button: setup, add or reset.
     */
    public void setIsConfigured(boolean isConfigured){
        this.isConfigured = isConfigured;
    }
    public boolean getIsConfigured(){
        return isConfigured;
    }

    public void setCarBitmap(Bitmap bitmap){
        this.bitmap = bitmap;
    }
    public Bitmap getCarBitmap(){
        return bitmap;
    }
}
