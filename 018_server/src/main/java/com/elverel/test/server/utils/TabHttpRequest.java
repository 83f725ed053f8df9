/*
 * Wraps Apache HttpClient in static helpers that build GET, POST, PUT, PATCH and DELETE requests,
 * run them, and return the result as a TabHttpResponse. Every request goes through processRequest,
 * which sets the redirect flag, attaches cookies, picks a cached client for the host and scheme,
 * logs, executes, stores any Set-Cookie headers, reads the body and logs the response. The
 * client's own cookie handling is turned off, so two ThreadLocal maps keyed by host hold this
 * class's clients and cookie stores, and nothing is shared between threads. The XSRF-TOKEN cookie
 * is also mirrored into an X-XSRF-TOKEN header, or into a multipart body part when that is
 * enabled. Calling shutdown closes and forgets the current thread's clients and cookies.
 */
package com.elverel.test.server.utils;

import com.google.common.io.ByteStreams;
import com.elverel.test.server.configuration.ServerTestConfig;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Scanner;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPatch;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.cookie.MalformedCookieException;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.impl.cookie.BestMatchSpec;
import org.apache.http.message.BasicHeaderElementIterator;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.log4j.Logger;

public class TabHttpRequest {

	/**
	 * Starts as null and is filled lazily by getUserAgent from the configuration; setHeader sends
	 * it as the User-Agent of every request.
	 */
	protected static String s_useragent = null;
	/**
	 * Read once when the class loads. addTrustAllSSL uses these only when it builds an HTTPS
	 * client, so a change made through setKeyStoreFile reaches only clients created after that,
	 * because existing clients stay cached per thread and host.
	 */
	protected static String s_keyStoreType = ServerTestConfig.getInstance().getKeyStoreType();
	protected static String s_keyStoreFile = ServerTestConfig.getInstance().getKeyStoreFile();
	protected static String s_keyStorePassword = ServerTestConfig.getInstance().getKeyStorePassword();
	/**
	 * processRequest copies this onto each request as the redirect-handling parameter, so a change
	 * applies from the next request on.
	 */
	protected static Boolean s_httpredirect = true;
	/**
	 * When true, the multipart post paths copy the host's XSRF-TOKEN cookie value into the body as
	 * a part named XSRF-TOKEN.
	 */
	protected static boolean s_addXsrfTokenToMultipartBody = false;

	protected static Logger s_logger = Logger.getLogger(TabHttpRequest.class);

	/**
	 * Milliseconds, used by initClient as both the connect timeout and the socket timeout of every
	 * client it builds.
	 */
	private static int REQUEST_TIMEOUT;

	// Key format for the SSL clients in the per-thread client map
	private static final String HTTPS_CLIENT_NAME_FORMAT_STRING = "%s~SSL";

    // Keep-alive timeout used when the server doesn't send one
    private static final int TABLEAU_SERVER_CONNECTION_KEEPALIVE_SEC = 8;

	/*
	 * Debug log contains headers
	 */
	protected static Boolean s_logHeaders = false;

	// Per-thread http clients and cookie stores, keyed by host
	private static final ThreadLocal<Map<String, HttpClient>> HTTP_CLIENTS;
	/**
	 * Both maps are created empty on the first get() in each thread, so a thread never sees
	 * another thread's clients or cookies.
	 */
	private static final ThreadLocal<Map<String, BasicCookieStore>> HTTP_CLIENT_COOKIES;

	static {
		// A missing configuration value falls back to 180000 ms, which is three minutes.
		Integer requestTimeout = ServerTestConfig.getInstance().getRequestTimeout();
		if (requestTimeout == null) {
			REQUEST_TIMEOUT = 180000;
		} else {
			REQUEST_TIMEOUT = requestTimeout;
		}
		// Because initialValue always supplies a fresh HashMap, HTTP_CLIENTS.get() and
		// HTTP_CLIENT_COOKIES.get() never return null, so the null checks further down never take
		// their early exits.
		HTTP_CLIENTS = new ThreadLocal<Map<String, HttpClient>>() {
			@Override
			protected Map<String, HttpClient> initialValue() {
				return new HashMap<String, HttpClient>();
			}
		};

		HTTP_CLIENT_COOKIES = new ThreadLocal<Map<String,BasicCookieStore>>() {
			@Override
			protected Map<String, BasicCookieStore> initialValue() {
				return new HashMap<String, BasicCookieStore>();
			}
		};
	}

	/**
	 * Enable or disable header logging
	 */
	public static void setHeadersLoggingEnabled(Boolean logHeaders) {
		s_logHeaders = logHeaders;
	}

    /**
     * Get header logging enabled or not
     */
    public static Boolean getHeadersLoggingEnabled() {
        return s_logHeaders;
    }

    /**
     * Getters & Setters
     */
    public static String getUserAgent() {
        // Both null and "" trigger the lookup, so an empty value set through setUserAgent is
        // replaced by the configured agent on the next read.
        if (StringUtils.isEmpty(s_useragent)) {
            s_useragent = ServerTestConfig.getInstance().getUserAgent();
        }
        return s_useragent;
    }

    public static void setUserAgent(String userAgent) {
        s_useragent = userAgent;
    }

    public static Boolean getHttpRedirect() {
        return s_httpredirect;
    }

    public static void setHttpRedirect(Boolean httpRedirect) {
        s_httpredirect = httpRedirect;
    }

    public static String getKeyStoreFile() {
        return s_keyStoreFile;
    }

    public static void setKeyStoreFile(String keyStoreFile) {
        s_keyStoreFile = keyStoreFile;
    }

	public static boolean getAddXsrfTokenToMultipartBody() {
		return s_addXsrfTokenToMultipartBody;
	}

	public static void setAddXsrfTokenToMultipartBody(boolean addXsrfTokenToMultipartBody) {
		s_addXsrfTokenToMultipartBody = addXsrfTokenToMultipartBody;
	}

	/**
	 * Clears all cookie stores of the current thread.
	 */
	public static void clearCookieStore() {
		// Only the current thread's stores are dropped. The next request to a host then sends no
		// Cookie header until a response sets cookies again.
		Map<String, BasicCookieStore> mapCookieStores = HTTP_CLIENT_COOKIES.get();
		if (null != mapCookieStores) {
			mapCookieStores.clear();
		}
	}

	/**
	 * Returns the live per-thread map rather than a copy, so changes to it affect the cookies sent
	 * on this thread's later requests.
	 */
	public static Map<String, BasicCookieStore>  getCookieStore() {
		return HTTP_CLIENT_COOKIES.get();
	}

