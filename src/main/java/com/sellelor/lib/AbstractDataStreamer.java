package com.sellelor.lib;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.GZIPInputStream;

/**
 * Runs an HTTP POST on its own thread and hands the body to subclasses in chunks; processEofPlease
 * may be called more than once per stream, so subclasses must tolerate repeats.
 */
public abstract class AbstractDataStreamer {
	protected final URL url;
	protected final byte[] postdata;

	public AbstractDataStreamer(String urlString, byte[] postdata) throws MalformedURLException {
		this.url = new URL(urlString);
		this.postdata = postdata;
	}
	/**
	 * Returns at once; all network work and callbacks happen on the new thread, never on the
	 * caller's.
	 */
	public void start() {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				runInThread();
			}
		}, "WCL Stream: "+url);
		thread.start();
	}
	/**
	 * Try to connect to the URL, and retry up to 60 times if it fails.
	 */
	private void runInThread() {
		// read from the stream, return when connection is done
		try {
			// At most 60 attempts 15 s apart, so a failing URL keeps the thread alive for about 15
			// minutes before giving up.
			for(int retries = 60; retries > 0; retries--) {
				if(tryConnection()) {
					Log.i("DataStreamer", "retrying in 15s: "+url);
					try {
						Thread.sleep(15000);
					} catch (InterruptedException e) {
						Log.e("DataStreamer", "How rude!", e);
						return;
					}
				} else {
					Log.i("DataStreamer", "Done with "+url);
					return;
				}
			}
		} finally {
			// Runs on every exit, including after tryConnection already signalled EOF and after
			// interruption, so EOF is always delivered at least once.
			processEofPlease();
		}
	}
	/**
	 * Try to establish a connection to the URL. If we connect, then read the full response.
	 * @return true if we should try again.
	 */
	private boolean tryConnection() {
		// Stays true on any exception or non-200 status, which makes those cases retry.
		boolean shouldRetry = true;
		Log.i("DataStreamer", "Requesting "+url);
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			// connect to server and get response code
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(60000);
			conn.setConnectTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("User-Agent", "gzip");
			conn.setRequestProperty("Accept-Encoding", "gzip");
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			if(postdata != null) {
				// Writing the body implicitly opens the connection, so request headers must all be
				// set above this line.
				conn.getOutputStream().write(postdata);
			}

			conn.connect();
			int status = conn.getResponseCode();
			String encoding = conn.getContentEncoding();

			Log.d("DataStreamer", "HTTP Response (" + encoding + "): " + status
					+ " - " + conn.getResponseMessage() + " - length: "
					+ conn.getContentLength());
			// stream the contents
			if (status == HttpURLConnection.HTTP_OK) {
				// A zero length only stops retries; the read loop below still runs and simply
				// finds nothing.
				if (conn.getContentLength() == 0) {
					// No content. Don't retry.
					shouldRetry = false;
				}
				if ("gzip".equals(encoding)) {
					// Unzip for reading
					is = new GZIPInputStream(conn.getInputStream());
				} else {
					is = conn.getInputStream();
				}
				byte[] buffer = new byte[8000];
				int numRead;
				// Once any chunk arrives the request counts as done, so a stream cut mid-body is
				// not retried and the consumer sees a truncated result followed by EOF.
				while ((numRead = is.read(buffer)) > 0) {
					processDataChunkPlease(buffer, numRead);
					shouldRetry = false;
				}
			}
		} catch (Exception e) {
			Log.e("DataStreamer", "Error requesting " + url + ": "
					+ e.getClass().getSimpleName() + " - " + e.getMessage(), e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					// ignore failures to close; the connection is dropped below
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}

		// Make sure we call processEofPlease if we're not retrying.
		if (!shouldRetry) {
			processEofPlease();
		}
		return shouldRetry;
	}
	protected abstract void processEofPlease();
	protected abstract void processDataChunkPlease(byte[] buffer, int numRead);
}
