/*
 * Streams a response into native code: each data chunk, and the end-of-stream signal, is passed
 * from the streaming thread to a native function along with the ptr given at construction.
 */
package com.sellelor.lib;

import java.net.MalformedURLException;

public class DataStreamer extends AbstractDataStreamer {
  private final long ptr;
  public DataStreamer(String urlString, byte[] postdata, long ptr) throws MalformedURLException {
    super(urlString, postdata);
    this.ptr = ptr;
  }
  @Override
  protected void processEofPlease() {
    processEof(ptr);
  }
  private static native void processEof(long ptr);
  @Override
  protected void processDataChunkPlease(byte[] buffer, int numRead) {
    processDataChunk(ptr, buffer, numRead);
  }
  private static native void processDataChunk(long ptr, byte[] buffer, int numRead);
}