	/**
	 * Clear out the cookies--but put back the xsrf cookie in because we need to pass
	 * it as a header.
	 */
	public static void clearCookieStoreExceptXsrfTokenForHost(String host) {
		// Keeps only the first cookie named exactly XSRF-TOKEN (case-sensitive), so that
		// setCookieHeaders can still derive the X-XSRF-TOKEN header afterwards. Nothing happens
		// when the host has no store.
		Cookie remainingCookie = null;

		Map<String, BasicCookieStore> mapCookieStores = HTTP_CLIENT_COOKIES.get();
		BasicCookieStore cookieStore = mapCookieStores.get(host);
		if (cookieStore != null) {
			for (Cookie cookie : cookieStore.getCookies()) {
				if (cookie.getName().equals("XSRF-TOKEN")) {
					remainingCookie = cookie;
					break;
				}
			}
			// The store is cleared only after the loop has finished with getCookies, and then the
			// saved cookie is added back on its own.
			cookieStore.clear();

			if (remainingCookie != null) {
				cookieStore.addCookie(remainingCookie);
			}
		}
	}

	/**
	 * Shuts down the connection manager of each client this thread created, then empties both
	 * maps. The next request builds a new client, and other threads are not touched.
	 */
	public static void shutdown() {
		Map<String, HttpClient> mapClients = HTTP_CLIENTS.get();

		if (mapClients != null) {
			for (HttpClient cl : mapClients.values()) {
				cl.getConnectionManager().shutdown();
			}
			mapClients.clear();
		}

		Map<String, BasicCookieStore> mapCookies = HTTP_CLIENT_COOKIES.get();
		if (null != mapCookies) {
			mapCookies.clear();
		}
	}

	/**
	 * Static and convenience methods
	 */

	public static TabHttpResponse get(String urlString, List<NameValuePair> queryParams, Map<String, String> headers)
			throws IOException, URISyntaxException {
		// Each overload that takes query parameters builds the full URL with buildURL first and
		// then delegates to the overload that takes a plain URL.
		return get(buildURL(urlString, queryParams), headers);
	}

	public static TabHttpResponse get(String urlString, Map<String, String> queryParams, Map<String, String> headers)
			throws IOException, URISyntaxException {
		return get(buildURL(urlString, queryParams), headers);

	}

	public static TabHttpResponse get(String urlString, Map<String, String> headers) throws IOException,
			URISyntaxException {
		// Even with null headers the request still gets the default headers from setHeader.
		HttpGet get = new HttpGet(urlString);
		setHeader(get, headers);
		return processRequest(get);
	}

	/**
	 * Performs the same request as get(urlString, headers).
	 */
	public static TabHttpResponse getContent(String urlString, Map<String, String> headers) throws IOException,
			URISyntaxException {
		return get(urlString, headers);
	}

	public static TabHttpResponse get(String urlString) throws IOException, URISyntaxException {
		return get(urlString, null);
	}

	public static TabHttpResponse postMultipartMixed(String urlString, Map<String, String> headers,
			Map<String, ContentBody> bodyParts, Charset contentCharset) throws IOException, URISyntaxException {
		// Passing true makes the private postMultipart rewrite the Content-Type to
		// multipart/mixed, keeping the generated boundary.
		return postMultipart(urlString, headers, bodyParts, contentCharset, true);
	}

	public static TabHttpResponse postMultipartMixed(String urlString, Map<String, String> headers,
			Map<String, ContentBody> bodyParts) throws IOException, URISyntaxException {
		return postMultipart(urlString, headers, bodyParts, null, true);
	}

	public static TabHttpResponse postMultipartMixed(String urlString, Map<String, String> queryParams,
			Map<String, String> headers, Map<String, ContentBody> bodyParts, Charset contentCharset) throws IOException,
			URISyntaxException {
		return postMultipartMixed(buildURL(urlString, queryParams), headers, bodyParts, contentCharset);
	}

	public static TabHttpResponse postMultipart(String urlString, Map<String, String> queryParams,
			Map<String, String> headers, Map<String, ContentBody> bodyParts) throws IOException, URISyntaxException {
		return postMultipart(buildURL(urlString, queryParams), headers, bodyParts);
	}

	public static TabHttpResponse postMultipart(String urlString, Map<String, String> queryParams,
			Map<String, String> headers, Map<String, ContentBody> bodyParts, Charset contentCharset) throws IOException,
			URISyntaxException {
		return postMultipart(buildURL(urlString, queryParams), headers, bodyParts, contentCharset);
	}

	public static TabHttpResponse postMultipart(String urlString, Map<String, String> headers,
			Map<String, ContentBody> bodyParts) throws IOException, URISyntaxException {
		return postMultipart(urlString, headers, bodyParts, (Charset) null);
	}

	public static TabHttpResponse postMultipart(String urlString, Map<String, String> headers,
			Map<String, ContentBody> bodyParts, Charset contentCharset) throws IOException, URISyntaxException {
		return postMultipart(urlString, headers, bodyParts, contentCharset, false);
	}

	/**
	 * Overwrites whatever charset the params object held with UTF-8 before preparePost runs.
	 * preparePost receives the XSRF flag and this thread's cookie map, and the params' HttpContext
	 * is passed on to the client.
	 */
	public static TabHttpResponse postMultipart(PostMultipartParams postMultipartParams) throws IOException,
			URISyntaxException {
		HttpPost post = postMultipartParams.getPost();
		setHeader(post, postMultipartParams.getHeaders());

		postMultipartParams.setContentCharset(Charset.forName("UTF-8"));
		postMultipartParams.preparePost(post, s_addXsrfTokenToMultipartBody, HTTP_CLIENT_COOKIES.get());

		HttpContext httpContext = postMultipartParams.getHttpContext();

		return processRequest(post, httpContext);
	}

	/**
	 *
	 * @param urlString
	 * @param headers
	 * @param bodyParts
	 * @param contentCharset
	 *            An optional, non-null contentCharset specifies what charset to
	 *            use encoding multi-parts
	 * @param mixedContentType
	 * @return
	 * @throws IOException
	 * @throws URISyntaxException
	 *
	 * @see also postMultipart(url, queryParams, headers, bodyParts)
	 */
	private static TabHttpResponse postMultipart(String urlString, Map<String, String> headers,
			Map<String, ContentBody> bodyParts, Charset contentCharset, boolean mixedContentType) throws IOException,
			URISyntaxException {

		// Headers are set, the XSRF part is added to the caller's bodyParts map (so that map is
		// changed), the entity is built from the map, and only then is the boundary read, because
		// it exists only once the entity exists.
		HttpPost post = new HttpPost(urlString);
		setHeader(post, headers);

		// If configured, add the XSRF token to the body
		if (s_addXsrfTokenToMultipartBody) {
			// This runs before the entity is built, so the token becomes one of the parts.
			addXsrfTokenToMultipart(post, bodyParts);
		}

		HttpEntity entity = getMultipartEntityFromBodyParts(bodyParts, contentCharset);

		if (entity != null) {
			post.setEntity(entity);
		}

		if (mixedContentType) {
			// For example, a value of "multipart/form-data; boundary=abc" splits on ';' into two
			// pieces, and the second, " boundary=abc", gives the header "multipart/mixed;
			// boundary=abc". Only the piece after the first semicolon is kept.
			String boundary = entity.getContentType().getValue().split(";")[1];
			post.setHeader("Content-Type", "multipart/mixed;" + boundary);
		}

		return processRequest(post);
	}

