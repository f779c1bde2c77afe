/*
 * Each test starts the app against the local sync server and works the screens only through their
 * views: typed text, spinner positions and button clicks, with idle(0) after each so that queued
 * work runs. Results are read as article numbers from the grid's adapter, or as "empty" when the
 * empty view shows; ChecklistTest reuses pick.
 */
package com.em.mwsafers;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.em.mwsafers.obj.Product;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The filter screen and its results, with the menu's unit, lock-system and language pickers.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterTest {

	static void type(MWsec main, int id, String text) {
		((TextView) main.findViewById(id)).setText(text);
	}

	/** Presses Filter and returns the article numbers in the grid, or "empty" for the empty view. */
	static String filter(MWsec main) {
		main.findViewById(R.id.btnfilter).performClick();
		AppRunner.idle(0);
		return results(main);
	}

	private static String results(MWsec main) {
		// The empty view is checked first, so the grid's adapter is read only when results show.
		if (main.findViewById(R.id.rl_empty).getVisibility() == View.VISIBLE) {
			return "empty";
		}
		Adapter grid = ((android.widget.GridView) main.findViewById(R.id.gv)).getAdapter();
		String artNos = "";
		for (int i = 0; i < grid.getCount(); i++) {
			artNos += ((Product) grid.getItem(i)).getArtNo() + " ";
		}
		return artNos.trim();
	}

	static void pick(MWsec main, int spinner, int position) {
		((Spinner) main.findViewById(spinner)).setSelection(position);
		AppRunner.idle(0);
	}

	@Test
	public void filtersBySizeAndCategorySmallestFirst() throws Exception {
		MWsec main = AppRunner.start(AppRunner.server());
		// With no criteria all five products come back, in this order.
		assertEquals("S-100 S-400 S-200 S-300 S-600", filter(main));

		main.findViewById(R.id.btn_logo).performClick();
		AppRunner.idle(0);
		type(main, R.id.et_width, "50");
		type(main, R.id.et_height, "20");
		type(main, R.id.et_depth, "100");
		((CheckBox) ((LinearLayout) main.findViewById(R.id.ll_cat)).getChildAt(0)).setChecked(true);
		assertEquals("S-100 S-200", filter(main));

		main.findViewById(R.id.btn_back).performClick();
		AppRunner.idle(0);
		type(main, R.id.et_search, "no such safer");
		assertEquals("empty", filter(main));

		main.findViewById(R.id.btn_logo).performClick();
		AppRunner.idle(0);
		View clear = main.findViewById(R.id.clear_search);
		// The clear button shows while the search field holds text; pressing it empties the field
		// and hides the button again.
		assertEquals(View.VISIBLE, clear.getVisibility());
		clear.performClick();
		assertEquals("", ((TextView) main.findViewById(R.id.et_search)).getText().toString());
		assertEquals(View.GONE, clear.getVisibility());
	}

	@Test
	public void inchesAreSearchedInMillimetresAndDlsCanBeLeftOut() throws Exception {
		MWsec main = AppRunner.start(AppRunner.server());
		type(main, R.id.et_width, "99");
		filter(main);
		pick(main, R.id.spin_units, 1);
		assertEquals("Width (inches)", ((TextView) main.findViewById(R.id.tv_width)).getText().toString());
		// Switching units empties the saved width text that was typed in millimetres.
		assertEquals("", App.getPreferences().getString("filterWidthStr", null));

		type(main, R.id.et_width, "2");
		type(main, R.id.et_height, "1");
		type(main, R.id.et_depth, "5");
		assertEquals("S-100 S-200 S-300", filter(main));
		// The stored width is in millimetres: 2 inches times 25.4 gives 50.8.
		assertEquals("50.8", App.getPreferences().getString("filterWidth", null));

		main.openSlidingMenu();
		// The results are read again without pressing Filter; S-200 drops out once the lock-system
		// box is clicked.
		main.findViewById(R.id.cb_dls).performClick();
		AppRunner.idle(0);
		assertEquals("S-100 S-300", results(main));
	}

	@Test
	public void theOtherLanguageShowsTheFilterTextsAndCategoriesInIt() throws Exception {
		MWsec main = AppRunner.start(AppRunner.server());
		// Index 1 is Svenska in App.languages, with code SV.
		pick(main, R.id.spin_language, 1);
		assertEquals("Filtrera produkter", ((TextView) main.findViewById(R.id.btnfilter)).getText().toString());
		assertEquals("Media\nKosmetik\nElektronik\n", AppRunner.texts(main.findViewById(R.id.ll_cat)));
	}
}
