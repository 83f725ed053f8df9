/*
 * Builds one request to the local translation server, sends it and returns the translated text.
 * Callers chain the setters and then call translate, which builds the URI in getRequest and reads
 * the JSON reply. A set translation id selects the string path, either plain translation or
 * locale-aware localization. Otherwise a set date type selects the date path. All instances share
 * one static HTTP client.
 */
package com.elverel.test.server.vizportalUILib.utils.translator;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jayway.jsonpath.JsonPath;
import com.elverel.test.server.vizportalUILib.utils.LocEntry;
import com.elverel.vizportal.test.serverStateManager.LanguageEnum;
import com.elverel.vizportal.test.serverStateManager.LocaleEnum;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

public class Translation {
	/**
	 * Shared by every Translation instance, so requests from separate builders reuse the same
	 * client.
	 */
	static CloseableHttpClient s_httpClient = HttpClients.createDefault();

	private LanguageEnum m_language;
	private LocaleEnum m_locale;
	private LocalizeType m_localizeType;
	private String m_translationId;
	/**
	 * Serialized as JSON into the "data" query parameter on the string path; the date path rejects
	 * a non-empty map.
	 */
	private Map<String, Object> m_parameters = new HashMap<>();
	/**
	 * Milliseconds since the epoch, the same unit Date.getTime returns in the Date overload below.
	 */
	private Long m_timestamp;
	private DateType m_dateType;

	public static enum DateType {
		// a date only
		localizedDate,
		// a date with a time after it
		localizedDateTime,
		// a time in short format
		localizedShortTime,
		// a time in long format
		localizedTime,
	}

	public static enum LocalizeType {
		Count,
		Float,
		Percent
	}

	protected Translation() {

	}

	public Translation setTimestamp(Long timestamp) {
		m_timestamp = timestamp;
		return this;
	}

	public Translation setTimestamp(Date date) {
		m_timestamp = date.getTime();
		return this;
	}

	public Translation setDateType(DateType type) {
		m_dateType = type;
		return this;
	}

	public Translation setTranslationId (String translationId) {
		m_translationId = translationId;
		return this;
	}

	public Translation setTranslationId (LocEntry translationId) {
		m_translationId = translationId.getKey();
		return this;
	}

	public Translation setLanguage(LanguageEnum language) {
		m_language = language;
		return this;
	}

	public Translation setLocale(LocaleEnum locale) {
        m_locale = locale;
        return this;
    }

    public Translation setLocalizeType(LocalizeType type) {
		m_localizeType = type;
		return this;
	}

	public Translation addParameter(String key, Object value) {
		m_parameters.put(key, value);
		return this;
	}

	/**
	 * Construct a request in the scheme of
	 * http://localhost:9002/<language>/translate/<id-of-string>?data=<parameters as json>
	 * or, for dates, http://localhost:9002/date/<locale>/<date type>/<timestamp>
	 */
	private HttpUriRequest getRequest() {
        URIBuilder requestURI = TranslateServer.getBaseRequestUri();

		StringBuilder requestPathBuilder = new StringBuilder();
		// The translation id takes precedence, so a date type set alongside an id is ignored.
		if (m_translationId != null) {
			if (m_language == null)
				throw new IllegalArgumentException("you need to set a language for string translation or localization");
			requestPathBuilder.append(String.format("/%s/", m_language.apiName()));
			// if locale and localize type are both null it signifies we're doing a 
			// default translation that doesn't handle formating of numbers
			if (m_locale == null && m_localizeType == null) 
				requestPathBuilder.append("translate/");
			// if both are set handle it as a localization
			else if (m_locale != null && m_localizeType != null) {
				// The localize type is written by its enum name, giving for example
				// "/<language>/localize/<locale>/Count/<id>".
				requestPathBuilder.append(String.format("localize/%s/%s/", m_locale.apiName(), m_localizeType));
			}
			else throw new IllegalArgumentException("need to set either both localize type and locale or neither");
			requestPathBuilder.append(m_translationId);
			
			try {
				ObjectMapper jsonMapper = new ObjectMapper();
				// An empty parameter map becomes "{}", so the data parameter is sent on every
				// string request; URIBuilder encodes the JSON for the query string.
				requestURI.addParameter("data", jsonMapper.writeValueAsString(m_parameters));
			} catch (JsonProcessingException e) {
				throw new IllegalArgumentException(String.format("couldn't convert something to json, original error:\n %s", e.getMessage()));
			}
		}
		else if (m_dateType != null) {
			// The checks run in order: parameters first, then locale, then timestamp, so only the
			// first missing piece is reported.
			if (m_parameters.size() != 0) throw new IllegalArgumentException("date localizations do not take parameters");
			if (m_locale == null) throw new IllegalArgumentException("need to set locale");
			if (m_timestamp == null) throw new IllegalArgumentException("need to set timestamp");
            // For timestamp 1000 and localizedDate this gives "/date/<locale>/localizedDate/1000",
            // with the date type written by its enum name.
            requestPathBuilder.append(String.format("/date/%s/%s/%d", m_locale.apiName(), m_dateType, m_timestamp));
		}
		else throw new IllegalArgumentException("need to set one of dateType or translationId");

        requestURI.setPath(requestPathBuilder.toString());
		HttpGet request;

		try {
			request = new HttpGet(requestURI.build());
		} catch (URISyntaxException e) {
			throw new IllegalArgumentException(e);
		}

		return request;
	}

	/**
	 *
	 * @return the translated text returned by the translation server
	 */
	public String translate() {
		HttpUriRequest request = getRequest();
		String result = null;

		try {
			result = s_httpClient.execute(request, new ResponseHandler<String>() {
				// Joins the body lines with no separator, so any line breaks in the server's reply
				// are dropped before the JSON is parsed.
				private String getResponseString(final HttpResponse response) throws IOException {
					HttpEntity entity = response.getEntity();
					if (entity == null) {
						throw new ClientProtocolException("Response contains no content");
					}
					BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent(), "UTF-8"));
					StringBuilder responseString = new StringBuilder();
					String line;
					while ((line = reader.readLine()) != null) {
						responseString.append(line);
					}
					return responseString.toString();
				}

				public String handleResponse(final HttpResponse response) throws IOException {
					StatusLine statusLine = response.getStatusLine();
					// Any status of 300 or more counts as failure, including redirects. The
					// exception message is the "error" field of the JSON body, while success
					// returns its "translated" field.
					if (statusLine.getStatusCode() >= 300) {
						throw new HttpResponseException(statusLine.getStatusCode(),
								(String)JsonPath.read(getResponseString(response), "error"));
					}
					else {
						return (String)JsonPath.read(getResponseString(response), "translated");
					}
				}
			});
			return result;

		} catch (IOException ex) {
			// we should be friendly to the tests and not make them handle checked exceptions
			throw new Error(ex);
		}
	}
}
