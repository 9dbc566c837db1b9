/*
 * Stand-in for the J2ME-on-Android bridge's launcher activity, a host program that no registry
 * serves: it hands the starting intent to the bridge.
 */
package com.upontek.droidbridge.launcher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.upontek.droidbridge.app.DroidBridge;

public class MIDletLauncher extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		runMIDletSuite(getIntent());
	}

	protected void runMIDletSuite(Intent intent) {
		DroidBridge.runMIDletSuite(this, intent);
	}
}
