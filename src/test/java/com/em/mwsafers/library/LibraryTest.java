package com.em.mwsafers.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * LocalPersistence and FileHandler round trips, and the number formats that the screens use.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

	@Test
	public void objectsComeBackFromFilesAndPreferences() {
		HashMap<String, Integer> amounts = new HashMap<String, Integer>();
		amounts.put("S-100", 3);
		LocalPersistence.writeObjectToFile(App.getContext(), amounts, "amounts");
		assertEquals(amounts, LocalPersistence.readObjectFromFile(App.getContext(), "amounts"));
		LocalPersistence.writeObjectToPrefs(App.getContext(), amounts, "amounts");
		assertEquals(amounts, LocalPersistence.readObjectFromPrefs(App.getContext(), "amounts"));
		assertNull(LocalPersistence.readObjectFromPrefs(App.getContext(), "missing"));
	}

	@Test
	public void filesComeBackWithoutLineBreaks() {
		FileHandler.put("note", "a\nb");
		assertEquals("ab", FileHandler.get("note"));
		assertNull(FileHandler.get("missing"));
	}

	@Test
	public void doublesAreRoundedToTheGivenDecimals() {
		assertEquals("3", Utilities.formatDouble(3.0));
		assertEquals("2.5", Utilities.formatDouble(2.54, 1));
		assertEquals("40", Utilities.formatDouble(39.68, 0));
	}
}
