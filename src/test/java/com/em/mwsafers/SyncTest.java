package com.em.mwsafers;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

	@Test
	public void syncFillsTheCategoriesAndAFailedSyncKeepsThem() throws Exception {
		MWsec main = AppRunner.start(AppRunner.server());
		assertEquals("Product data updated", ((TextView) main.findViewById(R.id.tv_notification)).getText().toString());
		String texts = AppRunner.texts(main.findViewById(R.id.ll_cat));
		assertEquals("Media\nCosmetics\nElectronics\n", texts);

		main = AppRunner.start("http://127.0.0.1:1/");
		assertEquals("Could not update product data", ((TextView) main.findViewById(R.id.tv_notification)).getText().toString());
		assertEquals(texts, AppRunner.texts(main.findViewById(R.id.ll_cat)));
	}
}
