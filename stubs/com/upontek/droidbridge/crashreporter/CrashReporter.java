/*
 * Stand-in for the J2ME-on-Android bridge's crash reporter, a host program that no registry
 * serves: it reports what it is given on the error stream.
 */
package com.upontek.droidbridge.crashreporter;

public final class CrashReporter {

	public static void crashReport(Throwable t) {
		System.err.println("Crash report: " + t);
		t.printStackTrace();
	}
}
