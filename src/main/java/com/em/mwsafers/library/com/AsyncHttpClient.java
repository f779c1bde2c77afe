/*
 * Builds one Apache DefaultHttpClient per instance, with http on port 80 and https on 443, and
 * turns get, post, put and delete calls into requests handed to a thread pool shared by all
 * instances. Each request runs as an AsyncHttpRequest, which passes the response or exception to
 * the caller's AsyncHttpResponseHandler, while the calling method returns at once. How https
 * certificates are checked is fixed by App.SSL_SECURE when the client is constructed.
 */
package com.em.mwsafers.library.com;

import android.content.Context;

import com.em.mwsafers.library.App;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpVersion;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * Sends requests on a small thread pool and hands each outcome to its AsyncHttpResponseHandler.
 */
public class AsyncHttpClient {
	/**
	 * Static, so all clients together run at most three requests at a time; further ones wait in
	 * the pool's queue.
	 */
	private static final ExecutorService threadPool = Executors.newFixedThreadPool(3);

	private final DefaultHttpClient httpClient;
	/**
	 * One context reused for every request this client sends.
	 */
	private final HttpContext httpContext = new BasicHttpContext();

	public AsyncHttpClient() {
		// A null user agent leaves the library's default in place.
		this(null);
	}

	/**
	 * https follows App.SSL_SECURE as it is when the client is made.
	 */
	public AsyncHttpClient(String userAgent) {
		BasicHttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		if (userAgent != null) {
			HttpProtocolParams.setUserAgent(params, userAgent);
		}
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https", sslSocketFactory(), 443));
		// The thread-safe connection manager lets the pool's threads use this one client at the
		// same time.
		httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
	}

	private static SSLSocketFactory sslSocketFactory() {
		// ALLOW_TRUSTED uses the platform's standard factory; every other setting goes through
		// PolicySSLSocketFactory.
		if (App.SSL_SECURE == App.ALLOW_TRUSTED) {
			return SSLSocketFactory.getSocketFactory();
		}
		try {
			SSLSocketFactory factory = new PolicySSLSocketFactory();
			factory.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
			return factory;
		} catch (Exception e) {
			// Checked exceptions from building the factory surface as an unchecked one, so the
			// constructors need not declare them.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Accepts a server certificate as App.SSL_SECURE says: any (ALLOW_ALL), one within its
	 * validity dates (ALLOW_VALID), or one whose subject contains App.SSLtestString (ALLOW_CUSTOM).
	 */
	private static class PolicySSLSocketFactory extends SSLSocketFactory {
		/**
		 * getInstance may throw a checked exception here, which is allowed because the only
		 * constructor declares throws Exception.
		 */
		private final SSLContext context = SSLContext.getInstance("TLS");

		PolicySSLSocketFactory() throws Exception {
			super((KeyStore) null);
			TrustManager trustManager = new X509TrustManager() {
				@Override
				public void checkClientTrusted(X509Certificate[] chain, String authType) {
				}

				@Override
				public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
					// checkValidity throws subclasses of CertificateException when the leaf
					// certificate is expired or not yet valid; only chain[0] is looked at.
					if (App.SSL_SECURE == App.ALLOW_VALID) {
						chain[0].checkValidity();
					} else if (App.SSL_SECURE == App.ALLOW_CUSTOM
							&& !chain[0].getSubjectDN().getName().contains(App.SSLtestString)) {
						throw new CertificateException("Certificate subject lacks " + App.SSLtestString);
					}
				}

				@Override
				public X509Certificate[] getAcceptedIssuers() {
					return new X509Certificate[0];
				}
			};
			// Null key managers and a null random source let the SSLContext use its defaults, with
			// the trust manager above deciding on server certificates.
			context.init(null, new TrustManager[] { trustManager }, null);
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
			// Both socket methods take their sockets from the context, so connections made through
			// them use the policy's trust manager.
			return context.getSocketFactory().createSocket(socket, host, port, autoClose);
		}

		@Override
		public Socket createSocket() throws IOException {
			return context.getSocketFactory().createSocket();
		}
	}

	public DefaultHttpClient getHttpClient() {
		return httpClient;
	}

	public void setBasicAuth(String user, String password) {
		// AuthScope.ANY offers these credentials to any host and realm that asks.
		httpClient.getCredentialsProvider().setCredentials(AuthScope.ANY, new UsernamePasswordCredentials(user, password));
	}

	public void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		String query = params == null ? url : url + "?" + params.getParamString();
		sendRequest(httpClient, httpContext, new HttpGet(query), null, responseHandler, null);
	}

	public void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		sendRequest(httpClient, httpContext, withForm(new HttpPost(url), params), null, responseHandler, null);
	}

	public void put(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		sendRequest(httpClient, httpContext, withForm(new HttpPut(url), params), null, responseHandler, null);
	}

	public void delete(String url, AsyncHttpResponseHandler responseHandler) {
		sendRequest(httpClient, httpContext, new HttpDelete(url), null, responseHandler, null);
	}

	/**
	 * Null params send the request with no body; otherwise the params go as a UTF-8 url-encoded
	 * form.
	 */
	private static HttpUriRequest withForm(HttpEntityEnclosingRequestBase request, RequestParams params) {
		if (params != null) {
			request.setEntity(params.getEntity());
		}
		return request;
	}

	protected void sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
			String contentType, AsyncHttpResponseHandler responseHandler, Context context) {
		if (contentType != null) {
			uriRequest.addHeader("Content-Type", contentType);
		}
		// Returns before the request runs; the outcome reaches responseHandler later, by way of a
		// pool thread.
		threadPool.submit(new AsyncHttpRequest(client, httpContext, uriRequest, responseHandler));
	}
}
