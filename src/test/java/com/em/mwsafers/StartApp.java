package com.em.mwsafers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric and prints what its screen shows. Left out of the default test
 * run: mvn -B test -Dtest=StartApp -Dserverurl=http://127.0.0.1:PORT/
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		MWsec main = AppRunner.start(System.getProperty("serverurl", App.getContext().getString(R.string.serverurl)));
		System.out.println("=== MWsec shows ===\n" + AppRunner.texts(main.getWindow().getDecorView()));
	}
}
