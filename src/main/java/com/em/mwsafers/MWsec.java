package com.em.mwsafers;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.em.mwsafers.db.SyncTask;
import com.em.mwsafers.frag.FilterFragment;
import com.em.mwsafers.frag.ItemFragment;
import com.em.mwsafers.frag.MenuFragment;
import com.em.mwsafers.frag.ResultFragment;
import com.em.mwsafers.frag.TabFragment;
import com.em.mwsafers.obj.Product;

/**
 * The launcher activity: the top bar, the content and the side menu, which stays hidden until
 * opened.
 */
public class MWsec extends FragmentActivity {
	/**
	 * current always holds the fragment in content_frame. switchContent and slsdlsChecked keep it
	 * in step for getCurrentFragment.
	 */
	TabFragment tab;
	Fragment current;
	View menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The screens are built anew rather than restored.
		super.onCreate(null);
		setContentView(R.layout.activity_main);
		menu = findViewById(R.id.menu_frame);

		tab = new TabFragment();
		current = new FilterFragment();
		getSupportFragmentManager().beginTransaction().add(R.id.tab_frame, tab)
				.add(R.id.menu_frame, new MenuFragment()).add(R.id.content_frame, current).commit();

		// The client must exist before SyncTask runs, since the sync posts through
		// App.simpleRestClient. A saved "serverurl" overrides the built-in address.
		App.instantiateSimpleRestClient(App.getPreferences().getString("serverurl", getString(R.string.serverurl)));
		new SyncTask(this, tab).execute();
	}

	public void switchContent(Fragment fragment) {
		current = fragment;
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
		// Picking a screen also closes the side menu, and the top bar's buttons then follow the
		// new current fragment.
		menu.setVisibility(View.GONE);
		tab.updateButtons();
	}

	public Fragment getCurrentFragment() {
		return current;
	}

	public void openSlidingMenu() {
		menu.setVisibility(View.VISIBLE);
	}

	/**
	 * The lock-system filter changed: results on screen are shown anew, with the menu left open.
	 */
	public void slsdlsChecked() {
		// Only a result list on screen is rebuilt; any other screen is left as it is.
		if (current instanceof ResultFragment) {
			current = new ResultFragment();
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, current).commit();
		}
	}

	public void showItemInformation(Product product, boolean showVolume) {
		new ItemFragment(product, showVolume).show(getSupportFragmentManager(), "item");
	}
}
