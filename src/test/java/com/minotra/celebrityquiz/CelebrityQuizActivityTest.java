/*
 * Starts CelebrityQuizActivity under Robolectric with a locale and screen size given as
 * qualifiers. It then checks what the activity leaves in DroidBridge's static fields: the language
 * folder as the first asset path, and the activity itself. For screen sizes without resources of
 * their own, it also checks the preferences that scale the nearest size to fit.
 */
package com.minotra.celebrityquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.upontek.droidbridge.app.DroidBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class CelebrityQuizActivityTest {

	@Before
	public void clearBridge() {
		// These fields are static, so each test clears what the test before it set.
		DroidBridge.assetPaths.clear();
		DroidBridge.preferences = null;
	}

	@Test
	@Config(qualifiers = "de-w480dp-h854dp-mdpi")
	public void germanOnUnlistedScreenGetsGermanStringsAndNearestResolutionScaled() {
		CelebrityQuizActivity activity = Robolectric.buildActivity(CelebrityQuizActivity.class).setup().get();

		assertEquals("languages/de", DroidBridge.assetPaths.firstElement());
		Properties prefs = DroidBridge.preferences;
		// A 480x854 screen has no resources of its own, so the 480x800 ones are used and scaled to
		// fit.
		assertEquals("480", prefs.getProperty("midlet_org_width"));
		assertEquals("800", prefs.getProperty("midlet_org_height"));
		assertEquals("true", prefs.getProperty("scale_to_fit"));
		assertEquals(activity, DroidBridge.activity);
	}

	@Test
	@Config(qualifiers = "ja-w320dp-h480dp-mdpi")
	public void unsupportedLanguageOnListedScreenGetsEnglishAndNoPreferences() {
		Robolectric.buildActivity(CelebrityQuizActivity.class).setup();

		assertEquals("languages/en", DroidBridge.assetPaths.firstElement());
		assertNull(DroidBridge.preferences);
	}

	@Test
	@Config(qualifiers = "cs-w240dp-h320dp-mdpi")
	public void czechGetsTheCzStrings() {
		Robolectric.buildActivity(CelebrityQuizActivity.class).setup();

		assertEquals("languages/cz", DroidBridge.assetPaths.firstElement());
	}
}
