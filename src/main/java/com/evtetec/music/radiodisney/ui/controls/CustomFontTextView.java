/*
 * A text view whose typeface is chosen at construction by FontUtils, from the view and its XML
 * attributes, and then applied with setTypeface.
 */
package com.evtetec.music.radiodisney.ui.controls;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.evtetec.music.radiodisney.utils.FontUtils;

public class CustomFontTextView extends AppCompatTextView {
	public CustomFontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Typeface typeface = FontUtils.getTypeface(context, this, attrs);
		setTypeface(typeface);
	}
}
