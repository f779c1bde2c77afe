/*
 * Keeps a shopping list in the shared preferences under "shoppinglist" as a JSON array of strings,
 * each the JSON text of one ShoppingItem holding amount, ID, name and the full product JSON. The
 * constructor loads the array into list; add, set, remove and clear change list and then rewrite
 * the whole array through saveList, while getAll and contains only read it. Entries are matched by
 * ID, which is the product's ART_NO from getProductID.
 */
package com.em.mwsafers.obj;

import android.content.SharedPreferences;

import com.em.mwsafers.App;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Shoppinglist{

    public ArrayList<String> list;

    public Shoppinglist() {
        ArrayList<String> set = new ArrayList<String>();

        // A missing preference gives "", which the JSONArray parser rejects, so the list starts
        // empty.
        try {
            JSONArray jArr = new JSONArray(App.getPreferences().getString("shoppinglist",""));
            for(int i=0;i<jArr.length();i++){
                set.add(jArr.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        list=set;
    }

    public void saveList(ArrayList<String> set){
        SharedPreferences.Editor ed = App.getPreferences().edit();
        JSONArray jArr = new JSONArray();
        for (String product : set) jArr.put(product);
        ed.putString("shoppinglist", jArr.toString());
        // commit writes synchronously, so the stored array matches list once a change method
        // returns.
        ed.commit();
    }

    public ArrayList<ShoppingItem> getAll() {
        ArrayList<ShoppingItem> result=new ArrayList<>();
        for(String str:list){
            ShoppingItem shoppingItem = new ShoppingItem(str);
            result.add(shoppingItem);
        }
        return result;
    }

    /**
     * Adds amount to every entry with the product's ID, e.g. 2 boxes plus 3 gives 5; only when no
     * entry matches is a new one appended.
     */
    public void add(int amount, Product item) {
        int index=-1;
        for(int i=0;i<list.size();i++){
            ShoppingItem sItem = new ShoppingItem(list.get(i));
            if(sItem.getID().equals(item.getProductID())) {
                sItem.setAmount(sItem.getAmount()+amount);
                index=i;
                // Entries are kept as strings, so the changed item is serialised back into its
                // slot.
                list.set(i,sItem.toString());
            }
        }
        if(index==-1){
            list.add(new ShoppingItem(amount,item).toString());
        }
        saveList(list);
    }
    /**
     * Same matching as add, but the amount is replaced rather than summed.
     */
    public void set(int amount, Product item) {
        int index=-1;
        for(int i=0;i<list.size();i++){
            ShoppingItem sItem = new ShoppingItem(list.get(i));
            if(sItem.getID().equals(item.getProductID())) {
                sItem.setAmount(amount);
                index=i;
                list.set(i,sItem.toString());
            }
        }
        if(index==-1){
            list.add(new ShoppingItem(amount,item).toString());
        }
        saveList(list);
    }
    /**
     * Removes every entry with this ID, not only the first, then saves.
     */
    public void remove(String ID){
        // walk backwards so removing does not disturb the remaining indices
        for(int i=list.size()-1;i>=0;i--){
            ShoppingItem item=new ShoppingItem(list.get(i));
            if(item.getID().equals(ID)) list.remove(i);
        }
        saveList(list);
    }
    public void clear(){
        list.clear();
        saveList(list);
    }

    public boolean contains(String sID) {
        boolean contains = false;
        for (String str : list) {
            ShoppingItem item = new ShoppingItem(str);
            if (item.getID().equals(sID)){
                contains = true;
                break;
            }
        }
        return contains;
    }

    /**
     * An inner class, so each instance belongs to a Shoppinglist; it wraps one entry's JSON
     * object.
     */
    public class ShoppingItem{

        JSONObject obj=new JSONObject();

        public ShoppingItem(int amount,Product item) {
            try {
                obj.put("amount",amount);
                obj.put("ID", item.getProductID());
                obj.put("name", item.getNameNoHtml());
                // The whole product JSON is stored so getItem can rebuild the Product from the
                // entry alone.
                obj.put("item", item.properties.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        public ShoppingItem(String jsonstring) {
            try {
                obj= new JSONObject(jsonstring);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        public ShoppingItem(JSONObject jObj) {
            // Keeps the given object itself, so setAmount also changes it for the caller.
            obj=jObj;
        }
        public void setAmount(int amount){
            try {
                obj.put("amount", amount);
            }catch(JSONException e){
                e.printStackTrace();
            }
        }

        public Product getItem() {
            Product result=null;
            try {
                // Returns null when the entry has no "item" field.
                result=new Product(obj.getString("item"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }


        /**
         * A missing or non-numeric amount reads as 1, and a missing ID as "-1".
         */
        public int getAmount() {
            return obj.optInt("amount",1);
        }

        public String getID() {
            return obj.optString("ID","-1");
        }

        public String toString() {
            return obj.toString();
        }

        public String toCheckListString() {
            String txt="";
            Product item=getItem();
            try {
                txt += " - <b>" + item.getNameNoHtml() + "</b> (<i>Art.no. " + item.getArtNo() + "</i>), " + obj.getString("amount") + " boxes (<i>" + item.getPcs() + " Pcs/Box</i>).<br>";
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return txt;
        }
    }
}
