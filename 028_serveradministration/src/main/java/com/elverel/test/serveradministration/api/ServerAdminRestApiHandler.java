/*
 * Sends JSON or XML requests to the server management REST API and turns the replies into
 * TsmResponse objects, with logging that can hide passwords. Each verb method serializes the
 * optional TsmRequest and resolves the relative path against the scheme, host, port and base path
 * set at construction. It then logs the request, sends it through TabHttpRequest, logs the reply,
 * stores it as the last response and hands it to processResponse. processResponse deserializes
 * bodies of success and error codes and may require a no-store Cache-Control header. Headers,
 * content type and flags are instance state shared by all calls, and one default instance is
 * shared through getDefault. A Thrift passwordless login puts a session cookie into
 * TabHttpRequest's per-host cookie store for later requests.
 */
package com.elverel.test.serveradministration.api;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Strings;
import com.google.common.base.Throwables;
import com.elverel.service.Services;
import com.elverel.service.thrift.ServerTransportFactory;
import com.elverel.tabadmin.webapp.endpoint.PasswordLessLoginEndpoint;
import com.elverel.tabadmin.webapp.endpoint.PasswordLessLoginResult;
import com.elverel.tabadmin.webapp.serialization.CustomJackson2ObjectMapper;
import com.elverel.tabadmin.webapp.viewmodels.RunAsUserType;
import com.elverel.tabadmin.webapp.viewmodels.TsmRequest;
import com.elverel.tabadmin.webapp.viewmodels.TsmResponse;
import com.elverel.test.restapi.TabRestApiHandler;
import com.elverel.test.restapi.TabRestException;
import com.elverel.test.server.configuration.CommonTestConfig;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.utils.TabHttpRequest;
import com.elverel.test.server.utils.TabHttpResponse;
import com.elverel.test.serveradministration.ServerAdministrationConfig;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.HttpCookie;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.regex.Pattern;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.log4j.Logger;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TTransport;

public class ServerAdminRestApiHandler extends TabRestApiHandler {
	protected static Logger s_logger = Logger.getLogger(ServerAdminRestApiHandler.class);
	
	/**
	 * When true, processResponse requires every response without Set-Cookie to carry a no-store
	 * Cache-Control header; off by default.
	 */
	private boolean m_shouldValidateCacheControl = false;
	/**
	 * When true, request and response headers are written to the debug log.
	 */
	private boolean m_shouldLogHeaders = false;
	
	/**
	 * Instantiates an instance of the server admin REST API using the default content type
	 * specified in configuration.
	 */
	public ServerAdminRestApiHandler() {
		// The content type is read from ServerAdministrationConfig, so that singleton must be
		// usable before any handler is built.
		this(ServerAdministrationConfig.getInstance().getApiContentType());
	}
	
	public ServerAdminRestApiHandler(ContentType contentType) {
		super(contentType);
		// Accept-Language comes from the test locale; a blank or null locale leaves the header
		// unset.
		setLanguageHeader(ServerTestConfig.getInstance().getLocale());
		ServerAdministrationConfig config = ServerAdministrationConfig.getInstance();
		ServerTestConfig serverConfig = ServerTestConfig.getInstance();
		
		// The host comes from the server test config, while port, path and scheme come from the
		// administration config.
		String host = serverConfig.getTsmHost();
		int port = config.getPort();
		String apiPath = config.getApiPath();
		String uriScheme = config.getUriScheme();
		
		s_logger.info(String.format("Setting Server Manager Api endpoint: %s:%d/%s", host, port, apiPath));
		s_logger.info("Using Content Type: " + contentType.getMimeType());
		
		setPort(port);
		setBaseUrlPart(apiPath);
		setHost(host);
		setScheme(uriScheme);
	}
	
	/**
	 * Built once when the class initializes, so both config singletons are read at that moment; it
	 * is declared after s_logger because the constructor logs, and s_logger must already be
	 * assigned by then.
	 */
	private static ServerAdminRestApiHandler s_default = new ServerAdminRestApiHandler();
	
