/*
 * Maps TabRestEntity objects onto HTTP calls against one configured server. Each entity method
 * serializes the entity, builds an absolute URL from the handler's scheme, host, port and base
 * path plus the entity's relative URL, sends the request through the static TabHttpRequest helpers
 * with the shared headers, and parses the reply back into an entity. In XML mode, request bodies
 * are wrapped by TsRequest and replies are unwrapped through TsResponse; in any other mode the
 * entities convert themselves. Every request method stores its reply as the last response before
 * checking the status, and only statuses in SUCCESS_RESPONSE_CODES get parsed.
 */
package com.elverel.test.restapi;

import com.elverel.test.server.utils.TabHttpRequest;
import com.elverel.test.server.utils.TabHttpResponse;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.log4j.Logger;

public class TabRestApiHandler {
    /**
     * Host for the default base URL; for entities that allow individual hosts, the
     * java.test.config.targetHost system property replaces it when set.
     */
    protected String          m_host = "localhost";
    protected int             m_port = 80;
    /**
     * Selects the wire format and the code path. Only the exact ContentType.APPLICATION_XML
     * constant, compared with == and !=, triggers envelope wrapping and unwrapping. It is also the
     * content type given to every StringEntity request body.
     */
    protected ContentType     m_contentType = ContentType.APPLICATION_JSON;
    /**
     * Sent with every entity-based request. The map is held by reference, so entries added through
     * getHeaders affect all later calls.
     */
    protected Map<String,String> m_headers = new HashMap<String,String>();
    /**
     * Every constructor passes through setBaseUrlPart, so after construction this value always
     * begins with "/".
     */
    protected String          m_baseUrlPart = "";
    protected String          m_scheme = "http";
    /**
     * Set by each request method as soon as a reply arrives. A caller that gets null back can
     * still read the failing status and body here. An exception thrown by TabHttpRequest itself
     * leaves the previous value in place.
     */
    protected TabHttpResponse m_lastTabHttpResponse = null;
    protected Logger          m_logger = Logger.getLogger(TabRestApiHandler.class);

    /**
     * Holds 200, 201, 202 and 207. Any other code, including other 2xx codes such as 204, is
     * handled as a failure by every method that checks status.
     */
    public final List<Integer> SUCCESS_RESPONSE_CODES = Arrays.asList(
            HttpStatus.SC_OK, HttpStatus.SC_CREATED, HttpStatus.SC_ACCEPTED, HttpStatus.SC_MULTI_STATUS);

    /**
     * Defaults are JSON, http, localhost, port 80 and base path "/", since the empty base part is
     * normalized to "/".
     */
    public TabRestApiHandler() {
        this(ContentType.APPLICATION_JSON);
    }

    /**
     * Same defaults as the no-argument constructor, but with the chosen content type.
     */
    public TabRestApiHandler(ContentType cType) {
        this(cType, "http", "localhost", 80, "");
    }    

    /**
     * Uses the http scheme and JSON content.
     */
    public TabRestApiHandler(String host, int port, String baseUrlPart) {
        this(ContentType.APPLICATION_JSON, "http", host, port, baseUrlPart);
    }  
    
    public TabRestApiHandler(String scheme, String host, int port, String baseUrlPart) {
        this(ContentType.APPLICATION_JSON, scheme, host, port, baseUrlPart);
    }
    
    /**
     * A null baseUrlPart throws NullPointerException inside setBaseUrlPart, because startsWith is
     * called on it.
     */
    public TabRestApiHandler(ContentType cType, String scheme, String host, int port, String baseUrlPart) {
        this.setScheme(scheme);
        this.setContentType(cType);
        this.setHost(host);
        this.setPort(port);
        this.setBaseUrlPart(baseUrlPart);
    }  
    
    /**
     * Called only in XML mode. setEntityClass tells TsResponse which type to expect inside the
     * envelope. fromContentString parses the whole reply, and getEntityContext on that result
     * yields the inner entity, which is cast back to the caller's type.
     */
    private <T extends TabRestEntity> T unmarshalResponse(T entity, TabHttpResponse response) throws TabRestException {
        T returnEntity = null;
        // Unwraps the entity from the ts:tsResponse envelope
        TsResponse<TabRestEntity> tsResponse = new TsResponse<TabRestEntity>();
        tsResponse.setEntityClass(entity);
        returnEntity = (T) tsResponse.fromContentString(response.getContent(), m_contentType);  

        return (T) returnEntity.getEntityContext();
    }
    
