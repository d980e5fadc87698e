// Stands in for Picasso 2.5.2's Cache (com.squareup.picasso.Cache) under its obfuscated name b.a.b.d:
// the memory cache type that u.b_2.a(d) hands to Picasso.
package b.a.b;

import com.squareup.picasso.Cache;

public interface d extends Cache {
}
