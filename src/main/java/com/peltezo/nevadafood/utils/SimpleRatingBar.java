package com.peltezo.nevadafood.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * Five stars, chosen in halves, so getRating gives 4.0, 3.5 and so on.
 */
public class SimpleRatingBar extends RatingBar {

	public SimpleRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setNumStars(5);
		setStepSize(0.5f);
	}
}
