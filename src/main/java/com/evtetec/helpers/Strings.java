package com.evtetec.helpers;

public final class Strings {

  private Strings() {
  }

  /**
   * Joins the parts in order into one string.
   */
  public static String build(String... parts) {
    StringBuilder builder = new StringBuilder();
    for (String part : parts) {
      // A null part is appended as the four letters "null".
      builder.append(part);
    }
    return builder.toString();
  }
}
