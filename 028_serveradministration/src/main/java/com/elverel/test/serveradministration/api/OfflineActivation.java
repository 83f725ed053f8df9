package com.elverel.test.serveradministration.api;

import com.elverel.tabadmin.webapp.viewmodels.TsmResponse;
import com.elverel.test.server.utils.TabHttpResponse;

import java.util.Optional;

import org.apache.http.entity.ContentType;

/**
 * The path depends on mutable state that set, get and delete overwrite before each request, so one
 * instance should not be shared across threads.
 */
public class OfflineActivation implements IServerAdminRestEntity {
	String m_productKeyId = null;
	boolean m_activate = true;
    /**
     * A separate handler built for multipart form data, used only for get; the other requests go
     * through the default handler.
     */
    ServerAdminRestApiHandler m_tlqGet = new ServerAdminRestApiHandler(ContentType.MULTIPART_FORM_DATA);

    @Override
    public String getRelativePath() {
    	// Example: activate with key "K" gives "licensing/offline/activationRequest/K"; deactivate
    	// with no key gives "licensing/offline/deactivationRequest".
    	String basePath = "licensing/offline";
    	if (this.m_activate) {
    		basePath += "/activationRequest";
    	} else {
    		basePath += "/deactivationRequest";
    	}
    	// With a null key the key segment is left out.
    	if (this.m_productKeyId != null) {
    		basePath += "/" + this.m_productKeyId;
    	}
        return basePath;
    }

    /**
     * Get TSM Response Handler, for TLQ query
     */
    public ServerAdminRestApiHandler getTlqHandler() {
        return this.m_tlqGet;
    }

    public void setProductKeyId(String productKeyId) {
    	this.m_productKeyId = productKeyId;
    }

    public void setActivate(boolean activate) {
    	this.m_activate = activate;
    }

    /**
     * This API allows you to set offline activation information
     *
     * @param activate Whether to use the activation or the deactivation request.
     * @param productKeyId The product key you want to activate or deactivate.
     * @return The result of the operation.
     */
    public TsmResponse set(boolean activate, String productKeyId) {
    	setProductKeyId(productKeyId);
    	setActivate(activate);
        // The state set above stays on the instance after this call, so a later getRelativePath
        // reflects it.
        return ServerAdminRestApiHandler.getDefault().post(getRelativePath(), Optional.empty());
    }

    /**
     * This API retrieves offline activation information as a TLQ file.
     *
     * @param activate Whether to use the activation or the deactivation request.
     * @param productKeyId The product key you want to activate or deactivate.
     * @return The result of the operation.
     */
    public TabHttpResponse get(boolean activate, String productKeyId) {
    	setProductKeyId(productKeyId);
    	setActivate(activate);
        // Returns the raw HTTP response, since the TLQ file is not a TsmResponse.
        return this.m_tlqGet.getTabHttpResponse(getRelativePath());
    }

    /**
     * This API deletes offline activation information
     *
     * @param activate Whether to use the activation or the deactivation request.
     * @param productKeyId The product key you want to activate or deactivate.
     * @return The result of the operation.
     */
    public TsmResponse delete(boolean activate, String productKeyId) {
    	setProductKeyId(productKeyId);
    	setActivate(activate);
        return ServerAdminRestApiHandler.getDefault().delete(getRelativePath());
    }
}
