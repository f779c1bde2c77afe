/*
 * Makes AsyncHttpClient requests blocking: sendRequest runs each request on the calling thread,
 * and the handlers pass messages straight to handleMessage, so the callbacks have finished by the
 * time a call such as get or post returns. Callbacks write into the fields result, binaryResult,
 * httpresponse and responseCode, which the public methods then return. Each call overwrites them,
 * so a value must be read right after the call that set it. Subclasses supply onRequestFailed,
 * whose return value becomes the result of a failed text request.
 */
package com.em.mwsafers.library.com;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

/**
 * Internal class, representing the HttpClient, that makes queries to server.
 *
 */
public abstract class SyncHttpClient extends AsyncHttpClient {

    public SyncHttpClient(String customUserAgent) {
        super(customUserAgent);
    }

    public SyncHttpClient() {
        super();
    }

	private String result;
	private byte[] binaryResult;
	private HttpResponse httpresponse;
	private int responseCode;

	public int getResponseCode(){
		return responseCode;
	}

	@Override
	protected void sendRequest(DefaultHttpClient client,
			HttpContext httpContext, HttpUriRequest uriRequest,
			String contentType, AsyncHttpResponseHandler responseHandler,
			Context context) {
		if (contentType != null) {
			uriRequest.addHeader("Content-Type", contentType);
		}

		// Calling run directly blocks the caller until the handler has processed the response or
		// the failure.
		new AsyncHttpRequest(client, httpContext, uriRequest, responseHandler)
				.run();
	}

	public void delete(String url, RequestParams queryParams,
			AsyncHttpResponseHandler responseHandler) {
		// The parameters go in the query, as with get.
		delete(queryParams == null ? url : url + "?" + queryParams.getParamString(), responseHandler);
	}

	/**
	 * Returns what responseHandler stored: the body on success or onRequestFailed's text on
	 * failure.
	 */
	public String get(String url, RequestParams params) {
		get(url, params, responseHandler);
		return result;
	}
	
	/**
	 * Bypasses the handlers, so result and responseCode stay unchanged. BufferedHttpEntity reads a
	 * non-repeatable body into memory, so the returned stream does not depend on the open
	 * connection.
	 */
	public InputStream getStream(URI url) throws ClientProtocolException, IOException {
	    HttpGet httpRequest = new HttpGet(url.toString());

	    HttpClient httpclient = getHttpClient();
	    HttpResponse response = httpclient.execute(httpRequest);

	    HttpEntity entity = response.getEntity();
	    BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
	    InputStream instream = bufHttpEntity.getContent();

	    return instream;

	}
	
	/**
	 * binaryResult is not cleared first; onSuccess sets it and onFailure sets it to null.
	 */
	public byte[] getFile(String URL){
		get(URL, null, binaryResponseHandler);
		return binaryResult;
	}
	
	/**
	 * The allowed types stay on the shared handler, so they also apply to later getFile(URL)
	 * calls.
	 */
	public byte[] getFile(String URL, String[] allowedTypes){
		binaryResponseHandler.setAllowedContentTypes(allowedTypes);
		get(URL, null, binaryResponseHandler);
		return binaryResult;
	}
	
	public String get(String url) {
		get(url, null, responseHandler);
		return result;
	}

	public String put(String url, RequestParams params) {
		put(url, params, responseHandler);
		return result;
	}

	public String put(String url) {
		put(url, null, responseHandler);
		return result;
	}

	public String post(String url, RequestParams params) {
		post(url, params, responseHandler);
		return result;
	}
	
	public HttpResponse postForHttpResponse(String url, RequestParams params) {
		String[] allowedTypes = { "text/html" };
		httpResponseResponseHandler.setAllowedContentTypes(allowedTypes);
		// This handler drops its failure messages, so a failed request leaves null here.
		httpresponse = null;
		post(url, params, httpResponseResponseHandler);
		return httpresponse;
	}

	public String post(String url) {
		post(url, null, responseHandler);
		return result;
	}

	public String delete(String url, RequestParams params) {
		delete(url, params, responseHandler);
		return result;
	}

	public String delete(String url) {
		delete(url, null, responseHandler);
		return result;
	}

	/**
	 * Handles every text request; sendResponseMessage records the status code before handing the
	 * response to the parent.
	 */
	AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

		@Override
		void sendResponseMessage(HttpResponse response) {
			responseCode = response.getStatusLine().getStatusCode();
			super.sendResponseMessage(response);
		}

		@Override
		protected void sendMessage(Message msg) {
			handleMessage(msg);
		}

		@Override
		public void onSuccess(String content) {
			result = content;
		}
		
		@Override
		public void onFailure(Throwable t, String content) {
			result = onRequestFailed(t, content);
		}
	};

    public abstract String onRequestFailed(Throwable t, String content);
	
	/**
	 * Used only by postForHttpResponse. It keeps the raw HttpResponse, and its empty sendMessage
	 * means no success or failure callback arrives through messages.
	 */
	BinaryHttpResponseHandler httpResponseResponseHandler = new BinaryHttpResponseHandler(){

		@Override
		public void onFailure(Throwable error, byte[] binaryData) {
			Log.e("SyncHttpClient", error.toString());
			result = null;
		}

		@Override
		public void onSuccess(byte[] binaryData) {
			binaryResult = binaryData;
		}
		
		@Override
        protected void sendMessage(Message msg) {
        }
		
		@Override
		void sendResponseMessage(HttpResponse response) {
			responseCode = response.getStatusLine().getStatusCode();
			httpresponse = response;
			super.sendFakeResponseMessage(response);
		}
	};
	
	/**
	 * Used by getFile; like responseHandler it handles messages at once, so binaryResult is set
	 * before get returns.
	 */
	BinaryHttpResponseHandler binaryResponseHandler = new BinaryHttpResponseHandler(){

		@Override
		public void onFailure(Throwable error, byte[] binaryData) {
			Log.e("SyncHttpClient", error.toString());
			binaryResult = null;
		}

		@Override
		public void onSuccess(byte[] binaryData) {
			binaryResult = binaryData;
		}
		
		@Override
        protected void sendMessage(Message msg) {
			handleMessage(msg);
        }
		
		@Override
		void sendResponseMessage(HttpResponse response) {
			responseCode = response.getStatusLine().getStatusCode();
			super.sendResponseMessage(response);
		}
	};
}
