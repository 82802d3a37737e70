package com.belnotra.app.services.slider;

import android.content.Context;

import com.daimajia.slider.library.SliderTypes.TextSliderView;

/**
 * Slide of the home slider: the plant's image with its title as the description.
 */
public class MyTextSliderView extends TextSliderView {

    public MyTextSliderView(Context context) {
        super(context);
    }
}
