package com.em.mwsafers.obj;

import android.database.Cursor;

import com.em.mwsafers.App;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row of the category table, kept as JSON with every non-null column stored as a string; NAME,
 * CATEGORY_ID and isSafer are copied out only by the Cursor constructor.
 */
public class Category {

    JSONObject properties=new JSONObject();
    public int CATEGORY_ID=-1;
    public boolean isSafer=true;
    public String NAME="";
    public boolean isChecked=false;

    public Category(Cursor c) {
        String[] columnNames=c.getColumnNames();
        for(String column:columnNames){
            // A null column is left out, so it reads as missing rather than as the text "null".
            String value=c.getString(c.getColumnIndex(column));
            try {
                properties.put(column, value);
            }catch(JSONException e){
                e.printStackTrace();
            }
        }
        NAME=getName();
        CATEGORY_ID=getID();
        isSafer=isSafer();
    }

    /**
     * Only restores properties; NAME, CATEGORY_ID and isSafer keep their defaults ("", -1, true).
     * Bad JSON leaves an empty object.
     */
    public Category(String str) {
        try {
            properties=new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private int getID() {
        JSONArray names=properties.names();
        for(int i=0;i<names.length();i++){
            try{
                // Matches any column whose name contains CATEGORY_ID, not only an exact match; the
                // first one that parses as an int wins.
                if(names.getString(i).contains("CATEGORY_ID")){
                    return Integer.parseInt(properties.getString(names.getString(i)));
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return -1;
    }

    private boolean isSafer() {

        // A missing IS_SAFER column also counts as safer, because the fallback is "X".
        return properties.optString("IS_SAFER","X").equals("X")?true:false;
    }

    public String getName(){
        return properties.optString("CATEGORY_NAME_" + App.currentLanguage);
    }

}
