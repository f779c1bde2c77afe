/*
 * Fills the about screen with a localized title, about text and button label from
 * DbFunctions.getLocalizedString, falling back to built-in English text, and shows the app's
 * version name read from the package manager.
 */
package com.em.mwsafers.frag;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.em.mwsafers.App;
import com.em.mwsafers.MWsec;
import com.em.mwsafers.R;
import com.em.mwsafers.db.DbFunctions;

/**
 * Shows information about the app and its version
 */
public class AboutFragment extends Fragment {
	MWsec main;
	TextView title, about,version;
	Button tube;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		main = (MWsec)getActivity();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_about, null);
		
		tube = (Button) view.findViewById(R.id.btn_movie);
		version = (TextView) view.findViewById(R.id.tv_version);
		about = (TextView) view.findViewById(R.id.tv_about);
		title = (TextView) view.findViewById(R.id.tv_title);
		
		title.setText(DbFunctions.getLocalizedString("APP_ABOUT_TITLE", "Anti theft protection with unique qualities"));
		
		// An empty default means a missing text leaves the layout's own about text in place, since
		// setText below only runs for a non-empty string.
		String ab = DbFunctions.getLocalizedString("APP_ABOUT_TEXT", "");
		// Stored texts mark line breaks as <br>, which a plain TextView would show literally, so
		// they become newline characters.
		ab = ab.replace("<br>", "\n");
		if(!ab.equals("")) {
			about.setText(""+ab);
		}
		
		tube.setText(DbFunctions.getLocalizedString("APP_BUTTON_MOVIE", "Concepts / Movie"));
		
		tube.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the movie page inside the app by swapping the activity's content for a web
				// fragment with zoom turned off.
				WebFragment frag = new WebFragment("https://guide.example/docs/youtube.html");
				frag.allowZoom(false);
				((MWsec)getActivity()).switchContent(frag);
			}
			
		});
		tube.setVisibility(View.GONE);
		String strVersion = "Version: ";
		try {
			PackageInfo pInfo = App.getContext().getPackageManager().getPackageInfo(App.getContext().getPackageName(), 0);
			version.setText(strVersion+pInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			version.setText(strVersion);
		}
		return view;
	}
}
