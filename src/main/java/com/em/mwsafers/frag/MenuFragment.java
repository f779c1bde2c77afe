/*
 * Side menu with settings and navigation. Two lock-system checkboxes, a language spinner and a
 * unit spinner write their choices to App preferences and call the host activity, which is cast to
 * MWsec. Language and unit changes also replace the content with a new FilterFragment. setLanguage
 * loads the language dictionary and relabels the buttons, texts and unit spinner through posted
 * runnables. onClick opens the checklist, catalogue, about and website screens inside the
 * activity, or hands phone and e-mail to other apps.
 */
package com.em.mwsafers.frag;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.em.mwsafers.App;
import com.em.mwsafers.MWsec;
import com.em.mwsafers.R;
import com.em.mwsafers.db.DbFunctions;
import com.em.mwsafers.library.WhiteProgressDialog;

public class MenuFragment extends Fragment implements View.OnClickListener {
	private WhiteProgressDialog pd;
	/**
	 * Root view, kept so the runnables posted by setLanguage can find and relabel widgets.
	 */
	View view;

	/**
	 * Language list backed by App arrays; the spinner position is the index stored under
	 * currentlanguage.
	 */
	LanguageAdapter adapter = new LanguageAdapter();

	/**
	 * setLanguage posts its widget updates to this handler.
	 */
	Handler handler = new Handler();

	Spinner unit;
	Spinner language;

	CheckBox SLS;
	CheckBox DLS;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		pd = new WhiteProgressDialog(getActivity());

		view = inflater.inflate(R.layout.fragment_menu, null);

		SLS = (CheckBox) view.findViewById(R.id.cb_sls);
		// Both lock filters default to checked when nothing is stored.
		SLS.setChecked(App.getPreferences().getBoolean("filterSLS", true));
		DLS = (CheckBox) view.findViewById(R.id.cb_dls);
		DLS.setChecked(App.getPreferences().getBoolean("filterDLS", true));

		// Each checkbox listener writes both states, so the two preferences match the screen
		// whichever box changed, then calls MWsec.slsdlsChecked.
		SLS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				SharedPreferences.Editor edit = App.getPreferences().edit();
				edit.putBoolean("filterSLS", SLS.isChecked());
				edit.putBoolean("filterDLS", DLS.isChecked());
				edit.commit();

