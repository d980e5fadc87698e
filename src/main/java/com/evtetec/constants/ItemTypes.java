package com.evtetec.constants;

/**
 * Item types associated with different web service calls.
 */
public interface ItemTypes {
  /**
   * The values are codes sent to web services, and they are not in sequence: SPEAKERS is 5 and
   * DIRECTORY is 6.
   */
  public int DISCOGRAPHY = 0;
  public int BOOKS = 1;
  public int DIRECTORY = 6;
  public int SPEAKERS = 5;
}
