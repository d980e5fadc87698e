/*
 * Host services the update code relies on: HTTP fetching and streaming, file storage, device and
 * bundle identity, stored user properties, update alerts, and copying bundled scores into the
 * score folder.
 */
package com.sellelor.lib;

import java.net.MalformedURLException;

public interface UpdateCheckBridge {
	byte[] loadDataFromUrl(String url);
	void streamDataFromUrl(String url, byte[] postdata, long ptr) throws MalformedURLException;

	// store data to the filesystem
	boolean storeFile(String url, byte[] data);
	
	String getDeviceType();
	String getBundleVersion();
	String getBundleString();
	byte[] getUserProperty(String key);
	void setUserProperty(String key, byte[] value);
	void showAppUpdateAlert(String url);
	void copyFilesFromResourcesToScoreFolderIfNewer(String scoreFolder, String[] scoreFolderContents);
}
