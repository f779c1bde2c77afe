/*
 * Builds the filter screen where the user types a search text, width, height and depth and ticks
 * product categories, all pre-filled from shared preferences. Pressing the filter button parses
 * the dimensions, converts inches to millimetres when the unit preference says so, saves both the
 * typed texts and the converted numbers, stores the ticked categories as JSON under
 * filterCategoryStr and then switches to ResultFragment. Each checkbox writes straight into its
 * Category object, and saveCategories reads those same objects from catlist. Each text field shows
 * its clear button only while it holds text.
 */
package com.em.mwsafers.frag;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.em.mwsafers.App;
import com.em.mwsafers.MWsec;
import com.em.mwsafers.R;
import com.em.mwsafers.db.DbFunctions;
import com.em.mwsafers.obj.Category;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fragment to take in all the search params,
 * like search, dimension and categories
 */
public class FilterFragment extends Fragment {
	EditText search, width, height, depth;
	TextView tvwidth, tvheight, tvdepth, tvcattitle, tvsearchtitle;
	MWsec main;
	LinearLayout llcat;
	/**
	 * Categories shown as checkboxes; null until loadCategories runs, and while null
	 * saveCategories writes nothing.
	 */
	ArrayList<Category> catlist = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		main = (MWsec)getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_filter, null);
		
		// Keeps the soft keyboard hidden when the screen opens, so it appears only once the user
		// taps a field.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		llcat = (LinearLayout)view.findViewById(R.id.ll_cat);
		search = (EditText) view.findViewById(R.id.et_search);
		width = (EditText) view.findViewById(R.id.et_width);
		height = (EditText) view.findViewById(R.id.et_height);
		depth = (EditText) view.findViewById(R.id.et_depth);
		tvwidth = (TextView) view.findViewById(R.id.tv_width);
		tvheight = (TextView) view.findViewById(R.id.tv_height);
		tvdepth = (TextView) view.findViewById(R.id.tv_depth);
		tvcattitle = (TextView) view.findViewById(R.id.filter_tv_cattitle);
		tvsearchtitle = (TextView) view.findViewById(R.id.filter_tv_searchtitle);
		
		tvcattitle.setText(DbFunctions.getLocalizedString("APP_TITLE_TYPE", "Filter by Product Category"));
		tvsearchtitle.setText(DbFunctions.getLocalizedString("APP_TITLE_SEARCH", "Search by Product name or information"));
		
		//*************************************************
		//set title descriptions
		String inches = DbFunctions.getLocalizedString("FL_UNIT_INCH", "inches");
		String mm = DbFunctions.getLocalizedString("FL_UNIT_MM", "mm");
		
		// Only the exact preference value "inches" switches the labels; any other value, or a
		// missing one, shows millimetres.
		if (App.getPreferences().getString("unit", "mm").equals("inches")) {
			tvwidth.setText(DbFunctions.getLocalizedString("TT_WIDTH", "Width")+" ("+inches+")");
			tvheight.setText(DbFunctions.getLocalizedString("TT_HEIGHT", "Height")+" ("+inches+")");
			tvdepth.setText(DbFunctions.getLocalizedString("TT_DEPTH", "Depth")+" ("+inches+")");
		} else {
			tvwidth.setText(DbFunctions.getLocalizedString("TT_WIDTH", "Width")+" ("+mm+")");
			tvheight.setText(DbFunctions.getLocalizedString("TT_HEIGHT", "Height")+" ("+mm+")");
			tvdepth.setText(DbFunctions.getLocalizedString("TT_DEPTH", "Depth")+" ("+mm+")");
		}
		//*************************************************
		
		//*************************************************
		// set values for search and dimensions
		String txtSearch = App.getPreferences().getString("filterSearch", "");
		// The texts as the user typed them are restored, not the converted millimetre values, so
		// an inch entry reappears in inches.
		String txtWidth = App.getPreferences().getString("filterWidthStr", "");
		String txtHeight = App.getPreferences().getString("filterHeightStr", "");
		String txtDepth = App.getPreferences().getString("filterDepthStr", "");
		//*************************************************
		
		
		//*************************************************
		// Set up the Filter-button that triggers the search
		Button filter = (Button)view.findViewById(R.id.btnfilter);
		filter.setText(DbFunctions.getLocalizedString("APP_BUTTON_FILTER", "Filter products"));
		filter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
				String txtSearch = search.getText().toString();
				String txtWidth = width.getText().toString();
				String txtHeight = height.getText().toString();
				String txtDepth = depth.getText().toString();
				// An empty or unparsable field stays 0.0 because the parse exception is swallowed;
				// an empty width field gives w = 0.0.
				double w = 0.0, h=0.0, d=0.0;
				
				try { w = Double.parseDouble(txtWidth); } catch(Exception e) {}
				try { h = Double.parseDouble(txtHeight); } catch(Exception e) {}
				try { d = Double.parseDouble(txtDepth); } catch(Exception e) {}
				
				if(App.getPreferences().getString("unit", "mm").equals("inches")) {
					// Converts inches to millimetres, so an entry of 10 becomes 254.0.
					w = w * 25.4;
					h = h * 25.4;
					d = d * 25.4;
				}
				
				// Two forms are saved: the millimetre numbers as strings under filterWidth,
				// filterHeight and filterDepth, and the typed text under the ...Str keys for
				// refilling this form.
				SharedPreferences.Editor edit = App.getPreferences().edit();
				edit.putString("filterSearch",txtSearch);
				edit.putString("filterWidth",""+w);
				edit.putString("filterHeight",""+h);
				edit.putString("filterDepth",""+d);
				edit.putString("filterWidthStr",txtWidth);
				edit.putString("filterHeightStr",txtHeight);
				edit.putString("filterDepthStr",txtDepth);
				// commit writes before returning, so the values are stored before ResultFragment
				// is created below.
				edit.commit();
				
				// Must run before the switch, since DbFunctions.getProductsWithCat reads the
				// category choice from filterCategoryStr.
				saveCategories();
				
				main.switchContent(new ResultFragment());
			}
		});
		//*************************************************
		
		//*************************************************
		// Add text change listeners, to change visibility of 'clear' buttons
		search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence text, int arg1, int arg2, int arg3) {
				String txt = text.toString();
				if(txt.length()>0) {
					((Button)view.findViewById(R.id.clear_search)).setVisibility(View.VISIBLE);							
				} else {
					((Button)view.findViewById(R.id.clear_search)).setVisibility(View.GONE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) { }
			
			@Override
			public void afterTextChanged(Editable et) { }
		});
		
		height.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence text, int arg1, int arg2, int arg3) {
				String txt = text.toString();
				if(txt.length()>0) {
					((Button)view.findViewById(R.id.clear_height)).setVisibility(View.VISIBLE);							
				} else {
					((Button)view.findViewById(R.id.clear_height)).setVisibility(View.GONE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) { }
			
			@Override
			public void afterTextChanged(Editable et) { }
		});
		
		width.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence text, int arg1, int arg2, int arg3) {
				String txt = text.toString();
				if(txt.length()>0) {
					((Button)view.findViewById(R.id.clear_width)).setVisibility(View.VISIBLE);							
				} else {
					((Button)view.findViewById(R.id.clear_width)).setVisibility(View.GONE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) { }
			
			@Override
			public void afterTextChanged(Editable et) { }
		});
		
		depth.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence text, int arg1, int arg2, int arg3) {
				String txt = text.toString();
				if(txt.length()>0) {
					((Button)view.findViewById(R.id.clear_depth)).setVisibility(View.VISIBLE);							
				} else {
					((Button)view.findViewById(R.id.clear_depth)).setVisibility(View.GONE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) { }
			
			@Override
			public void afterTextChanged(Editable et) { }
		});
		//*************************************************

		search.setText(txtSearch);
		width.setText(txtWidth);
		height.setText(txtHeight);
		depth.setText(txtDepth);

		//*************************************************
		// 'clear' buttons empty their field and hide the keyboard
		((Button)view.findViewById(R.id.clear_search)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search.setText("");
				hideKeyboard();
			}
		});
		((Button)view.findViewById(R.id.clear_height)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				height.setText("");
				hideKeyboard();
			}
		});
		((Button)view.findViewById(R.id.clear_width)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				width.setText("");
				hideKeyboard();
			}
		});
		((Button)view.findViewById(R.id.clear_depth)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				depth.setText("");
				hideKeyboard();
			}
		});
		//*************************************************
		
		loadCategories();
		
		return view;
	}
	
	protected void hideKeyboard() {
		InputMethodManager inputManager = (InputMethodManager)
	            getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// With no focused view a null token is passed instead of calling getWindowToken on null.
		inputManager.hideSoftInputFromWindow((null == getActivity().getCurrentFocus()) ? null :
            getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	
	/**
	 * Load categories and check the ones from memory as checked
	 */
	private void loadCategories() {
		ArrayList<String> arr = new ArrayList<String>();
		JSONObject obj = null;
		// A missing preference gives an empty string, which JSONObject cannot parse, so obj stays
		// null and no box is pre-checked.
		try {
			obj = new JSONObject(App.getPreferences().getString("filterCategoryStr", ""));
		} catch (JSONException e) {
			Log.e("loadCategories", "No categories in prefs");
		}
		
		// Fetches new Category objects on each call; removeAllViews drops checkboxes from an
		// earlier call so none are shown twice.
		catlist = DbFunctions.getAllCategories();
		llcat.removeAllViews();
		for(final Category cat : catlist) {
			CheckBox cb = new CheckBox(getActivity());
			cb.setText(cat.NAME);
			cb.setTextColor(Color.DKGRAY);
			// Keys are category IDs as strings, e.g. {"3":true}; optBoolean gives false for an ID
			// that is missing from the saved map.
			if(obj != null && obj.optBoolean(cat.CATEGORY_ID+"",false)) {
				cb.setChecked(true);
				cat.isChecked = true;
			}
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					// The checkbox state lives in the Category itself; saveCategories later reads
					// it back from catlist.
					cat.isChecked = isChecked;
				}
			});
			llcat.addView(cb);
		}
	}
	
	/**
	 * Save pushed categories to preference
	 */
	private void saveCategories() {
		if(catlist != null) {
			JSONObject cats = new JSONObject();
			for(Category cat : catlist) {
				try {
					// Every category is written, unticked ones as false, so three categories with
					// only ID 2 ticked give three keys with just "2" true.
					cats.put(""+cat.CATEGORY_ID,cat.isChecked);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			// DbFunctions.getProductsWithCat treats a map with no true entry as no category filter
			// and keeps products of all categories.
			App.getPreferences().edit().putString("filterCategoryStr",cats.toString()).commit();
		}
	}
}
