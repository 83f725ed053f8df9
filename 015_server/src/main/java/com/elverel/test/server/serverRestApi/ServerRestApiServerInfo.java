package com.elverel.test.server.serverRestApi;

import com.elverel.test.restapi.TabRestEntity;
import com.elverel.test.restapi.TabRestException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Server product and REST API version, fetched without signing in.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "serverInfo")
public class ServerRestApiServerInfo extends TabRestEntity {

    @XmlElement(name = "productVersion")
    private String m_productVersion;

    @XmlElement(name = "restApiVersion")
    private String m_restApiVersion;

    public ServerRestApiServerInfo() {
        setClassType(getClass());
    }

    //
    // Utility Routines
    //

    /**
     * Query the server for its product and REST API versions
     *
     * @return The contents of the response to a query
     * @throws TabRestException if there is an error reported by the REST API
     */
    public static ServerRestApiServerInfo query() throws TabRestException {

        ServerRestApiServerInfo payload = new ServerRestApiServerInfo();
        // Uses the anonymous handler, so this works before any sign-in.
        payload = ServerRestApiHost.getAnonymousHandler().get(payload);
        return payload;
    }

    //
    // Accessors
    //
    public String getProductVersion() {
        return m_productVersion;
    }

    public String getRestApiVersion() {
        return m_restApiVersion;
    }

    /** {@inheritDoc} */
    @Override
    public String getRelativeGetUrl() {
        // The only URL in these files with a leading slash, so how it joins the base URL depends
        // on the handler.
        return "/serverInfo";
    }
}
