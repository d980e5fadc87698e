package com.evtetec.music.radiodisney.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evtetec.radiodisney_goo.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The typefaces of the CustomFont* controls: a layout names a font file of assets/fonts/ in the
 * control's customFont attribute (attrs_utils.xml). Each font is loaded once.
 */
public final class FontUtils {

    private static final Map<String, Typeface> cache = new HashMap<>();

    private FontUtils() {
    }

    /**
     * @return the font the attributes name, or the view's own typeface when they name none
     */
    public static Typeface getTypeface(Context context, TextView view, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomFont);
        String fontName = a.getString(R.styleable.CustomFont_customFont);
        // The typed array is recycled before any font is loaded, so it goes back even if loading
        // fails.
        a.recycle();
        // A view without customFont keeps its own typeface and nothing is cached.
        if (fontName == null) {
            return view.getTypeface();
        }
        // The cache is shared by all threads and never emptied, so each file name is loaded once
        // per process.
        synchronized (cache) {
            Typeface typeface = cache.get(fontName);
            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
                cache.put(fontName, typeface);
            }
            return typeface;
        }
    }
}
