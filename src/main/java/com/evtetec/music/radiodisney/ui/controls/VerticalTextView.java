/*
 * A text view that draws its text along a straight path, in one of four orientations read from the
 * textOrientation attribute. onMeasure fills textBounds from the paint and sizes the view from
 * them, swapping width and height for the two 90° cases. onDraw reuses those bounds to place a
 * line centered in the view, then draws the text along it.
 */
package com.evtetec.music.radiodisney.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.evtetec.radiodisney_goo.R;

public class VerticalTextView extends CustomFontTextView {
	/**
	 * These are the integer values of the textOrientation attribute, and the stored orientation is
	 * compared against them.
	 */
	private static final int ROTATE_360 = 2;
	private static final int ROTATE_90_COUNTER_CLOCKWISE = 1;
	private static final int ROTATE_180 = 3;
	private static final int ROTATE_90_CLOCKWISE = 0;

	/**
	 * Filled in onMeasure, then read by the measure helpers and by onDraw.
	 */
	private final Rect textBounds = new Rect();
	private final Path textPath = new Path();

	private final int orientation;

	public VerticalTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.VerticalTextView);
		// If the text orientation is not set, it defaults to 90 degrees clockwise.
		orientation = attributes.getInt(R.styleable.VerticalTextView_textOrientation, ROTATE_90_CLOCKWISE);
		attributes.recycle();

		requestLayout();
		invalidate();
	}

	/**
	 * EXACTLY keeps the spec size, AT_MOST caps the desired size, and UNSPECIFIED takes it as is.
	 * For text 120 wide with padding 8 + 8, AT_MOST 100 gives 100, while UNSPECIFIED gives 136.
	 */
	private int measureWidth(int measureSpec) {
		int specModeW = MeasureSpec.getMode(measureSpec);
		int sizeW = MeasureSpec.getSize(measureSpec);

		if (specModeW != MeasureSpec.EXACTLY) {
			int desiredW = textBounds.width() + getPaddingLeft() + getPaddingRight();
			sizeW = specModeW == MeasureSpec.AT_MOST ? Math.min(desiredW, sizeW) : desiredW;
		}

		return sizeW;
	}

	/**
	 * Works like measureWidth, but uses the text height and the top and bottom padding.
	 */
	private int measureHeight(int measureSpec) {
		int specModeH = MeasureSpec.getMode(measureSpec);
		int sizeH = MeasureSpec.getSize(measureSpec);

		if (specModeH != MeasureSpec.EXACTLY) {
			int desiredH = textBounds.height() + getPaddingTop() + getPaddingBottom();
			sizeH = specModeH == MeasureSpec.AT_MOST ? Math.min(desiredH, sizeH) : desiredH;
		}

		return sizeH;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		textPath.reset();
		if (orientation == ROTATE_90_COUNTER_CLOCKWISE) {
			// The line runs upward at x = center + half the text height. In a 40x200 view with
			// 120x20 text, it goes from (30, 160) to (30, 40).
			int startX = (getWidth() + textBounds.height()) >> 1, startY = (getHeight() + textBounds.width()) >> 1;
			int endX = (getWidth() + textBounds.height()) >> 1, endY = (getHeight() - textBounds
					.width()) >> 1;
			textPath.moveTo(startX, startY);
			textPath.lineTo(endX, endY);
		} else if (orientation == ROTATE_90_CLOCKWISE) {
			// The line runs downward at x = center - half the text height. In the same 40x200
			// view, it goes from (10, 40) to (10, 160).
			int startX = (getWidth() - textBounds.height()) >> 1, startY = (getHeight() - textBounds
					.width()) >> 1;
			int endX = (getWidth() - textBounds.height()) >> 1, endY = (getHeight() + textBounds
					.width()) >> 1;
			textPath.moveTo(startX, startY);
			textPath.lineTo(endX, endY);
		} else if (orientation == ROTATE_360) {
			// The line runs left to right on a baseline half the text height below the vertical
			// center.
			int startX = (getWidth() - textBounds.width()) >> 1, startY = (getHeight() + textBounds
					.height()) >> 1;
			int endX = (getWidth() + textBounds.width()) >> 1, endY = (getHeight() + textBounds
					.height()) >> 1;
			textPath.moveTo(startX, startY);
			textPath.lineTo(endX, endY);
		} else if (orientation == ROTATE_180) {
			// The line runs right to left above the center, so the text is drawn upside down.
			int startX = (getWidth() + textBounds.width()) >> 1, startY = (getHeight() - textBounds
					.height()) >> 1;
			int endX = (getWidth() - textBounds.width()) >> 1, endY = (getHeight() - textBounds
					.height()) >> 1;
			textPath.moveTo(startX, startY);
			textPath.lineTo(endX, endY);
		}
		// The text is drawn directly on the canvas, so the paint is given the current text color
		// first.
		getPaint().setColor(getCurrentTextColor());
		canvas.drawTextOnPath(getText().toString(), textPath, 0, 0, getPaint());
		canvas.restore();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		getPaint().getTextBounds(getText().toString(), 0,
				getText().length(), textBounds);

		// Desired Height & Width according to Text Boundaries
		int desiredWidth = 0, desiredHeight = 0;
		if (orientation == ROTATE_360
				|| orientation == ROTATE_180) {
			desiredWidth = measureWidth(widthMeasureSpec);
			desiredHeight = measureHeight(heightMeasureSpec);
		} else if (orientation == ROTATE_90_COUNTER_CLOCKWISE
				|| orientation == ROTATE_90_CLOCKWISE) {
			// The specs are swapped, so the width comes from the text height plus top and bottom
			// padding, and the height comes from the text width plus left and right padding.
			desiredWidth = measureHeight(widthMeasureSpec);
			desiredHeight = measureWidth(heightMeasureSpec);
		} else {
			return;
		}

		setMeasuredDimension(desiredWidth, desiredHeight);
	}
}
