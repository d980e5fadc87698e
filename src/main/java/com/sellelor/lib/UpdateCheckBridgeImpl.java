/*
 * Supplies Android-backed services: a blocking HTTP fetch and a streaming one built on the data
 * streamers, file writes that land by temp file and rename, device and package identity strings,
 * small string properties kept in SharedPreferences, and copying bundled score assets into a
 * folder. Most methods log their failures and return an empty array, null, false or "unknown"
 * instead of throwing. streamDataFromUrl declares MalformedURLException.
 */
package com.sellelor.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.Arrays;

public class UpdateCheckBridgeImpl implements UpdateCheckBridge {

	private Context context;
	public UpdateCheckBridgeImpl(Context context) {
		this.context = context;
	}
	
	@Override 
	public byte[] loadDataFromUrl(String url) {
		try {
			// The fetch runs on a new thread, but getResult blocks this caller until the stream
			// ends, which can take up to 60 attempts spaced 15 s apart.
			SimpleDataStreamer simpleDataStreamer = new SimpleDataStreamer(url, null);
			simpleDataStreamer.start();
			return simpleDataStreamer.getResult();
		} catch (Exception e) {
			// A bad URL yields an empty array, the same result as an interrupted wait.
			Log.e("UpdateCheckBridgeImpl", "Malformed URL", e);
			return new byte[0];
		}
	}
	@Override 
	public void streamDataFromUrl(String url, byte[] postdata, long ptr) throws MalformedURLException {
		// Returns at once; the streaming thread delivers chunks and end-of-stream to the native
		// receiver identified by ptr.
		DataStreamer dataStreamer = new DataStreamer(url, postdata, ptr);
		dataStreamer.start();
	}
	@Override 
	public boolean storeFile(String filePath, byte[] data) {
		Log.w("UpdateCheckBridgeImpl","storeFile("+filePath+")");
		
		try {
			File file = new File(filePath);       //the destination file
			file.getParentFile().mkdirs();
			// The temp file sits in the target's own directory, so the final rename stays within
			// one directory; its name starts with "WCL_" and ends with the target's name.
			File tempFile = File.createTempFile("WCL_", file.getName(), file.getParentFile());
			Log.i("UpdateCheckBridgeImpl", "Writing to temp file "+tempFile);
			FileOutputStream out = new FileOutputStream(tempFile);
			boolean written = false;
			try {
				out.write(data);
				written = true;
			} finally {
				out.close();
				// A failed write leaves no partial temp file behind.
				if (!written) {
					tempFile.delete();
				}
			}
			// The old file is removed first because File.renameTo may not replace an existing
			// file; a failed delete is only logged, and the rename is still tried.
			if (file.exists()) {
				boolean deleteSuccess = file.delete();
				if (!deleteSuccess) {
					Log.e("UpdateCheckBridgeImpl", "Could not delete "+file);
				}
			}
			// Move the temp file into place
			boolean renameSuccess = tempFile.renameTo(file);
			if (!renameSuccess) {
				Log.e("UpdateCheckBridgeImpl", "Could not rename "+tempFile+" to "+filePath);
				return false;
			} else {
				return true;
			}
		} catch (IOException e) {
			Log.e("UpdateCheckBridgeImpl", "Error writing "+filePath, e);
			return false;
		}
	}
	@Override
	public String getBundleString() {
		return DDUtil.getPackageName(context);
	}
	@Override
	public String getBundleVersion() {
		return DDUtil.getPackageVersion(context);
	}