    /**
     * Returns null for any non-success status. On success, XML replies are unwrapped from the
     * envelope and other formats are parsed by the entity itself. Unlike put(T) and post(T), a
     * blank body is not screened out first. A MalformedURLException raised while building the URL
     * is an IOException, so it also becomes a TabRestException.
     */
    public <T extends TabRestEntity> T get(T entity) throws TabRestException {
        try {
            T returnEntity = null;    
            String relativeUrl = entity.getRelativeGetUrl();
            TabHttpResponse response = TabHttpRequest.get(
                this.getAbsoluteUrl(entity, relativeUrl),
                m_headers);
            setLastTabHttpResponse(response);
            int statusCode = response.getResponse().getStatusLine().getStatusCode();
            if(!SUCCESS_RESPONSE_CODES.contains(statusCode)) {
                return returnEntity;
            }
    
            if (this.m_contentType != ContentType.APPLICATION_XML) {
                returnEntity = (T) entity.fromContentString(response.getContent(), m_contentType);
                return returnEntity;
            } else {                
                return unmarshalResponse(entity, response);
            }            
        }
        catch (IOException | URISyntaxException e) {
            throw new TabRestException(e.getMessage(), e);
        }
    }
    
    /**
     * Pass-through call. The URL is used exactly as given, not joined to the base URL, and the
     * caller's headers replace m_headers. The only extra work is recording the last response;
     * exceptions are not wrapped.
     */
    public TabHttpResponse postMultipartMixed(String urlString, Map<String, String> headers, Map<String, ContentBody> bodyParts) throws IOException, URISyntaxException {

        TabHttpResponse response = TabHttpRequest.postMultipartMixed(urlString, headers, bodyParts);
        setLastTabHttpResponse(response);
        return response;
    }
    
    /**
     * Pass-through like postMultipartMixed. Query parameters and headers come from the caller, and
     * the URL is not joined to the base URL.
     */
    public TabHttpResponse delete(String urlString, Map<String, String> queryParams, Map<String, String> headers ) throws IOException, URISyntaxException {

        TabHttpResponse response = TabHttpRequest.delete(urlString, queryParams, headers);
        setLastTabHttpResponse(response);
        return response;
    }
    
    /**
     * Pass-through with a caller-built HttpEntity body; no serialization, status check or parsing
     * takes place.
     */
    public TabHttpResponse post(String urlString, Map<String, String> headers, HttpEntity entity) throws IOException, URISyntaxException {

        TabHttpResponse response = TabHttpRequest.post(urlString, headers, entity);
        setLastTabHttpResponse(response);
        return response;
    }    
    
    /**
     * Issues the same GET as get(T) but skips the status check and parsing. The raw reply comes
     * back, and the caller must inspect its status.
     */
    public <T extends TabRestEntity> TabHttpResponse getContent(T entity) throws TabRestException {

        TabHttpResponse response = null;
        try {
            String relativeUrl = entity.getRelativeGetUrl();
            response = TabHttpRequest.getContent(
                this.getAbsoluteUrl(entity, relativeUrl),
                m_headers);
            setLastTabHttpResponse(response);
        } catch (IOException | URISyntaxException e) {
            throw new TabRestException(e.getMessage(), e);
        }

        return response;
    }

    /**
     * The request URL comes from requestEntity and the reply is parsed into responseEntity. On a
     * non-success status, responseEntity is returned exactly as passed. Unlike get(T), XML replies
     * are not unwrapped from the envelope: both modes go through responseEntity.fromContentString.
     */
    public <U extends TabRestEntity, V extends TabRestEntity> V get(U requestEntity, V responseEntity)
            throws TabRestException {
        try {
            String relativeUrl = requestEntity.getRelativeGetUrl();               
            TabHttpResponse response = TabHttpRequest.get(this.getAbsoluteUrl(requestEntity, relativeUrl),
                m_headers);
            setLastTabHttpResponse(response);
            int statusCode = response.getResponse().getStatusLine().getStatusCode();
            if(SUCCESS_RESPONSE_CODES.contains(statusCode)){            
                responseEntity = (V) responseEntity.fromContentString(response.getContent(), m_contentType);
            }
        }
        catch (IOException | URISyntaxException e) {
            throw new TabRestException(e.getMessage(), e);
        }

        return responseEntity;
    }

