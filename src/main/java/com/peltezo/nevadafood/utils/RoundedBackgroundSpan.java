/*
 * A span that replaces normal text drawing. It reports the measured text width as its size, then
 * draws a rounded rectangle, the text over it, and finally restores the paint's colour.
 */
package com.peltezo.nevadafood.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * Draws its text in white on a green rounded rectangle.
 */
public class RoundedBackgroundSpan extends ReplacementSpan {
	private final float radius;

	public RoundedBackgroundSpan(Context context) {
		// Six density-independent pixels in screen pixels; at a density of 2.0 the corner radius
		// is 12 px.
		radius = 6 * context.getResources().getDisplayMetrics().density;
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		// No padding is added, so the rectangle is exactly as wide as the text. fm is left
		// untouched, so the line keeps the font's height.
		return Math.round(paint.measureText(text, start, end));
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
		int color = paint.getColor();
		paint.setColor(Color.rgb(46, 125, 50));
		canvas.drawRoundRect(new RectF(x, top, x + paint.measureText(text, start, end), bottom), radius, radius, paint);
		paint.setColor(Color.WHITE);
		canvas.drawText(text, start, end, x, y, paint);
		// The Paint is shared with the rest of the line, so its colour is put back for the text
		// that follows.
		paint.setColor(color);
	}
}