	/**
	 * Upper-cases only the first character: "maker" gives "Maker", null or empty gives "", and a
	 * string already starting upper-case is returned as it is.
	 */
	private String capitalize(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}
	}

	private String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		String brand = Build.BRAND;
		String product = Build.PRODUCT;
		// The check is case-sensitive and avoids repeating the maker. Manufacturer "Maker" with
		// model "Maker M100" stays "Maker M100", and manufacturer "maker" with model "M100" also
		// becomes "Maker M100".
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}

	@Override
	public String getDeviceType() {
		try {
			String deviceName = getDeviceName();
			// Every character other than a letter, digit, underscore or hyphen becomes an
			// underscore, so "Maker M100" becomes "Maker_M100".
			return deviceName.replaceAll("[^0-9a-zA-Z_-]","_");
		} catch (Exception e) {
			Log.e("UpdateCheckBridge", "Error getting device type", e);
			return "unknown";
		}
	}

	@Override
	public byte[] getUserProperty(String key) {
		try {
			// Properties are stored as strings in the private "updateCheckPrefs" preferences; a
			// missing key yields null, not an empty array.
			SharedPreferences prefs = context.getSharedPreferences("updateCheckPrefs", Context.MODE_PRIVATE);
			String value = prefs.getString(key, null);
			if (value == null) {
				return null;
			} else {
				return value.getBytes("US-ASCII");
			}
		} catch (UnsupportedEncodingException e) {
			Log.e("UpdateCheckBridgeImpl",key,e);
			return null;
		}
	}
	@Override 
	public void setUserProperty(String key, byte[] value_utf8) {
		String value = null;
		try {
			SharedPreferences prefs = context.getSharedPreferences("updateCheckPrefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
            // Decoding as US-ASCII matches the encoding getUserProperty uses to turn the stored
            // string back into bytes; commit writes before returning.
            value = new String(value_utf8, "US-ASCII");
			editor.putString(key, value);
			editor.commit();
		} catch (Exception e) {
			Log.e("UpdateCheckBridgeImpl",key+" -> "+value +"("+ Arrays.toString(value_utf8)+")",e);
		}
	}
	@Override 
	public void showAppUpdateAlert(String url) {
		Log.w("UpdateCheckBridgeImpl", "showAppUpdateAlert");
	}

	@Override 
	public void copyFilesFromResourcesToScoreFolderIfNewer(String pathToScoreFolder, String[] filenames) {
		Log.w("UpdateCheckBridgeImpl","Attempting to copy assets to score folder: "+Arrays.toString(filenames));
		for (String assetName : filenames) {
			File destFile = new File(pathToScoreFolder, assetName);
			try {
				new File(pathToScoreFolder).mkdirs();
				// An existing destination is kept unless its name starts with "trueThrushDemo";
				// those assets are copied every time.
				if (!destFile.exists() || assetName.startsWith("trueThrushDemo")) {
					Log.i("UpdateCheckBridgeImpl", "Copying "+assetName+" to "+pathToScoreFolder);
					InputStream inStream;
					try {
						// Looks under "scores/" first, then "scores/songs/". If both are missing,
						// the first FileNotFoundException is rethrown, logged as a warning by the
						// outer catch, and the loop moves to the next name.
						inStream = context.getAssets().open("scores/"+assetName);
					} catch (FileNotFoundException e) {
						// Fall back to "scores/songs/"
						try {
							inStream = context.getAssets().open("scores/songs/"+assetName);
						} catch (FileNotFoundException e2) {
							// The file is really not found.  Throw the original exception
							throw e;
						}
					}
					File tempFile;
					try {
						// Copying into a temp file and then renaming it means a partly copied file
						// never takes the asset's name.
						tempFile = File.createTempFile("WCL", assetName, new File(pathToScoreFolder));
						FileOutputStream outStream = new FileOutputStream(tempFile);
						try {
							byte[] buffer = new byte[4000];
							int amountRead;
							while ((amountRead = inStream.read(buffer)) > 0) {
								outStream.write(buffer, 0, amountRead);
							}
						} finally {
							outStream.close();
						}
					} finally {
						inStream.close();
					}
					try {
						// The old copy is removed first because renameTo may not replace an
						// existing file.
						destFile.delete();
					} catch (Exception e) {
						// ignore failures to delete the old file
					}
					boolean success = tempFile.renameTo(destFile);
					if (!success) {
						Log.e("UpdateCheckBridgeImpl", "Could not copy asset "+assetName);
					}
				}
			} catch (IOException e) {
				Log.w("UpdateCheckBridgeImpl", "Could not copy asset "+assetName+" ("+e.getClass().getSimpleName()+")");
			}
		}
	}
}
