package com.em.mwsafers.library;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.em.mwsafers.R;

/**
 * A custom Progress dialog view. 
 */
public class WhiteProgressDialog extends Dialog {
	TextView text;

	/**
	 * Modal Dialog progressbar.
	 * 
	 * @param context
	 */
	public WhiteProgressDialog(Context context) {
		super(context, R.style.WhiteProgressDialog);
		setContentView(R.layout.custom_dialog_progress); 
		// This lookup must come after setContentView, or findViewById returns null.
		text = (TextView)findViewById(R.id.text);

		setTitle("");
		// Cancelable, so the back key dismisses the dialog.
		setCancelable(true);
	}  
	
	/**
	 * Set Message to the Dialog text.
	 * 
	 * @param message
	 */
	public void setMessage(String message) {
		text.setText(message);
	}
}