	public static TabHttpResponse postMultipartObjects(String urlString, Map<String, String> queryParams,
			Map<String, String> headers, Map<String, String> data) throws IOException, URISyntaxException {
		return postMultipartObjects(buildURL(urlString, queryParams), headers, data);
	}

	public static TabHttpResponse postMultipartObjects(String urlString, Map<String, String> headers,
													   Map<String, String> data) throws IOException, URISyntaxException {
		// Builds a params object from plain string data and sends it through
		// postMultipart(PostMultipartParams), so the charset becomes UTF-8.
		return postMultipart(PostMultipartParams.getFromData(urlString, headers, data));
	}

	public static TabHttpResponse postMultipartWithDifferentContentTypes(String urlString, Map<String, String> headers,
			MultipartEntityBuilder multipartEntityBuilder) throws IOException, URISyntaxException {
		HttpPost post = new HttpPost(urlString);
		setHeader(post, headers);

		HttpEntity httpEntity = multipartEntityBuilder.build();
		post.setEntity(httpEntity);
		// Keeps the builder's generated boundary but states the type as multipart/form-data,
		// whatever subtype the builder set.
		String boundary = httpEntity.getContentType().getValue().split(";")[1];
		post.setHeader("Content-Type", "multipart/form-data;" + boundary);

		return processRequest(post);
	}

	public static TabHttpResponse postFormData(String urlString, Map<String, String> queryParams,
			Map<String, String> headers, Map<String, Object> formData) throws IOException, URISyntaxException {
		return postFormData(buildURL(urlString, queryParams), headers, formData);
	}

	public static TabHttpResponse postFormData(String urlString, Map<String, String> headers, Map<String, Object> formData)
			throws IOException, URISyntaxException {
		// getFormEntity returns null for a null or empty map, and the request then goes out with
		// no body.
		HttpEntity entity = getFormEntity(formData);
		return post(urlString, headers, entity);
	}

	public static TabHttpResponse post(String urlString, Map<String, String> headers) throws IOException, URISyntaxException {
		// The typed local selects the HttpEntity overload; a bare null argument would match both
		// the String and the HttpEntity overloads.
		StringEntity entity = null;
		return post(urlString, headers, entity);
	}

	public static TabHttpResponse post(String urlString, Map<String, String> queryParams, Map<String, String> headers,
			String data) throws IOException, URISyntaxException {
		// Only null data leaves the body out here, while an empty or whitespace string still
		// becomes an entity. The overload below treats blank data as no body.
		HttpEntity entity = getEntityFromString(data);
		return post(buildURL(urlString, queryParams), headers, entity);
	}

	public static TabHttpResponse post(String urlString, Map<String, String> headers, String data) throws IOException,
			URISyntaxException {
		// isBlank is true for null, "" and whitespace-only strings. All three send a POST with no
		// entity.
		if (StringUtils.isBlank(data)) {
			StringEntity entity = null;
			return post(urlString, headers, entity);
		} else {
			return post(urlString, headers, new StringEntity(data));
		}
	}

	public static TabHttpResponse post(String urlString, Map<String, String> headers, HttpEntity entity)
			throws IOException, URISyntaxException {
		// Builds the request through postRequest and executes it at once on the calling thread.
		return postRequest(urlString, headers, entity).execute();

	}

	/**
	 * Holds a prepared request so a caller can add headers and execute it later, or abort it while
	 * it runs. execute uses the cookie and client maps of whichever thread calls it.
	 */
	public static class TabHttpRequestExecutor<T extends HttpRequestBase>
	{
		private final T m_method;

		public TabHttpRequestExecutor(T method)
		{
			m_method = method;
		}

		public T method() { return m_method; }

		public TabHttpResponse execute() throws IOException
		{
			return processRequest(m_method);
		}

		public TabHttpRequestExecutor<T> setHeaders(Map<String, String> headers)
		{
			// setHeader uses addHeader, so each call adds the default headers again next to those
			// already present.
			setHeader(m_method, headers);
			return this;
		}

		public void abort()
		{
			m_method.abort();
		}

		public boolean isAborted()
		{
			return m_method.isAborted();
		}
	}

	public static TabHttpRequestExecutor postRequest(String urlString, Map<String, String> headers, HttpEntity entity)
	{
		// Headers are attached before the entity; a null entity leaves the POST without a body.
		TabHttpRequestExecutor<HttpPost> req = new TabHttpRequestExecutor<>(new HttpPost(urlString))
				.setHeaders(headers);
		req.method().setEntity(entity);
		return req;
	}

	public static TabHttpResponse patch(String urlString, Map<String, String> headers, HttpEntity entity)
			throws IOException {
		// Goes through the same processRequest path as the other methods, but logRequest does not
		// log PATCH bodies.
		HttpPatch patch = new HttpPatch(urlString);
		setHeader(patch, headers);
		if (entity != null) {
			patch.setEntity(entity);
		}
		return processRequest(patch);
	}

	public static TabHttpResponse put(String urlString, Map<String, String> headers, HttpEntity entity)
			throws IOException, URISyntaxException {
		HttpPut put = new HttpPut(urlString);
		setHeader(put, headers);
		if (entity != null) {
			put.setEntity(entity);
		}
		return processRequest(put);
	}

	public static TabHttpResponse put(String urlString, List<NameValuePair> queryParams, Map<String, String> headers,
			HttpEntity entity) throws IOException, URISyntaxException {
		return put(buildURL(urlString, queryParams), headers, entity);
	}

	public static TabHttpResponse put(String urlString, Map<String, String> headers, String data) throws IOException,
			URISyntaxException {
		return put(urlString, headers, new StringEntity(data));
	}

	public static TabHttpResponse putMultipart(String urlString, Map<String, String> queryParams,
			Map<String, String> headers, Map<String, ContentBody> bodyParts) throws IOException, URISyntaxException {
		return putMultipart(buildURL(urlString, queryParams), headers, bodyParts);
	}

	public static TabHttpResponse putMultipart(String urlString, Map<String, String> headers,
			Map<String, ContentBody> bodyParts) throws IOException, URISyntaxException {


		HttpEntity entity = null;
		// The entity is built first because the boundary for the multipart/mixed Content-Type
		// comes from its generated content type, as in the private postMultipart.
		entity = getMultipartEntityFromBodyParts(bodyParts, null);
		String boundary = entity.getContentType().getValue().split(";")[1];

		HttpPut put = new HttpPut(urlString);
		setHeader(put, headers);
		put.setHeader("Content-Type",  "multipart/mixed;" + boundary);
		if (entity != null) {
			put.setEntity(entity);
		}
		return processRequest(put);
	}

