// Stands in for Picasso 2.5.2's RequestCreator (com.squareup.picasso.RequestCreator) under its obfuscated name
// b.a.b.y: it hands on to the real RequestCreator under both the obfuscated short names (a(...)) and the real
// ones (into, fetch).
package b.a.b;

import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

public class y {

    private final RequestCreator request;

    y(RequestCreator request) {
        this.request = request;
    }

    /** placeholder(int) */
    public y a(int placeholderResId) {
        request.placeholder(placeholderResId);
        return this;
    }

    /** resize(int, int) */
    public y a(int targetWidth, int targetHeight) {
        request.resize(targetWidth, targetHeight);
        return this;
    }

    public y tag(Object tag) {
        request.tag(tag);
        return this;
    }

    /** into(ImageView) */
    public void a(ImageView target) {
        request.into(target);
    }

    /** into(Target) */
    public void a(Target target) {
        request.into(target);
    }

    public void into(ImageView target) {
        request.into(target);
    }

    public void into(ImageView target, Callback callback) {
        request.into(target, callback);
    }

    public void into(Target target) {
        request.into(target);
    }

    public void fetch() {
        request.fetch();
    }
}
