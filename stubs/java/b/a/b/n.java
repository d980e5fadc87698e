// Stands in for Picasso 2.5.2's LruCache (com.squareup.picasso.LruCache) under its obfuscated name b.a.b.n:
// the real LRU memory cache, typed as b.a.b.d.
package b.a.b;

import com.squareup.picasso.LruCache;

public class n extends LruCache implements d {

    public n(int maxSize) {
        super(maxSize);
    }
}
