/*
 * Both spinner callbacks go through getCarView. It reuses the recycled view when the spinner
 * passes one, otherwise inflates the stored layout, then sets the item's drawable id. The layout's
 * root must be an ImageView because the result is cast without a check.
 */
package com.qualavex.roadtriplookout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows each car's image in the layout given (an ImageView), on the closed spinner and in its
 * drop-down alike.
 */
public class CarSpinnerAdapter extends ArrayAdapter<CarSpinnerItem> {
    private int layout;

    public CarSpinnerAdapter(Context context, int layout, int textViewResourceId, ArrayList<CarSpinnerItem> list){
        super(context, layout, textViewResourceId, list);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        return getCarView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent){
        return getCarView(position, convertView, parent);
    }

    private View getCarView(int position, View convertView, ViewGroup parent){
        // A recycled view of another type would throw ClassCastException here, so this adapter
        // relies on getting back only views it inflated itself.
        ImageView carImage = (ImageView) convertView;
        if (carImage == null){
            // attachToRoot is false because the spinner adds the returned view to its own
            // hierarchy.
            carImage = (ImageView) LayoutInflater.from(getContext()).inflate(layout, parent, false);
        }
        carImage.setImageResource(getItem(position).getImageId());
        return carImage;
    }
}
