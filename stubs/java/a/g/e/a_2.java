// Stands in for androidx.core.content.ContextCompat under its obfuscated name a.g.e.a_2: a(Context, int) is
// getColor(Context, int), handed on to the real ContextCompat.
package a.g.e;

import android.content.Context;

import androidx.core.content.ContextCompat;

public final class a_2 {

    private a_2() {
    }

    /** getColor(Context, int) */
    public static int a(Context context, int colorResId) {
        return ContextCompat.getColor(context, colorResId);
    }
}