	/**
	 * ServicePorts and ServiceStatus both go through this one instance, so header, content-type
	 * and flag changes made on it affect all of their calls.
	 */
	public static ServerAdminRestApiHandler getDefault() {
		return s_default;
	}
	
	/**
	 * @param Relative path from base of REST API
	 * @return Fully qualified URL to make request(s) to.
	 */
	private URL getAbsoluteUrl(String relativePath) {
		
		try {
			// URL(base, relative) follows relative resolution: a base path of /api/ plus
			// serverInfo gives /api/serverInfo, but a base without a trailing slash loses its last
			// segment, and a relative path starting with / replaces the whole base path.
			URL baseUrl = new URL(m_scheme, m_host, m_port, m_baseUrlPart);
			return new URL(baseUrl, relativePath);
		} catch (MalformedURLException e) {
			// The checked MalformedURLException is rethrown unchecked, so callers need no throws
			// clause.
			throw Throwables.propagate(e);
		}
	}
	
	/**
	 * Sets the request content for POST and PUT, and the Accept header
	 * in subsequent requests.
	 * @param contentType - The content type to use in subsequent requests.
	 */
	@Override
	public void setContentType(ContentType contentType) {
		super.setContentType(contentType);
		// Compared by identity, so only the library constants match; an equal ContentType built
		// separately falls to the warning and keeps whatever Accept header was already there.
		if (contentType == ContentType.APPLICATION_JSON) {
			m_headers.put("Accept", "application/json");
		} else if (contentType == ContentType.APPLICATION_XML) {
			m_headers.put("Accept", "application/xml");
		} else {
			s_logger.warn("Server Manager REST API only supports JSON and XML. Set " + "content type to : " + contentType.toString());
		}
	}
	
	/**
	 * Sets the language header for our requests.
	 */
	public void setLanguageHeader(String locale) {
		// A null or blank locale returns early and leaves any earlier Accept-Language value in
		// place.
		if (!StringUtils.isNotBlank(locale)) {
			return;
		}
		m_headers.put("Accept-Language", locale);
	}
	
	/**
	 * Adds additional headers for requests.
	 */
	public void addRequestHeader(String name, String value) {
		// Headers go into the shared map, so they are sent on every later request of this instance
		// until removed.
		m_headers.put(name, value);
	}
	
	public void removeRequestHeader(String name) {
		m_headers.remove(name);
	}
	
	
	/**
	 *
	 * @param relativeUrl - relative url to make the post command at
	 * @param request - request to serailize into content
	 * @param contentTransform - function to transform the serialized content before sending as a request body (happens before logging to apply to both)
	 * @return - the deserialized content
	 */
	public TsmResponse post(String relativeUrl, Optional<TsmRequest> request, Function<String, String> contentTransform) {
		TabHttpResponse response;
		try {
			String contentString = contentTransform.apply(serializeContent(request));
			URL absoluteUrl = getAbsoluteUrl(relativeUrl);
			
			// Redaction targets come from the request object, not from the transformed text; when
			// redaction is off in config, an empty list is used.
			List<String> redactList = CommonTestConfig.getInstance().getRedactForLogging() ? getRedactedStrings(request) : Collections.emptyList();
			logRequest("POST - ", absoluteUrl, contentString, redactList);
			
			response = TabHttpRequest.post(absoluteUrl
											.toString(), m_headers, new StringEntity(contentString, getContentType()));
			
			// This one-argument overload deserializes the body a second time just for logging. A
			// body that fails to parse is logged as is, and processResponse still runs.
			logResponse(response);
			
			// Stored before processResponse, so the raw response stays available even when
			// deserialization or the Cache-Control check throws.
			setLastTabHttpResponse(response);
			return processResponse(response);
		}
		catch (IOException | URISyntaxException e) {
			// Checked I/O and URI errors become the unchecked TabRestException, keeping the
			// message and cause.
			throw new TabRestException(e.getMessage(), e);
		}
	}
	
