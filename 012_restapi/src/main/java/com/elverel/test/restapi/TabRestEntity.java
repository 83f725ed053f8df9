package com.elverel.test.restapi;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elverel.test.server.tabObjects.TabBaseEntity;
import com.elverel.test.server.utils.JsonHelper;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Collection;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;

import org.apache.http.entity.ContentType;

/**
 * Base for the JAXB REST objects.
 * 
 */
public abstract class TabRestEntity extends TabBaseEntity {

    /**
     * Raw class handed to JAXBContext and JsonHelper; it must be set before any content-string
     * conversion, or both fail.
     */
    protected Class m_classType;

    /**
     * Never assigned here, so the base getEntityContext always returns null unless a subclass
     * overrides it.
     */
    private Object m_entityClass;

    /**
     * Sets the class type used in the creation of the JAXB context.
     * 
     * @param classType
     *            the class type
     */
    protected void setClassType(Class classType) {
        m_classType = classType;
    }

    /**
     * Returns the class type.
     * 
     * @return the class type
     */
    @JsonIgnore
    public Class getClassType() {
        return m_classType;
    }

    /**
     * Returns the context class for this entity.
     * 
     * @return the wrapped entity.
     */
    public <T extends TabRestEntity> T getEntityContext() {
        // Unchecked cast; a caller asking for the wrong type gets a ClassCastException at the call
        // site, not here.
        return (T) m_entityClass;
    }

    /**
     * Returns a String containing the JSON of this object.
     * 
     * @return the JSON
     * @throws TabRestException
     *             if there is an error
     */
    public String toContentString() throws TabRestException {
        return toContentString(ContentType.APPLICATION_JSON);
    }

