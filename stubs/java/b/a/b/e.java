// Stands in for Picasso 2.5.2's Callback (com.squareup.picasso.Callback) under its obfuscated name b.a.b.e:
// a() is the error callback and b() the success callback. An e is itself a Picasso Callback, so it can be
// passed wherever Picasso wants one.
package b.a.b;

import com.squareup.picasso.Callback;

public interface e extends Callback {

    void a();

    void b();

    @Override
    default void onSuccess() {
        b();
    }

    @Override
    default void onError() {
        a();
    }
}