    /**
     * Unlike the single-entity gets, a non-success status throws instead of returning null. For
     * example, a 404 gives "Request failed with status 404: " followed by the entity's relative
     * URL as it was before "/" normalization.
     */
    public <T extends TabRestEntity> Collection<T> getCollection(T entity) throws TabRestException {
        try {
            Collection<T> entities = null;
            String relativeUrl = entity.getRelativeCollectionUrl();
            // Debug-logs through a logger looked up by the string name, not through m_logger.
            Logger.getLogger("TabRestApiHandler").debug(relativeUrl);
            TabHttpResponse response = TabHttpRequest.get(
                this.getAbsoluteUrl(entity, relativeUrl),
                m_headers);
            setLastTabHttpResponse(response);
            int statusCode = response.getResponse().getStatusLine().getStatusCode();
            if(!SUCCESS_RESPONSE_CODES.contains(statusCode)) {
                throw new TabRestException("Request failed with status " + statusCode + ": " + relativeUrl);
            }
    
            entities = entity.fromContentStringAsCollection(
                response.getContent(), 
                m_contentType);
    
            return entities;
        }
        catch (IOException | URISyntaxException e) {
            throw new TabRestException(e.getMessage(), e);
        }        
    }

    /**
     * Sends a PUT to the entity's put URL and parses the reply into the entity's type. A
     * non-success status or a blank body both give null; for example, a 200 with an empty body
     * returns null rather than attempting a parse.
     */
    public <T extends TabRestEntity> T put(T entity) throws TabRestException {
        try {
            String contentString = "";
            // In XML mode the entity is wrapped in a TsRequest envelope; otherwise the entity
            // serializes itself in the current content type.
            if (this.m_contentType == ContentType.APPLICATION_XML) {
                TsRequest<TabRestEntity> tsRequest = new TsRequest<TabRestEntity>();
                tsRequest.setEntityClass(entity);
                contentString = tsRequest.toContentString(m_contentType);
            } else {
                contentString = entity.toContentString(m_contentType);
            }
             
            TabHttpResponse response = null;
            T returnEntity = null;    
            String relativeUrl = entity.getRelativePutUrl();
            String absoluteUrl = this.getAbsoluteUrl(entity, relativeUrl);
            // The body's content type is m_contentType, so the server receives the same format the
            // body was serialized in.
            response = TabHttpRequest.put(
                absoluteUrl,
                m_headers,
                new StringEntity(contentString, this.getContentType()));
            setLastTabHttpResponse(response);
            int statusCode = response.getResponse().getStatusLine().getStatusCode();
            String reasonPhrase = response.getResponse().getStatusLine().getReasonPhrase();
            String content = response.getContent();
            // Logs the status, reason and full reply body at info level on every put, whether or
            // not it succeeded.
            m_logger.info(String.format("Put response Code: '%s' Reason: '%s' Content: %s", statusCode, reasonPhrase, content));
            if(!SUCCESS_RESPONSE_CODES.contains(statusCode) || StringUtils.isBlank(response.getContent())) {
                return returnEntity;
            }
    
            if (this.m_contentType != ContentType.APPLICATION_XML) {
                returnEntity = (T) entity.fromContentString(response.getContent(), m_contentType);
                return returnEntity;
            } else {
                return unmarshalResponse(entity, response);
            }            
        }
        catch (IOException | URISyntaxException e) {
            throw new TabRestException(e.getMessage(), e);
        }        
    }

