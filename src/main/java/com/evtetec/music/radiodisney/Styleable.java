package com.evtetec.music.radiodisney;

import com.evtetec.radiodisney_goo.R;

/**
 * Attribute sets that the app's custom views read from their XML.
 */
public final class Styleable {
    /** Index 0: the text orientation (values 0 to 3). */
    public static final int[] VerticalTextView = R.styleable.VerticalTextView;

    private Styleable() {
    }
}
