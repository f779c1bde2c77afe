/*
 * Started from MWsec.onCreate, it shows a progress dialog, then on a background thread posts one
 * request per name in TABLES through App.simpleRestClient and rebuilds that local table from the
 * answer's columns and rows. Each table is swapped in its own transaction, so one failure leaves
 * the others updated. Back on the main thread it dismisses the dialog, clears the cached
 * dictionary, shows a fresh FilterFragment and reports through the tab bar whether every table
 * came through.
 */
package com.em.mwsafers.db;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.em.mwsafers.App;
import com.em.mwsafers.MWsec;
import com.em.mwsafers.frag.FilterFragment;
import com.em.mwsafers.frag.TabFragment;
import com.em.mwsafers.library.DBHandler;
import com.em.mwsafers.library.WhiteProgressDialog;
import com.em.mwsafers.library.com.RequestParams;

import org.json.JSONObject;

/**
 * Fetches the catalogue tables from the server and rebuilds them. A table whose fetch fails keeps
 * its old rows.
 */
public class SyncTask extends AsyncTask<Void, Void, Boolean> {
	private static final String[] TABLES = { "sync", "synccat", "synclang" };

	private final MWsec main;
	private final TabFragment tab;
	private WhiteProgressDialog pd;

	public SyncTask(MWsec main, TabFragment tab) {
		this.main = main;
		this.tab = tab;
	}

	@Override
	protected void onPreExecute() {
		pd = new WhiteProgressDialog(main);
		pd.setMessage("Updating product data...");
		pd.show();
	}

	@Override
	protected Boolean doInBackground(Void... none) {
		// Stays true only if every table was fetched and swapped; one failure makes the whole
		// result false.
		boolean updated = true;
		SQLiteDatabase db = DBHandler.dbOpen();
		for (String table : TABLES) {
			RequestParams params = new RequestParams();
			params.put("table", table);
			try {
				// The answer is {"columns":[{"Field":..,"Type":..}],"data":[{column: value}]}.
				JSONObject answer = new JSONObject(App.simpleRestClient.postNoCache(params));
				// The new rows go into a side table that replaces the old one only at the end; if
				// any step throws, endTransaction without setTransactionSuccessful rolls it all
				// back and the old table stays.
				db.beginTransaction();
				try {
					DbFunctions.dropTable(db, table + "_new");
					DbFunctions.createTable(db, table + "_new", answer.getJSONArray("columns"));
					DbFunctions.addDataToTable(db, table + "_new", answer.getJSONArray("data"));
					DbFunctions.dropTable(db, table);
					DbFunctions.renameTable(db, table + "_new", table);
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			} catch (Exception e) {
				Log.e("SyncTask", "Could not update " + table + ": " + e);
				updated = false;
			}
		}
		return updated;
	}

	@Override
	protected void onPostExecute(Boolean updated) {
		pd.dismiss();
		// New texts and categories: the dictionary reloads and the filter screen is built anew.
		App.languageDictionary = null;
		main.switchContent(new FilterFragment());
		if (updated) {
			tab.showNotification(0xff2e7d32, "Product data updated", 4000);
		} else {
			tab.showNotification(0xffc62828, "Could not update product data", 4000);
		}
	}
}
