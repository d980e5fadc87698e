// Stands in for androidx.core.app.NotificationCompat under its obfuscated name androidx.core.app.g; g.d is the
// real NotificationCompat.Builder with the obfuscated short names added.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class g {

    /** NotificationCompat.Builder */
    public static class d extends NotificationCompat.Builder {

        public d(Context context, String channelId) {
            super(context, channelId);
        }

        /** setSmallIcon(int) */
        public d e(int icon) {
            setSmallIcon(icon);
            return this;
        }

        /** setContentTitle(CharSequence) */
        public d b(CharSequence title) {
            setContentTitle(title);
            return this;
        }

        /** setContentText(CharSequence) */
        public d a(CharSequence text) {
            setContentText(text);
            return this;
        }

        /** setContentIntent(PendingIntent) */
        public d a(PendingIntent intent) {
            setContentIntent(intent);
            return this;
        }

        /** setAutoCancel(boolean) */
        public d a(boolean autoCancel) {
            setAutoCancel(autoCancel);
            return this;
        }

        /** build() */
        public Notification a() {
            return build();
        }
    }
}
