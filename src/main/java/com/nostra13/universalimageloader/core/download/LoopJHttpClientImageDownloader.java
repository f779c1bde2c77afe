package com.nostra13.universalimageloader.core.download;

import com.em.mwsafers.library.App;

import java.io.IOException;
import java.io.InputStream;

/**
 * The app's own image downloader: network images are fetched through the app's SimpleRestClient;
 * files, such as the disc cache's, are read as the base downloader reads them.
 */
public class LoopJHttpClientImageDownloader extends BaseImageDownloader {

	public LoopJHttpClientImageDownloader() {
		super(App.getContext());
	}

	@Override
	protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
		// App.simpleRestClient must already exist when the first network image loads.
		return App.simpleRestClient.getStream(imageUri);
	}
}