    /**
     * Serializes requestEntity and parses the reply into responseEntity. A non-success status
     * returns responseEntity as passed. There is no blank-body check, so a success reply with an
     * empty body still goes to the parser.
     */
    public <U extends TabRestEntity, V extends TabRestEntity> V put( U requestEntity, V responseEntity) 
            throws TabRestException {
        try {
                String contentString = "";
                if (this.m_contentType == ContentType.APPLICATION_XML) {
                    TsRequest<TabRestEntity> tsRequest = new TsRequest<TabRestEntity>();
                    tsRequest.setEntityClass(requestEntity);
                    contentString = tsRequest.toContentString(m_contentType);
                } else {
                    contentString = requestEntity.toContentString(m_contentType);
                }             
 
            TabHttpResponse response = null;    
            String relativeUrl = requestEntity.getRelativePutUrl();
            String absoluteUrl = this.getAbsoluteUrl(requestEntity, relativeUrl);
            response = TabHttpRequest.put(
                    absoluteUrl,
                    m_headers,
                    new StringEntity(contentString, this.getContentType()));
            setLastTabHttpResponse(response);
            int statusCode = response.getResponse().getStatusLine().getStatusCode();
            if(!SUCCESS_RESPONSE_CODES.contains(statusCode)) {
                return responseEntity;
            }

            if (this.m_contentType != ContentType.APPLICATION_XML) {
                responseEntity = (V) responseEntity.fromContentString(response.getContent(), m_contentType);
                return responseEntity;
            } else {
                return unmarshalResponse(responseEntity, response);
            }     
        }
        catch (IOException | URISyntaxException e) {
            throw new TabRestException(e.getMessage(), e);
        }        
    }
    
    /**
     * Sends the same request as put(U, V). On success, however, the reply is always parsed by
     * responseEntity.fromContentString, even in XML mode, so the TsResponse envelope is not
     * stripped. On failure, responseEntity comes back untouched.
     */
    public <U extends TabRestEntity, V extends TabRestEntity> V putNoTsResponseUnMarshal( U requestEntity, V responseEntity) 
            throws TabRestException {
        try {
                String contentString = "";
                if (this.m_contentType == ContentType.APPLICATION_XML) {
                    TsRequest<TabRestEntity> tsRequest = new TsRequest<TabRestEntity>();
                    tsRequest.setEntityClass(requestEntity);
                    contentString = tsRequest.toContentString(m_contentType);
                } else {
                    contentString = requestEntity.toContentString(m_contentType);
                }             
 
            TabHttpResponse response = null;    
            String relativeUrl = requestEntity.getRelativePutUrl();
            String absoluteUrl = this.getAbsoluteUrl(requestEntity, relativeUrl);
            response = TabHttpRequest.put(
                    absoluteUrl,
                    m_headers,
                    new StringEntity(contentString, this.getContentType()));
            setLastTabHttpResponse(response);
            int statusCode = response.getResponse().getStatusLine().getStatusCode();
            if(SUCCESS_RESPONSE_CODES.contains(statusCode)) {
                responseEntity = (V) responseEntity.fromContentString(response.getContent(), m_contentType);
            }           
        }
        catch (IOException | URISyntaxException e) {
            throw new TabRestException(e.getMessage(), e);
        }        
        return responseEntity;
    }

    public <T extends TabRestEntity> T putMultipart(T entity, String xmlBodyName, Map<String, ContentBody> bodyParts) throws TabRestException {
        // A null queryParams makes the four-argument overload use the TabHttpRequest call that
        // takes no query parameters.
        return putMultipart(entity, xmlBodyName, bodyParts, null);
    }

    /**
     * requestPayload matters only in XML mode: when it is false, only the caller's parts are sent,
     * with no serialized entity part. In other modes the entity part is always added. A
     * non-success status or a blank reply body gives null.
     */
    public <T extends TabRestEntity> T putMultipart(T entity, String xmlBodyName, Map<String, ContentBody> bodyParts, Map<String, String> queryParams, boolean requestPayload) throws TabRestException {
        try {
            ContentBody xmlBody = null;
            StringBody body;

            if (this.m_contentType == ContentType.APPLICATION_XML) {
                TsRequest<TabRestEntity> tsRequest = new TsRequest<TabRestEntity>();
                tsRequest.setEntityClass(entity);
                if (requestPayload) {
                    body = new StringBody(tsRequest.toContentString(m_contentType), ContentType.TEXT_XML.getMimeType(), null);
                } else {
                    body = null;
                }
            } else {
                body = new StringBody(entity.toContentString(this.m_contentType), ContentType.TEXT_XML.getMimeType(), null);
            }

            if (body != null) {
                // Adds the serialized entity to the caller's map under xmlBodyName, replacing any
                // entry already under that key. The map must therefore be non-null and mutable,
                // and the part stays in it after the call.
                bodyParts.put(xmlBodyName, body);
            }

            TabHttpResponse response = null;
            T returnEntity = null;
            String relativeUrl = entity.getRelativePutUrl();
            String absoluteUrl = this.getAbsoluteUrl(entity, relativeUrl);
            // Chooses between the TabHttpRequest overloads with and without query parameters.
            if (queryParams == null) {
                response = TabHttpRequest.putMultipart(absoluteUrl, m_headers, bodyParts);
            } else {
                response = TabHttpRequest.putMultipart(absoluteUrl, queryParams, m_headers, bodyParts);
            }
            setLastTabHttpResponse(response);
            int statusCode = response.getResponse().getStatusLine().getStatusCode();
            if (!SUCCESS_RESPONSE_CODES.contains(statusCode) || StringUtils.isBlank(response.getContent())) {
                return returnEntity;
            }

            if (this.m_contentType != ContentType.APPLICATION_XML) {
                returnEntity = (T) entity.fromContentString(response.getContent(), this.m_contentType);
                return returnEntity;
            } else {
                return unmarshalResponse(entity, response);
            }
        } catch (IOException | URISyntaxException e) {
            throw new TabRestException(e.getMessage(), e);
        }
    }