	/**
	 * Create a multipart POST from the given body parts
	 * 
	 * @param relativeUrl
	 * @param bodyParts
	 */
	public TsmResponse postMultipartUpload(String relativeUrl,
										   Map<String, ContentBody> bodyParts) {
		TabHttpResponse response;
		try {
			URL absoluteUrl = getAbsoluteUrl(relativeUrl);
			
			// The multipart body is not logged; only the response is.
			response = TabHttpRequest.postMultipartMixed(absoluteUrl.toString(), m_headers, bodyParts);
			
			logResponse(response);
			
			setLastTabHttpResponse(response);
			return processResponse(response);
		} catch (IOException | URISyntaxException e) {
			throw new TabRestException(e.getMessage(), e);
		}
	}
	
	public TsmResponse post(String relativeUrl, Optional<TsmRequest> request) throws TabRestException {
		// The identity function sends the serialized request unchanged.
		return post(relativeUrl, request, Function.identity());
	}
	
	public TsmResponse put(String relativeUrl, Optional<TsmRequest> request) throws TabRestException {
		return put(relativeUrl, request, Function.identity());
	}
	
	public TsmResponse put(String relativeUrl, Optional<TsmRequest> request, Function<String, String> contentTransform) {
		TabHttpResponse response;
		try {
			String contentString = contentTransform.apply(serializeContent(request));
			URL absoluteUrl = getAbsoluteUrl(relativeUrl);
			
			List<String> redactList = CommonTestConfig.getInstance().getRedactForLogging() ? getRedactedStrings(request) : Collections.emptyList();
			logRequest("PUT - ", absoluteUrl, contentString, redactList);
			
			response = TabHttpRequest.put(absoluteUrl.toString(), m_headers, new StringEntity(contentString, getContentType()));
			
			logResponse(response);
			
			setLastTabHttpResponse(response);
			
			return processResponse(response);
		}
		catch (IOException | URISyntaxException e) {
			throw new TabRestException(e.getMessage(), e);
		}
	}
	
	public TsmResponse patch(String relativeUrl, Optional<TsmRequest> request) {
		TabHttpResponse response;
		try {
			// Unlike post and put, no content transform is applied here.
			String contentString = serializeContent(request);
			URL absoluteUrl = getAbsoluteUrl(relativeUrl);
			
			List<String> redactList = CommonTestConfig.getInstance().getRedactForLogging() ? getRedactedStrings(request) : Collections.emptyList();
			logRequest("PATCH - ", absoluteUrl, contentString, redactList);
			
			response = TabHttpRequest.patch(absoluteUrl.toString(), m_headers, new StringEntity(contentString, getContentType()));
			
			logResponse(response);
			
			setLastTabHttpResponse(response);
			return processResponse(response);
		}
		catch (IOException e) {
			throw new TabRestException(e.getMessage(), e);
		}
	}
	
	public TsmResponse delete(String relativePath) throws TabRestException {
		TabHttpResponse response = null;
		
		try {
			URL absoluteUrl = getAbsoluteUrl(relativePath);
			// DELETE has no body, so an empty string and no redaction targets are logged.
			logRequest("DELETE - ", absoluteUrl, "", Collections.emptyList());
			response = TabHttpRequest.delete(absoluteUrl.toString(), m_headers);
			logResponse(response);
			setLastTabHttpResponse(response);
			return processResponse(response);
		}
		catch (IOException | URISyntaxException e) {
			throw new TabRestException(e.getMessage(), e);
		}
	}
	
