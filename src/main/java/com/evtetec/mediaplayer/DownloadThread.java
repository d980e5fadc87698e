package com.evtetec.mediaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Process;
import android.util.Log;

import com.evtetec.helpers.HttpClient;
import com.evtetec.helpers.Strings;
import com.evtetec.models.DataRow;
import com.evtetec.radiodisney_goo.R;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLConnection;

/**
 * Background thread used to download live stream files.
 *
 */
public class DownloadThread extends Thread
{
	public static final String TAG = DownloadThread.class.getName();

	private DataRow item;
	private Context context;

	private String fileName;
	private URLConnection connection;
	private File dir;
	private File file;
	private Handler handler;
	private Runnable callback;
	private volatile boolean done = false;

    private volatile long currPos;
    private FileInputStream fis;
    private boolean notified = false;
    /**
     * 160,000 bytes must reach the file before playback is signalled once.
     */
    public static final int BUFFER_BEFORE_PLAY = 1000*160; //160K
    public static final String SAVE_DIR = "/livestream";

	/**
	 * Constructor using a new Handler.
     *
	 * @param context Calling context.
	 * @param item   Livestream item to load.
	 * @param callback Runnable posted once enough data is buffered.
	 */
	public DownloadThread(Context context, DataRow item, Runnable callback)
	{
		// new Handler() binds to the calling thread's looper, so this constructor must run on a
		// thread with a looper.
		this(context, new Handler(), item, callback);
	}

	/**
	 * Constructor using the given Handler.
     *
	 * @param context   Calling context.
	 * @param handler     Calling handler.
	 * @param item   Livestream item to load.
	 * @param callback Runnable posted once enough data is buffered.
	 */
	public DownloadThread(Context context, Handler handler, DataRow item, Runnable callback)
	{
		// The connection is created here, but no bytes are read until run() calls getInputStream.
		super(Strings.build(TAG, "->", "constructor"));

		this.callback = callback;
		this.context = context;
		this.item = item;
		this.handler = handler;

        HttpClient httpClient = HttpClient.get();
        connection = httpClient.makeUrlConnection(item.getValue(R.string.K_URL));
		build_file_name();
	}

	@Override
	public void run()
	{
		// Background priority keeps the download from competing with the UI thread.
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

		FileOutputStream output = null;
		InputStream is = null;
		try
		{
			output = new FileOutputStream(file);
			byte data[] = new byte[1024];
			int numRead = 0;

            is = connection.getInputStream();
            while((numRead = is.read(data)) != -1)
			{
				// done is checked only between reads, so a blocked read delays stopping until it
				// returns.
				if (done)
					break;

				output.write(data, 0, numRead);

                currPos += numRead;

                if (!notified && currPos >= BUFFER_BEFORE_PLAY)
                {
                    notified = true;
                    // Posted only once per thread. It waits one extra second after the threshold
                    // is crossed before the callback runs.
                    handler.postDelayed(callback, 1000);
                }
			}

			output.flush();
		}
		catch (Exception e)
		{
			Log.e(TAG, "", e);
		}
		finally
		{
			try { if (is != null) is.close(); } catch (Exception e) { }
			try { if (output != null) output.close(); } catch (Exception e) { }
		}

		// Runs on success and on failure, so isDone() becomes true either way.
		done();
	}

	/**
	 * Builds the cache file name from the item's GUID.
	 */
	public void build_file_name()
	{
		// The GUID names the file, so items sharing a GUID write to the same cache file.
		fileName = item.getValue(R.string.K_GUID) + ".mp3";
		dir = new File(context.getCacheDir() + SAVE_DIR);

		// Create the directory if it doesn't exist
		dir.mkdirs();
		file = new File(dir.getAbsolutePath(), fileName);
	}

	/**
	 * Sets done to true indicating that the download thread is finished.
	 */
	public void done()
	{
		done = true;
	}

	/**
	 * Gets the is done status of the download thread.
	 *
	 * @return is done status
	 */
	public boolean isDone()
	{
		return done;
	}

	/**
	 * Gets the absolute path for the current download thread.
     *
	 * @return Fully qualified file path.
	 */
	public String getPath()
	{
		return file.getAbsolutePath();
	}

    /**
     * Gets the FileDescriptor for the current download thread.
     *
     * @return  FileDescriptor for this download thread.
     */
    public FileDescriptor getFd()
    {
        FileDescriptor fd = null;
        try
        {
            // The stream is kept open in a field, so the returned descriptor stays valid.
            fis = new FileInputStream(file);
            fd = fis.getFD();
        }
        catch (Exception e)
        {
            Log.e(TAG, "", e);
        }

        return fd;
    }

    public long getCurrPos()
    {
        // This counts the bytes written so far in this download.
        return currPos;
    }
}
