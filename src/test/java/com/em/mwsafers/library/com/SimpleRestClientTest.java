package com.em.mwsafers.library.com;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.em.mwsafers.AppRunner;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * SimpleRestClient and the HTTP client classes under it, against a server on 127.0.0.1 that
 * answers with what it got: the form body of a POST, the query of a GET.
 */
@RunWith(RobolectricTestRunner.class)
public class SimpleRestClientTest {
	private HttpServer server;
	private String base;

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String query = exchange.getRequestURI().getRawQuery();
			byte[] body = "POST".equals(exchange.getRequestMethod()) ? exchange.getRequestBody().readAllBytes()
					: ("" + query).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/html");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private static RequestParams params(String key, String value) {
		RequestParams params = new RequestParams();
		params.put(key, value);
		return params;
	}

	@Test
	public void blockingPostsAreCachedFailuresAreNotAndTheIdentifierIsSent() {
		SimpleRestClient client = new SimpleRestClient(base);
		assertEquals("table=sync", client.post(params("table", "sync")));
		assertEquals("table=sync", client.cache(params("table", "sync")));
		assertNull(client.cache(params("tag", "sync")));

		SimpleRestClient down = new SimpleRestClient("http://127.0.0.1:1/");
		assertTrue(down.post(params("table", "synccat")).contains("Exception"));
		assertNull(down.cache(params("table", "synccat")));

		client.setIdentifier("device 1");
		client.setSendIdentifier();
		assertEquals("table=sync&identifier=device+1", client.postNoCache(params("table", "sync")));
	}

	@Test
	public void blockingDeleteSendsItsParamsAndAFailedPostGivesNoResponse() {
		SimpleRestClient client = new SimpleRestClient(base);
		assertEquals(200, client.postForHttpResponse(base, params("table", "sync")).getStatusLine().getStatusCode());
		assertNull(client.postForHttpResponse("http://127.0.0.1:1/", params("table", "sync")));

		SyncHttpClient sync = new SyncHttpClient() {
			@Override
			public String onRequestFailed(Throwable t, String content) {
				return null;
			}
		};
		assertEquals("id=7", sync.delete(base, params("id", "7")));
	}

	@Test
	public void asynchronousGetReachesOnSuccess() {
		final String[] content = new String[1];
		new SimpleRestClient(base).get(base, params("q", "a b"), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String received) {
				content[0] = received;
			}
		});
		for (int i = 0; i < 500 && content[0] == null; i++) {
			AppRunner.idle(10);
		}
		assertEquals("q=a+b", content[0]);
	}

	@Test
	public void getFileRefusesAContentTypeThatIsNotAllowed() {
		SimpleRestClient client = new SimpleRestClient(base);
		assertNull(client.getFile(base + "?page"));
		assertArrayEquals("page".getBytes(StandardCharsets.UTF_8), client.getFile(base + "?page", new String[] { "text/html" }));
		assertNull(client.getFile(base + "?page", new String[] { "image/png" }));
	}
}
