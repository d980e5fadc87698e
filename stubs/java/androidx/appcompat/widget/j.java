// Stands in for appcompat's AppCompatDrawableManager under its obfuscated name androidx.appcompat.widget.j:
// a() is get(), a(Context, int) is getDrawable(Context, int), handed on to the real AppCompatResources.
package androidx.appcompat.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

public final class j {

    private static final j INSTANCE = new j();

    private j() {
    }

    /** get() */
    public static j a() {
        return INSTANCE;
    }

    /** getDrawable(Context, int) */
    public Drawable a(Context context, int resId) {
        return AppCompatResources.getDrawable(context, resId);
    }
}
