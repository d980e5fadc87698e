/*
 * Holds one tracked session: a key, start and end times in epoch milliseconds, and the name of the
 * class that opened it. Two sessions are equal when their key and both times match, and the hash
 * uses the key alone. toJSON formats both times with the pattern yyyy-MM-dd HH:mm:ss and strips
 * the configured base URL from the key for upload.
 */
package com.evtetec.session;

import android.util.Log;

import com.evtetec.helpers.App;
import com.evtetec.helpers.DateUtil;
import com.evtetec.radiodisney_goo.R;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public final class Session {

	public static final String TAG = Session.class.getName(); 
	
	/**
	 * Must be non-null before equals, hashCode or toJSON is called, since all three dereference
	 * it.
	 */
	private String key;
	/**
	 * Epoch milliseconds, zero until set; an unset time formats as the epoch instant.
	 */
	private long startTime;
	private long endTime;
	private String className;
	
	public Session() {
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	@Override
	public boolean equals(Object other) {
		boolean isEquals = false;
		if(other != null && other instanceof Session){
			Session that = (Session) other;
			// Equal sessions always share a key, which keeps equality consistent with hashCode.
			isEquals = this.key.equals(that.key) && this.startTime == that.startTime && this.endTime == that.endTime;
		}
		return isEquals;
	}

	@Override
	public int hashCode() {
		// Sessions with the same key but different times share a hash bucket and still compare
		// unequal.
		return key.hashCode();
	}
	
	public String getClassName(){
		return this.className;
	}
	
	public void setClassName(String className){
		this.className = className;
	}

	public JSONObject toJSON() {
		JSONObject json = null;
		try{
			json = new JSONObject();
			
			String sessionStop = DateUtil.getDateTimeFormatted(new Date(this.endTime), "yyyy-MM-dd HH:mm:ss");			
			json.put("SessionStop",sessionStop);
			
			String sessionStart = DateUtil.getDateTimeFormatted(new Date(this.startTime), "yyyy-MM-dd HH:mm:ss");
			json.put("SessionStart",sessionStart);
			
			String baseUrl = App.get().getString(R.string.base_url);
			// Removes every occurrence of the base URL. For example, a key made of the base URL
			// followed by "/a" is sent as "/a".
			String sessionUrl = this.key.replace(baseUrl, "");
			json.put("SessionURL", sessionUrl);
			
		}catch(JSONException e){
			Log.e(TAG, "", e);
			// On failure the method returns null instead of a partly filled object.
			json = null;
		}
		return json;
	}
}