    /**
     * Returns a String containing the JSON, XML or URL-encoded form (depending
     * on what type was passed) representing this object.
     * 
     * @param contentType
     *            the type of data that this entity is encoded in
     * @return the content string
     * @throws TabRestException
     *             if there is an error
     */
    public String toContentString(ContentType contentType) throws TabRestException {
        // An unrecognised content type falls through and yields this empty string rather than an
        // error.
        String contentString = "";
        // Content types are compared by reference, so only the ContentType constants match, not
        // equal instances built elsewhere.
        if (contentType == ContentType.APPLICATION_JSON) {
            contentString = JsonHelper.objectToJsonString(this);
        } else if (contentType == ContentType.APPLICATION_XML) {
            JAXBContext jaxbContext = null;
            try {
                StringWriter xmlWriter = new StringWriter();
                if (getEntityContext() != null) {
                    // The wrapped entity's class must be in the context too, or JAXB cannot
                    // marshal the lax any-element child.
                    jaxbContext = JAXBContext.newInstance(m_classType, getEntityContext().getClass());
                } else {
                    jaxbContext = JAXBContext.newInstance(m_classType);
                }

                Marshaller jaxbMarshaller = jaxbContext.createMarshaller();
                // output pretty printed
                jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);

                // Marshals this object, so m_classType must be this class or a JAXB-compatible
                // supertype carrying a root element.
                jaxbMarshaller.marshal(this, xmlWriter);
                contentString = xmlWriter.toString();
            } catch (JAXBException e) {
                throw new TabRestException(e.getMessage(), e);
            }
        } else if (contentType == ContentType.APPLICATION_FORM_URLENCODED) {
            // Subclasses that do not override toUrlEncodedString make this throw
            // TabRestNotSupportedException.
            contentString = toUrlEncodedString();
        }
        return contentString;
    }

    /**
     * Returns a string that gives a URL-Encoded representation of the object.
     * 
     * @return the urlencoded string
     * @throws TabRestNotSupportedException
     *             if urlencoding serialization is not supported.
     */
    protected String toUrlEncodedString() throws TabRestNotSupportedException {
        // Default for entities with no form encoding; subclasses opt in by overriding.
        throw new TabRestNotSupportedException("This object does not support urlencoding serialization.");
    }

    /**
     * Returns an object type representation of the JSON string.
     * 
     * @param contentString
     *            the content String
     * @param <T>
     *            the object type
     * @return The parsed object
     * @throws TabRestException
     *             if there is an error
     */
    public <T> T fromContentString(String contentString) throws TabRestException {
        return fromContentString(contentString, ContentType.APPLICATION_JSON);
    }

    /**
     * Returns an object type representation of the JSON or XML string.
     * 
     * @param contentString
     *            the content String
     * @param <T>
     *            the object type
     * @param contentType
     *            the content type
     * @return The parsed object
     * @throws TabRestException
     *             if there is an error
     */
    public <T> T fromContentString(String contentString, ContentType contentType) throws TabRestException {
        // Null is returned for any content type other than JSON or XML.
        T entity = null;
        if (contentType == ContentType.APPLICATION_JSON) {
            entity = (T) JsonHelper.objectFromJsonString(m_classType, contentString);
        }
        else if (contentType == ContentType.APPLICATION_XML) {
            // this JAXBContext does not correctly read XML if this namespace is
            // not present
            if (contentString.contains("<tsResponse>")){
                // Adds the namespace from package-info so elements bind to the qualified names
                // JAXB expects.
                contentString = contentString.replaceAll("<tsResponse>", "<tsResponse xmlns=\"http://elverel.com/api\">");
            } else {
                // Rewrites any namespace value without the letter "s" to the expected one; values
                // containing "s" are left unchanged.
                contentString = contentString.replaceAll("xmlns=\"[^s]+\"", "xmlns=\"http://elverel.com/api\"");
            }

            JAXBContext jaxbResponseContext;
            try {
                if (getEntityContext() != null) {
                    // The same context rule as for marshalling: include the wrapped class so the
                    // lax any-element resolves to a typed object.
                    jaxbResponseContext = JAXBContext.newInstance(m_classType, getEntityContext().getClass());
                }
                else {
                    jaxbResponseContext = JAXBContext.newInstance(m_classType);
                }

                Unmarshaller jaxbUnmarshaller = jaxbResponseContext.createUnmarshaller();
                // parse without DTDs or external entities
                XMLInputFactory xmlInputFactory = XMLInputFactory.newFactory();
                // DTD and external entity support are turned off so the input cannot pull in
                // external content during parsing.
                xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
                xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
                entity = (T) jaxbUnmarshaller.unmarshal(xmlInputFactory.createXMLStreamReader(new StringReader(contentString)));
            }
            catch (IllegalArgumentException ie) {
                // The raw content is appended to each message so a failed parse shows the exact
                // payload.
                throw new TabRestException(ie.getMessage() + ":" + contentString);
            }
            catch (JAXBException e) {
                throw new TabRestException(e.getMessage() + ":" + contentString, e);
            }
            catch (XMLStreamException e) {
                throw new TabRestException(e.getMessage() + ":" + contentString, e);
            }
        }
        return entity;
    }

    /**
     * Returns a collection of content string or null.
     * 
     * @param contentString
     *            the content String
     * @param <T>
     *            the object type
     * @param contentType
     *            the content type
     * @return a collection of objects or null.
     */
    public <T> Collection<T> fromContentStringAsCollection(String contentString, ContentType contentType) {
        Collection<T> entities = null;
        // only json is supported today.
        if (contentType == ContentType.APPLICATION_JSON && contentString.startsWith("[")) {
            entities = JsonHelper.objectsFromJsonString(m_classType, contentString);
        }
        return entities;
    }

    /**
     * Return the GET URL for this object
     * 
     * @return the url
     * @throws TabRestNotSupportedException
     *             if get is not supported.
     */
    @JsonIgnore
    public String getRelativeGetUrl() throws TabRestNotSupportedException {
        throw new TabRestNotSupportedException("HTTP Method [GET] not supported");
    }

    /**
     * Return the PUT URL for this object
     * 
     * @return the url
     * @throws TabRestNotSupportedException
     *             if put is not supported.
     */
    @JsonIgnore
    public String getRelativePutUrl() throws TabRestNotSupportedException {
        throw new TabRestNotSupportedException("HTTP Method [PUT] not supported");
    }

    /**
     * Return the DELETE URL for this object
     * 
     * @return the url
     * @throws TabRestNotSupportedException
     *             if delete is not supported.
     */
    @JsonIgnore
    public String getRelativeDeleteUrl() throws TabRestNotSupportedException {
        throw new TabRestNotSupportedException("HTTP Method [DELETE] not supported");
    }

    /**
     * Return the POST URL for this object
     * 
     * @return the url
     * @throws TabRestNotSupportedException
     *             if post is not supported.
     */
    @JsonIgnore
    public String getRelativePostUrl() throws TabRestNotSupportedException {
        throw new TabRestNotSupportedException("HTTP Method [POST] not supported");
    }

    /**
     * Return the PATCH URL for this object
     * 
     * @return the url
     * @throws TabRestNotSupportedException
     *             if patch is not supported.
     */
    @JsonIgnore
    public String getRelativePatchUrl() throws TabRestNotSupportedException {
        throw new TabRestNotSupportedException("HTTP Method [PATCH] not supported");
    }

    /**
     * Return the GET URL for a collection of this object
     * 
     * @return the url
     * @throws TabRestNotSupportedException
     *             if get for a collection is not supported.
     */
    @JsonIgnore
    public String getRelativeCollectionUrl() throws TabRestNotSupportedException {
        throw new TabRestNotSupportedException("HTTP Method [GET] for a collection not supported");
    }

    /**
     * Whether this REST object can be posted to a specific host.
     * 
     * @return a flag indicating whether it can target unique host names.
     */
    public boolean canTargetIndividualHosts() {
        // Defaults to true; subclasses return false when the request must not go to a specific
        // host.
        return true;
    }
}
