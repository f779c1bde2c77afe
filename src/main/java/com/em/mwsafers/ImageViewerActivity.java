package com.em.mwsafers;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows one image whole; its address comes as the extra "url".
 */
public class ImageViewerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The ImageView is the whole content; no layout file is used.
		ImageView image = new ImageView(this);
		setContentView(image);
		ImageLoader.getInstance().displayImage(getIntent().getStringExtra("url"), image);
	}
}
