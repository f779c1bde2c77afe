package com.em.mwsafers.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * An ImageButton that shows its content description as a word over its plain placeholder art,
 * and hides the word with itself.
 */
public class WordImageButton extends ImageButton {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WordImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		// 14 sp in pixels, so the word follows the user's font size.
		paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Concatenation turns a null description into the text "null". The baseline sits 0.35 ×
		// text size below the centre: a height of 48 and a size of 20 give y = (48 + 14) / 2 = 31.
		canvas.drawText("" + getContentDescription(), getWidth() / 2f, (getHeight() + paint.getTextSize() * 0.7f) / 2f, paint);
	}
}