    /**
     * Same as the five-argument overload with requestPayload true: the serialized entity part is
     * always added to bodyParts before sending.
     */
    public <T extends TabRestEntity> T putMultipart(T entity, String xmlBodyName, Map<String, ContentBody> bodyParts, 
        Map<String, String> queryParams) throws TabRestException {
        try {
            ContentBody xmlBody = null;
            StringBody body;

            if (this.m_contentType == ContentType.APPLICATION_XML) {
                TsRequest<TabRestEntity> tsRequest = new TsRequest<TabRestEntity>();
                tsRequest.setEntityClass(entity);
                body = new StringBody(tsRequest.toContentString(m_contentType), ContentType.TEXT_XML.getMimeType(), null);
            } else {
                body = new StringBody(entity.toContentString(this.m_contentType), ContentType.TEXT_XML.getMimeType(), null);
            }

            bodyParts.put(xmlBodyName, body);

            TabHttpResponse response = null;    
            T returnEntity = null;    
            String relativeUrl = entity.getRelativePutUrl();
            String absoluteUrl = this.getAbsoluteUrl(entity, relativeUrl);
            if (queryParams == null) {
                response = TabHttpRequest.putMultipart(absoluteUrl, m_headers, bodyParts);
            } else {
                response = TabHttpRequest.putMultipart(absoluteUrl, queryParams, m_headers, bodyParts);
            }
            setLastTabHttpResponse(response);
            int statusCode = response.getResponse().getStatusLine().getStatusCode();
            if(!SUCCESS_RESPONSE_CODES.contains(statusCode) || StringUtils.isBlank(response.getContent())) {
                return returnEntity;
            }

            if (this.m_contentType != ContentType.APPLICATION_XML) {
                returnEntity = (T) entity.fromContentString(response.getContent(), this.m_contentType);
                return returnEntity;
            } else {
                return unmarshalResponse(entity, response);
            }      
        }
        catch (IOException | URISyntaxException e) {
            throw new TabRestException(e.getMessage(), e);
        }
    }

