// Stands in for androidx.legacy.content.WakefulBroadcastReceiver under its obfuscated name a.k.a.a_2: the real
// class, under the short name its subclasses extend.
package a.k.a;

import androidx.legacy.content.WakefulBroadcastReceiver;

public abstract class a_2 extends WakefulBroadcastReceiver {
}
