/*
 * Prepares a bridged MIDlet suite on Android before starting it. runMIDletSuite first picks the
 * string folder from the device language, falling back to English. It then matches the screen
 * against four fixed resolutions and, if none fits exactly, asks the bridge to scale the nearest
 * one to fit. Only after both settings reach DroidBridge does it hand the intent over to run the
 * suite.
 */
package com.minotra.celebrityquiz;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;

import com.upontek.droidbridge.app.DroidBridge;
import com.upontek.droidbridge.launcher.MIDletLauncher;

import java.util.Locale;
import java.util.Properties;

public class CelebrityQuizActivity extends MIDletLauncher {
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void runMIDletSuite(Intent intent) {
		initLanguageResources();	
		checkResolutionPreferences();
		DroidBridge.runMIDletSuite(this, intent);
	}	
	
	/**
	 * The array holds width/height pairs, and the nearest pair is the one with the smallest sum of
	 * width and height differences. For a 480x854 screen, 480x800 scores 54 and 360x640 scores
	 * 334, so 480x800 wins. On a tie the earlier pair is kept, because the test uses strict
	 * greater-than.
	 */
	private void checkResolutionPreferences() {		
		Display disp = getWindowManager().getDefaultDisplay();
		int w = disp.getWidth();
		int h = disp.getHeight();			
		int[] supportedResolutions = {240, 320, 320, 480, 360, 640, 480, 800};
		int delta = -1;
		int wcomp = -1;
		int hcomp = -1;
		for (int i=0; i<supportedResolutions.length; i+=2) {
			int candW = supportedResolutions[i];
			int candH = supportedResolutions[i+1];
			int candDelta = Math.abs(w-candW) + Math.abs(h-candH);
			if (delta < 0 || delta > candDelta) {
				delta = candDelta;
				wcomp = candW;
				hcomp = candH;
			}						
		}					
		// An exact match leaves the bridge preferences untouched, so no scaling is applied.
		if (wcomp != w || hcomp != h) {
			Properties prefs = new Properties();
			prefs.setProperty("midlet_org_width", ""+wcomp);
			prefs.setProperty("midlet_org_height", ""+hcomp);
			prefs.setProperty("scale_to_fit", "true");
			prefs.setProperty("scale_to_fit_filter", "true");
			DroidBridge.setMIDletPreferences(prefs);
		}
	}	
	
	private void initLanguageResources() {
		String[] languages = { "cz", "de", "en", "es", "fr", "it", "pt", "sk" };
		Locale locale = Locale.getDefault();
		String lang = locale.getLanguage().toLowerCase();
		// Czech is "cs", but its string folder is named "cz".
		if (lang.equals("cs")) lang = "cz";
		boolean supported = false;
		for (int i=0; i<languages.length; i++) {
			if (lang.equals(languages[i])) {
				supported = true;
				break;
			}
		}
		// Languages outside the list use the English folder.
		if (!supported) lang = "en";
		String path = "languages/" + lang;		
		DroidBridge.addResourcesAssetsPathBefore(path);
	}
}
