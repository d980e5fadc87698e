// Stands in for Picasso 2.5.2 (com.squareup.picasso.Picasso) under its obfuscated name b.a.b.u, with its
// Builder as the nested u.b_2: it hands on to the real Picasso.
package b.a.b;

import android.content.Context;

import com.squareup.picasso.Picasso;

public class u {

    private final Picasso picasso;

    u(Picasso picasso) {
        this.picasso = picasso;
    }

    /** load(String) */
    public y a(String path) {
        return new y(picasso.load(path));
    }

    public void pauseTag(Object tag) {
        picasso.pauseTag(tag);
    }

    public void resumeTag(Object tag) {
        picasso.resumeTag(tag);
    }

    /** Picasso.Builder */
    public static class b_2 {

        private final Picasso.Builder builder;

        public b_2(Context context) {
            builder = new Picasso.Builder(context);
        }

        /** memoryCache(Cache) */
        public b_2 a(d memoryCache) {
            builder.memoryCache(memoryCache);
            return this;
        }

        /** build() */
        public u a() {
            return new u(builder.build());
        }
    }
}
