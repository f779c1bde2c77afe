/*
 * Drives the checklist screen end to end against the local sync server: it fills App.shoppingList
 * from the database, then lists, opens, changes, removes, e-mails and clears entries through the
 * views. Amounts are checked both on screen and through a freshly made Shoppinglist.
 */
package com.em.mwsafers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.em.mwsafers.db.DbFunctions;
import com.em.mwsafers.obj.Product;
import com.em.mwsafers.obj.Shoppinglist;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChecklistTest {

	private static ListView openChecklist(MWsec main) {
		main.openSlidingMenu();
		main.findViewById(R.id.btn_shoppinglist).performClick();
		// idle(0) runs the queued fragment transaction so the list exists before it is looked up.
		AppRunner.idle(0);
		return (ListView) main.findViewById(R.id.sv);
	}

	/** Long-presses the row as a finger does, then enters the amount. */
	private static void setAmount(ListView list, int row, String amount) {
		View child = list.getChildAt(row);
		float x = child.getLeft() + child.getWidth() / 2f;
		float y = child.getTop() + child.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Holding for the tap timeout plus the long-press timeout and a margin of 100 ms lets the
		// long-press fire before the finger lifts.
		AppRunner.idle(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100);
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		AppRunner.idle(100);
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(ask).getView()).setText(amount);
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRunner.idle(0);
	}

	private static String amounts() {
		String amounts = "";
		// Uses a new Shoppinglist rather than App.shoppingList, so the check covers what a freshly
		// loaded list sees.
		for (Shoppinglist.ShoppingItem item : new Shoppinglist().getAll()) {
			amounts += item.getID() + "=" + item.getAmount() + " ";
		}
		return amounts.trim();
	}

	@Test
	public void listsSetsRemovesSendsAndClears() throws Exception {
		MWsec main = AppRunner.start(AppRunner.server());
		// Five Safer products with S-600 left out leave four, each with amount 2, which is the row
		// count asserted below.
		for (Product product : DbFunctions.getProductsWithCat("Safer", 0, 0, 0)) {
			if (!product.getArtNo().equals("S-600")) {
				App.shoppingList.add(2, product);
			}
		}
		ListView list = openChecklist(main);
		assertEquals(4, list.getAdapter().getCount());
		assertTrue(AppRunner.texts(list).contains("Safer Small\n30x60x140 mm\n\n\n2 boxes"));

		// Index 1 of the unit spinner is inches, as FilterTest shows; the list is then opened and
		// looked up again before use.
		FilterTest.pick(main, R.id.spin_units, 1);
		list = openChecklist(main);
		list.performItemClick(list.getChildAt(0), 0, 0);
		AppRunner.idle(0);
		Dialog item = ShadowDialog.getLatestDialog();
		assertEquals("S-100 Safer Small", shadowOf(item).getTitle());
		String details = ((TextView) item.findViewById(R.id.details)).getText().toString();
		assertTrue(details, details.contains("Product Code: S-100"));
		item.dismiss();

		// Row 0 becomes 5 and row 1 gets 0, which takes it out: four rows become three and S-100
		// reads 5.
		setAmount(list, 0, "5");
		setAmount(list, 1, "0");
		assertEquals("S-100=5 S-200=2 S-300=2", amounts());
		list = openChecklist(main);
		assertEquals(3, list.getAdapter().getCount());

		main.findViewById(R.id.btn_email).performClick();
		// The started activity wraps the ACTION_SEND intent in its EXTRA_INTENT extra, as a
		// chooser does.
		Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String text = send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		assertTrue(text, text.contains("Safer Small (Art.no. S-100), 5 boxes (100 Pcs/Box)."));

		main.findViewById(R.id.btn_clear).performClick();
		// The list looked up before the e-mail is still on screen, so its adapter shows the
		// clearing.
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("", amounts());
	}
}