    /**
     * Posts the serialized entity to its post URL. Null comes back on a non-success status or a
     * blank body; otherwise the reply is parsed, and unwrapped first in XML mode.
     */
    public <T extends TabRestEntity> T post(T entity) throws TabRestException {
        try {
            String contentString = "";
            if (this.m_contentType == ContentType.APPLICATION_XML) {
                TsRequest<TabRestEntity> tsRequest = new TsRequest<TabRestEntity>();
                tsRequest.setEntityClass(entity);
                contentString = tsRequest.toContentString(m_contentType);
            } else {
                contentString = entity.toContentString(m_contentType);
            }

            TabHttpResponse response = null;    
            T returnEntity = null;    
            String relativeUrl = entity.getRelativePostUrl();
            response = TabHttpRequest.post(
                this.getAbsoluteUrl(entity, relativeUrl),
                m_headers,
                new StringEntity(contentString, this.getContentType()));
            setLastTabHttpResponse(response);
            int statusCode = response.getResponse().getStatusLine().getStatusCode();
            if(!SUCCESS_RESPONSE_CODES.contains(statusCode) ||
                StringUtils.isBlank(response.getContent())) {
                return returnEntity;
            }
            if (this.m_contentType != ContentType.APPLICATION_XML) {
                returnEntity = (T) entity.fromContentString(response.getContent(), m_contentType);
                return returnEntity;
            } else {
                return unmarshalResponse(entity, response);
            }
        }
        catch (IOException e) {
            throw new TabRestException(e.getMessage(), e);
        }
        catch (URISyntaxException e) {
            throw new TabRestException(e.getMessage(), e);
        }
    }
    
    
    /**
     * Sends the body to the entity's patch URL. Only IOException is caught, which includes the
     * MalformedURLException raised while building the URL. On failure responseEntity returns as
     * passed, and there is no blank-body check.
     */
    public <U extends TabRestEntity, V extends TabRestEntity> V patch( U requestEntity, V responseEntity) 
            throws TabRestException {
        try {
            String contentString = "";
            if (this.m_contentType == ContentType.APPLICATION_XML) {
                TsRequest<TabRestEntity> tsRequest = new TsRequest<TabRestEntity>();
                tsRequest.setEntityClass(requestEntity);
                contentString = tsRequest.toContentString(m_contentType);
            } else {
                contentString = requestEntity.toContentString(m_contentType);
            }   
            
            TabHttpResponse response = null;    
            String relativeUrl = requestEntity.getRelativePatchUrl();
            String absoluteUrl = this.getAbsoluteUrl(requestEntity, relativeUrl);
            response = TabHttpRequest.patch(
                    absoluteUrl,
                    m_headers,
                    new StringEntity(contentString, this.getContentType()));
            setLastTabHttpResponse(response);
            int statusCode = response.getResponse().getStatusLine().getStatusCode();
            if(!SUCCESS_RESPONSE_CODES.contains(statusCode)) {
                return responseEntity;
            }
            
            if (this.m_contentType != ContentType.APPLICATION_XML) {
                responseEntity = (V) responseEntity.fromContentString(response.getContent(), m_contentType);
                return responseEntity;
            } else {
                return unmarshalResponse(responseEntity, response);
            }     
        }
        catch (IOException e) {
            throw new TabRestException(e.getMessage(), e);
        }        
    }
    
    public <U extends TabRestEntity, V extends TabRestEntity> V post(U requestEntity, V responseEntity)
            throws TabRestException {

            // A null relativeUrl makes the three-argument overload fall back to requestEntity's
            // own post URL.
            return post(null, requestEntity, responseEntity);
    }

    public <U extends TabRestEntity, V extends TabRestEntity> V post(String relativeUrl, U requestEntity, V responseEntity)
            throws TabRestException {

        try {
            String contentString = "";
            if (this.m_contentType == ContentType.APPLICATION_XML) {
                TsRequest<TabRestEntity> tsRequest = new TsRequest<TabRestEntity>();
                tsRequest.setEntityClass(requestEntity);
                contentString = tsRequest.toContentString(m_contentType);
            } else {
                contentString = requestEntity.toContentString(m_contentType);
            }  
            
            TabHttpResponse response = null;

            if (relativeUrl == null) {
                relativeUrl = requestEntity.getRelativePostUrl();
            }
            response = TabHttpRequest.post(
                    this.getAbsoluteUrl(requestEntity, relativeUrl),
                    m_headers,
                    new StringEntity(contentString, this.getContentType()));
            setLastTabHttpResponse(response);
            int statusCode = response.getResponse().getStatusLine().getStatusCode();
            if(!SUCCESS_RESPONSE_CODES.contains(statusCode)) {
                return responseEntity;
            }
            if (this.m_contentType != ContentType.APPLICATION_XML) {
                responseEntity = (V) responseEntity.fromContentString(response.getContent(), m_contentType);
                return responseEntity;
            } else {
                return unmarshalResponse(responseEntity, response);
            }             
        }
        catch (IOException | URISyntaxException e) {
            throw new TabRestException(e.getMessage(), e);
        }        

    }

    public <T extends TabRestEntity> T postMultipart(T entity, String xmlBodyName, Map<String, ContentBody> bodyParts) 
        throws TabRestException {
        // Passes null queryParams, so the overload without query parameters is used.
        return postMultipart(entity, xmlBodyName, null, bodyParts);
    }

    public <T extends TabRestEntity, V extends TabRestEntity> V postMultipart(T entity, String xmlBodyName, Map<String, ContentBody> bodyParts,
            V responseEntity) throws TabRestException {
        // Passes null queryParams before bodyParts, matching the five-argument signature's order.
        return postMultipart(entity, xmlBodyName, null, bodyParts, responseEntity);
    }

