/*
 * One queued unit of AsyncHttpClient's pool: it executes its request with the client's shared
 * context and reports to the handler exactly once.
 */
package com.em.mwsafers.library.com;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

/**
 * Runs one request and hands the response, or the exception, to the handler.
 */
public class AsyncHttpRequest implements Runnable {
	private final DefaultHttpClient client;
	private final HttpContext context;
	private final HttpUriRequest request;
	private final AsyncHttpResponseHandler responseHandler;

	public AsyncHttpRequest(DefaultHttpClient client, HttpContext context, HttpUriRequest request,
			AsyncHttpResponseHandler responseHandler) {
		this.client = client;
		this.context = context;
		this.request = request;
		this.responseHandler = responseHandler;
	}

	@Override
	public void run() {
		HttpResponse response;
		try {
			response = client.execute(request, context);
		} catch (Exception e) {
			// Any exception, runtime ones included, ends as a failure with no content, and the
			// response path is skipped.
			responseHandler.sendFailureMessage(e, null);
			return;
		}
		// The handler reads the body and judges the status code itself.
		responseHandler.sendResponseMessage(response);
	}
}
