/*
 * A Switch whose typeface is chosen at construction by FontUtils, from the view and its XML
 * attributes, and then set on it.
 */
package com.evtetec.music.radiodisney.ui.controls;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Switch;

import com.evtetec.music.radiodisney.utils.FontUtils;

public class CustomFontSwitch extends Switch {
	public CustomFontSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		Typeface typeface = FontUtils.getTypeface(context, this, attrs);
		setTypeface(typeface);
	}
}