    /**
     * Adds the serialized entity as a text/xml part to the caller's bodyParts map, then posts all
     * parts with UTF-8 through postMultipartMixed. Null comes back on a non-success status or a
     * blank body. Every IOException message gets the prefix "Failed to publish workbook: ",
     * whatever the entity is.
     */
    public <T extends TabRestEntity> T postMultipart(T entity, String xmlBodyName,  Map<String, String> queryParams,  Map<String, ContentBody> bodyParts) throws TabRestException {
        
        try {
            ContentBody xmlBody = null;
            StringBody body;

            if (this.m_contentType == ContentType.APPLICATION_XML) {
                TsRequest<TabRestEntity> tsRequest = new TsRequest<TabRestEntity>();
                tsRequest.setEntityClass(entity);
                body = new StringBody(tsRequest.toContentString(m_contentType), "text/xml", null);
            } else {
                body = new StringBody(entity.toContentString(this.m_contentType), "text/xml", null);
            }

            bodyParts.put(xmlBodyName, body);

            TabHttpResponse response = null;    
            T returnEntity = null;    
            String relativeUrl = entity.getRelativePostUrl();
            String absoluteUrl = this.getAbsoluteUrl(entity, relativeUrl);
            if (queryParams == null) {
                response = TabHttpRequest.postMultipartMixed(absoluteUrl, m_headers, bodyParts, StandardCharsets.UTF_8);
            } else {
                response = TabHttpRequest.postMultipartMixed(absoluteUrl, queryParams, m_headers, bodyParts, StandardCharsets.UTF_8);
            }
            setLastTabHttpResponse(response);
            int statusCode = response.getResponse().getStatusLine().getStatusCode();
            String reasonPhrase = response.getResponse().getStatusLine().getReasonPhrase();
            String content = response.getContent();
            // Logs the status, reason and full body at info level before the status check, so
            // failed uploads are recorded too.
            m_logger.info(String.format("Post Multipart response Code: '%s' Reason: '%s' Content: %s", statusCode, reasonPhrase, content));
            if(!SUCCESS_RESPONSE_CODES.contains(statusCode) || StringUtils.isBlank(content)) {
                return returnEntity;
            }

            if (this.m_contentType != ContentType.APPLICATION_XML) {
                returnEntity = (T) entity.fromContentString(content, this.m_contentType);
                return returnEntity;
            } else {
                return unmarshalResponse(entity, response);
            }
        }

        catch (IOException e) {
            throw new TabRestException("Failed to publish workbook: " + e.getMessage(), e);
        }
        catch (URISyntaxException e) {
            throw new TabRestException(e.getMessage(), e);
        }         
        
    }

    /**
     * Builds the same multipart request as the four-argument overload, but parses the reply into
     * responseEntity. A non-success status or a blank body returns responseEntity as passed.
     */
    public <T extends TabRestEntity, V extends TabRestEntity> V postMultipart(T entity, String xmlBodyName, Map<String, String> queryParams, Map<String, ContentBody> bodyParts,
        V responseEntity) throws TabRestException {

        try {
            ContentBody xmlBody = null;
            StringBody body;

            if (this.m_contentType == ContentType.APPLICATION_XML) {
                TsRequest<TabRestEntity> tsRequest = new TsRequest<TabRestEntity>();
                tsRequest.setEntityClass(entity);
                body = new StringBody(tsRequest.toContentString(m_contentType), "text/xml", null);
            } else {
                body = new StringBody(entity.toContentString(this.m_contentType), "text/xml", null);
            }

            bodyParts.put(xmlBodyName, body);

            TabHttpResponse response = null;    
            String relativeUrl = entity.getRelativePostUrl();
            String absoluteUrl = this.getAbsoluteUrl(entity, relativeUrl);
            if (queryParams == null) {
                response = TabHttpRequest.postMultipartMixed(absoluteUrl, m_headers, bodyParts, StandardCharsets.UTF_8);
            } else {
                response = TabHttpRequest.postMultipartMixed(absoluteUrl, queryParams, m_headers, bodyParts, StandardCharsets.UTF_8);
            }             
            setLastTabHttpResponse(response);
            int statusCode = response.getResponse().getStatusLine().getStatusCode();
            if(!SUCCESS_RESPONSE_CODES.contains(statusCode)||
                StringUtils.isBlank(response.getContent())) {
                return responseEntity;
            }
            if (this.m_contentType != ContentType.APPLICATION_XML) {
                responseEntity = (V) responseEntity.fromContentString(response.getContent(), this.m_contentType);
                return responseEntity;
            } else {
                return unmarshalResponse(responseEntity, response);
            }    
        }
        catch (IOException | URISyntaxException e) {
            throw new TabRestException(e.getMessage(), e);
        }    
    }

