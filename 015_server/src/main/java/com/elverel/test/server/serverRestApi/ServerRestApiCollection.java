/*
 * Models a collection as a JAXB-mapped entity and offers static calls that create and delete
 * collections over HTTP. Creation marshals a CreateCollectionModel to XML, posts it with the
 * current user's headers to the absolute URL from getBaseUrl, and reads the reply as JSON into a
 * CollectionModel whose luid is returned. Deletion sends the id as the luids query parameter to
 * that same URL. The siteId constructor also copies the current user's auth header into a static
 * map shared by every instance.
 */
package com.elverel.test.server.serverRestApi;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Strings;
import com.elverel.test.restapi.TabRestEntity;
import com.elverel.test.restapi.TabRestException;
import com.elverel.test.server.serverRestApi.model.CollectionModel;
import com.elverel.test.server.serverRestApi.model.CreateCollectionModel;
import com.elverel.test.server.utils.TabHttpRequest;
import com.elverel.test.server.utils.TabHttpResponse;

import java.io.IOException;
import java.io.StringWriter;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.log4j.Logger;

/**
 * FIELD access makes JAXB read and write the private fields below directly, so the getters and
 * setters play no part in the XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "collection")
public class ServerRestApiCollection extends TabRestEntity {

    private static Logger s_logger = Logger.getLogger(ServerRestApiCollection.class);

    // Header keys
    private static final String X_TABLEAU_AUTH = "X-Tableau-Auth";
    /**
     * Static and mutable: each call to the siteId constructor overwrites its single X-Tableau-Auth
     * entry, so it holds the token of whichever user last constructed an instance that way.
     */
    private static final HashMap<String, String> SERVER_ADMIN_TOKEN = new HashMap<>();

    // Attributes for collection
    @XmlAttribute(name = "id")
    private String m_id;

    @XmlAttribute(name = "name")
    private String m_name;

    @XmlAttribute(name = "updatedAt")
    private String m_updatedAt;

    @XmlAttribute(name = "createdAt")
    private String m_createdAt;

    /**
     * Unlike the other members, owner is a nested element rather than an attribute.
     */
    @XmlElement(name = "owner")
    private Owner m_owner;

    @XmlAttribute(name = "description")
    private String m_description;

    @XmlAttribute(name = "permissionedItemCount")
    private Long m_permissionedItemCount;

    @XmlAttribute(name = "totalItemCount")
    private Long m_totalItemCount;

    @XmlAttribute(name = "visibility")
    private String m_visibility;

    /**
     * Excluded from the XML and kept only on the Java side.
     */
    @XmlTransient
    private String m_siteId;

    // getters and setters for class
    public String getSiteId() {
        return m_siteId;
    }

    public void setSiteId(String siteId) {
        m_siteId = siteId;
    }

    public String getName() {
        return m_name;
    }

    public void setName(String name) {
        this.m_name = name;
    }

    public Owner getOwner() {
        return m_owner;
    }

    public void setOwner(Owner owner) {
        this.m_owner = owner;
    }

    public String getCreatedAt() {
        return m_createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.m_createdAt = createdAt;
    }

    public String getId() {
        return m_id;
    }

    public void setId(String value) {
        this.m_id = value;
    }

    public String getUpdatedAt() {
        return m_updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.m_updatedAt = updatedAt;
    }

    public String getDescription() {
        return m_description;
    }

    public void setDescription(String description) {
        this.m_description = description;
    }
    public String getVisibility() {
        return m_visibility;
    }

    public void setVisibility(String visibility) {
        this.m_visibility = visibility;
    }
    public Long getPermissionedItemCount() {
        return m_permissionedItemCount;
    }

    public void setPermissionedItemCount(Long permissionedItemCount) {
        this.m_permissionedItemCount = permissionedItemCount;
    }
    public Long getTotalItemCount() {
        return m_totalItemCount;
    }

    public void setTotalItemCount(Long totalItemCount) {
        this.m_totalItemCount = totalItemCount;
    }

    // Constructor
    public ServerRestApiCollection() {

        setClassType(getClass());
    }

    public ServerRestApiCollection(String siteId) {
        // Strings.isNullOrEmpty rejects null and empty ids but lets a whitespace-only id such as a
        // single space through.
        if (Strings.isNullOrEmpty(siteId)) {
            throw new TabRestException("Null or Empty Site ID ");
        }
        setClassType(getClass());
        m_siteId = siteId;
        Map<String, String> headers = ServerRestApiHost.getCurrentUserHandler().getHeaders();
        // Reads the same header name that X_TABLEAU_AUTH holds.
        String token = headers.get("X-Tableau-Auth");
        SERVER_ADMIN_TOKEN.put(X_TABLEAU_AUTH, token);
    }

    public static String createAndGetCollectionId(String siteId, String collectionName, String visibility) throws Exception {
        // The description is always the literal text description; only the name and visibility
        // come from the caller.
        CreateCollectionModel createCollectionModel = new CreateCollectionModel(collectionName, "description", visibility);

        JAXBContext jaxbContext = JAXBContext.newInstance(CreateCollectionModel.class);

        Marshaller jaxbMarshaller = jaxbContext.createMarshaller();
        // Turns off the leading XML declaration in the marshalled output; the property name is
        // specific to the JAXB reference implementation.
        jaxbMarshaller.setProperty("com.sun.xml.bind.xmlDeclaration", false);

        StringWriter sw = new StringWriter();
        jaxbMarshaller.marshal(createCollectionModel, sw);
        String xmlString = sw.toString();
        Map<String, String> headers = ServerRestApiHost.getCurrentUserHandler().getHeaders();
        TabHttpResponse response;
        // This placeholder is only replaced inside the try; if anything there fails, the method
        // throws, so the placeholder is never returned.
        CollectionModel collectionModel = new CollectionModel();
        try
        {
              response = TabHttpRequest.post(getBaseUrl(), headers, xmlString);
              ObjectMapper mapper = new ObjectMapper();
              // The request body is XML but the reply is parsed as JSON; with Jackson's default
              // settings, a reply field that CollectionModel cannot take makes readValue throw.
              collectionModel = mapper.readValue(response.getContent(), CollectionModel.class);
        }
        catch (Exception e)
        {
            // Wraps every failure, from the post or from JSON parsing, in a TabRestException that
            // keeps the original cause.
            throw new TabRestException(e.getMessage(), e);
        }
        return collectionModel.getLuid().toString();
    }

    public static HttpResponse deleteCollection(String siteId, String collectionId) throws TabRestException {
        // StringUtils.isBlank also rejects whitespace-only ids, a stricter check than the one in
        // the constructor.
        if (StringUtils.isBlank(collectionId)) {
            throw new TabRestException("No collection ID found.");
        }
        Map<String, String> queryParams = new HashMap<>();
        // The id goes out as the luids query parameter rather than as a path segment.
        queryParams.put("luids", collectionId);
        Map<String, String> headers = ServerRestApiHost.getCurrentUserHandler().getHeaders();

        TabHttpResponse response = null;
        try {
            response = TabHttpRequest.delete(getBaseUrl(), queryParams, headers);
        } catch (IOException e) {
           throw new TabRestException(e.getMessage(), e);
        } catch (URISyntaxException e) {
           throw new TabRestException(e.getMessage(), e);
        }
        // Returns the raw HttpResponse so the caller can inspect the status; both checked
        // exceptions above have already been rethrown as TabRestException.
        return response.getResponse();
    }
    private static String getBaseUrl() {
        String host = ServerRestApiHost.getCurrentUserHandler().getHost();
        int port = ServerRestApiHost.getCurrentUserHandler().getPort();
        return "http://" + host + ":" + port + "/collections/collections";
    }
}
