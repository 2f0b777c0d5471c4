package com.qualavex.roadtriplookout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * The player-count picker on Setup, inflated from activity_setup as R.id.numberPicker.
 */
public class CustomNumberPicker extends NumberPicker {

    public CustomNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
