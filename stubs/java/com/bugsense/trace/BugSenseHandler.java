package com.bugsense.trace;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the BugSense error-reporting service, which no registry serves: it only logs.
 */
public class BugSenseHandler {

	public static void initAndStartSession(Context context, String apiKey) {
		Log.i("BugSenseHandler", "stand-in: error reporting not started");
	}

	public static void setLogging(int level) {
		Log.i("BugSenseHandler", "stand-in: logging level " + level);
	}
}