	public TsmResponse get(String relativePath) throws TabRestException {
		// getTabHttpResponse has already logged and stored the response; only the Content-Type
		// check and processing remain.
		TabHttpResponse response = getTabHttpResponse(relativePath);
		HttpResponse httpr = response.getResponse();
		
		// verify that the response has the same Content-Type header that was requested
		Header[] contentHeaders = httpr.getHeaders("Content-Type");
		
		if (contentHeaders != null && contentHeaders.length == 1) {
			ContentType ct = getContentType();
			
			// For the JSON constant this gives application/json;charset=utf-8, so a reply header
			// of application/json or application/json;charset=utf-8 is a substring and passes,
			// while application/json; charset=utf-8 with its space does not and only draws a
			// warning.
			String expectedContentHeader = ct.toString().toLowerCase().replaceAll(" ", "");
			
			if (!expectedContentHeader.contains(contentHeaders[0].getValue().toLowerCase())) {
				m_logger.warn("Did not get the same Content-Type header as " + "requested! Requested: " + expectedContentHeader
												+ " Got: " + contentHeaders[0].getValue().toLowerCase());
			}
		} else {
			// Zero or several Content-Type headers are logged as an error but do not stop
			// processing.
			m_logger.error("Did not return 1 Content-Type header!");
		}
		
		return processResponse(response);
	}
	
	/**
	 * Returns the raw response with no deserialization and no Cache-Control check.
	 */
	public TabHttpResponse getTabHttpResponse(String relativePath) throws TabRestException {
		TabHttpResponse response = null;
		
		try {
			URL absoluteUrl = getAbsoluteUrl(relativePath);
			logRequest("GET - ", absoluteUrl, "", Collections.emptyList());
			response = TabHttpRequest.get(absoluteUrl.toString(), m_headers);
			logResponse(response);
			setLastTabHttpResponse(response);
			return response;
		} catch (IOException | URISyntaxException e) {
			throw new TabRestException(e.getMessage(), e);
		}
	}
	
	public TabHttpResponse postTabHttpResponse(String relativePath, Optional<TsmRequest> request) throws TabRestException {
		return postTabHttpResponse(relativePath, request, Function.identity());
	}
	public TabHttpResponse postTabHttpResponse(String relativePath, Optional<TsmRequest> request, Function<String, String> contentTransform) throws TabRestException {
		TabHttpResponse response = null;
		
		try {
			String contentString = contentTransform.apply(serializeContent(request));
			URL absoluteUrl = getAbsoluteUrl(relativePath);
			
			// The request body is logged as empty here, whatever is actually sent.
			logRequest("POST - ", absoluteUrl, "", Collections.emptyList());
			
			response = TabHttpRequest.post(absoluteUrl.toString(), m_headers, new StringEntity(contentString, getContentType()));
			logResponse(response);
			setLastTabHttpResponse(response);
			return response;
		} catch (IOException | URISyntaxException e) {
			throw new TabRestException(e.getMessage(), e);
		}
	}
	
	protected void logResponse(TabHttpResponse response, List<String> secretsToRedact) {
		if(m_shouldLogHeaders) {
			for (Header header : response.getResponse().getAllHeaders()) {
				s_logger.debug("Response Header Name: "+header.getName()+" Value: "+header.getValue());
			}
		}
		// chomp strips one trailing line break; an empty body is shown as <empty>.
		String responseBody = StringUtils.chomp(response.getContent());
		responseBody = responseBody.length() == 0 ? "<empty>" : responseBody;
		// A null or empty list skips redaction, and redactLogString also does nothing while the
		// config has redaction off.
		if (!CollectionUtils.isEmpty(secretsToRedact)) {
			responseBody = redactLogString(responseBody, secretsToRedact);
		}
		s_logger.debug("Response Code: " + response.getResponseCodeString() + " Response Body: " + responseBody);
	}
	
	private void logRequest(String method, URL absoluteUrl, String contentString, List<String> stringsToRedact) {
		if(m_shouldLogHeaders) {
			for (Map.Entry<String,String> header : m_headers.entrySet()) {
				s_logger.debug("Request Header Name: "+header.getKey()+" Value: "+header.getValue());
			}
		}
		// The body goes through redactLogString, which replaces each listed secret with [redacted]
		// when redaction is on.
		s_logger.debug("Request " + method + " - " + absoluteUrl + " - " +  redactLogString(contentString, stringsToRedact));
	}
	
