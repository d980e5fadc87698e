package com.sellelor.lib;

import android.content.Context;
import android.content.pm.PackageManager;

public final class DDUtil {

	private DDUtil() {
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * The installed version name, or "" when the package manager does not know this package.
	 */
	public static String getPackageVersion(Context context) {
		try {
			// Flags 0 asks for no extra package details; versionName is null when the manifest
			// sets none.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
