/*
 * Wraps one product row as a JSON object of column strings, filled from a database Cursor or
 * rebuilt from its own JSON text, and turns it into values and HTML snippets for display, search
 * and filtering. Sizes are stored in millimetres as text; parseDouble turns them into numbers, and
 * the measurement and toString methods convert them to inches when the "unit" preference is
 * "inches". Localized columns are read by appending App.currentLanguage to a column prefix.
 * Category names come from DbFunctions.getAllCategories, matched by the comma-separated
 * CATEGORY_ID column.
 */
package com.em.mwsafers.obj;

import android.database.Cursor;
import android.util.Log;

import com.em.mwsafers.App;
import com.em.mwsafers.db.DbFunctions;
import com.em.mwsafers.library.Utilities;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Product{

    JSONObject properties=new JSONObject();
    public String image="http://images.example/samples/98-0-2-100x100.JPG";
    public String title="Titel";
    public String text="Text\nA\nB";
	public double height=15;
	public double width=10;
	public double depth=25;

    /**
     * getType returns these same objects, so the code here compares its result with == against
     * them; the literal "" it returns for an unknown value matches none of them.
     */
    public static String SLS="SLS",BOTH="BOTH",NONE="NONE",THREELS="3LS",DLS="DLS";

    public Product() {

    }
    public Product(Cursor c) {
        String[] columnNames=c.getColumnNames();
        for(String column:columnNames){
            // A null column is left out, so it reads as missing: "" for text, 0 for sizes.
            String value=c.getString(c.getColumnIndex(column));
            try {
                properties.put(column, value);
            }catch(JSONException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * On invalid JSON the parser throws before the assignment, so properties stays the empty
     * object and every getter returns its default.
     */
    public Product(String str) {
        try{
            properties=new JSONObject(str);
        }catch(JSONException e){e.printStackTrace();}
    }

    public String getThumbnail(){
        return properties.optString("IMAGE");
    }
    public String getImage1(){
        return properties.optString("Alternativbild 1 stor");
    }
    public String getImage2(){
        return properties.optString("Alternativbild 2 stor");
    }

    public boolean isVisibleInGuide(){
        // Visibility is set per language by an "X" in that language's column; a missing column
        // reads as "" and so hides the product.
        return properties.optString("VISIBLE_IN_GUIDE_" + App.currentLanguage).equals("X");
    }

    public String getDescription(){
        String lang=App.currentLanguage;
        String txt="";
        txt+=properties.optString("TEXT_"+lang,"");
        return txt;
    }

    public String toString(){
        return toString(0,0,0);
    }

    /**
     * The three arguments are the searched size in millimetres, height first; only when all three
     * are non-zero are the searched size and the margin to the inner size added, so toString()
     * with zeros leaves those two lines out.
     */
    public String toString(double height, double width, double depth){
        String lang=App.currentLanguage;
        String txt="";
        txt+="<b>" + DbFunctions.getLocalizedString("APP_PRODUCT_CODE","Product Code") + ": </b>"+properties.optString("ART_NO","")+"<br>";
        txt+="<b>" + DbFunctions.getLocalizedString("TT_PCS_PER_BOX","Pcs/Box") + ": </b>"+properties.optString("PCS","")+"<br>";
        // Only SLS and DLS get a lock-system line; BOTH, NONE and 3LS products show none.
        if(getType()==SLS){
            txt+="<b>" + DbFunctions.getLocalizedString("TITLE_LOCK_SYSTEM","Locking System") + ": </b>" + DbFunctions.getLocalizedString("SINGLE_LOCK_SYSTEM","Single Lock System") + "<br>";
        }else if(getType()==DLS){
            txt+="<b>" + DbFunctions.getLocalizedString("TITLE_LOCK_SYSTEM","Locking System") + ": </b>" + DbFunctions.getLocalizedString("DOUBLE_LOCK_SYSTEM","Double Lock System") + "<br>";
        }

        // These rows appear only when the language's column has text; a missing column reads as ""
        // and is skipped.
        if(!properties.optString("PINPAC_"+lang,"").equals("")) {
            txt+="<b>" + DbFunctions.getLocalizedString("TT_PINPAC","PinPac") + ": </b>"+properties.optString("PINPAC_"+lang,"")+"<br>";
        }
        if(!properties.optString("FERRITE HOLDER / LID_"+lang,"").equals("")) {
            txt+="<b>" + DbFunctions.getLocalizedString("TT_FERRITE_HOLDER_/_LID","Ferrite") + ": </b>"+properties.optString("FERRITE HOLDER / LID_"+lang,"")+"<br>";
        }
        txt+="<br>";

        txt+="<b>" + DbFunctions.getLocalizedString("TT_OUTERDIMENSIONS","Outer dimensions") + ": </b>"+getOuterMeasurements()+"<br>";
        if(hasInnerMeasurements()) {
            txt += "<b>" + DbFunctions.getLocalizedString("TT_INNERDIMENSIONS","Inner dimensions") + ": </b>" + getInnerMeasurements() + "<br>";
        }

        if(height!=0&&width!=0&&depth!=0) {
            double innerHeight = getInnerHeight();
            double innerWidth = getInnerWidth();
            double innerDepth = getInnerDepth();
            String unit=App.getPreferences().getString("unit", "mm");
            // Searched and inner sizes are converted together so the margin stays in one unit,
            // e.g. 254 mm becomes 10.0 inches.
            if(unit.equals("inches")){
                height/=25.4;
                width/=25.4;
                depth/=25.4;
                innerHeight/=25.4;
                innerWidth/=25.4;
                innerDepth/=25.4;
            }
            txt += "<b>" + DbFunctions.getLocalizedString("APP_PRODUCT","Product") + ": </b>" + Utilities.formatDouble(height,1) + " x " + Utilities.formatDouble(width,1) + " x " + Utilities.formatDouble(depth,1);
            if(App.getPreferences().getString("unit","mm").equals("mm")){
                txt+=" " + DbFunctions.getLocalizedString("FL_UNIT_MM", "mm") + "<br>";
            }else{
                txt+=" "+DbFunctions.getLocalizedString("FL_UNIT_INCH","inches")+"<br>";
            }
            // Margin is inner minus searched size on each axis, e.g. inner height 110 mm for a
            // searched 100 mm gives 10.0; a negative value means that axis is too small.
            txt += "<b>"+DbFunctions.getLocalizedString("APP_MARGIN","Margin")+": </b>"+Utilities.formatDouble(innerHeight-height,1)+" x "+Utilities.formatDouble(innerWidth-width,1)+" x "+Utilities.formatDouble(innerDepth-depth,1);
            if(App.getPreferences().getString("unit","mm").equals("mm")){
                txt+=" "+DbFunctions.getLocalizedString("FL_UNIT_MM","mm")+"<br>";
            }else{
                txt+=" "+DbFunctions.getLocalizedString("FL_UNIT_INCH","inches")+"<br>";
            }
        }

        return txt;
    }

    /**
     * Joins the names of this product's categories in the order of its CATEGORY_ID list, e.g.
     * "3,7" with names A and B gives "A, B". An entry that is not a number throws inside the try
     * and is skipped, and an ID with no matching category adds nothing.
     */
    public String getCategories(){
        String txt="";
        ArrayList<Category> dbCats=DbFunctions.getAllCategories();
        String[] cats=properties.optString("CATEGORY_ID","").split(",");
        for(int i=0;i<cats.length;i++){
            try {
                for (Category c : dbCats) {
                    if (c.CATEGORY_ID == Integer.parseInt(cats[i])) {
                        // The comma goes before every name but the first one found.
                        if (txt.equals("")) {
                            txt += c.NAME;
                        } else {
                            txt += ", " + c.NAME;
                        }
                    }
                }
            }catch(Exception e){}
        }
        return txt;
    }
    public boolean hasInnerMeasurements(){
        // Only the inner width is checked: a missing, unparsable or zero width counts as no inner
        // size, whatever height and depth hold.
        return getInnerWidth()!=0;
    }
    public String getPcs(){
        return properties.optString("PCS","");
    }
    public String toStringLong(){
        String txt="";
        return txt;
    }

    public String getName(){
        String txt="";
        txt+="<b>"+properties.optString("NAME")+"</b>";
        return txt;
    }
    public String getNameNoHtml(){
        String txt="";
        txt+=properties.optString("NAME");
        return txt;
    }

    /**
     * Arguments come width first, unlike toString. With margin 0 a product fails when any inner
     * size is at most the searched size minus 1, so a 100 mm search passes an inner 100 but fails
     * an inner 99. All three zero means no size filter; a product without inner width never fits a
     * real search.
     */
    public boolean getFitInside(double width, double height, double depth) {
        boolean fits=true;
        // no dimensions given: every product fits
        if(width==0&&height==0&&depth==0) {
            fits=true;
        } else if(!hasInnerMeasurements()) {
            fits=false;
        } else {
            double margin=getMargin();
            if (getInnerWidth() <= width+margin-1) fits = false;
            if (getInnerHeight() <= height+margin-1) fits = false;
            if (getInnerDepth() <= depth+margin-1) fits = false;
        }

        return fits;
    }
    public double getFitPercentInside(double width, double height, double depth) {
        // Gives the searched volume as a percentage of the inner volume, e.g. 50x50x50 inside
        // 100x100x100 gives 12.5; an inner size of 0 makes the double division yield Infinity, or
        // NaN when the searched volume is also 0.
        double itemVol=getInnerWidth()*getInnerHeight()*getInnerDepth();
        double searchingVol=(width+getMargin())*(height+getMargin())*(depth+getMargin());
        double result=(searchingVol/itemVol)*100;
        return result;
    }
    /**
     * The fit checks add this to each searched size; at 0 they compare the raw sizes.
     */
    public double getMargin() {
        return 0;
    }

    public boolean hasDimensionFilter() {
        // A missing column reads as "X", so products without it count as having the dimension
        // filter.
        return properties.optString("Dimension filter","X").equals("X");
    }

    public String getInnerMeasurements(){
        String unit="";
        if(App.getPreferences().getString("unit","mm").equals("inches")){
            unit=DbFunctions.getLocalizedString("FL_UNIT_INCH","inches");
        }else{
            unit=DbFunctions.getLocalizedString("FL_UNIT_MM","mm");
        }
        return getInnerMeasurements(unit);
    }
    public String getInnerMeasurements(String unit) {
        String txt="";
        // A width containing "Ø" is shown as the raw column text plus "mm", whatever the unit
        // preference or argument; otherwise the parsed numbers are formatted, in inches to one
        // decimal or in millimetres to none.
        if(properties.optString("Inner Width","0").contains("Ø")){
            txt+=properties.optString("Inner Height","0");
            txt+="x"+properties.optString("Inner Width", "0");
            // A missing depth reads as "0" here, so only a present but empty depth is left out.
            if(!properties.optString("Inner Depth","0").equals("")){
                txt+="x"+properties.optString("Inner Depth","0");
            }
            txt+="mm";
        } else {
            if (App.getPreferences().getString("unit", "mm").equals("inches")) {
                txt += Utilities.formatDouble(getInnerHeight() / 25.4, 1) + "x";
                txt += Utilities.formatDouble(getInnerWidth() / 25.4, 1) + "x";
                txt += Utilities.formatDouble(getInnerDepth() / 25.4, 1);
                txt += " " + unit;
            } else {
                txt += Utilities.formatDouble(getInnerHeight(), 0) + "x";
                txt += Utilities.formatDouble(getInnerWidth(), 0) + "x";
                txt += Utilities.formatDouble(getInnerDepth(), 0);
                txt += " " + unit;
            }
        }
        // Text containing "0x0x0", as from a product with no inner sizes shown in millimetres,
        // becomes "" so callers show nothing.
        if(txt.contains("0x0x0")){
            txt="";
        }
        return txt;
    }
    /**
     * Same layout as getInnerMeasurements, but the unit word is looked up here and an all-zero
     * result is not blanked.
     */
    public String getOuterMeasurements(){
        String txt="";
        if(properties.optString("Outer Width","0").contains("Ø")){
            txt+=properties.optString("Outer Height","0");
            txt+="x"+properties.optString("Outer Width", "0");
            if(!properties.optString("Outer Depth","0").equals("")){
                txt+="x"+properties.optString("Outer Depth","0");
            }
            txt+="mm";
        } else {
            if (App.getPreferences().getString("unit", "mm").equals("inches")) {
                txt += Utilities.formatDouble(getOuterHeight() / 25.4, 1) + "x";
                txt += Utilities.formatDouble(getOuterWidth() / 25.4, 1) + "x";
                txt += Utilities.formatDouble(getOuterDepth() / 25.4, 1);
                txt += " " + DbFunctions.getLocalizedString("FL_UNIT_INCH", "inches");
            } else {
                txt += Utilities.formatDouble(getOuterHeight(), 0) + "x";
                txt += Utilities.formatDouble(getOuterWidth(), 0) + "x";
                txt += Utilities.formatDouble(getOuterDepth(), 0);
                txt += " " + DbFunctions.getLocalizedString("FL_UNIT_MM", "mm");
            }
        }
        return txt;
    }
    public String toStringShort() {
        String txt="";
        txt+="<b>"+properties.optString("NAME")+"</b>";
        txt+="<br>"+getInnerMeasurements();
        return txt;
    }
    public String getTitle() {
        return ""+properties.optString("NAME");
    }

    public String getProductID() {
        return ""+properties.optString("ART_NO");
    }

    public String getArtNo() {
        return ""+properties.optString("ART_NO");
    }
    /**
     * Null, empty or unparsable text gives 0, which the rest of the class treats as missing; the
     * "Ø " marker is removed first, so "Ø 50" gives 50.0.
     */
    public double parseDouble(String val){
        double result=0;
        if(val!=null){
            if(!val.equals("")){
                if(val.contains("Ø ")){
                    val=val.replace("Ø ","");
                }
                try {
                    result = Double.parseDouble(val);
                }catch(NumberFormatException e){
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
    public double getInnerWidth() {
        return parseDouble(properties.optString("Inner Width","")) ;
    }

    public double getInnerHeight() {
        return parseDouble(properties.optString("Inner Height",""));
    }

    public double getInnerDepth() {
        return parseDouble(properties.optString("Inner Depth",""));
    }
    public double getOuterWidth() {
        return parseDouble(properties.optString("Outer Width","")) ;
    }

    public double getOuterHeight() {
        return parseDouble(properties.optString("Outer Height","")) ;
    }

    public double getOuterDepth() {
        return parseDouble(properties.optString("Outer Depth","")) ;
    }

    /**
     * Matches case-insensitively as a substring of any stored column value, so one query can hit
     * names, article numbers or sizes.
     */
    public boolean containsSearchString(String query) {
        JSONArray names = properties.names();
        // An empty product has no names and contains nothing.
        if(names==null) return false;
        for(int i=0;i<names.length();i++) {
            String temp;
            try {
                temp = properties.getString(names.getString(i));
                if(temp.toLowerCase().contains(query.toLowerCase())) return true;
            } catch (JSONException e) {}
        }
        return false;
    }

    public boolean isFromCategories(ArrayList<String> selectedCats) {
        boolean isFrom=false;
        // IDs are compared as exact strings after splitting on commas, so spaces around a comma
        // stay part of an ID; a missing column yields one empty ID.
        String[] cats = properties.optString("CATEGORY_ID", "").split(",");
        for(String c:cats){
            if(selectedCats.contains(c)){
                isFrom=true;
                break;
            }
        }
        return isFrom;
    }

    /**
     * Collects the thumbnail and two large images, drops empty entries and TIF files, and walks
     * backwards so each removal leaves the unvisited indices unchanged. When nothing is left, the
     * single entry "comingsoon" is added, so the list is never empty.
     */
    public ArrayList<String> getImageURLs() {
        ArrayList<String> arr=new ArrayList<>();

        arr.add(getThumbnail());
        arr.add(getImage1());
        arr.add(getImage2());

        for(int i=arr.size()-1;i>=0;i--){
            String img=arr.get(i);
            Log.d("ImageURLS","IMG: "+img);
            if(img==null){
                arr.remove(i);
            }else if(img.equals("")){
                arr.remove(i);
            }else if(img.contains(".tif")){
                arr.remove(i);
            }else if(img.contains(".TIF")){
                arr.remove(i);
            }
        }
        if(arr.size()<1){
            arr.add("comingsoon");
        }
        return arr;
    }

    /**
     * Order matters: a value holding both SLS and DLS gives BOTH before the single checks, and 3LS
     * is reached only when neither SLS nor DLS appears.
     */
    public String getType(){
        String type=properties.optString("SLS_DLS","");
        if(type.equals("")){
            return NONE;
        }else if(type.contains("SLS")&&type.contains("DLS")){
            return BOTH;
        }else if(type.contains("SLS")){
            return SLS;
        }else if(type.contains("DLS")){
            return DLS;
        }else if(type.contains("3LS")){
            return THREELS;
        }else{
            return "";
        }
    }
    public boolean isCorrectSLSDLS(){
        // Both preferences default to true, and with both on every product passes. Otherwise NONE
        // and BOTH pass, SLS and DLS pass only with their own filter on, and 3LS or unknown types
        // fail; e.g. with filterDLS off, a DLS product fails.
        boolean correct=false;
        boolean filterSLS = App.getPreferences().getBoolean("filterSLS",true);
        boolean filterDLS = App.getPreferences().getBoolean("filterDLS",true);
        if(filterSLS&&filterDLS) correct=true;
        else if(getType()==NONE) correct=true;
        else if(getType()==SLS&&filterSLS) correct=true;
        else if(getType()==DLS&&filterDLS) correct=true;
        else if(getType()==BOTH) correct=true;
        return correct;
    }
}
