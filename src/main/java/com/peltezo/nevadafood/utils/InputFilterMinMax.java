package com.peltezo.nevadafood.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps an edit only while the text it would leave is a whole number from min to max.
 */
public class InputFilterMinMax implements InputFilter {
	private int min, max;

	public InputFilterMinMax(String min, String max) {
		this.min = Integer.parseInt(min);
		this.max = Integer.parseInt(max);
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
		try {
			int value = Integer.parseInt(result);
			if (value >= min && value <= max) {
				return null;
			}
		} catch (NumberFormatException nfe) {
			System.out.println("Could not parse " + nfe);
		}
		return dest.subSequence(dstart, dend);
	}
}