	public static TabHttpResponse delete(String urlString, List<NameValuePair> queryParams, Map<String, String> headers)
			throws IOException, URISyntaxException {
		// The list form keeps the order of the parameters and allows repeated names, unlike the
		// map overload below.
		HttpDelete delete = new HttpDelete(buildURL(urlString, queryParams));
		setHeader(delete, headers);
		return processRequest(delete);
	}

	public static TabHttpResponse delete(String urlString, Map<String, String> queryParams, Map<String, String> headers)
			throws IOException, URISyntaxException {
		return delete(buildURL(urlString, queryParams), headers);
	}

	public static TabHttpResponse delete(String urlString, Map<String, String> headers) throws IOException,
			URISyntaxException {
		HttpDelete delete = new HttpDelete(urlString);
		setHeader(delete, headers);
		return processRequest(delete);
	}

	public static TabHttpResponse delete(String urlString) throws IOException, URISyntaxException {
		return delete(urlString, null);
	}

	/**
	 * The destination host is mapped to the same store object, so cookies later stored for either
	 * host appear under both. copyCookies instead makes an independent store. Nothing happens if
	 * the origin host has no store.
	 */
	public static void replicateCookies(String originHost, String destintionoHost) {
		Map<String, BasicCookieStore> map = HTTP_CLIENT_COOKIES.get();
		BasicCookieStore store = map.get(originHost);

		if (null == store) {
			return;
		}

		map.put(destintionoHost, store);
	}

	/**
	 * Returns a copy of the first cookie whose name matches exactly. Only name, value, comment,
	 * domain, expiry, path and version are copied; every other attribute keeps the
	 * BasicClientCookie default.
	 */
	public static Optional<Cookie> cloneCookie(String originHost, String cookieName) {
		Map<String, BasicCookieStore> map = HTTP_CLIENT_COOKIES.get();
		BasicCookieStore store = map.get(originHost);

		if (null == store) {
			return Optional.empty();
		}

		for (Cookie cookie : store.getCookies()) {
			if (cookie.getName().equals(cookieName)) {
				// Return a copy of the found cookie
				BasicClientCookie clonedCookie = new BasicClientCookie(cookieName, cookie.getValue());
				clonedCookie.setComment(cookie.getComment());
				clonedCookie.setDomain(cookie.getDomain());
				clonedCookie.setExpiryDate(cookie.getExpiryDate());
				clonedCookie.setPath(cookie.getPath());
				clonedCookie.setVersion(cookie.getVersion());

				return Optional.of(clonedCookie);
			}
		}

		return Optional.empty();
	}

	/**
	 * Initialize or get a http client prepared for this thread.
	 *
	 * @return Initialized http(s) client
	 */
	private static HttpClient getHttpClient(final String host) {
		// Plain-HTTP clients are cached under the bare host name. The port is not part of the key,
		// so two ports on one host share a client.
		HttpClient httpClient = null;
		Map<String, HttpClient> clientsMap = HTTP_CLIENTS.get();

		httpClient = clientsMap.get(host);
		if (httpClient == null) {
			httpClient = initClient(clientsMap, host, false, Optional.<CredentialsProvider>empty());
		}

		return httpClient;
	}

	private static HttpClient getHttpClientForSSL(final String host) {
		HttpClient httpClient = null;
		Map<String, HttpClient> clientsMap = HTTP_CLIENTS.get();

		// HTTPS clients are cached under the host followed by "~SSL", so one host can hold a plain
		// client and an HTTPS client at once.
		httpClient = clientsMap.get(String.format(HTTPS_CLIENT_NAME_FORMAT_STRING, host));
		if (httpClient == null) {
			httpClient = initClient(clientsMap, host, true, Optional.<CredentialsProvider>empty());
		}

		return httpClient;
	}

  /**
   * Sets how long a pooled connection may stay idle. A response's Keep-Alive timeout is used when
   * present, and otherwise the fixed default applies.
   */
  private static final class ConnectionKeepAliveStrategyWithDefaultTimeout
      implements ConnectionKeepAliveStrategy {
    private final int m_keepAliveTimeoutSec;

    private ConnectionKeepAliveStrategyWithDefaultTimeout(int keepAliveTimeoutSec) {
      m_keepAliveTimeoutSec = keepAliveTimeoutSec;
    }

    @Override
    public long getKeepAliveDuration(final HttpResponse response, final HttpContext context) {
      // Honor 'keep-alive' header
      BasicHeaderElementIterator iterator = new BasicHeaderElementIterator(
          response.headerIterator(HTTP.CONN_KEEP_ALIVE));
      while (iterator.hasNext()) {
        // For example, the header "Keep-Alive: timeout=5, max=100" yields the elements timeout and
        // max. Only timeout matches, giving 5 * 1000 = 5000 ms.
        HeaderElement he = iterator.nextElement();
        String param = he.getName();
        String value = he.getValue();
        if (value != null && param.equalsIgnoreCase("timeout")) {
          try {
            // A non-numeric timeout raises the exception, which is swallowed so that the loop
            // moves on to the next element or to the default.
            return Long.parseLong(value) * 1000;
          } catch(NumberFormatException ignore) {
          }
        }
      }
      // With no usable timeout, the configured 8 seconds becomes 8000 ms.
      return m_keepAliveTimeoutSec * 1000;
    };
  }
	/**
	 * Builds a client with the shared timeouts, optional proxy and keep-alive strategy, and with
	 * HTTPS socket setup when sslTrustAll is set. It stores the client in clientsMap under the key
	 * that the getHttpClient methods look up. Every caller here passes an empty credentials
	 * provider.
	 */
	private static HttpClient initClient(Map<String, HttpClient> clientsMap, String host, boolean sslTrustAll, Optional<CredentialsProvider> credentialsProvider) {

		RequestConfig.Builder requestConfigBuilder = RequestConfig.custom();
		requestConfigBuilder = requestConfigBuilder.setConnectTimeout(REQUEST_TIMEOUT);
		requestConfigBuilder = requestConfigBuilder.setSocketTimeout(REQUEST_TIMEOUT);

		HttpClientBuilder builder = HttpClientBuilder.create();

		// enable proxy host if needed
		ServerTestConfig config = ServerTestConfig.getInstance();
		if (config.getProxyEnabled() != null && config.getProxyEnabled()) {
			String proxyHost = config.getProxyHost();
			// A missing proxy port becomes 0.
			int proxyPort = (config.getProxyPort() == null) ? 0 : config.getProxyPort();
			HttpHost proxy = new HttpHost(proxyHost, proxyPort);

			builder.setProxy(proxy);
			s_logger.info(String.format("Configured HTTP Client to use proxy: %s:%d", proxyHost, proxyPort));
		}

		builder.useSystemProperties();
		builder.setDefaultRequestConfig(requestConfigBuilder.build());
		// pass cookie manually to each request as postMultipart() needs to
		// extract XSRF token from it.
		builder.disableCookieManagement();
		// With automatic decompression off, gzip bodies reach extractResponse still compressed,
		// and it unwraps them itself. setHeader advertises gzip in Accept-Encoding.
		builder.disableContentCompression();

    builder.setKeepAliveStrategy(
        new ConnectionKeepAliveStrategyWithDefaultTimeout(TABLEAU_SERVER_CONNECTION_KEEPALIVE_SEC));

		if (credentialsProvider.isPresent()) {
			builder.setDefaultCredentialsProvider(credentialsProvider.get());
		}

		if (sslTrustAll) {
			// Only HTTPS clients get the custom connection manager; plain clients keep the
			// builder's default.
			addTrustAllSSL(builder);
		}

		CloseableHttpClient client = builder.build();
		// The key must match the format used by getHttpClient and getHttpClientForSSL, otherwise
		// each request would build a new client.
		clientsMap.put(sslTrustAll ? String.format(HTTPS_CLIENT_NAME_FORMAT_STRING, host) : host, client);

		return client;
	}

