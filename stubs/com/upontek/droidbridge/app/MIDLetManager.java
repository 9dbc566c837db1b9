/*
 * Stand-in for the J2ME-on-Android bridge's resource lookup, a host program that no registry
 * serves. A resource is looked up in the asset folders that the launcher added, on Android, and
 * then among the class's own resources, as the MIDlet host serves them.
 */
package com.upontek.droidbridge.app;

import java.io.InputStream;

public final class MIDLetManager {

	public static InputStream getResourceAsStream(Class cls, String name) {
		if (DroidBridge.activity != null) {
			for (int i = 0; i < DroidBridge.assetPaths.size(); i++) {
				try {
					return DroidBridge.activity.getAssets().open(DroidBridge.assetPaths.elementAt(i) + name);
				} catch (Exception e) {
					// not in this folder
				}
			}
		}
		return cls.getResourceAsStream(name);
	}
}
