package com.em.mwsafers.db;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.em.mwsafers.App;
import com.em.mwsafers.library.DBHandler;
import com.em.mwsafers.obj.Category;
import com.em.mwsafers.obj.Product;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Functions for getting data from the database
 */
public class DbFunctions {
	// ========== CATEGORIES ==========
	/**
	 * Get a list with all Categories from DB
	 * @return List with Categories
	 */
	public static ArrayList<Category> getAllCategories() {
		ArrayList<Category> al = new ArrayList<Category>();
		
		SQLiteDatabase database = DBHandler.dbOpen();
		Cursor c = null;
		try {
			c = database.rawQuery("SELECT * FROM synccat;", null);
			if (c != null) {
				if (c.moveToFirst()) {
					do {
						Category cat = new Category(c);
						al.add(cat);
					} while (c.moveToNext());
				}
			}
			c.close();
		} catch (SQLException sqle) {
			throw sqle;
		}
		
		return al;
	}
	
	// ========== LANGUAGE ==========
	/**
	 * Load a HashMap with all strings in the language
	 */
	public static void loadLanguageDictionary() {
		// The dictionary is rebuilt when none is loaded or when the "LANGUAGE" entry no longer
		// matches App.currentLanguage, so switching language reloads it on the next lookup.
		if(App.languageDictionary == null || !App.languageDictionary.get("LANGUAGE").equals(App.currentLanguage)) {
			try {
				SQLiteDatabase db = DBHandler.dbOpen();
				String query = "";
				HashMap<String, String> map = new HashMap<String, String>();
				Cursor c = null;
				
				try {
					query = "SELECT \uFEFFIDENTIFIER,"+App.currentLanguage+" FROM synclang;";
					// Strips every character outside printable ASCII, which removes the byte-order
					// mark written into the column name above and anything odd in the language
					// code, leaving a plain SELECT IDENTIFIER,<lang> FROM synclang.
					query = query.replaceAll("[^\\x20-\\x7e]", ""); // Just in case
					c = db.rawQuery(query, null);
					
					if (c != null) {
						if (c.moveToFirst()) {
							do {
								String key = c.getString(0);
								String value = c.getString(1);
								map.put(key,value);
							} while (c.moveToNext());
						}
					}
					c.close();
				} catch (SQLException sqle) {
					throw sqle;
				}
				// Stored after the rows so a database row with the key "LANGUAGE" cannot overwrite
				// the marker used by the check at the top of this method.
				map.put("LANGUAGE", App.currentLanguage);
				App.languageDictionary = map;
			} catch(Exception e) {
				// Any failure leaves no dictionary, so getLocalizedString falls back to querying
				// the table row by row.
				App.languageDictionary = null;
				Log.e("DbHandler", "loadLanguageDictionary error="+e.toString());
			}
		}
	}
	
	/**
	 * Reads a text from the language database on the device, returning 
	 * the corresponding text using the language set in App. If the text cannot 
	 * be found, the default value 'def' is returned instead.
	 * @param identifier The key-word that is used to get the text
	 * @param def The default value, if no text can be found
	 * @return A String with the corrct value
	 */
	public static String getLocalizedString(String identifier, String def) {
		String retStr = null;
		// Loads the dictionary only when none exists; a language change is picked up only through
		// loadLanguageDictionary.
		if(App.languageDictionary==null) loadLanguageDictionary();
		if(App.languageDictionary!=null) {
			retStr = App.languageDictionary.get(identifier);
			if(retStr!=null) {
				return retStr;
			}
		}
		
		// Runs when the dictionary is missing or lacks the key: the single row is looked up
		// directly in synclang.
		try {
			SQLiteDatabase db = DBHandler.dbOpen();
			String query = "";
			Cursor c = null;
			
			try {
				// The identifier is bound as an argument; only the language code is joined into
				// the SQL text.
				query = "SELECT "+App.currentLanguage+" FROM synclang WHERE \uFEFFIDENTIFIER = ?;";
				query = query.replaceAll("[^\\x20-\\x7e]", ""); // Just in case
				c = db.rawQuery(query, new String[] { identifier });
				
				c.moveToFirst();
				
				// An identifier with no row gives an empty cursor, which has nothing to read.
				if (c.getCount() > 0) {
					retStr = c.getString(0);
				}
				c.close();
			} catch (SQLException sqle) {
				throw sqle;
			}
		} catch(Exception e) {
			Log.e("DbHandler", "getLocalizedString for='"+identifier+"' error="+e.toString());
		}
		// Null, empty and failed lookups all return def, so callers passing "" get back "".
		if(retStr==null || retStr.equals("") || retStr.length()<1) {
			retStr = def;
			Log.e("DbHandler", "getLocalizedString could not find string?? return default "+retStr);
		}
		return retStr;
	}
	
