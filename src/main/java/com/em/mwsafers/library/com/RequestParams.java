/*
 * Collects string parameters and turns them into a name-value list, a query string for GET, or a
 * url-encoded form entity for POST and PUT, all in UTF-8.
 */
package com.em.mwsafers.library.com;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * Request parameters, kept in the order they were put; putting a key again replaces its value.
 */
public class RequestParams {
	/**
	 * A LinkedHashMap keeps a key at its first position even when its value is replaced.
	 */
	private final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

	public RequestParams() {
	}

	public void put(String key, String value) {
		params.put(key, value);
	}

	public boolean hasIdentifier() {
		return params.containsKey("identifier");
	}

	public List<BasicNameValuePair> getParamsList() {
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		return list;
	}

	/**
	 * The URL-encoded form, for example "a=1&b=2".
	 */
	public String getParamString() {
		// Form encoding turns a space into '+', so a=x y becomes a=x+y.
		return URLEncodedUtils.format(getParamsList(), "UTF-8");
	}

	HttpEntity getEntity() {
		try {
			return new UrlEncodedFormEntity(getParamsList(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support.
			throw new IllegalStateException(e);
		}
	}
}
