/*
 * Holds separators, symbols and format patterns for building text, markup and dates; all are
 * public static final Strings, and the modifiers are redundant in an interface.
 */
package com.evtetec.constants;

public interface Fmt {
  public static final String PERIOD = ".";
  public static final String COLON = ":";
  public static final String COMMA = ",";
  public static final String DASH = "-";
  public static final String ARROW = "->";
  public static final String UNDER = "_";
  public static final String DASH_SPACED = " - ";
  public static final String SP = " ";
  public static final String SP2 = "  ";
  public static final String NL = "\n";
  /**
   * NP is two newlines, which leaves one blank line between paragraphs.
   */
  public static final String NP = "\n\n";
  /**
   * Same value as PERIOD.
   */
  public static final String DECIMAL = ".";
  public static final String M = "m";
  public static final String K = "k";
  /**
   * A String.format pattern: %s takes the value and %% prints a literal percent sign, so
   * format(PERC, 75) gives "75%".
   */
  public static final String PERC = "%s%%";
  public static final String HTML_BREAK = "<br />";
  /**
   * Takes the URL first, then the link text: format(HREF_FMT, "a.html", "Go") gives <a
   * href="a.html">Go</a>.
   */
  public static final String HREF_FMT = "<a href=\"%s\">%s</a>";
  public static final String L_PAREN = "(";
  public static final String R_PAREN = ")";
  /**
   * A SimpleDateFormat pattern with 24-hour HH; formatted output is 19 characters long.
   */
  public static final String SQL_DATE_LONG = "yyyy-MM-dd HH:mm:ss";
  public static final String SLASH_F = "/";
  /**
   * The Java literal "\\" is one backslash character.
   */
  public static final String SLASH_B = "\\";
  public static final String EQ = "=";
  public static final String HASH = "#";
  public static final String ZERO = "0";
  public static final String HREF = "href";
  public static final String US_DOLLAR_CURRENCY = "$";
  public static final String PLUS = "+";
  public static final String AT = "@";
}
