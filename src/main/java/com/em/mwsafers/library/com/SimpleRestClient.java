/*
 * Sends HTTP requests to a fixed base URL or to a given URL, either asynchronously through aClient
 * with a callback or blocking through sClient, which returns the body as a string. Blocking posts
 * store successful replies in a map keyed by URL plus parameter string, and cache() answers from
 * that map for up to five minutes, so a caller can try cache(params) first and fall back to
 * post(params). When sending is switched on, each post and cache lookup adds an "identifier"
 * parameter first, so keys built by post and by cache agree. The identifier and its switch are
 * static and so shared by every instance.
 */
package com.em.mwsafers.library.com;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Wrapper around an AsyncHttpClient and a SyncHttpClient with a short-lived response cache.
 */
public class SimpleRestClient {
    /**
     * Both clients receive this value when the field initialisers run, before either constructor
     * body, so changing the field later does not reach them.
     */
    private String customUserAgent = "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.17 (KHTML, like Gecko) Chrome/24.0.1312.60 Safari/537.17";
	private String REST_URL = "https://dispatch.example/";
	HashMap<String, CacheObject> cache = new HashMap<String, CacheObject>();
	private AsyncHttpClient aClient = new AsyncHttpClient(customUserAgent);
	/**
	 * sClient turns a failure into the exception's toString text and returns it as the body, which
	 * is why post checks replies for "Exception" and "java.net." before caching them.
	 */
	private SyncHttpClient sClient = new SyncHttpClient(customUserAgent){
        @Override
        public String onRequestFailed(Throwable error, String content) {
            return error.toString();
        }
	};

	public HttpClient getHttpClient(){
		return aClient.getHttpClient();
	}
	
	public AsyncHttpClient getAsyncHttpClient(){
		return aClient;
	}
	
	/**
	 * No credentials are set here; only the base URL replaces the default.
	 */
	public SimpleRestClient(String url) {
		REST_URL = url;
	}
	
	/**
	 * Credentials go to both clients, so asynchronous and blocking calls authenticate alike; the
	 * field initialisers have already built both clients by this point.
	 */
	public SimpleRestClient(String url, String userName, String password) {
		REST_URL = url;

		aClient.setBasicAuth(userName, password);
		sClient.setBasicAuth(userName, password);
	}
	
	/**
	 * Copies each pair by name and value into a new RequestParams, in list order.
	 */
	public RequestParams convert(List<NameValuePair> np){
		RequestParams p = new RequestParams();
		
		for(NameValuePair n : np){
			p.put(n.getName(), n.getValue());
		}
		
		return p;
	}
	
