/*
 * Reads a border thickness and two border colours from the roundedimageview attributes. onDraw
 * draws the image clipped to a circle shrunk by two thicknesses, then, when the thickness is above
 * 0, strokes an outer and an inner ring in that margin.
 */
package com.gardevio.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.gardevio.R;

/** A picture cut to a circle, with an inner and an outer border ring. */
public class RoundImageView extends ImageView {
	private final int borderThickness;
	private final int insideColor;
	private final int outsideColor;
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path clip = new Path();

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.roundedimageview);
		borderThickness = a.getDimensionPixelSize(R.styleable.roundedimageview_border_thickness, 0);
		insideColor = a.getColor(R.styleable.roundedimageview_border_inside_color, Color.TRANSPARENT);
		outsideColor = a.getColor(R.styleable.roundedimageview_border_outside_color, Color.TRANSPARENT);
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderThickness);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The circle fits the smaller side, so a 100x80 view gives centre (50, 40) and radius 40.
		float radius = Math.min(cx, cy);
		clip.reset();
		clip.addCircle(cx, cy, radius - 2 * borderThickness, Path.Direction.CW);
		// Saving and restoring around the clip keeps the rings drawn afterwards from being clipped
		// away.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
		if (borderThickness > 0) {
			borderPaint.setColor(outsideColor);
			// A stroke is centred on its circle. With radius 40 and thickness 4, the outer ring at
			// 38 covers 36 to 40 and the inner ring at 34 covers 32 to 36, so it meets the image
			// clipped at 32.
			canvas.drawCircle(cx, cy, radius - borderThickness / 2f, borderPaint);
			borderPaint.setColor(insideColor);
			canvas.drawCircle(cx, cy, radius - 1.5f * borderThickness, borderPaint);
		}
	}
}