    /**
     * Performs no status check and no parsing; the underlying HttpResponse is returned, and the
     * caller must read its status. If the request throws, the exception is rethrown before the
     * null response could be dereferenced.
     */
    public <T extends TabRestEntity> HttpResponse delete(T entity) throws TabRestException {

        TabHttpResponse response = null;
        try {
            String relativeUrl = entity.getRelativeDeleteUrl();
            response = TabHttpRequest.delete(
                this.getAbsoluteUrl(entity,relativeUrl),
                m_headers);
            setLastTabHttpResponse(response);
        }
        catch (IOException | URISyntaxException e) {
            throw new TabRestException(e.getMessage(), e);
        }   

        // getResponse exposes the library response held inside TabHttpResponse, which is also kept
        // as the last response.
        return response.getResponse();
    }

    public String getHost() {
        return m_host;
    }

    public void setHost(String host) {
        m_host = host;
    }

    public int getPort() {
        return m_port;
    }

    public String getScheme() {
        return m_scheme;
    }
    
    public void setScheme(String scheme) {
        m_scheme = scheme;
    }
    
    public void setPort(int port) {
        m_port = port;
    }

    public ContentType getContentType() {
        return m_contentType;
    }

    public void setContentType(ContentType contentType) {
        this.m_contentType = contentType;
    }

    public String getBaseUrlPart() {
        return m_baseUrlPart;
    }

    public void setBaseUrlPart(String baseUrlPart) {
        // Adds a leading "/" when missing: "api" becomes "/api", "/api" stays as is, and ""
        // becomes "/".
        m_baseUrlPart = baseUrlPart.startsWith("/") ? baseUrlPart : "/" + baseUrlPart;
    }

    public String getAbsoluteBaseUrl() throws MalformedURLException {
        // This is the default target (associated to this API handler). Note that the targetHost is ignored here.
        URL url = new URL(m_scheme, getHost(), getPort(), m_baseUrlPart);
        return url.toString(); 
    }

    /**
     * Returns the live map, not a copy; entries put into it are sent with every later entity
     * request.
     */
    public Map<String,String> getHeaders() {
        return m_headers;
    }
    
    /**
     * Replaces the shared map reference; later requests use the new map, and the old one is no
     * longer read.
     */
    public void setHeaders(Map<String,String> headers) {
        m_headers = headers;
    }
    
    public TabHttpResponse getLastTabHttpResponse() {
        return m_lastTabHttpResponse;
    }
    
    protected String getAbsoluteUrl(TabRestEntity requestEntity, String relativeUrl) throws MalformedURLException {
        relativeUrl = relativeUrl.startsWith("/") ? relativeUrl : "/" + relativeUrl;
        String urlStr = String.format("%s%s", this.getAbsoluteBaseUrl(requestEntity), relativeUrl);
        URL url = new URL(urlStr);
        return url.toString();
    }

    // Entities can tell us to ignore the targetHost.
    private String getAbsoluteBaseUrl(TabRestEntity requestEntity) throws MalformedURLException {

        // Entities that cannot target individual hosts use the default target
        if (requestEntity != null && !requestEntity.canTargetIndividualHosts()) {
            // A null requestEntity skips this branch and still goes on to the system property
            // lookup.
            return getAbsoluteBaseUrl();
        }

        // Read on every call, so setting or clearing the property at run time takes effect on the
        // next request.
        String targetHost = System.getProperty("java.test.config.targetHost");
        if (targetHost == null) {
            return getAbsoluteBaseUrl();
        }

        // The target host is always reached over http on the default port
        return new URL ("http", targetHost, m_baseUrlPart).toString();
    }

    /**
     * Public, so callers can also overwrite or clear the stored reply; request methods overwrite
     * it again on their next call.
     */
    public void setLastTabHttpResponse(TabHttpResponse lastTabHttpResponse) {
        m_lastTabHttpResponse = lastTabHttpResponse;
    }
}
