package com.em.mwsafers;

import com.em.mwsafers.obj.Product;
import com.em.mwsafers.obj.Shoppinglist;

import java.util.HashMap;

/**
 * The app's Application: the library App plus the state that the screens share.
 */
public class App extends com.em.mwsafers.library.App {
	/**
	 * Parallel arrays of the menu's language list: name, code and flag.
	 */
	public static String[] languages = { "English", "Svenska" };
	/**
	 * Indexes match languages and images, and the saved language index points into this array, so
	 * reordering it changes the language restored at start.
	 */
	public static String[] shortlanguages = { "EN", "SV" };
	public static int[] images = { R.drawable.flag_en, R.drawable.flag_sv };

	public static String currentLanguage = "EN";
	public static HashMap<String, String> languageDictionary = null;
	public static Product currentItem = null;
	public static Shoppinglist shoppingList = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// MenuFragment saves the picked language as an index into shortlanguages.
		currentLanguage = shortlanguages[getPreferences().getInt("currentlanguage", 0)];
		languageDictionary = null;
		shoppingList = new Shoppinglist();
	}
}