	// HC client builder
	private static void addTrustAllSSL(HttpClientBuilder builder) {

		// Initializing key managers for use by HTTPS connections. This is
		// necessary for client authentication.
		KeyManager[] keyManagers = null;
		String keyStoreFile = s_keyStoreFile;
		// A key store is loaded only when the path is non-blank and absolute. With a relative path
		// or a load failure, keyManagers stays null and connections offer no client certificate.
		if (!StringUtils.isBlank(keyStoreFile) && new File(keyStoreFile).isAbsolute()) {
			try {
				String keyStorePassword = s_keyStorePassword;
				KeyStore keyStore = KeyStore.getInstance(s_keyStoreType);
				keyStore.load(new FileInputStream(s_keyStoreFile), keyStorePassword.toCharArray());

				// The SunX509 key manager algorithm is requested by name, so a JVM without it
				// throws NoSuchAlgorithmException; that is logged and key managers stay null.
				KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
				kmf.init(keyStore, keyStorePassword.toCharArray());
				keyManagers = kmf.getKeyManagers();
			} catch (CertificateException | IOException | UnrecoverableKeyException | KeyStoreException
					| NoSuchAlgorithmException e) {
				s_logger.error("Exception", e);
			}
		}

		try {
			// Default trust managers and hostname verifier of the platform
			SSLContext ctx = SSLContext.getInstance("TLS");

			// Passing null key managers here means no client certificate is offered.
			ctx.init(keyManagers, null, null);

			SSLConnectionSocketFactory sslSocketFactory = new SSLConnectionSocketFactory(ctx);

			// Setting a connection manager replaces the builder's default one, so plain http is
			// registered too, letting this client still open non-TLS connections.
			Registry<ConnectionSocketFactory> socketFactoryRegistry = RegistryBuilder
					.<ConnectionSocketFactory> create().register("http", PlainConnectionSocketFactory.getSocketFactory())
					.register("https", sslSocketFactory).build();

			// If the SSL context cannot be created, the exception is logged and the builder keeps
			// its default connection manager.
			builder.setConnectionManager(new PoolingHttpClientConnectionManager(socketFactoryRegistry));

		} catch (NoSuchAlgorithmException | KeyManagementException e) {
			s_logger.error("Exception", e);
		}
	}

	private static TabHttpResponse processRequest(HttpRequestBase request) throws IOException {
		return processRequest(request, (HttpContext) null);
	}


	/**
	 * Execute a request. Assume, for now, that there are no parameters, as that
	 * is already handled by the time we get here.
	 * 
	 * @param request
	 * @return
	 * @throws IOException
	 */
	private static TabHttpResponse processRequest(HttpRequestBase request, HttpContext context) throws IOException {
		s_logger.debug(String.format("%s %s", request.getMethod(), request.getURI()));

		HttpResponse response = null;

		// The flag is set on each request's own parameters, so it applies whatever the client's
		// defaults are.
		request.getParams().setBooleanParameter(ClientPNames.HANDLE_REDIRECTS, getHttpRedirect());

		// Cookies must be attached before logRequest so the logged headers show them; the cache is
		// looked up by the request URI's host.
		setCookieHeaders(request);
		HttpClient client = getClient(request);

		logRequest(request);
		response = client.execute(request, context);
		// Cookies from the response the client returns are filed under the host of the original
		// request URI, even if redirects led elsewhere.
		storeCookies(response, request.getURI());

		// The body is read once here and kept in TabHttpResponse, so the logging below uses that
		// copy and not the stream.
		TabHttpResponse tabHttpResponse = extractResponse(response);

		logResponse(response, tabHttpResponse.getContent(), tabHttpResponse.getResponseCodeInt());

		return tabHttpResponse;
	}

	/**
	 * Fills one of two buffers: bytes in baos for binary content, or decoded UTF-8 text in output
	 * for everything else. The unused one stays empty, so a binary response has "" as its text.
	 */
	private static TabHttpResponse extractResponse(HttpResponse response) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		String serverResponse = null;
		StringBuilder output = new StringBuilder();
		BufferedReader reader = null;
		InputStream inputStream = null;
		GZIPInputStream gzip = null;

		HttpEntity entity = null;
		try {
			entity = response.getEntity();

			String contentEncoding = getContentEncoding(entity);
			String contentType = getContentType(entity);

			// The comparison is exact, so only a lowercase "gzip" encoding is unwrapped here.
			if ("gzip".equals(contentEncoding)) {
				inputStream = entity.getContent();
				gzip = new GZIPInputStream(inputStream);
				// Inside gzip, only octet-stream and application/x-twb types, compared on the
				// whole value ignoring case, are kept as raw bytes. Any other type is decoded as
				// UTF-8 text.
				if (entityContentIsBinary(entity)) {
					ByteStreams.copy(gzip, baos);
				} else {
					reader = new BufferedReader(new InputStreamReader(gzip, "UTF-8"));
					bufferedReaderToString(reader, output);
				}
			} else if (shouldUseByteStreamForContentType(contentType)) {
				// The byte-stream types (png, x-tds, pdf, zip) are copied raw when the body is not
				// gzip-encoded.
				inputStream = entity.getContent();
				ByteStreams.copy(inputStream, baos);
			} else {
				// read content for HTTP error message too
				if (entity != null) {
					// Text is always decoded as UTF-8, whatever charset the response declares. A
					// null entity leaves the text as "".
					reader = new BufferedReader(new InputStreamReader(entity.getContent(), "UTF-8"));
					bufferedReaderToString(reader, output);
				}
			}

			serverResponse = output.toString();
		} finally {
			if (reader != null) {
				reader.close();
			}
			if (gzip != null) {
				gzip.close();
			}
			if (inputStream != null) {
				inputStream.close();
			}
			if (entity != null && entity.getContent() != null) {
				entity.getContent().close();
			}
		}