	private TsmResponse processResponse(TabHttpResponse response) {
		TsmResponse tsmResponse = null;
		// Example: 204 with an empty body returns null, 404 with a JSON error body returns the
		// parsed error, and 302 or 511 return null whatever the body.
		int statusCode = response.getResponse().getStatusLine().getStatusCode();
		
		// If the status code falls within allowable success codes and the body is not blank,
		// deserialize it into a TSM response
		//
		if (((statusCode >= 200 && statusCode < 300) || (statusCode >= 400 && statusCode <= 510)) && !StringUtils
										.isBlank(response.getContent())) {
			// A body that fails to parse throws TabRestException here, so the Cache-Control check
			// below does not run for it.
			tsmResponse = deserializeContent(response.getContent());
		}
		
		// Runs for every status, including responses whose body was not deserialized.
		maybeValidateCacheControl(response);
		
		return tsmResponse;
	}
	
	/**
	 * Deserializes the response and logs it, redacting any config secrets it contains.
	 *
	 * @param response - The response to log.
	 */
	protected void logResponse(TabHttpResponse response) {
		
		// A blank body logs nothing at all, not even the status code or headers.
		if (!StringUtils.isBlank(response.getContent())) {
			List<String> responseRedactList;
			try {
				TsmResponse tsmResponse = deserializeContent(response.getContent());
				// Only the response's configKeys are redacted. Secrets echoed elsewhere in the
				// response are logged as is. A handler of another content type, such as the
				// offline activation file's, reads no response at all.
				responseRedactList = tsmResponse != null && tsmResponse.getConfigKeys() != null ? getRedactedConfigSecretsIfPresent(tsmResponse.getConfigKeys()) : Collections.emptyList();
			} catch (TabRestException e) {
				responseRedactList = Collections.emptyList();
			}
			logResponse(response, responseRedactList);
		}
	}
	
	private void maybeValidateCacheControl(TabHttpResponse response) {
		if (m_shouldValidateCacheControl) {
			// A response that sets a cookie is exempt from the check.
			String setCookie = response.getHeaderValue("Set-Cookie");
			
			if (setCookie != null) {
				s_logger.debug("Skipping Cache-Control verification because the Set-Cookie header is present");
			} else {
				String ccvalue = response.getHeaderValue("Cache-Control");
				
				// Substring test: no-cache, no-store passes, while private or a missing header
				// throws.
				if (ccvalue == null || !ccvalue.contains("no-store")) {
					s_logger.error(String.format(
									"Bad Cache-Control header %s for status %s with " +
										"length %s",
									ccvalue,
									response.getResponse()
													.getStatusLine()
													.getStatusCode(),
									response.getContent().length()));
					// AssertionError is an Error, so catch blocks for TabRestException or
					// Exception do not stop it.
					throw new AssertionError(
									"The Cache-Control header should be 'no-store' " +
										"but was: " + ccvalue);
				}
			}
		}
	}
	
	public void setValidateCacheControl(boolean shouldValidate) {
		m_shouldValidateCacheControl = shouldValidate;
	}
	
	public void setLogHeaders(boolean shouldLogHeaders) {
		m_shouldLogHeaders = shouldLogHeaders;
	}
	
	
	/**
	 * An empty Optional gives an empty body string; an unsupported content type logs and returns
	 * null.
	 */
	public String serializeContent(Optional<TsmRequest> optRequest) {
		if (!optRequest.isPresent()) {
			return "";
		}
		
		TsmRequest request = optRequest.get();
		String contentString = null;
		
		if (m_contentType == ContentType.APPLICATION_JSON) {
			try {
				ObjectMapper mapper = new CustomJackson2ObjectMapper().build();
				contentString = mapper.writeValueAsString(request);
			} catch (JsonMappingException e) {
				throw new TabRestException(e.getMessage(), e);
			} catch (JsonParseException e) {
				throw new TabRestException(e.getMessage(), e);
			} catch (IOException e) {
				throw new TabRestException(e.getMessage(), e);
			}
		} else if (m_contentType == ContentType.APPLICATION_XML) {
			// convert request to XML
			try {
				StringWriter xmlWriter = new StringWriter();
				// The JAXB context is bound to TsmRequest alone and is created on each call; the
				// output is indented.
				JAXBContext jaxbContext = JAXBContext.newInstance(TsmRequest.class);
				Marshaller jaxbMarshaller = jaxbContext.createMarshaller();
				jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
				jaxbMarshaller.marshal(request, xmlWriter);
				contentString = xmlWriter.toString();
			} catch (JAXBException e) {
				throw new TabRestException(e.getMessage(), e);
			}
		} else {
			m_logger.info("Request was in an unsupported content type: " + m_contentType.toString());
		}
		
		return contentString;
	}
	
