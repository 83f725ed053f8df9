package com.elverel.test.server.utils;

import java.io.ByteArrayOutputStream;

import org.apache.http.HttpResponse;

/**
 * This class represents the response that is returned by Tableau Server when sending an HTTP request.
 * It is basically a polite wrapper for HttpResponse that also keeps track of the content of the HTTP
 * response (ie, the JSON/HTML body).
 */
public class TabHttpResponse {

  private String m_content;
  private HttpResponse m_response;

  // Raw response body, when one was kept.
  private ByteArrayOutputStream m_byteArrayOutputStream;

  // Response with no content and no underlying HttpResponse.
  public static final TabHttpResponse EMPTY_RESPONSE = new TabHttpResponse(null, null);

  /**
   * The raw byte stream stays null when this constructor is used.
   */
  public TabHttpResponse(String content, HttpResponse response) {
    m_content = content;
    m_response = response;
  }

  public TabHttpResponse(ByteArrayOutputStream byteArray, String content, HttpResponse response) {
    m_byteArrayOutputStream = byteArray;
    m_response = response;
    m_content = content;
  }

  /**
   * Returns the content of the HTTP response (typically the JSON/HTML body).
   */
  public String getContent() {
    return m_content;
  }

  /**
   * Given a header field name, returns the value.
   */
  public String getHeaderValue(String name) {
    // Returns null both when there is no response and when the header is absent; only the first
    // header with the name is read.
    if (null == m_response || m_response.getFirstHeader(name) == null) {
      return null;
    }
    return m_response.getFirstHeader(name).getValue();
  }

  public HttpResponse getResponse() {
    return m_response;
  }

  public ByteArrayOutputStream getByteArrayOutputStream() {
    return m_byteArrayOutputStream;
  }

  /**
   * Returns null when there is no status code, rather than the string "null".
   */
  public String getResponseCodeString() {
    if (null == getResponseCodeInt()) {
      return null;
    }

    return String.valueOf(getResponseCodeInt());
  }

  /**
   * Null when there is no response or no status line, so callers must check before unboxing.
   */
  public Integer getResponseCodeInt() {
    if (null == m_response)
      return null;

    if (null == m_response.getStatusLine())
      return null;

    return m_response.getStatusLine().getStatusCode();
  }
}
