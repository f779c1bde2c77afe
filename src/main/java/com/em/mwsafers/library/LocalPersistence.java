package com.em.mwsafers.library;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Collections of Object management utilities. 
 *
 */

public class LocalPersistence {

	
	/**
	 * Write Object to memory File.
	 * 
	 * @param context
	 * @param object
	 * @param filename
	 */
	public static void writeObjectToFile(Context context, Object object, String filename) {
	    ObjectOutputStream objectOut = null;
	    try {
	        FileOutputStream fileOut = context.openFileOutput(filename, Activity.MODE_PRIVATE);
	        objectOut = new ObjectOutputStream(fileOut);
	        objectOut.writeObject(object);
	        fileOut.getFD().sync();

	    } catch (IOException e) {
	        e.printStackTrace();
	    } finally {
	        if (objectOut != null) {
	            try {
	                objectOut.close();
	            } catch (IOException e) {
	                // do nowt
	            }
	        }
	    }
	}
	
	/**
	 * Write Object to Android SharedPreferences.
	 * 
	 * @param context
	 * @param object
	 * @param filename
	 */
	public static void writeObjectToPrefs(Context context, Object object, String filename) {
		// All objects share one preferences file named "persist", and filename is only the key
		// inside it.
		SharedPreferences prefs = context.getSharedPreferences("persist", Activity.MODE_PRIVATE);
		// encodeObject returns null if the object cannot be serialized.
		String string = encodeObject(object);
		prefs.edit().putString(filename, string).commit();
	}
	
	/**
	 * Read Object from Android SharedPreferences. 
	 * 
	 * @param context
	 * @param filename
	 * @return
	 */
	public static Object readObjectFromPrefs(Context context, String filename) {
		SharedPreferences prefs = context.getSharedPreferences("persist", Activity.MODE_PRIVATE);
		// A missing key gives "", which decodes to zero bytes. ObjectInputStream then fails, so
		// the method returns null.
		String string = prefs.getString(filename, "");
		return decodeObject(string);
	}

	/**
	 * Read Object from Android internal Storage.
	 * 
	 * @param context
	 * @param filename
	 * @return
	 */
	public static Object readObjectFromFile(Context context, String filename) {
	    ObjectInputStream objectIn = null;
	    Object object = null;
	    try {
	        FileInputStream fileIn = context.getApplicationContext().openFileInput(filename);
	        objectIn = new ObjectInputStream(fileIn);
	        object = objectIn.readObject();

	    } catch (FileNotFoundException e) {
	        // Do nowt

	    } catch (IOException e) {
	        e.printStackTrace();
	    } catch (ClassNotFoundException e) {
	        e.printStackTrace();

	    } finally {
	        if (objectIn != null) {
	            try {
	                objectIn.close();
	            } catch (IOException e) {
	                // do nowt
	            }
	        }

	    }
	    return object;
	}

	
	// This function encodes the Object as a string..

	protected static String encodeObject(Object cookie) {
	    ByteArrayOutputStream os = new ByteArrayOutputStream();
	    String s = null;
	    try {
	        ObjectOutputStream outputStream = new ObjectOutputStream(os);
	        outputStream.writeObject(cookie);
	    } catch (Exception e) {
	        // Do noting
	        return s;
	    }
	    // Hex encoding doubles the size. For example, bytes {0x0A, 0xFF} become "0AFF".
	    s = byteArrayToHexString(os.toByteArray());

	    return s;
	}

	// This Function Takes the String and converts it back to the Object..

	protected static Object decodeObject(String cookieStr) {
	    byte[] bytes = hexStringToByteArray(cookieStr);
	    ByteArrayInputStream is = new ByteArrayInputStream(bytes);
	    Object cookie = null;
	    try {
	        ObjectInputStream ois = new ObjectInputStream(is);
	        cookie = ois.readObject();
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    return cookie;
	}

	/**
	 * Convert byte array to hex String
	 * 
	 * @param b
	 * @return
	 */
	protected static String byteArrayToHexString(byte[] b) {
	    StringBuffer sb = new StringBuffer(b.length * 2);
	    for (int i = 0; i < b.length; i++) {
	        int v = b[i] & 0xff;
	        // Pads single-digit values so every byte takes exactly two characters.
	        if (v < 16) {
	            sb.append('0');
	        }
	        sb.append(Integer.toHexString(v));
	    }
	    // Output is upper case. Character.digit in the decoder accepts either case.
	    return sb.toString().toUpperCase();
	}


	/**
	 * Convert hex String to byte array.
	 * 
	 * @param s
	 * @return
	 */
	protected static byte[] hexStringToByteArray(String s) {
	    // Expects an even length. With an odd length, charAt(i + 1) runs past the end and throws.
	    int len = s.length();
	    byte[] data = new byte[len / 2];
	    for (int i = 0; i < len; i += 2) {
	        data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i + 1), 16));
	    }
	    return data;
	}

}
