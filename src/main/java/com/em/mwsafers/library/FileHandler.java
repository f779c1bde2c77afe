/*
 * Stores and loads text files in the app's private internal storage, reached through App's
 * context. put writes the whole string, replacing the file, and returns whether it succeeded; get
 * reads it back. Errors are logged rather than thrown, so null from get means the file could not
 * be read.
 */
package com.em.mwsafers.library;

import android.content.Context;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * Generic File Handler
 */
public class FileHandler {
    private static final String TAG = "FileHandler";
    
    public static boolean put(String filename, String data) {
    	return write(filename, data);
    }
    
    public static String get(String filename) {
    	String s = null;
    	try { s = read(filename); } catch (Exception e) { }
    	return s;
    }

    private static boolean write (String filename, String data) {
    	boolean b = false;
    	try {
    	    BufferedOutputStream buf = new BufferedOutputStream(App.getContext().openFileOutput(filename, Context.MODE_PRIVATE));
    	    // getBytes uses the platform default charset, and read decodes with the same default,
    	    // so text written here reads back with matching characters.
    	    buf.write(data.getBytes());
    	    buf.close();
    	    b = true;
    	} catch (Exception e) {
    		Log.e(TAG, "Filehandler: Write error, " + e.toString());
    	}
    	return b;
    }

    private static String read(String filename) {
    	String s = null;
    	try {
	    	FileInputStream fis = App.getContext().openFileInput(filename);
	
	    	BufferedReader r = new BufferedReader(new InputStreamReader(fis));
	    	StringBuilder total = new StringBuilder();
			String line;
			// readLine drops line breaks, so text stored as two lines, a and b, comes back joined
			// as ab.
			while ((line = r.readLine()) != null) {
			    total.append(line);
			}
			s = total.toString();
			r.close();
    	} catch (Exception e) {
    		Log.e(TAG, "Filehandler: Read error, " + e.toString());
    	}
		return s;
    }
}
