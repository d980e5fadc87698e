/*
 * Collects a whole HTTP response in memory and lets a caller block until the streaming thread
 * signals end of stream.
 */
package com.sellelor.lib;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.net.MalformedURLException;

public class SimpleDataStreamer extends AbstractDataStreamer {
  private ByteArrayOutputStream result;
  private boolean done = false;
  public SimpleDataStreamer(String urlString, byte[] postdata) throws MalformedURLException {
    super(urlString, postdata);
    this.result = new ByteArrayOutputStream();
  }
  @Override
  protected void processEofPlease() {
    // The base class can report end of stream twice, once after the last attempt and again from
    // its finally block; the done flag lets only the first one notify.
    synchronized (this) {
      if(!done) {
        done = true;
        notifyAll();
      }
    }
  }
  @Override
  protected void processDataChunkPlease(byte[] buffer, int numRead) {
    result.write(buffer, 0, numRead);
  }
  public byte[] getResult() {
    while(true) {
      synchronized (this) {
        if(done) {
          break;
        }
        try {
          wait();
        } catch (InterruptedException e) {
          Log.e("SimpleDataStreamer", "Interrupted while waiting", e);
          // An interrupted wait returns an empty array.
          return new byte[0];
        }
      }
    }
    return result.toByteArray();
  }
}