		return new TabHttpResponse(baos, serverResponse, response);
	}

	/**
	 * Reads 1024 characters at a time until read returns -1, appending only the characters
	 * actually read in each pass.
	 */
	private static void bufferedReaderToString(BufferedReader reader, StringBuilder sb) throws IOException {
		int bufferSize = 1024;
		char[] buffer = new char[bufferSize];
		int charsRead = 0;

		while (charsRead != -1) {
			charsRead = reader.read(buffer, 0, bufferSize);
			if (charsRead >= 0) {
				sb.append(buffer, 0, charsRead);
			}
		}
	}

	private static boolean shouldUseByteStreamForContentType(String contentType) {
		// Uses contains, so a type with parameters, such as "application/pdf; name=x", still
		// matches.
		return contentType != null && (contentType.contains("image/png")
				|| contentType.contains("application/x-tds")
				|| contentType.contains("application/pdf")
				|| contentType.contains("application/zip"));
	}

	private static void logResponse(HttpResponse response, String serverResponse, int serverResponseCode) {
		logResponseHeaders(response);

		HttpEntity entity = response.getEntity();
		String contentType = getContentType(entity);

		// --- handle pngs ---
		if (contentType != null && contentType.contains("image/png" )) {
			// PNG bodies are not logged, but other binary types log their empty text.
			s_logger.debug("image/png contents omitted by TabHttpRequest");
		} else {
			s_logger.debug(serverResponse);
		}

		// Status 503 is logged at error level; the response is still returned as normal.
		if (serverResponseCode == 503) {
			s_logger.error("Server returned 503 Service Unavailable response. Please check service availability.");
		}
	}

	private static boolean entityContentIsBinary(HttpEntity entity) {
		return entityContentIsOctetStream(entity) || entityContentIsTwbx(entity);
	}

	private static boolean entityContentIsOctetStream(HttpEntity entity) {
		// The whole header value must equal application/octet-stream ignoring case, so a value
		// with parameters does not count.
		String contentType = getContentType(entity);
		if (contentType != null) {
			return (contentType.equalsIgnoreCase(ContentType.APPLICATION_OCTET_STREAM
					.toString()));
		} else {
			return false;
		}
	}

	private static boolean entityContentIsTwbx(HttpEntity entity) {
		String contentType = getContentType(entity);
		if (contentType != null) {
			return (contentType.equalsIgnoreCase("application/x-twb"));
		} else {
			return false;
		}
	}

	private static HttpClient getClient(HttpRequestBase request) {
		HttpClient client = null;
		// The scheme comparison ignores case, so HTTPS and https reach the same cached SSL client.
		if (request.getURI().getScheme().equalsIgnoreCase("https")) {
			client = getHttpClientForSSL(request.getURI().getHost());
		} else {
			client = getHttpClient(request.getURI().getHost());
		}

		return client;
	}

	/*
	 * Pull and return the content-encoding from the given entity
	 */
	private static String getContentEncoding(HttpEntity entity) {
		// Returns null for a missing entity or a missing Content-Encoding header.
		String contentEncoding = null;
		if (entity != null) {
			Header contentEncodingHeader = entity.getContentEncoding();
			if (contentEncodingHeader != null) {
				contentEncoding = contentEncodingHeader.getValue();
			}
		}

		return contentEncoding;
	}

	/*
	 * Pull and return the content-type from the given entity
	 */
	private static String getContentType(HttpEntity entity) {
		// Returns null for a missing entity or a missing Content-Type header.
		String contentType = null;
		if (entity != null) {
			Header contentTypeHeader = entity.getContentType();
			if (contentTypeHeader != null) {
				contentType = contentTypeHeader.getValue();
			}
		}

		return contentType;
	}



	private static <T extends HttpRequestBase> T setHeader(T request, Map<String, String> headers)
	{
		Map<String, String> mergedHeaders = new HashMap<String, String>();

		/*
		 * Set default headers
		 */
		mergedHeaders.put("User-Agent", getUserAgent());

		// override client lib defaults
		mergedHeaders.put("Accept-Encoding", "identity, deflate, compress, gzip");
		mergedHeaders.put("Accept", "*/*");
		mergedHeaders.put("Connection", "keep-alive");

		if (headers != null) {
			mergedHeaders.putAll(headers);
		}

		for (Map.Entry<String, String> entry : mergedHeaders.entrySet()) {
			// addHeader keeps any headers already on the request, so calling this twice doubles
			// the defaults.
			request.addHeader(entry.getKey(), entry.getValue());
		}

		return request;
	}

	public static String buildURL(String url, Map<String, String> queryParams) throws URISyntaxException {
        if (queryParams == null) {
        	return url;
        }

        URIBuilder builder = new URIBuilder(url);
        for (String key : queryParams.keySet()) {
        	builder.addParameter(key, queryParams.get(key));
        }
        return builder.toString();
    }

	public static String buildURL(String url, List<NameValuePair> queryParams) throws URISyntaxException {
        if (queryParams == null) {
        	return url;
        }

        URIBuilder builder = new URIBuilder(url);
        // Keeps the order of the list and any repeated names.
        for (NameValuePair pair : queryParams) {
        	builder.addParameter(pair.getName(), pair.getValue());
        }
        return builder.toString();
    }

	private static HttpEntity getFormEntity(Map<String, Object> data) throws IOException {
		// Returns null for a null or empty map, which makes the POST go out with no body.
		if (data == null || data.size() == 0)
			return null;

		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		for (Map.Entry<String, Object> entry : data.entrySet()) {
			// Each value is turned into form text with toString.
			nvps.add(new BasicNameValuePair(entry.getKey(), entry.getValue().toString()));
		}
		return new UrlEncodedFormEntity(nvps);
	}

	private static void addXsrfTokenToMultipart(HttpRequestBase request, Map<String, ContentBody> bodyParts)
			throws UnsupportedEncodingException {
		// Cookies are looked up by the request's host, as in setCookieHeaders.
		String host = request.getURI().getHost();

		Map<String, BasicCookieStore> map = HTTP_CLIENT_COOKIES.get();
		BasicCookieStore store = map.get(host);
		if (null == store) {
			return;
		}

		for (Cookie cookie : store.getCookies()) {
			// Unlike clearCookieStoreExceptXsrfTokenForHost, the name match here ignores case. The
			// part is always stored under "XSRF-TOKEN", replacing any part with that key.
			if (cookie.getName().compareToIgnoreCase("XSRF-TOKEN") == 0) {
				StringBody xsrfTokenBodyPart = new StringBody(cookie.getValue(), StandardCharsets.UTF_8);
				bodyParts.put("XSRF-TOKEN", xsrfTokenBodyPart);
				break;
			}
		}
	}

	/**
	 * Make HttpEntity body from BodyParts.
	 *
	 * @param data
	 * @param contentCharset
	 *            If non-null, the charset specified here is used to encode the
	 *            multipart header
	 * @return
	 * @throws IOException
	 */
	private static HttpEntity getMultipartEntityFromBodyParts(Map<String, ContentBody> data, Charset contentCharset)
			throws IOException {
		// BROWSER_COMPATIBLE mode with a null boundary lets the library generate one. A null
		// charset leaves the library's default encoding for the part headers.
		MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, contentCharset);
		for (Map.Entry<String, ContentBody> entry : data.entrySet()) {
			entity.addPart(entry.getKey(), entry.getValue());
		}
		return entity;
	}

	private static HttpEntity getEntityFromString(String data) throws IOException {
		if (data == null)
			return null;
		return new StringEntity(data);
	}

	/**
	 * Does nothing for a null response. Otherwise it creates the host's store even when the
	 * response sets no cookies, so setCookieHeaders finds a store from then on.
	 */
	private static void storeCookies(HttpResponse response, URI uri) {
		if (null == response) {
			return;
		}

		Map<String, BasicCookieStore> map = HTTP_CLIENT_COOKIES.get();
		String host = uri.getHost();

		BasicCookieStore cookieStore = map.get(host);
		if (cookieStore == null) {
			cookieStore = new BasicCookieStore();
			map.put(uri.getHost(), cookieStore);
		}

		for (Header header : response.getAllHeaders()) {
			// The header name is lowercased and checked with contains, so Set-Cookie2 headers are
			// parsed as well.
			if (header.getName().toLowerCase().contains("set-cookie")) {
				BestMatchSpec spec = new BestMatchSpec();

				int port = uri.getPort();
				if (port < 0) {
					// A URI with no explicit port reports -1, so 443 is assumed for https and 80
					// otherwise, so that the cookie origin can be validated.
					port = "https".equals(uri.getScheme().toLowerCase()) ? 443 : 80;
				}

				CookieOrigin origin = new CookieOrigin(uri.getHost(), port, uri.getPath(),
						"https".equals(uri.getScheme().toLowerCase()));

				List<Cookie> list = null;
				try {
					// A malformed header is logged and skipped, and the other headers are still
					// parsed.
					list = spec.parse(header, origin);
				} catch (MalformedCookieException e) {
					s_logger.error("Cookie parsing exception", e);
				}

				if (list != null) {
					for (Cookie cookie : list) {
						// BasicCookieStore replaces an equivalent cookie (same name, domain and
						// path), so a newer value wins.
						cookieStore.addCookie(cookie);
					}
				}
			}
		}
	}


	private static void setCookieHeaders(HttpRequestBase request) {
		setCookieHeaders(request, HTTP_CLIENT_COOKIES.get());
	}

	/**
	 * This method does 3 things: 1. If the cookies are already included on the
	 * HTTP request, does nothing further. Will try to get the XSRF cookie from
	 * the "Cookie:" http header. 2. Try to get the appropriate cookies from the
	 * cache and build the cookie header if the caller didn't already do it. 3.
	 * When using cached cookies, also adds an X-XSRF-Token header.
	 *
	 * @param request
	 * @param map
	 */
	private static void setCookieHeaders(HttpRequestBase request, Map<String, BasicCookieStore> map) {
		// Stores are looked up by host only, so every cookie of the host is sent, whatever its
		// path or secure flag.
		String host = request.getURI().getHost();

		BasicCookieStore store = map.get(host);
		if (null == store) {
			return;
		}

		boolean hasXSRFHeader = request.getFirstHeader("X-XSRF-TOKEN") != null;
		boolean hasCookieHeader = request.getFirstHeader("Cookie") != null;

		// When the caller supplied a Cookie header but no X-XSRF-TOKEN, the token is taken from
		// the caller's header, and the cached cookies are not added.
		if (hasCookieHeader && !hasXSRFHeader) {
			s_logger.debug(
					"HTTP request already had a Cookie: header, so we'll try to set the X-XSRF-TOKEN header from it.");
			setXsrfHeaderFromCookieHeader(request);
		}

		if (hasCookieHeader) {
			// It's been done for us already, drop out.
			return;
		}

		StringBuilder cookieString = new StringBuilder();
		// For example, a store holding JSESSIONID=a and XSRF-TOKEN=b gives "Cookie: JSESSIONID=a;
		// XSRF-TOKEN=b" plus "X-XSRF-TOKEN: b".
		for (Cookie cookie : store.getCookies()) {
			if (cookieString.length() > 0) {
				cookieString.append("; ");
			}

			cookieString.append(cookie.getName()).append('=').append(cookie.getValue());

			if (cookie.getName().compareToIgnoreCase("XSRF-TOKEN") == 0) {
				// addHeader is used, so a caller's X-XSRF-TOKEN header stays next to the added
				// one.
				request.addHeader("X-XSRF-TOKEN", cookie.getValue());
			}
		}

		if (cookieString.length() > 0) {
			// An empty store sends no Cookie header at all.
			request.setHeader("Cookie", cookieString.toString());
		}
	}

	/**
	 * If there's an HTTP header Cookie:, set the X-XSRF-TOKEN header using it.
	 * This is a sort of best-effort because we won't throw an exception here
	 * (it's only possible that we might get a bad test as a result.)
	 *
	 * @param request
	 */
	private static void setXsrfHeaderFromCookieHeader(HttpRequestBase request) {
		Header cookieHeader = request.getFirstHeader("Cookie");
		if (cookieHeader == null)
			return;

		String cookiesString = cookieHeader.getValue();
		if (cookiesString == null || cookiesString.length() == 0)
			return;

		// Splitting on runs of semicolons and whitespace, then on '=', turns "a=1; XSRF-TOKEN=xyz"
		// into "a=1" and "XSRF-TOKEN=xyz", giving xyz. The name match is case-sensitive, and a
		// value containing '=' keeps only the text before that '='.
		String[] cookiePairs = cookiesString.split("[;\\s]+");
		for (String onePair : cookiePairs) {
			String[] kv = onePair.split("=");
			if (kv.length >= 2 && "XSRF-TOKEN".equals(kv[0])) {
				String xsrfValue = kv[1];
				s_logger.debug("Sessting the X-XSRF-TOKEN value from the Cookie: header");
				request.setHeader("X-XSRF-TOKEN", xsrfValue);
				return;
			}
		}
	}

	private static void logHeaders(String preamble, Header[] headers) {
		for (Header header : headers) {
			s_logger.debug(preamble + " " + header.getName() + ": " + header.getValue());
		}
	}

	private static void logRequestHeaders(HttpRequestBase request) {
		s_logger.debug(getTrimmedProtocolLine(request.getRequestLine().toString()));
		// The request line is always logged at debug level; the headers are logged only when
		// header logging is on.
		if (s_logHeaders) {
			logHeaders(">>", request.getAllHeaders());
		}
	}

	private static void logResponseHeaders(HttpResponse response) {
		s_logger.debug(getTrimmedProtocolLine(response.getStatusLine().toString()));
		if (s_logHeaders) {
			logHeaders("<<", response.getAllHeaders());
		}
	}

	/**
	 * Cuts a request or status line after its second token.
	 *
	 * @param entireLine
	 * @return
	 */
	private static String getTrimmedProtocolLine(String entireLine) {
		String trimmedLine = null;
		if (entireLine != null) {
			// For example, "GET /api/x HTTP/1.1" becomes "GET /api/x" and "HTTP/1.1 200 OK"
			// becomes "HTTP/1.1 200". A line with fewer than two spaces is kept whole, and null
			// stays null.
			int firstSpace = entireLine.indexOf(" ");
			int secondSpace = entireLine.indexOf(" ", firstSpace + 1);
			if (firstSpace == -1 || secondSpace == -1) {
				// Not well-formed, I guess. Try nothing
				trimmedLine = entireLine;
			} else {
				trimmedLine = entireLine.substring(0, secondSpace);
			}
		}

		return trimmedLine;
	}

	/**
	 * Log the request line, headers and body.
	 *
	 * @param request
	 */
	private static void logRequest(HttpRequestBase request) {
		logRequestHeaders(request);

		if (request instanceof HttpGet) {
			// Nothing to do -- no body content
		}

		if (request instanceof HttpDelete) {
			// nothing to do -- no body content.
		}

		// Only POST and PUT bodies reach logRequestEntity; PATCH bodies are not logged.
		if (request instanceof HttpPost) {
			HttpPost thisPost = (HttpPost) request;
			HttpEntity entity = thisPost.getEntity();
			logRequestEntity(entity, request);
		}

		if (request instanceof HttpPut) {
			HttpPut thisPut = (HttpPut) request;
			HttpEntity entity = thisPut.getEntity();
			logRequestEntity(entity, request);
		}
	}

	private static void logRequestEntity(HttpEntity entity, HttpRequestBase request) {
		String body = null;
		// Multipart bodies are summarized. Other bodies are logged only when the request is not a
		// POST, which in practice means PUT, so a non-multipart POST body is not logged.
		if (entity instanceof MultipartEntity) {
			// Do some additional work here to log the multipart entity
			// better...
			body = getPayloadFromMultipart(entity, request);
		} else if (!(request instanceof HttpPost)) {
			// MultipartEntity doesn't implement getContent, so we
			// shouldn't try calling it if we have one.
			body = convertEntityToString(entity);
		}

		if (body != null) {
			s_logger.debug(body);
		}
	}

	/**
	 * Get the message body out of a multipart request.
	 *
	 * @param request
	 * @return
	 */
	private static String getPayloadFromMultipart(HttpEntity entity, HttpRequestBase request) {
		String body = null;
		// A content length of -1 (unknown) is clamped to 0 as the initial buffer size.
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(0, (int) entity.getContentLength()));
		try {
			entity.writeTo(out);
			body = new String(out.toByteArray());
			String boundary = null;

			// The boundary comes from the request's own Content-Type header. When only the entity
			// carries the type, boundary stays null and the full body is returned.
			Header contentType = request.getFirstHeader("content-type");
			if (contentType != null) {
				HeaderElement[] values = contentType.getElements();
				if (values.length == 1) {
					NameValuePair nvPair = values[0].getParameterByName("boundary");
					if (nvPair != null) {
						boundary = nvPair.getValue();
					}
				}
			}

			//
			// Try to be graceful and just truncate if we fail to find what
			// we're looking for
			//
			if (boundary != null) {
				// Log only the smallest multipart section, but only
				// if there is more than one section.
				// This is to try to avoid logging each line twice.
				List<Integer> boundaryOffsets = new ArrayList<Integer>();
				int probeIndex = 0;
				while (true) {
					// Records the offset of every occurrence of the boundary, moving one character
					// past each match so that each occurrence is counted once.
					int thisIndex = body.indexOf(boundary, probeIndex);
					if (thisIndex == -1) {
						break;
					}
					s_logger.trace("Found boundary at: " + thisIndex);
					boundaryOffsets.add(thisIndex);
					probeIndex = thisIndex + 1;
				}

				// Three or more occurrences mark at least two sections. For example, offsets 0,
				// 120, 180 and 400 give gaps of 120, 60 and 220, so the text from 120 to 180 is
				// logged.
				if (boundaryOffsets.size() > 2) {
					// Find the smallest section
					int smallestSection = -1;
					int smallestSectionSize = Integer.MAX_VALUE;
					for (probeIndex = 0; probeIndex < boundaryOffsets.size() - 1; probeIndex++) {
						int thisSize = boundaryOffsets.get(probeIndex + 1) - boundaryOffsets.get(probeIndex);
						if (thisSize < smallestSectionSize) {
							smallestSectionSize = thisSize;
							smallestSection = probeIndex;
						}
					}

					if (smallestSection != -1) {
						body = body.substring(boundaryOffsets.get(smallestSection),
								boundaryOffsets.get(smallestSection + 1));
					}
				} else {
					// Else not enough sections to cut out, just cut
					// the first 3 lines
					StringBuilder smallerBody = new StringBuilder();
					probeIndex = 0;
					// Takes up to three CRLF-terminated lines, joined without separators; if fewer
					// CRLFs exist, fewer lines are kept.
					for (int lineCounter = 0; lineCounter < 3; lineCounter++) {
						int crlf = body.indexOf("\r\n", probeIndex);
						if (crlf != -1) {
							String line = body.substring(probeIndex, crlf);
							smallerBody.append(line);
							probeIndex = crlf + 1;
						}
					}

					body = smallerBody.toString();
				}
			}
		} catch (IOException e) {
			s_logger.error("Error converting multipart post body to string", e);
			e.printStackTrace();
		}
		return body;
	}

	private static String convertEntityToString(HttpEntity entity) {
		if (entity == null) {
			return null;
		}

		// The entity's declared charset is used when present; otherwise the body is decoded as
		// UTF-8.
		String charsetName = "UTF-8";
		// The charset comes from the Content-Type of the entity, with UTF-8 as the default.
		ContentType contentType = ContentType.get(entity);
		if (contentType != null && contentType.getCharset() != null) {
			charsetName = contentType.getCharset().name();
		}
		String streamBody = "";
		// "\A" matches only at the start of input, so the Scanner returns the whole stream as one
		// token, and an empty stream yields "".
		String streamBegin = "\\A";
		try (Scanner scanner = new Scanner(entity.getContent(), charsetName).useDelimiter(streamBegin)) {
			streamBody = scanner.hasNext() ? scanner.next() : "";

			return streamBody;
		}
		catch (IllegalStateException | IOException e) {
			// A read failure is logged, and null is returned so that nothing is logged as the
			// body.
			s_logger.error("Exception in converting entity to string", e);
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Unlike replicateCookies, the destination gets its own store, so cookies stored later for
	 * either host stay separate. Any existing store for toHost is replaced, and nothing happens if
	 * fromHost has no store.
	 */
	public static void copyCookies(String fromHost, String toHost) {
		Map<String, BasicCookieStore> map = HTTP_CLIENT_COOKIES.get();

		CookieStore from = map.get(fromHost);
		if (from == null) {
			return;
		}

		BasicCookieStore to = new BasicCookieStore();
		List<Cookie> cookies = from.getCookies();
		to.addCookies(cookies.toArray(new Cookie[cookies.size()]));

		map.put(toHost, to);
	}
}
