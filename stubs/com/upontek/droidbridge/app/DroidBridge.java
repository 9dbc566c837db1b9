/*
 * Stand-in for the J2ME-on-Android bridge's entry point, a host program that no registry serves.
 * It only keeps what the launcher hands it: the asset paths, the MIDlet preferences, and the
 * activity and intent that the suite was started with. It runs no MIDlet.
 */
package com.upontek.droidbridge.app;

import android.app.Activity;
import android.content.Intent;

import java.util.Properties;
import java.util.Vector;

public final class DroidBridge {
	/** Asset folders searched for resources, the last added first. */
	public static final Vector assetPaths = new Vector();
	public static Properties preferences = null;
	public static Activity activity = null;
	public static Intent intent = null;

	public static void addResourcesAssetsPathBefore(String path) {
		assetPaths.insertElementAt(path, 0);
	}

	public static void setMIDletPreferences(Properties prefs) {
		preferences = prefs;
	}

	public static void runMIDletSuite(Activity launcher, Intent startIntent) {
		activity = launcher;
		intent = startIntent;
	}
}