	 public void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		 aClient.get(url, params, responseHandler);
	  }
	 
	public void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		// hasIdentifier leaves an identifier the caller already put in place instead of adding
		// another.
		if (sendIdentifier && !params.hasIdentifier()) params.put("identifier", "" + identifier);
		 aClient.post(url, params, responseHandler);
	}
	
	public void get(RequestParams params, AsyncHttpResponseHandler responseHandler) {
		 aClient.get(REST_URL, params, responseHandler);
	}
	
	public void post(RequestParams params, AsyncHttpResponseHandler responseHandler) {
		if (sendIdentifier && !params.hasIdentifier()) params.put("identifier", "" + identifier);
		 aClient.post(REST_URL, params, responseHandler);
	}
	
	public String get(String url, RequestParams params) {
		return sClient.get(url, params);
	}
	
	public String get(String URL) {
		return sClient.get(URL);
	}

	public String post(String url, RequestParams params) {
		if (sendIdentifier && !params.hasIdentifier()) params.put("identifier", "" + identifier);
		String response = sClient.post(url, params);
		// A reply containing "Exception" or "java.net." is treated as a failure and not cached; a
		// failed lookup, for example, yields "java.net.UnknownHostException: ..." from
		// onRequestFailed. A genuine server reply holding either word is skipped too.
		if(!response.contains("Exception") && !response.contains("java.net.")){
			CacheObject co = new CacheObject(url, params, response);
			// Replacing the entry resets its creation time, so it stays fresh for another five
			// minutes. The key holds the URL, so the same params sent to another URL get their
			// own entry.
			cache.remove(co.paramsKey());

			cache.put(co.paramsKey(), co);
		}
		Log.i("SimpleRestClient", "post(URL, RP p) params: " + params.getParamString());
		return response;
	}
	
	public HttpResponse postForHttpResponse(String url, RequestParams params) {
		if (sendIdentifier && !params.hasIdentifier()) params.put("identifier", "" + identifier);
		HttpResponse response = sClient.postForHttpResponse(url, params);
		Log.i("SimpleRestClient", "postForHttpResponse(URL, RP p) params: " + params.getParamString());
		return response;
	}
	
	public String get(RequestParams params) {
		return sClient.get(REST_URL, params);
	}
	
	public String post(RequestParams params) {
		if (sendIdentifier && !params.hasIdentifier()) params.put("identifier", "" + identifier);
		String response = sClient.post(REST_URL, params);
		// Same caching as post(url, params), but keyed under REST_URL, which is the only URL
		// cache() looks up.
		if(!response.contains("Exception") && !response.contains("java.net.")){
			CacheObject co = new CacheObject(REST_URL, params, response);
			cache.remove(co.paramsKey());

			cache.put(co.paramsKey(), co);
		}
		Log.i("SimpleRestClient", "post(RP p) params: " + params.getParamString());

		return response;
	}
	
	/**
	 * Blocking post whose reply never enters the cache; an older cached reply for the same params
	 * stays until it expires.
	 */
	public String postNoCache(RequestParams params) {
		if (sendIdentifier && !params.hasIdentifier()) params.put("identifier", "" + identifier);
		String response = sClient.post(REST_URL, params);
		Log.i("SimpleRestClient", "postNoCache(RP p) params: " + params.getParamString());
		return response;
	}
	
	/**
	 * Expired entries are purged first, then REST_URL plus the parameter string is looked up. The
	 * identifier is added before the key is built so it matches the key post stored. Returns null
	 * on a miss or an expired hit, and also if the map changes during the purge.
	 */
	public String cache(RequestParams params) {
		if (sendIdentifier && !params.hasIdentifier()) params.put("identifier", "" + identifier);
		
		Log.i("SimpleRestClient", "cache(RP p) params: " + params.getParamString());

		try{
			Set<String> keys = cache.keySet();
			Iterator<String> keyIterator = keys.iterator();
			//Check for expired keys
			while(keyIterator.hasNext()){
				String key = keyIterator.next();
				// An entry created at 0 ms counts as old from 300001 ms on, so the iterator
				// removes it.
				if(cache.get(key).isOld()){
					keyIterator.remove();
				}
			}
		}catch(ConcurrentModificationException ce){
			ce.printStackTrace();
			return null;
		}

		
		String key = REST_URL + CacheObject.paramsKey(params);
		if(cache.containsKey(key)){
			CacheObject co = cache.get(key);
			if(!co.isOld()){
				Log.d("ResponseCache", "ResponseCache did contain key=" + key + " and is not old");
				return co.response;
			}else{
				Log.d("ResponseCache", "ResponseCache did contain key=" + key + " but is old");
			}
		}
		Log.d("ResponseCache", "ResponseCache did not contain key=" + key);
		return null;
	}
	
	private String getAbsoluteUrl(String relativeUrl) {
	    return REST_URL + relativeUrl;
	}
	
	public byte[] getFile(String URL){
		return sClient.getFile(URL);
	}
	
	public byte[] getFile(String URL, String[] allowedTypes){
		return sClient.getFile(URL, allowedTypes);
	}
	
	/**
	 * Returns null if the request fails; the error is only printed.
	 */
	public InputStream getStream(URI uri) {
		try {
			return sClient.getStream(uri);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Any error, including a malformed URL, leaves null as the result.
	 */
	public InputStream getStream(String url) {
		InputStream stream = null;
		try{
			URI uri = new URI(url);
			stream = sClient.getStream(uri);
		}catch(Exception e){
			
		}
		return stream;
	}	

	/**
	 * Stores a reply under REST_URL as if post(params) had received it, starting a fresh
	 * five-minute life. The identifier is not added here, so when sending is on, params must
	 * already hold it for cache() to find the entry.
	 */
	public void addCacheObject(RequestParams params, String response) {
		CacheObject co = new CacheObject(REST_URL, params, response);
		cache.remove(co.paramsKey());

		cache.put(co.paramsKey(), co);
	}

	public void clearCache() {
		cache.clear();
	}
	
	/**
	 * One cached reply with its creation time; the url and params it was stored under form its map
	 * key.
	 */
	public static class CacheObject {
		long created = System.currentTimeMillis();
		String response = "";
		String url = "";
		RequestParams params = new RequestParams();
		
		public CacheObject(String url, RequestParams params, String response) {
			this.params = params;
			this.response = response;
			this.url = url;
		}
		
		/**
		 * The key is the URL followed by each name and value, in list order: user=5, page=2 gives
		 * URL + "user=5&page=2&".
		 */
		public String paramsKey() {
			return url + paramsKey(params);
		}
		
		/**
		 * The key without the URL, so a lookup by the URL and params matches stored entries.
		 */
		public static String paramsKey(RequestParams params) {
			String key = "";
			for (BasicNameValuePair p : params.getParamsList()) {
				key += p.getName() + "=";
				key += p.getValue() + "&";
			}
			return key;
		}
		
		/**
		 * True once more than five minutes (300000 ms) have passed since the object was
		 * constructed.
		 */
		public boolean isOld() {
			return (System.currentTimeMillis() - created) > 5 * 60 * 1000;
		}
	}

	/**
	 * Static, so setIdentifier on any instance changes what every instance sends.
	 */
	private static String identifier = "";
	private static boolean sendIdentifier = false;

	/**
	 * No method turns sending back off; once set, every instance adds the identifier to posts and
	 * cache lookups.
	 */
	public void setSendIdentifier(){
		SimpleRestClient.sendIdentifier = true;
	}

	public void setIdentifier(String identifier){
		SimpleRestClient.identifier = identifier;
	}
}
