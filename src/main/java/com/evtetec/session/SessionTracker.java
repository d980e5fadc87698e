/*
 * Singleton that collects finished sessions and uploads them in batches as a gzipped JSON array
 * through a multipart POST. When the config flag is on, one low-priority scheduled thread runs
 * run() immediately and then every configured number of seconds. stopSession appends a session
 * under the instance lock and queues an extra run once the list holds more than maxSessions. run
 * uploads under that same lock, retries once on anything other than HTTP 201, and clears the list
 * either way. shutdown stops new sessions from being added, queues a final upload and forces the
 * executor down after at most ten seconds.
 */
package com.evtetec.session;

import android.util.Log;

import com.evtetec.config.ConfigManager;
import com.evtetec.helpers.MultipartPostRequest;
import com.evtetec.helpers.PreferenceManager;
import com.evtetec.helpers.Strings;
import com.evtetec.helpers.Utils;
import com.evtetec.radiodisney_goo.R;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

@SuppressWarnings("unused")
public class SessionTracker implements ThreadFactory, Runnable{

	public static final String TAG = SessionTracker.class.getName(); 
	
	/**
	 * Created eagerly, so the constructor runs when the class is first used, and ConfigManager
	 * must already serve configuration at that point.
	 */
	private static final SessionTracker INSTANCE = new SessionTracker();
	private ScheduledExecutorService executor;
	/**
	 * Adds, reads and clears are done while holding this object's monitor.
	 */
	private volatile List<Session> sessions = new ArrayList<Session>();
	/**
	 * An extra upload is queued once the count exceeds this value; with a value of 20, the 21st
	 * stopped session triggers it.
	 */
	private int maxSessions;
	/**
	 * Once set, stopSession discards any further sessions.
	 */
	private boolean isShuttingDown;
	private boolean isOn;
	
	private SessionTracker(){
		ConfigManager confMan = ConfigManager.get();
		isOn = Utils.isTrue(confMan.getValue(R.string.K_SESSION_LOG_FLAG));
		if(isOn){
			PreferenceManager.get().setBoolean("sessionTrackingEnabled", true);
	    	int frequency = confMan.getInt(R.string.K_SESSION_LOG_FREQUENCY);
	    	maxSessions = confMan.getInt(R.string.K_SESSION_LOG_MAX_RECORDS);
			executor = Executors.newSingleThreadScheduledExecutor(this);
	    	// An initial delay of 0 runs the first upload check at once, and a frequency of zero
	    	// or less makes scheduleAtFixedRate throw here.
	    	executor.scheduleAtFixedRate(this, 0, frequency, TimeUnit.SECONDS);
		}
	}
	
	public static final SessionTracker get(){
		return INSTANCE;
	}
	
	/**
	 * Only creates and timestamps the session; nothing is tracked until stopSession is called.
	 */
	public Session newSession(String key, Class<?> concreteClass){
		Session session = new Session();
		session.setKey(key);
		session.setClassName(concreteClass.getSimpleName());
		Date date = new Date();
		session.setStartTime(date.getTime());
		DateFormat.getTimeInstance(DateFormat.MEDIUM);
		return session;
	}
	
	public void stopSession(Session session){
		// Sessions stopped while tracking is off or shutting down are discarded.
		if(isOn && !isShuttingDown){
			Date date = new Date();
			session.setEndTime(date.getTime());
			// Added under the same lock that run holds while it reads and clears the list, so adds
			// cannot race with an upload.
			synchronized(this){
				sessions.add(session);
			}
			long minutes = (date.getTime() - session.getStartTime()) / (1000 * 60);
			long seconds = (date.getTime() - session.getStartTime()) % (1000 * 60);
			// The extra run is added on top of the scheduled ones, which continue as before.
			if(sessions.size() > maxSessions){
				submit();
			}
		}
	}

	@Override
	public Thread newThread(Runnable r) {
		return com.evtetec.helpers.ThreadFactory.newLowPriorityThread(r,
				Strings.build("SessionTracker Executor"));
	}

	@Override
	public void run() {
		// The lock is held through the network calls, so stopSession blocks while an upload is in
		// progress.
		synchronized(this){
			if(!sessions.isEmpty()){
				MultipartPostRequest.ReturnCode code = call();
				if(!code.equals(MultipartPostRequest.ReturnCode.http201)){
					Log.w(TAG, "First attempt failed [Sessions Submission]; Retrying...");
					code = call();
					if(!code.equals(MultipartPostRequest.ReturnCode.http201)){
						Log.e(TAG, "Transaction Failed [Sessions Submission] Aborting");
					}
				}
				// Cleared even after two failed attempts, so a batch that failed twice is dropped.
				sessions.clear();
			}
		}
	}
	
	private void submit(){
		try{		
			// A submit that the executor rejects, such as one made after shutdown, is logged
			// rather than thrown.
			executor.submit(this);
		}catch(Exception e){
			Log.e(TAG, "", e);
		}
	}
	
	public void shutdown(){
		// Set before the final submit, so sessions stopped from now on are not added to a batch
		// that is already queued.
		isShuttingDown = true;
		PreferenceManager.get().setBoolean("sessionTrackingEnabled", false);
		submit();
		// shutdown() still runs the queued final upload but accepts no new tasks.
		executor.shutdown();
		// Waits on a separate thread so the caller is not blocked; after ten seconds shutdownNow
		// interrupts an upload that is still running.
		Runnable timerThread = new Runnable(){
			public void run(){
				try {
					executor.awaitTermination(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					Log.e(TAG, "", e);
				}
				executor.shutdownNow();
			}
		};
		Thread thread = com.evtetec.helpers.ThreadFactory.newLowPriorityThread(timerThread, 
						Strings.build("SessionTracker Shutdown Timer"));
		thread.start();
	}
	
	/**
	 * Calls out via a post request to submit the session tracking list
	 * 
	 * @return return code of the upload
	 */
    private MultipartPostRequest.ReturnCode call() {
    	long start = System.currentTimeMillis();
        String outputBaseUrl =  ConfigManager.get().getSessionTrackingUrl();
    	MultipartPostRequest client = new MultipartPostRequest(outputBaseUrl, null, null, "session_log");	
    	// convert to byte array stream for processing
		InputStream stream = new ByteArrayInputStream(Strings.compressToGZip(toJSON()).toByteArray());
		return client.upload(stream);
    }
    
		
	/**
	 * Called only from run, under the lock, so the list cannot change while it is serialized.
	 */
	private String toJSON(){
        JSONArray array = new JSONArray();        
        for(Session session : sessions){
        	array.put(session.toJSON());
        }
        return array.toString();
    }
}
