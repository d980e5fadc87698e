// Stands in for LeakCanary 1.6.3 (com.squareup.leakcanary.LeakCanary, release no-op variant) under its
// obfuscated name b.a.a.a_2: it hands on to the real LeakCanary.
package b.a.a;

import android.app.Application;
import android.content.Context;

import com.squareup.leakcanary.LeakCanary;

public final class a_2 {

    private a_2() {
    }

    /** isInAnalyzerProcess(Context) */
    public static boolean a(Context context) {
        return LeakCanary.isInAnalyzerProcess(context);
    }

    /** install(Application) */
    public static b_2 a(Application application) {
        return new b_2(LeakCanary.install(application));
    }
}