	// ========== PRODUCTS ==========
	/**
	 * Get a list of Products whose size is within width, height and depth.
	 * @param search The search string
	 * @param width The desired width
	 * @param height The desired height
	 * @param depth The desired depth
	 * @return A List of Products fulfilling the criterias
	 */
	public static ArrayList<Product> getProductsWithCat(String search, double width, double height, double depth) {
		JSONObject obj = null;
		try {
			// An empty or missing preference makes this throw, leaving obj null so no category
			// counts as selected.
			obj = new JSONObject(App.getPreferences().getString("filterCategoryStr", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Stays true when no category is checked, which then means every category is shown.
		boolean allFalse = true;
		
		ArrayList<String> arr = new ArrayList<String>();
		for(Category cat : getAllCategories()) {
			if(obj != null && obj.optBoolean(cat.CATEGORY_ID+"",false)) {
				arr.add(cat.CATEGORY_ID+"");
				allFalse = false;
			}
		}
		
		ArrayList<Product> al = new ArrayList<Product>();
		SQLiteDatabase database = DBHandler.dbOpen();
		Cursor c = null;
		try {
			c = database.rawQuery("SELECT * FROM sync;", null);
			if (c != null) {
				if (c.moveToFirst()) {
					do {
						Product enhet = new Product(c);
						
						// A product is kept only if it fits the dimensions, matches the search,
						// passes isCorrectSLSDLS, is visible in the guide and, when any category
						// is checked, belongs to one of them.
						if(enhet.getFitInside(width, height, depth)) {
							if(enhet.containsSearchString(search)) {
								if(enhet.isCorrectSLSDLS()) {
									if(allFalse) {
										if(enhet.isVisibleInGuide())
											al.add(enhet);
									} else {
										if(enhet.isFromCategories(arr)) {
											if(enhet.isVisibleInGuide())
												al.add(enhet);
										}
									}
								}
							}
						}
					} while (c.moveToNext());
				}
			}
			c.close();
		} catch (SQLException e) {
			throw e;
		}
		return sortByVolume(al);
	}
	
	/**
	 * Sort a given Array list on volume, with
	 * smallest first. Items with zero volume
	 * will always be sorted last.
	 * @param al The arraylist to sort
	 * @return The sorted ArrayList
	 */
	private static ArrayList<Product> sortByVolume(ArrayList<Product> al) {
		// Zero volume counts as larger than any other, so empty-volume products end up last; equal
		// volumes, including two zeros, keep their order because the sort is stable.
		Collections.sort(al,new Comparator<Product>() {
			@Override
			public int compare(Product p1, Product p2) {
				int ret = 0;
				// Example: inner 100 x 200 x 300 gives 6,000,000, which sorts before 10 x 10 x
				// 100,000 = 10,000,000.
				double p1vol = p1.getInnerWidth()*p1.getInnerHeight()*p1.getInnerDepth();
				double p2vol = p2.getInnerWidth()*p2.getInnerHeight()*p2.getInnerDepth();
				
				if(p1vol == p2vol) {
					ret = 0;
				} else if (p1vol == 0) {
					ret = 1;
				} else if(p2vol == 0) {
					ret = -1;
				} else if(p1vol > p2vol) {
					ret = 1;
				} else if(p2vol > p1vol) {
					ret = -1;
				}
				
				return ret;
			}
		});
		
		return al;
	}
	
	
	
	//**************************************************
	//*            DATA INTEGRATION FUNCTIONS
	//**************************************************
	/*
	 * Table related functions
	 */
	/**
	 * Create a new, empty table in the database
	 * @param db - The Database to change tables on 
	 * @param tablename - The name of the new table
	 * @param columns - A JSONArray with columns in the table
	 * @throws JSONException
	 */
	public static void createTable(SQLiteDatabase db, String tablename, JSONArray columns) throws JSONException {
		// Builds the column list from each entry's "Field" and "Type"; any "ID" field is skipped
		// and re-added last as the INTEGER PRIMARY KEY, so every table has exactly one ID column.
		String tempSql = " CREATE TABLE " + tablename + " (";
		
		for (int i = 0; i < columns.length(); i++) { // loop i colums
			// Non-printable characters are stripped from the column name before it is quoted into
			// the SQL.
			String field = columns.getJSONObject(i).getString("Field").replaceAll("[^\\x20-\\x7e]", ""); // Just in case
			String type = columns.getJSONObject(i).getString("Type");
			if (!field.equals("ID")) // Skip ID's
				tempSql += "'" + field + "' " + type + ", ";
		}
		tempSql += "'ID' INTEGER PRIMARY KEY);";

		db.execSQL(tempSql);
	}
	
	/**
	 * Adds entries to a table
	 * @param db - The database to change tables on
	 * @param newTablename - The name of the new table
	 * @param product_data - JSON with the data
	 * @return The number of added rows
	 * @throws JSONException
	 */
	public static int addDataToTable(SQLiteDatabase db, String newTablename, JSONArray product_data) throws JSONException {
		int added = 0;
		for (int i = 0; i < product_data.length(); i++) {
			JSONObject product = product_data.getJSONObject(i);
			JSONArray names = product.names();

			// INSERT OR REPLACE means a row with an existing ID overwrites the old row instead of
			// failing, so added counts statements run, not new rows.
			String pSql = "INSERT OR REPLACE INTO " + newTablename + " (";
			for (int j = 0; j < names.length(); j++) {
				String name = names.getString(j).replaceAll("[^\\x20-\\x7e]", "");
				if (j < (names.length() - 1)) {
					pSql += "'"+name + "', ";
				} else {
					pSql += "'"+name + "'";
				}
			}
			// Values are bound as arguments
			Object[] values = new Object[names.length()];
			pSql += ") VALUES (";
			for (int j = 0; j < names.length(); j++) {
				// Every value is read as a string whatever its JSON type; column affinity decides
				// the stored type.
				values[j] = product.getString(names.getString(j));
				if (j < (names.length() - 1)) {
					pSql += "?, ";
				} else {
					pSql += "?";
				}
			}
			pSql += ");";

			db.execSQL(pSql, values);
			added++;
		}
		return added;
	}
	
	/**
	 * Rename a table
	 * @param db - The database to change tables on
	 * @param from - The original name of the table
	 * @param to - The new name of the db
	 */
	public static void renameTable(SQLiteDatabase db, String from, String to) {
		db.execSQL("ALTER TABLE " + from + " RENAME TO " + to + ";");
	}
	
	/**
	 * Drop a specific table
	 * @param db - The database to drop a table on
	 * @param tablename The name of the table to drop
	 */
	public static void dropTable(SQLiteDatabase db, String tablename) {
		try {
			db.execSQL(" DROP TABLE " + tablename + " ;");
		} catch (SQLException e) {
			// Failure is expected when the table is not there yet, so the exception is logged and
			// ignored.
			Log.d("SyncTask", "DB-table " + tablename + " does not exist yet. This is correct.");
		}
	}
}