	private List<String> getRedactedStrings(Optional<TsmRequest> request) {
		// Gathers the authentication password, the external repository master password, the
		// external repository password, a run-as user password and config values whose key ends in
		// .password, skipping empty ones.
		List<String> redacted = new ArrayList<>();
		if (request.isPresent()) {
			try {
				if (request.get().getAuthentication() != null && !Strings.isNullOrEmpty(request
												.get()
												.getAuthentication()
												.getPassword())) {
					redacted.add(request.get().getAuthentication().getPassword());
				}
				if (request.get().getExternalRepositorySettingsType() != null && !Strings.isNullOrEmpty(request
												.get()
												.getExternalRepositorySettingsType()
												.getMasterPassword())) {
					redacted.add(request.get().getExternalRepositorySettingsType().getMasterPassword());
				}
				if (request.get().getExternalRepositoryPassword() != null && !Strings.isNullOrEmpty(request
												.get()
												.getExternalRepositoryPassword()
												.getPassword())) {
					redacted.add(request.get().getExternalRepositoryPassword().getPassword());
				}
				if (request.get().getConfigEntity() instanceof RunAsUserType) {
					RunAsUserType runsAsUser = (RunAsUserType)request.get().getConfigEntity();
					if (StringUtils.isNotEmpty(runsAsUser.getPassword())) {
						redacted.add(runsAsUser.getPassword());
					}
				}
				if (!MapUtils.isEmpty(request.get().getConfigKeys())) {
					redacted.addAll(getRedactedConfigSecretsIfPresent(request.get().getConfigKeys()));
				}
			} catch (Exception e) {
				s_logger.warn("Error getting strings to redact", e);
			}
		}
		return redacted;
	}
	
	private List<String> getRedactedConfigSecretsIfPresent(Map<String, Object > configKeys) {
		List<String> redactList = new ArrayList<String>();
		if (MapUtils.isEmpty(configKeys)) {
			return redactList;
		}
		// Matches whole keys ending in .password: a.password matches, while password alone or
		// a.passwordHint does not.
		Pattern passwordConfigRegex = Pattern.compile(".*\\.password$");
		
		// cast turns Object into String here
		configKeys.forEach((key, value) -> {
			if (passwordConfigRegex.matcher(key)
															.matches() && StringUtils.isNotEmpty((String) value)) {
				redactList.add((String)value);
			}
		});
		
		return redactList;
	}
	
