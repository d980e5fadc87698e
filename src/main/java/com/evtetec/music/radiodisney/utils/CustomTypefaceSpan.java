package com.evtetec.music.radiodisney.utils;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Sets a typeface (e.g. one loaded from the assets) on the text it spans. A bold or italic style
 * the text asks for and the typeface lacks is drawn faked.
 */
public class CustomTypefaceSpan extends MetricAffectingSpan {

    private final Typeface typeface;

    public CustomTypefaceSpan(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        // Drawing and measuring get the same change, so the measured width matches the drawn text.
        apply(paint);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    private void apply(Paint paint) {
        Typeface old = paint.getTypeface();
        int oldStyle = old == null ? Typeface.NORMAL : old.getStyle();
        // These are the style bits the text asks for but the typeface lacks. For example,
        // BOLD_ITALIC (3) over a BOLD typeface (1) leaves ITALIC (2), which gets skewed.
        int missing = oldStyle & ~typeface.getStyle();
        if ((missing & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((missing & Typeface.ITALIC) != 0) {
            // A negative skew leans the glyphs right, as italic does.
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(typeface);
    }
}
