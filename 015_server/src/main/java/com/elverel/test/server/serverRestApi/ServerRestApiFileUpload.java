/*
 * Drives a file upload session. Initiate opens a session by POST to the site's fileUploads path,
 * and append sends a file as a multipart PUT to that session. The session id that append needs
 * comes from the object initiate returns, whose uploadSessionId and fileSize attributes are filled
 * from the response. Each step has an instance form that uses this object's site id and a static
 * form that builds a throwaway entity from a given site id. Every step checks the site id and
 * turns a null handler result into a TabRestException.
 */
package com.elverel.test.server.serverRestApi;

import com.elverel.test.restapi.TabRestEntity;
import com.elverel.test.restapi.TabRestException;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "fileUpload")
public class ServerRestApiFileUpload extends TabRestEntity {

    /**
     * Both attributes are mapped to XML, so the upload session id and file size are read back from
     * the response payload.
     */
    @XmlAttribute(name = "uploadSessionId")
    private String m_uploadSessionId;
    @XmlAttribute(name = "fileSize")
    private String m_fileSize;
    @XmlTransient
    private String m_siteId;

    /**
     * Part names for the multipart request: one for the XML payload and one for the file content.
     */
    private static final String UPLOAD_XML_BODY_NAME = "request_payload";
    private static final String UPLOAD_FILE_BODY_NAME = "tableau_file";

    public ServerRestApiFileUpload() {
        setClassType(this.getClass());
    }

    public ServerRestApiFileUpload(final String siteId) {
        setSiteId(siteId);
        setClassType(this.getClass());
    }

    public ServerRestApiFileUpload initiateFileUpload() throws TabRestException {
        // Checked before posting because getRelativePostUrl returns an empty string for a blank
        // site id.
        if (StringUtils.isBlank(getSiteId())) {
            throw new TabRestException("No site ID found.");
        }

        // The POST carries no body, since toContentString returns an empty string.
        ServerRestApiFileUpload fileUploadPayload = ServerRestApiHost.getCurrentUserHandler().post(this);

        if (fileUploadPayload == null) {
            throw new TabRestException("Failed to initiate file upload");
        }

        return fileUploadPayload;
    }

    public static ServerRestApiFileUpload initiateFileUpload(final String siteId) throws TabRestException {
        if (StringUtils.isBlank(siteId)) {
            throw new TabRestException("No site ID found.");
        }

        final ServerRestApiFileUpload fileUplaod = new ServerRestApiFileUpload(siteId);

        ServerRestApiFileUpload fileUploadPayload = ServerRestApiHost.getCurrentUserHandler().post(fileUplaod);

        if (fileUploadPayload == null) {
            throw new TabRestException("Failed to initiate file upload");
        }

        return fileUploadPayload;
    }

    public ServerRestApiFileUpload appendToFileUpload(final String filepath, final String uploadSessionId)
            throws TabRestException {
        if (StringUtils.isBlank(getSiteId())) {
            throw new TabRestException("No site ID found.");
        }

        // Storing the session id on this object is what puts it into the PUT URL.
        setUploadSessionId(uploadSessionId);

        Map<String, ContentBody> bodyParts = new HashMap<String, ContentBody>();
        // The file is wrapped as given and sent as octet-stream under its own file name; this
        // method does not check that the file exists.
        final File uploadFile = new File(filepath);
        bodyParts.put(UPLOAD_FILE_BODY_NAME,
                new FileBody(uploadFile, ContentType.APPLICATION_OCTET_STREAM, uploadFile.getName()));

        ServerRestApiFileUpload fileUploadPayload = ServerRestApiHost.getCurrentUserHandler()
                .putMultipart(this, UPLOAD_XML_BODY_NAME, bodyParts, null, false);

        if (fileUploadPayload == null) {
            throw new TabRestException("Failed to append to file upload.");
        }

        return fileUploadPayload;
    }

    public static ServerRestApiFileUpload appendToFileUpload(final String siteId, final String filepath,
            final String uploadSessionId) throws TabRestException {
        if (StringUtils.isBlank(siteId)) {
            throw new TabRestException("No site ID found.");
        }

        final ServerRestApiFileUpload fileUplaod = new ServerRestApiFileUpload(siteId);
        // As in the instance form, the session id must be set before the PUT so that the URL
        // includes it.
        fileUplaod.setUploadSessionId(uploadSessionId);

        Map<String, ContentBody> bodyParts = new HashMap<String, ContentBody>();
        final File uploadFile = new File(filepath);
        bodyParts.put(UPLOAD_FILE_BODY_NAME,
                new FileBody(uploadFile, ContentType.APPLICATION_OCTET_STREAM, uploadFile.getName()));

        ServerRestApiFileUpload fileUploadPayload = ServerRestApiHost.getCurrentUserHandler()
                .putMultipart(fileUplaod, UPLOAD_XML_BODY_NAME, bodyParts, null, false);

        if (fileUploadPayload == null) {
            throw new TabRestException("Failed to append to file upload.");
        }

        return fileUploadPayload;
    }

    public String getUploadSessionId() {
        return m_uploadSessionId;
    }

    public void setUploadSessionId(String uploadSessionId) {
        m_uploadSessionId = uploadSessionId;
    }

    public String getFileSize() {
        return m_fileSize;
    }

    public void setFileSize(String fileSize) {
        this.m_fileSize = fileSize;
    }

    public String getSiteId() {
        return m_siteId;
    }

    public void setSiteId(String siteId) {
        this.m_siteId = siteId;
    }

    /**
     * Both content overrides return an empty string whatever the content type, so this entity
     * never supplies request body text.
     */
    @Override
    public String toContentString() {

        // No request body content.
        return "";
    }

    @Override
    public String toContentString(final ContentType contentType) {

        return "";
    }

    @Override
    public String getRelativePostUrl() {
        String fileUploadUrl = "";

        if (!StringUtils.isBlank(m_siteId)) {
            fileUploadUrl = String.format("sites/%s/fileUploads", m_siteId);
        }

        return fileUploadUrl;
    }

    /**
     * Addresses one session. For example, site s1 and session u7 give sites/s1/fileUploads/u7, so
     * both ids must be set before a PUT.
     */
    @Override
    public String getRelativePutUrl() {
        return String.format("sites/%s/fileUploads/%s", m_siteId, m_uploadSessionId);
    }
}
