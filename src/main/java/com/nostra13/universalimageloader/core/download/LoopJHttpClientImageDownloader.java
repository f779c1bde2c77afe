package com.nostra13.universalimageloader.core.download;

import com.em.mwsafers.library.App;

import java.io.IOException;
import java.io.InputStream;

/**
 * The app's own image downloader: images are fetched through the app's SimpleRestClient.
 */
public class LoopJHttpClientImageDownloader implements ImageDownloader {

	public LoopJHttpClientImageDownloader() {
	}

	@Override
	public InputStream getStream(String imageUri, Object extra) throws IOException {
		return App.simpleRestClient.getStream(imageUri);
	}
}
