package com.em.mwsafers.library;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Collections of utility functions for the App elements.
 */
public class Utilities {

    /**
     * Check whether there is access to a network.
     * 
     * @return True or false
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) App.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // This only checks that an active network exists, not that it can reach anything.
        return activeNetworkInfo != null;
    }

    /**
     * Remove allocated memory causing various problems.
     * 
     * @param view
     */
    public static void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            // Clearing the callback detaches the drawable from the view so it no longer holds a
            // reference to it.
            view.getBackground().setCallback(null);
        }

        // Setting the local to null makes the ViewGroup branch skip a WebView, so its children are
        // neither walked nor removed.
        if (view instanceof WebView) {
            view = null;
        }

        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
        // TODO Check if this call is called multiple times, leads to unnecessary garbage collection.
        System.gc();

    }

    /**
     * Format epochtime to time string.
     * 
     * @param ms
     * @return
     */
    public static String formatTime(Long ms) {
        // "k" is the hour from 1 to 24, so midnight prints as 24.
        String formatstr = "yyyy-MM-dd k:mm:ss";
        SimpleDateFormat formatter = new SimpleDateFormat(formatstr);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ms);

        return formatter.format(calendar.getTime());
    }
    
    public static Date parseDate(String datestring, String formatstring) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(formatstring);
        // If parsing fails, the current time is returned instead of null.
        Date convertedDate = new Date();
        
		try {
			convertedDate = dateFormat.parse(datestring);
		}	
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return convertedDate;
    }
    
    
    public static String formatTime(Long ms, String formatstr) {

        SimpleDateFormat formatter = new SimpleDateFormat(formatstr);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ms);

        return formatter.format(calendar.getTime());
    }

    /**
     * Cap double numbers to two decimals.
     * 
     * @param d
     * @return
     */
    public static String formatDouble(double d) {
        // Rounds to at most two decimals and drops trailing zeros. For example, 3.0 gives "3" and
        // 1.5 gives "1.5".
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(d);
    }

    public static String formatDouble(double d, int dec) {
    	// dec=3 builds "#.###". dec of 0 or less gives "#", which rounds to a whole number.
    	String form = "#";
    	
        if (dec > 0)
        	form += ".";
        
            
        for (int i = 0; i < dec; i++) {
        	form += "#";
        }
        
        DecimalFormat df = new DecimalFormat(form);
        return df.format(d);
    }    
    
    /**
     * Generate an approximate distance string.
     * 
     * @param m
     * @return
     */
    public static String formatDistance(double m) {
        String str;

        // Rounds up to a multiple of 50 with a minimum of 50. For example, 130 gives 150, 40
        // gives 50 and 250 gives 250.
        if (m <= 255) {
            int meter = (int) Math.ceil(m / 50);
            if (meter == 0) {
                meter = 1;
            }
            meter = meter * 50;
            str = "Inom " + meter + "m";
        } else if (m <= 500) {
            str = "Inom 500m";
        } else if (m <= 1000) {
            str = "Inom 1km";
        } else if (m <= 2000) {
            str = "Inom 2km";
        } else if (m <= 3000) {
            str = "Inom 3km";
        } else if (m <= 4000) {
            str = "Inom 4km";
        } else if (m <= 5000) {
            str = "Inom 5km";
        } else
            str = "Mer än 5km";

        return str;
    }

    /**
     * Print out an Object to a String.
     * 
     * @param obj
     * @return A formated String using SysOut format.
     */
    public String printObject(Object obj) {
        StringBuilder result = new StringBuilder();
        String newLine = System.getProperty("line.separator");

        // getDeclaredFields skips inherited fields. Private fields are made accessible first.
        result.append(obj.getClass().getName());
        result.append(" Object {");
        result.append(newLine);

        // determine fields declared in this class only (no fields of
        // superclass)
        Field[] fields = obj.getClass().getDeclaredFields();
        // print field names paired with their values
        for (Field field : fields) {
            result.append("  ");
            try {
                result.append(field.getName());
                result.append(": ");
                // requires access to private field:
                field.setAccessible(true);
                result.append(field.get(obj));
            } catch (IllegalAccessException ex) {
                System.out.println(ex);
            }
            result.append(newLine);
        }
        result.append("}");

        return result.toString();
    }

    /**
     * @return The current time as a string HH:MM.
     */
    public static String getTime() {
        Date newDate = new Date();
        return DateFormat.format("HH:mm", newDate).toString();
    }

    /**
     * @return The current time as a string HH:MM.
     */
    public static String getTime(int addOrRemoveMinutes) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // A negative count moves the time backwards.
        calendar.add(Calendar.MINUTE, addOrRemoveMinutes);
        Date newDate = calendar.getTime();
        return DateFormat.format("HH:mm", newDate).toString();
    }

    /**
     * @return The current time as a string yyyy-MM-dd k:mm
     */
    public static String getDateAndTime(int addDays, int addMinutes) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.MINUTE, addMinutes);
        calendar.add(Calendar.DAY_OF_YEAR, addDays);
        Date newDate = calendar.getTime();
        return DateFormat.format("yyyy-MM-dd k:mm", newDate).toString();
    }
    
    /**
     * @return The current time shifted by the given days, in milliseconds
     */
    public static long getDateMillis(int daysago) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // A negative daysago gives a time in the past.
        calendar.add(Calendar.DAY_OF_YEAR, daysago);
        Date newDate = calendar.getTime();
        
        return newDate.getTime();
    }
    
    /**
     * 
     * @param addOrRemoveDays
     * @return The current Date as a string yyyy-MM-dd
     */
    public static String getDate(int addOrRemoveDays) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.DAY_OF_YEAR, addOrRemoveDays);
        Date newDate = calendar.getTime();
        return DateFormat.format("yyyy-MM-dd", newDate).toString();
    }

    /**
     * 
     * @param addOrRemoveDays
     * @return The current Date as a string yyyy-MM-dd
     */
    public static String getDateNotOnWeekend(int addOrRemoveDays) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.DAY_OF_YEAR, addOrRemoveDays);

        // Saturday and Sunday are both moved forward to the following Monday.
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
            calendar.add(Calendar.DAY_OF_YEAR, 2);
        } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }

        Date newDate = calendar.getTime();
        return DateFormat.format("yyyy-MM-dd", newDate).toString();
    }

    /**
     * Convert the nth day of today to see what week it is.
     * 
     * @return
     */
    public static int getWeekNumber() {
        GregorianCalendar greg = new GregorianCalendar();

        // The week number depends on the locale's first day of the week and its minimal-days rule.
        return greg.get(Calendar.WEEK_OF_YEAR);

    }
}
