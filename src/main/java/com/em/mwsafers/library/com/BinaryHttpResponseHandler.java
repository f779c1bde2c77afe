/*
 * Like its parent, turns a response into a success or failure message, but keeps the body as bytes
 * and overrides handleMessage so that the byte[] callbacks run instead of the String ones.
 */
package com.em.mwsafers.library.com;

import android.os.Message;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;
import org.apache.http.util.EntityUtils;

/**
 * Receives a binary body, accepted only for the allowed content types.
 */
public class BinaryHttpResponseHandler extends AsyncHttpResponseHandler {
	/**
	 * Matched as prefixes of the Content-Type header; an empty array rejects every response.
	 */
	private String[] allowedContentTypes = { "image/jpeg", "image/png" };

	public void setAllowedContentTypes(String[] allowedContentTypes) {
		this.allowedContentTypes = allowedContentTypes;
	}

	public void onSuccess(byte[] binaryData) {
	}

	public void onFailure(Throwable error, byte[] binaryData) {
	}

	@Override
	protected void handleMessage(Message msg) {
		if (msg.what == SUCCESS_MESSAGE) {
			onSuccess((byte[]) msg.obj);
		} else {
			Object[] failure = (Object[]) msg.obj;
			onFailure((Throwable) failure[0], (byte[]) failure[1]);
		}
	}

	@Override
	void sendResponseMessage(HttpResponse response) {
		respond(response, true);
	}

	/**
	 * The same outcome as sendResponseMessage, but the entity is left unread for the caller.
	 */
	void sendFakeResponseMessage(HttpResponse response) {
		respond(response, false);
	}

	/**
	 * The checks run in order: body read, content type, status. So a 404 page sent as text/html
	 * fails as "Content type not allowed" with status 404, and a response without Content-Type
	 * never succeeds.
	 */
	private void respond(HttpResponse response, boolean readBody) {
		int statusCode = response.getStatusLine().getStatusCode();
		byte[] body = null;
		try {
			// With readBody false the entity stays unread and the message carries null.
			if (readBody && response.getEntity() != null) {
				body = EntityUtils.toByteArray(response.getEntity());
			}
		} catch (IOException e) {
			sendFailureMessage(e, null);
			return;
		}
		Header contentType = response.getFirstHeader("Content-Type");
		boolean allowed = false;
		for (String type : allowedContentTypes) {
			if (contentType != null && contentType.getValue().startsWith(type)) {
				allowed = true;
			}
		}
		if (!allowed) {
			sendFailureMessage(new HttpResponseException(statusCode, "Content type not allowed"), body);
		} else if (statusCode >= 300) {
			sendFailureMessage(new HttpResponseException(statusCode, response.getStatusLine().getReasonPhrase()), body);
		} else {
			sendSuccessMessage(body);
		}
	}
}
