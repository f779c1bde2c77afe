package com.em.mwsafers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.em.mwsafers.frag.ItemFragment;
import com.em.mwsafers.obj.Shoppinglist;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The product dialog, opened from the results: details, fill percent, the checklist button and the
 * image viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemTest {

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static void addToChecklist(Dialog item, String amount) {
		item.findViewById(R.id.ll_addtolist).performClick();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		EditText field = (EditText) shadowOf(ask).getView();
		field.setText(amount);
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRunner.idle(0);
	}

	@Test
	public void showsTheProductAndAddsItToTheChecklist() throws Exception {
		MWsec main = AppRunner.start(AppRunner.server());
		// Rebuilt by the system with no product to show, the dialog closes.
		App.currentItem = null;
		new ItemFragment().show(main.getSupportFragmentManager(), "rebuilt");
		AppRunner.idle(0);
		assertNull(main.getSupportFragmentManager().findFragmentByTag("rebuilt"));

		FilterTest.type(main, R.id.et_width, "50");
		FilterTest.type(main, R.id.et_height, "20");
		FilterTest.type(main, R.id.et_depth, "100");
		FilterTest.filter(main);
		GridView grid = (GridView) main.findViewById(R.id.gv);
		// Closed before the 3D view is called.
		grid.performItemClick(null, 0, 0);
		AppRunner.idle(0);
		ShadowDialog.getLatestDialog().dismiss();
		AppRunner.idle(600);

		grid.performItemClick(null, 0, 0);
		AppRunner.idle(600);

		Dialog item = ShadowDialog.getLatestDialog();
		String details = text(item.getWindow().getDecorView(), R.id.details);
		assertTrue(details, details.contains("Product Code: S-100") && details.contains("Pcs/Box: 100"));
		assertTrue(details, details.contains("Inner dimensions: 30x60x140 mm") && details.contains("Margin: 10 x 10 x 40 mm"));
		assertEquals("40%", text(item.getWindow().getDecorView(), R.id.tv_percent));

		addToChecklist(item, "");
		assertEquals("Enter amount.", text(ShadowToast.getLatestToast().getView(), R.id.text));
		assertEquals(0, App.shoppingList.getAll().size());
		addToChecklist(item, "3");
		Shoppinglist.ShoppingItem added = App.shoppingList.getAll().get(0);
		assertEquals("S-100", added.getID());
		assertEquals(3, added.getAmount());

		View image = item.findViewById(R.id.img);
		for (int i = 0; i < 500 && (image == null || image.getVisibility() != View.VISIBLE); i++) {
			AppRunner.idle(10);
			image = item.findViewById(R.id.img);
		}
		image.performClick();
		Intent viewer = shadowOf(main).getNextStartedActivity();
		assertEquals(ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
		assertTrue(viewer.getStringExtra("url").startsWith(AppRunner.server() + "img/small"));
	}
}
