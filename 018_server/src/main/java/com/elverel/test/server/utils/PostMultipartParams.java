package com.elverel.test.server.utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.protocol.HttpContext;

/**
 * The POST multipart parameter helper : do setup/init for HttpPost objects.
 */
public final class PostMultipartParams
{
    /**
     * get the Post params from Data strings
     * @param urlString
     * @param headers
     * @param data
     * @return
     * @throws IOException
     */
    public static PostMultipartParams getFromData(String urlString,
        Map<String, String> headers, Map<String, String> data) throws IOException {
        // Each value is wrapped as a UTF-8 string part; the resulting map is a new HashMap, so
        // part order in the body follows hash order, not the order of the given map.
        Map<String, ContentBody> bodyParts = getBodyPartsFromStrings(data);
        return new PostMultipartParams(urlString, headers, bodyParts);
    }

    /**
     * Get the Query params from body parts
     * @param urlString
     * @param headers
     * @param bodyParts
     * @return
     */
    public static PostMultipartParams getfromBody(String urlString,
        Map<String, String> headers, Map<String, ContentBody> bodyParts)
    {
        // The given map is kept by reference, so preparePost may later add an XSRF-TOKEN entry to
        // the caller's map.
        return new PostMultipartParams(urlString, headers, bodyParts);
    }


    /////// Member fields, private ctor and getters
    private String m_urlString;
    private Map<String, String> m_headers;
    private Map<String, ContentBody> m_bodyParts;
    private Charset m_contentCharset;
    private boolean m_mixedContentType;
    private HttpContext m_httpContext;


    /**
     * Charset, mixed content type and HTTP context start unset; the setters return this so they
     * can be chained after a factory call.
     */
    private PostMultipartParams(String urlString,
        Map<String, String> headers, Map<String, ContentBody> bodyParts)
    {
        m_urlString = urlString;
        m_headers = headers;
        m_bodyParts = bodyParts;
        m_contentCharset = null;
        m_mixedContentType = false;
        m_httpContext = null;
    }

    ///////// Send request setup modifiers
    public PostMultipartParams setContentCharset(Charset charset) {
        m_contentCharset = charset;
        return this;
    }

    public PostMultipartParams setMixedContentType(boolean mixedContentType) {
        m_mixedContentType = mixedContentType;
        return this;
    }

    public PostMultipartParams setHttpContext(HttpContext httpContext) {
        m_httpContext = httpContext;
        return this;
    }

    ///////// Send request helpers
    public HttpContext getHttpContext() {
        return m_httpContext;
    }

    public Map<String, String> getHeaders() {
        return m_headers;
    }

    public HttpPost getPost() {
        // A fresh HttpPost is built on every call from the stored URL string.
        return new HttpPost(m_urlString);
    }

    /**
     * Configure a post object to make a request
     * @param post
     * @param addXsrfTokenToMultipartBody
     * @param cookieStore
     * @throws IOException
     */
    public void preparePost(HttpPost post, boolean addXsrfTokenToMultipartBody, Map<String, BasicCookieStore> cookieStore)
        throws IOException {
        // The cookie store is looked up by the URL's host name; a host with no store leaves the
        // body parts unchanged.
        if (addXsrfTokenToMultipartBody) {
            String host = post.getURI().getHost();
            BasicCookieStore store = cookieStore.get(host);
            // This mutates m_bodyParts, so calling preparePost twice keeps the token from the
            // first call unless a newer cookie replaces it.
            addXsrfTokenToMultipart(post, m_bodyParts, store);
        }

        // Extract the multipart entity, and if requested a boundary string,
        //   drop them into the Post object.
        HttpEntity entity = getMultipartEntityFromBodyParts(m_bodyParts, m_contentCharset);
        if(entity != null) {
            post.setEntity(entity);
        }

        // Relies on the entity's Content-Type having the boundary as its second ';'-separated
        // field, e.g. "multipart/form-data; boundary=abc" gives " boundary=abc", so the header
        // becomes "multipart/mixed; boundary=abc".
        if (m_mixedContentType) {
            String boundary = entity.getContentType().getValue().split(";")[1];
            // Only the header is relabelled; the body keeps the boundary the entity generated, so
            // the two must match.
            post.setHeader("Content-Type", "multipart/mixed;" + boundary);
        }
    }


    /**
     * get the Multipart entity from parameters map
     * @param data
     * @param contentCharset
     * @return
     * @throws IOException
     */
    private static HttpEntity getMultipartEntityFromBodyParts(Map<String, ContentBody> data,
            Charset contentCharset) throws IOException
    {
        // A null boundary lets MultipartEntity generate one; a null charset keeps the library
        // default for part headers.
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, contentCharset);
        // An empty map still yields an entity, just one with no parts.
        for (Map.Entry<String, ContentBody> entry : data.entrySet())
        {
            entity.addPart(entry.getKey(), entry.getValue());
        }

        return entity;
    }

    /**
     * Adds the xsrf token to the request body parts. Example (boundaries removed for viewability):
     * Sample:
     * Content-Type: multipart/form-data; boundary=~89o9Q089
     * Content-Length: 575
     * 
     *  --~89o9Q089
     *  Content-Disposition: form-data; name="proj"
     *  Content-Type: text/xml; charset=us-ascii
     *  Content-Transfer-Encoding: 8bit
     *
     *  <?xml version=\x1.0\ encoding=\UTF-8\?><workbook>abc</workbook>
     *  --~89o9Q089
     *  Content-Disposition: form-data; name=\id\
     *  Content-Type: text/xml; charset=us-ascii
     *  Content-Transfer-Encoding: 8bit
     * 
     *  mso
     *  --~89o9Q089
     *  Content-Disposition: form-data; name=\containsDataSource\
     *  Content-Type: text/xml; charset=us-ascii
     *  Content-Transfer-Encoding: 8bit
     * 
     *  false
     *  --~89o9Q089--
     * @param request
     * @param bodyParts
     * @param cookieStore
     * @throws UnsupportedEncodingException
     */
	private static void addXsrfTokenToMultipart(HttpRequestBase request, Map<String, ContentBody> bodyParts, BasicCookieStore cookieStore)
            throws UnsupportedEncodingException {

        if (null == cookieStore) {
            return;                  // Do not add the Xsrf token: there is none.
        }

		// The cookie name is matched ignoring case, and only the first matching cookie is used.
		for (Cookie cookie : cookieStore.getCookies()) {
            if (cookie.getName().compareToIgnoreCase("XSRF-TOKEN") == 0) {
                StringBody xsrfTokenBodyPart = new StringBody(cookie.getValue(), StandardCharsets.UTF_8);
                // Any existing "XSRF-TOKEN" part is replaced.
                bodyParts.put("XSRF-TOKEN", xsrfTokenBodyPart);
                break;
            }
        }

        return;
    }

    private static Map<String, ContentBody> getBodyPartsFromStrings(Map<String, String> data) throws IOException {
        Map<String, ContentBody> bodyParts = new HashMap<>();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            StringBody bodyPart = new StringBody(entry.getValue(), StandardCharsets.UTF_8);
            bodyParts.put(entry.getKey(), bodyPart);
        }
        return bodyParts;
    }

}
