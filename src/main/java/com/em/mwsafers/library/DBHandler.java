package com.em.mwsafers.library;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Opens the app's database, named after App.appname, once and keeps it in App.db.
 */
public class DBHandler {

	/**
	 * Synchronized so the sync thread and the main thread open the database only once. A handle
	 * that has been closed is reopened.
	 */
	public static synchronized SQLiteDatabase dbOpen() {
		if (App.db == null || !App.db.isOpen()) {
			App.db = App.getContext().openOrCreateDatabase(App.appname, Context.MODE_PRIVATE, null);
			// Until the first sync fills them, the catalogue tables exist empty, so the screens
			// open.
			for (String table : new String[] { "sync", "synccat", "synclang" }) {
				App.db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " ('ID' INTEGER PRIMARY KEY);");
			}
		}
		return App.db;
	}
}
