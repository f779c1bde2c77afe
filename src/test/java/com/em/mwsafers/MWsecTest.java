package com.em.mwsafers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.em.mwsafers.frag.AboutFragment;
import com.em.mwsafers.frag.FilterFragment;
import com.em.mwsafers.frag.ShoppinglistFragment;
import com.em.mwsafers.frag.TabFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start, the side menu and the top bar.
 */
@RunWith(RobolectricTestRunner.class)
public class MWsecTest {

	private static void press(MWsec main, int id) {
		main.openSlidingMenu();
		main.findViewById(id).performClick();
		AppRunner.idle(0);
	}

	private static String shownUrl(MWsec main) {
		View frame = main.getCurrentFragment().getView();
		return shadowOf((WebView) ((ViewGroup) frame).getChildAt(0)).getLastLoadedUrl();
	}

	@Test
	public void startsOnTheFilterScreenAndTheMenuSwitchesContent() {
		MWsec main = AppRunner.start("http://127.0.0.1:1/");
		assertTrue(main.getCurrentFragment() instanceof FilterFragment);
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
		assertEquals("Version: 1.0", ((TextView) main.findViewById(R.id.tv_version)).getText().toString());

		press(main, R.id.btn_shoppinglist);
		assertTrue(main.getCurrentFragment() instanceof ShoppinglistFragment);
		press(main, R.id.iv_logo);
		assertTrue(main.getCurrentFragment() instanceof FilterFragment);
	}

	@Test
	public void menuOpensTheWebPagesAndContactIntents() {
		MWsec main = AppRunner.start("http://127.0.0.1:1/");
		press(main, R.id.btn_broschyr);
		assertEquals("https://docs.example/catalogue/docs/", shownUrl(main));
		press(main, R.id.btn_web);
		assertEquals(main.getString(R.string.url), shownUrl(main));

		press(main, R.id.btn_phone);
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + main.getString(R.string.phonenbr), dial.getDataString());
		press(main, R.id.btn_email);
		Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(main.getString(R.string.email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void topBarShowsHelpAndTimedNotifications() throws Exception {
		MWsec main = AppRunner.start(AppRunner.server());
		main.findViewById(R.id.btnhelp).performClick();
		AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Information", shadowOf(help).getTitle().toString());
		assertTrue(shadowOf(help).getMessage().toString().startsWith("Enter the size of your product"));

		TabFragment tab = (TabFragment) main.getSupportFragmentManager().findFragmentById(R.id.tab_frame);
		TextView notification = (TextView) main.findViewById(R.id.tv_notification);
		tab.showNotification(0xff000000, "Hello", 50);
		assertEquals("Hello", notification.getText().toString());
		assertEquals(View.VISIBLE, notification.getVisibility());
		AppRunner.idle(300);
		assertEquals(View.GONE, notification.getVisibility());
	}
}
