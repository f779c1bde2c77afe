package com.em.mwsafers.obj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.MatrixCursor;

import com.em.mwsafers.App;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules that the filter and the product dialog rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductTest {

	private static Product product(String json) {
		return new Product(json);
	}

	@Test
	public void aProductFitsWhenEachInnerSizeIsMoreThanOneAboveTheSearch() {
		Product box = product("{'Inner Width':'100','Inner Height':'50','Inner Depth':'150'}");
		assertTrue(box.getFitInside(99, 49, 149));
		assertFalse(box.getFitInside(101, 49, 149));
		Product tag = product("{'Outer Width':'90'}");
		assertTrue(tag.getFitInside(0, 0, 0));
		assertFalse(tag.getFitInside(1, 1, 1));
	}

	@Test
	public void theLockSystemFilterKeepsProductsWithAnAllowedOrNoLock() {
		App.getPreferences().edit().putBoolean("filterSLS", false).putBoolean("filterDLS", true).commit();
		assertFalse(product("{'SLS_DLS':'SLS'}").isCorrectSLSDLS());
		assertTrue(product("{'SLS_DLS':'DLS'}").isCorrectSLSDLS());
		assertTrue(product("{'SLS_DLS':'SLS DLS'}").isCorrectSLSDLS());
		assertTrue(product("{'SLS_DLS':''}").isCorrectSLSDLS());
	}

	@Test
	public void imageAddressesLeaveOutTifAndEmptyOnesOrSayComingSoon() {
		assertEquals(Arrays.asList("a.png", "c.jpg"),
				product("{'IMAGE':'a.png','Alternativbild 1 stor':'b.TIF','Alternativbild 2 stor':'c.jpg'}").getImageURLs());
		assertEquals(Arrays.asList("comingsoon"),
				product("{'IMAGE':'a.tif','Alternativbild 1 stor':''}").getImageURLs());
	}

	@Test
	public void aNullColumnReadsAsMissingAndAnEmptyProductMatchesNoSearch() {
		MatrixCursor row = new MatrixCursor(new String[] { "ART_NO", "IMAGE" });
		row.addRow(new Object[] { "S-100", null });
		row.moveToFirst();
		assertEquals(Arrays.asList("comingsoon"), new Product(row).getImageURLs());
		assertFalse(new Product().containsSearchString("S"));
	}
}
