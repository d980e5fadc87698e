// Stands in for LeakCanary 1.6.3's RefWatcher (com.squareup.leakcanary.RefWatcher, release no-op variant) under
// its obfuscated name b.a.a.b_2: release(Object) hands on to the real watch(Object).
package b.a.a;

import com.squareup.leakcanary.RefWatcher;

public final class b_2 {

    private final RefWatcher refWatcher;

    b_2(RefWatcher refWatcher) {
        this.refWatcher = refWatcher;
    }

    /** watch(Object) */
    public void release(Object watchedReference) {
        refWatcher.watch(watchedReference);
    }
}