	private String redactLogString(String logMessage, List<String> stringsToRedact) {
		// The flag is checked here too, so callers' lists have no effect while redaction is off.
		if (CommonTestConfig.getInstance().getRedactForLogging()) {
			for (String redactString : stringsToRedact) {
				// Each secret is replaced wherever it occurs, in list order.
				logMessage = logMessage.replace(redactString, "[redacted]");
			}
		}
		return logMessage;
	}
	
	
	/**
	 * Inverse of serializeContent, chosen by the same content type; an unsupported type logs and
	 * returns null. processResponse and logResponse test for blank content before they call it.
	 */
	public TsmResponse deserializeContent(String content) {
		TsmResponse tsmResponse = null;
		
		// convert response content to TSM response
		if (m_contentType == ContentType.APPLICATION_JSON) {
			try {
				ObjectMapper mapper = new CustomJackson2ObjectMapper().build();
				tsmResponse = mapper.readValue(content, TsmResponse.class);
			} catch (JsonMappingException e) {
				throw new TabRestException(e.getMessage(), e);
			} catch (JsonParseException e) {
				throw new TabRestException(e.getMessage(), e);
			} catch (IOException e) {
				throw new TabRestException(e.getMessage(), e);
			}
		} else if (m_contentType == ContentType.APPLICATION_XML) {
			try {
				JAXBContext jaxbResponseContext = JAXBContext.newInstance(TsmResponse.class);
				
				Unmarshaller jaxbUnmarshaller = jaxbResponseContext.createUnmarshaller();
				tsmResponse = (TsmResponse)jaxbUnmarshaller.unmarshal(new StringReader(content));
			} catch (JAXBException e) {
				throw new TabRestException(e.getMessage(), e);
			}
		} else {
			m_logger.info("Request was in an unsupported content type: " + m_contentType.toString());
		}
		
		return tsmResponse;
	}
	
	/*
	 * Using Thrift, start passwordless login process.
	 */
	public void passwordLessLogin() {
		// The Thrift transport name is derived from this handler's port.
		String passwordLessLoginTransport = Services.getPasswordLessLoginTransportName(String.valueOf(m_port));
		
		PasswordLessLoginResult result;
		try {
			TTransport transport = ServerTransportFactory.newTransportInstance(passwordLessLoginTransport);

			TProtocol protocol = new TBinaryProtocol(transport);
			// The transport is opened before the client's login call uses it.
			transport.open();
			PasswordLessLoginEndpoint.Client client = new PasswordLessLoginEndpoint.Client(protocol);
			
			result = client.login();
		} catch (TException exc) {
			// Thrift failures are wrapped in a plain RuntimeException, not in TabRestException.
			throw new RuntimeException(exc);
		}
		
		switch (result.getReturnCode()) {
			case SUCCESS:
				setAndUseLoginCookie(
					result.getCookieName(),
					result.getCookieValue(),
					result.getCookieMaxAge());
				
				break;
			case NOT_AUTHORIZED:
				throw new RuntimeException("User not authorized: " + result.getUsername());
			case ERROR:
				throw new RuntimeException("Error with passwordless auth");
			// Any other return code leaves the cookie store unchanged without error.
			default:
				break;
		}
	}
	
	/*
	 * Create a cookie with the specified properties and set it in the cookie store
	 */
	public void setAndUseLoginCookie(String cookieName, String cookieValue, long maxAge) {
		HttpCookie cookie = new HttpCookie(cookieName, cookieValue);
		cookie.setMaxAge(maxAge);
		// The domain is the API host, which also keys the per-host store below.
		cookie.setDomain(m_host);
		
		// A store is created lazily per host.
		if (!TabHttpRequest.getCookieStore().containsKey(m_host)) {
			TabHttpRequest.getCookieStore().put(
				m_host, new BasicCookieStore());
		}
		
		TabHttpRequest.getCookieStore()
			.get(m_host).addCookie(toApacheCookie(cookie, Instant.now()));
	}
	
	/*
	 * Convert a Java HttpCookie to an Apache BasicClientCookie. Takes
	 * in the time the cookie was created in order to compute an expiry date.
	 */
	public BasicClientCookie toApacheCookie(
		HttpCookie javaCookie, Instant cookieCreation) {
		BasicClientCookie apacheCookie = new BasicClientCookie(
			javaCookie.getName(), javaCookie.getValue());
		apacheCookie.setDomain(javaCookie.getDomain());
		// Expiry is creation time plus max age in seconds: a maxAge of 3600 gives one hour after
		// cookieCreation, and a negative value gives a time before it.
		apacheCookie.setExpiryDate(
			Date.from(cookieCreation.plusSeconds(javaCookie.getMaxAge())));
		
		return apacheCookie;
	}
}
