package com.evtetec.constants;

import com.evtetec.helpers.Strings;

public final class IntentExtras {
  public static final String ACTION_SOCIAL_SHARE = "com.evtetec.radiodisney_goo.SOCIAL_SHARE";

  /**
   * The extra name is prefixed with "com.evtetec.application.", so get("X") returns
   * "com.evtetec.application.X".
   */
  public static String get(String extra) {
    return Strings.build("com.evtetec.application.", extra);
  }
}