				MWsec main = (MWsec) getActivity();
				main.slsdlsChecked();
			}
		}); 
						
						
						
		DLS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				SharedPreferences.Editor edit = App.getPreferences().edit();
				edit.putBoolean("filterSLS", SLS.isChecked());
				edit.putBoolean("filterDLS", DLS.isChecked());
				edit.commit();

				MWsec main = (MWsec) getActivity();
				main.slsdlsChecked();
			}
		});
		
		
		language = (Spinner) view.findViewById(R.id.spin_language);
		language.setAdapter(adapter);
		// Restores the saved index; when the listener is called for that index, it finds it equal
		// to the stored one and does nothing.
		language.setSelection(App.getPreferences().getInt("currentlanguage", 0));

		language.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Only a real change is saved: App.currentLanguage takes the short code at that
				// index, and the cached dictionary is cleared before setLanguage reloads it.
				if (App.getPreferences().getInt("currentlanguage", 0) != position) {
					App.getPreferences().edit().putInt("currentlanguage", position).commit();
					App.currentLanguage = adapter.getShortLang(position);
					App.languageDictionary = null;

					setLanguage();

					MWsec main = (MWsec) getActivity();
					main.switchContent(new FilterFragment());

				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		unit = (Spinner) view.findViewById(R.id.spin_units);
		unit.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, R.id.text, getResources().getStringArray(R.array.units)));

		// Index 1 is inches; any other stored value leaves mm at index 0.
		if (App.getPreferences().getString("unit", "mm").equals("inches")) {
			unit.setSelection(1);
		}

		unit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {

				// Passes only when the chosen position differs from the stored unit. Example:
				// stored mm with pos 1 passes; stored mm with pos 0 fails the second clause;
				// stored inches with pos 1 fails the first.
				if (((!App.getPreferences().getString("unit", "mm").equals("inches") || pos != 1)) 
						&& ((!App.getPreferences().getString("unit", "mm").equals("mm") || pos != 0))) {
					
					SharedPreferences.Editor edit = App.getPreferences().edit();

					// The search text and the dimension and category filters are cleared together
					// with the unit change, so the new FilterFragment starts empty.
					edit.putString("filterSearch", "");
					edit.putString("filterWidth", "");
					edit.putString("filterHeight", "");
					edit.putString("filterDepth", "");
					edit.putString("filterWidthStr", "");
					edit.putString("filterHeightStr", "");
					edit.putString("filterDepthStr", "");
					
					edit.putString("filterCategoryStr", "");

					// Only positions 0 and 1 set a unit; any other position clears the filters and
					// leaves the unit unchanged.
					if (pos == 0) {
						edit.putString("unit", "mm");
					} else if (pos == 1) {
						edit.putString("unit", "inches");
					}

					edit.commit();
					
					MWsec main = (MWsec) getActivity();
					main.switchContent(new FilterFragment());

				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		((Button) view.findViewById(R.id.btn_shoppinglist)).setOnClickListener(this);
		((Button) view.findViewById(R.id.btn_broschyr)).setOnClickListener(this);
		((Button) view.findViewById(R.id.btn_about)).setOnClickListener(this);
		((ImageButton) view.findViewById(R.id.btn_phone)).setOnClickListener(this);
		((ImageButton) view.findViewById(R.id.btn_email)).setOnClickListener(this);
		((ImageButton) view.findViewById(R.id.btn_web)).setOnClickListener(this);

		((ImageView) view.findViewById(R.id.iv_logo)).setOnClickListener(this);

		setLanguage();

		return view;
	}

	/**
	 * Reloads the dictionary and relabels the menu. The Runnable is run directly on the caller's
	 * thread, so the dictionary loads there; only the widget updates are posted to handler and run
	 * later.
	 */
	public void setLanguage() {

		Runnable r = new Runnable() {

			@Override
			public void run() {

				{

					DbFunctions.loadLanguageDictionary();

					final String[] units = { DbFunctions.getLocalizedString("FL_UNIT_MM", "mm"), DbFunctions.getLocalizedString("FL_UNIT_INCH", "Inches") };
					handler.post(new Runnable() {

						@Override
						public void run() {
							try {

								// Replacing the adapter with localized labels resets the
								// selection, so it is set again from the stored unit; that matches
								// the stored unit, and the unit listener ignores it.
								unit.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, R.id.text, units));

								if (App.getPreferences().getString("unit", "mm").equals("inches")) {
									unit.setSelection(1);
								} else
									unit.setSelection(0);

							} catch (NullPointerException e) {
								// A NullPointerException here is printed, and the unit spinner
								// keeps its earlier adapter or labels.
								e.printStackTrace();
							}

						}
					});

					// The strings are read before posting, so the posted runnable only touches
					// widgets.
					final String btn_shoppinglist = DbFunctions.getLocalizedString("APP_MYCHECKLIST", "My Checklist");
					final String btn_broschyr = DbFunctions.getLocalizedString("APP_PRODUCTCATALOGUE", "Product Catalogue");
					final String btn_about = DbFunctions.getLocalizedString("APP_ABOUT", "About");
					final String tv_settings = DbFunctions.getLocalizedString("APP_SETTINGS", "Settings");
					final String tv_menu = DbFunctions.getLocalizedString("APP_MENU", "Menu");
					final String tv_contactus = DbFunctions.getLocalizedString("APP_CONTACTUS", "Contact us");
					
					final String SLS_TEXT = DbFunctions.getLocalizedString("SINGLE_LOCK_SYSTEM", "Single Lock System");
					final String DLS_TEXT = DbFunctions.getLocalizedString("DOUBLE_LOCK_SYSTEM", "Double Lock System");

					handler.post(new Runnable() {

						@Override
						public void run() {
							try {
								((Button) view.findViewById(R.id.btn_shoppinglist)).setText(btn_shoppinglist);
								((Button) view.findViewById(R.id.btn_broschyr)).setText(btn_broschyr);
								((Button) view.findViewById(R.id.btn_about)).setText(btn_about);

								((TextView) view.findViewById(R.id.tv_settings)).setText(tv_settings);
								((TextView) view.findViewById(R.id.tv_menu)).setText(tv_menu);
								((TextView) view.findViewById(R.id.tv_contactus)).setText(tv_contactus);
								
								DLS.setText(DLS_TEXT);
								SLS.setText(SLS_TEXT);
								

							} catch (NullPointerException e) {
								e.printStackTrace();
							}
						}
					});
				}

			}
		};
		r.run();
	}

	@Override
	public void onClick(View v) {
		MWsec main = (MWsec) getActivity();
		v.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.btnpress));

		switch (v.getId()) {
		case R.id.iv_logo:
			main.switchContent(new FilterFragment());
			break;
		case R.id.btn_shoppinglist:
			main.switchContent(new ShoppinglistFragment());
			break;
		case R.id.btn_broschyr:
			
			String url = "https://docs.example/catalogue/docs/";
			// The catalogue opens in a WebFragment inside the activity.
			WebFragment frag = new WebFragment(url);
			main.switchContent(frag);
			
			break;
		case R.id.btn_about:
			main.switchContent(new AboutFragment());
			break;
		case R.id.btn_phone:

			// ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
			Uri number = Uri.parse("tel:" + getString(R.string.phonenbr));
			Intent dial = new Intent(Intent.ACTION_DIAL, number);
			startActivity(dial);

			break;

		case R.id.btn_email:
			// Only the recipient is set, and a chooser lets the user pick the mail app.
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { getString(R.string.email) });
			emailIntent.setType("plain/text");
			startActivity(Intent.createChooser(emailIntent, "Skicka epost med.."));
			break;
		case R.id.btn_web:
			WebFragment wfrag = new WebFragment(getActivity().getString(R.string.url));
			// Zoom is enabled for the website page but not for the catalogue.
			wfrag.allowZoom(true);
			main.switchContent(wfrag);
		}

	}

	/**
	 * Spinner adapter over three parallel App arrays (labels, flag images and short language
	 * codes), all indexed by position; the count comes from App.languages.
	 */
	private class LanguageAdapter extends BaseAdapter {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated once and reused after that.
			if (convertView == null)
				convertView = getActivity().getLayoutInflater().inflate(R.layout.spinner_item_wimage, null);

			((TextView) convertView.findViewById(R.id.text)).setText(App.languages[position]);
			((ImageView) convertView.findViewById(R.id.img)).setImageResource(App.images[position]);

			return convertView;
		}

		public String getShortLang(int pos) {
			return App.shortlanguages[pos];
		}

		@Override
		public int getCount() {

			return App.languages.length;
		}

		@Override
		public Object getItem(int i) {

			return App.shortlanguages[i];
		}

		@Override
		public long getItemId(int i) {

			// Every row reports id 0, and callers use the position instead.
			return 0;
		}
	}

	/**
	 * This override and those below only call through to the superclass.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onStart() {
		// Starting the fragment
		super.onStart();
	}

	@Override
	public void onResume() {
		// Resuming the fragment
		super.onResume();
	}

	@Override
	public void onStop() {
		// Stopping the fragment
		super.onStop();
	}
}
