/*
 * Shows short messages as toasts built from a custom layout holding a text and an image. Both
 * overloads inflate a fresh layout, fill it, then set it as the view of one shared Toast held in a
 * static field, so each call replaces that toast's content. The toast is built when the class
 * loads, from App's context, so App must already exist.
 */
package com.em.mwsafers.library;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.em.mwsafers.R;

/**
 * Generic message box Alert handler.
 */
public class Alert {
	static Toast toast = Toast.makeText(App.getContext(), "", Toast.LENGTH_SHORT); // Only allow one
																	// toast to
																	// show at a
																	// time.

	/**
	 * Brief message Alert.
	 */
	public static void showToast(String text) {
		View layout = LayoutInflater.from(App.getContext()).inflate(R.layout.custom_toast_design, null);
		TextView textview = (TextView) layout.findViewById(R.id.text);
		textview.setText(text);
		ImageView i = (ImageView) layout.findViewById(R.id.image);
		// With no done flag there is no icon to show, so the image is removed from the layout
		// rather than left as an empty gap.
		i.setVisibility(View.GONE);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 100);
		// Overrides the short duration the shared toast was created with.
		toast.setDuration(Toast.LENGTH_LONG);

		toast.setView(layout);
		toast.show();
	}

	public static void showToast(String text, boolean done) {
		View layout = LayoutInflater.from(App.getContext()).inflate(R.layout.custom_toast_design, null);
		TextView textview = (TextView) layout.findViewById(R.id.text);
		textview.setText(text);
		ImageView i = (ImageView) layout.findViewById(R.id.image);
		// true shows the check drawable, false the cross.
		if (done){
			i.setImageResource(R.drawable.check);
		}
		else{
			i.setImageResource(R.drawable.cross);
		}

		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 100);
		toast.setDuration(Toast.LENGTH_LONG);

		toast.setView(layout);
		toast.show();
	}

}
