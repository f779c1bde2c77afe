package com.em.mwsafers.library.com;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.util.EntityUtils;

/**
 * Receives the outcome of a request. Made on a thread with a Looper, it delivers the outcome on
 * that thread; otherwise at once, on the thread that ran the request.
 */
public class AsyncHttpResponseHandler {
	protected static final int SUCCESS_MESSAGE = 0;
	protected static final int FAILURE_MESSAGE = 1;

	private Handler handler;

	public AsyncHttpResponseHandler() {
		// A handler made on a thread with no Looper, such as a pool thread, gets no Handler, and
		// its messages then run inline.
		if (Looper.myLooper() != null) {
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					AsyncHttpResponseHandler.this.handleMessage(msg);
				}
			};
		}
	}

	public void onSuccess(String content) {
	}

	public void onFailure(Throwable error, String content) {
	}

	protected void sendMessage(Message msg) {
		if (handler != null) {
			handler.sendMessage(msg);
		} else {
			handleMessage(msg);
		}
	}

	/**
	 * A success message holds the content; a failure message holds the error and the content.
	 */
	protected void handleMessage(Message msg) {
		if (msg.what == SUCCESS_MESSAGE) {
			onSuccess((String) msg.obj);
		} else {
			Object[] failure = (Object[]) msg.obj;
			// failure[1] is the body when there was one, else null.
			onFailure((Throwable) failure[0], (String) failure[1]);
		}
	}

	void sendSuccessMessage(Object content) {
		sendMessage(Message.obtain(null, SUCCESS_MESSAGE, content));
	}

	void sendFailureMessage(Throwable error, Object content) {
		sendMessage(Message.obtain(null, FAILURE_MESSAGE, new Object[] { error, content }));
	}

	void sendResponseMessage(HttpResponse response) {
		StatusLine status = response.getStatusLine();
		// body stays null for a response with no entity.
		String body = null;
		try {
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				body = EntityUtils.toString(entity, "UTF-8");
			}
		} catch (IOException e) {
			// A read error is reported without a status, and no success follows.
			sendFailureMessage(e, null);
			return;
		}
		// Any status of 300 or more is a failure, with the body passed along. For example, 404
		// gives an HttpResponseException carrying 404 and its reason phrase.
		if (status.getStatusCode() >= 300) {
			sendFailureMessage(new HttpResponseException(status.getStatusCode(), status.getReasonPhrase()), body);
		} else {
			sendSuccessMessage(body);
		}
	}
}
