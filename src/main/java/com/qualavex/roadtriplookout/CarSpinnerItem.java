package com.qualavex.roadtriplookout;

/**
 * One car on the TokenSetup spinner: the drawable id of its image.
 */
public class CarSpinnerItem {
    private int imageId;

    public CarSpinnerItem(int imageId){
        this.imageId = imageId;
    }

    public int getImageId(){
        return imageId;
    }
}
