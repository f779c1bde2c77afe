/*
 * A fragment whose view is a new WebView that loads the URL given to the constructor, with
 * built-in zoom controls as last set by allowZoom.
 */
package com.em.mwsafers.frag;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a web page.
 */
@SuppressLint("ValidFragment")
public class WebFragment extends Fragment {
	String url;
	boolean zoom = false;

	public WebFragment(String url) {
		this.url = url;
	}

	public void allowZoom(boolean allow) {
		zoom = allow;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		WebView wv = new WebView(getActivity());
		// zoom is read only here, so allowZoom has to be called before the view is created to have
		// an effect.
		wv.getSettings().setBuiltInZoomControls(zoom);
		// Links open in this view rather than in a browser.
		wv.setWebViewClient(new WebViewClient());
		wv.loadUrl(url);
		return wv;
	}
}
