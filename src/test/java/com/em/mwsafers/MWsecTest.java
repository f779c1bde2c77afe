package com.em.mwsafers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.em.mwsafers.frag.AboutFragment;
import com.em.mwsafers.frag.FilterFragment;
import com.em.mwsafers.frag.ShoppinglistFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MWsecTest {

	@Test
	public void startsOnTheFilterScreenAndTheMenuSwitchesContent() {
		MWsec main = AppRunner.start("http://127.0.0.1:1/");
		assertTrue(main.getCurrentFragment() instanceof FilterFragment);
		assertNotNull(main.findViewById(R.id.btnfilter));
		View menu = main.findViewById(R.id.menu_frame);
		View back = main.findViewById(R.id.btn_back);
		assertEquals(View.GONE, menu.getVisibility());
		assertEquals(View.GONE, back.getVisibility());

		main.findViewById(R.id.btn_logo).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());

		main.findViewById(R.id.btn_about).performClick();
		AppRunner.idle(0);
		assertTrue(main.getCurrentFragment() instanceof AboutFragment);
		assertEquals(View.GONE, menu.getVisibility());
		assertEquals(View.VISIBLE, back.getVisibility());

		main.findViewById(R.id.btn_shoppinglist).performClick();
		AppRunner.idle(0);
		assertTrue(main.getCurrentFragment() instanceof ShoppinglistFragment);
	}
}
