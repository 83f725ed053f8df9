/*
 * Binds a "webhook-source" element whose event type is shown only by which empty child element is
 * present. Each of the three fields holds an instance of an empty marker class. A non-null field
 * writes its element, and a null field writes nothing. For example, setting only the
 * refresh-failed field to a new instance gives a source element with one empty
 * "webhook-source-event-datasource-refresh-failed" child. Nothing stops more than one field from
 * being set, and every non-null one is written.
 */
package com.elverel.test.server.serverRestApi;

import com.elverel.test.restapi.TabRestEntity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "webhook-source")
public class WebhookSource extends TabRestEntity {

    /**
     * When unmarshalling, the presence of this element yields a non-null instance, which is how a
     * caller tells the event type.
     */
    @XmlElement(name = "webhook-source-event-datasource-refresh-succeeded")
    private WebhookSourceDatasourceRefreshSucceeded m_webhookSourceDatasourceRefreshSucceeded;
    
    @XmlElement(name = "webhook-source-event-datasource-refresh-failed")
    private WebhookSourceDatasourceRefreshFailed m_webhookSourceDatasourceRefreshFailed;
    
    @XmlElement(name = "webhook-source-event-datasource-created")
    private WebhookSourceDatasourceCreated m_webhookSourceDatasourceCreated;
    
    
    /**
     * Has no fields, so it marshals to an empty element.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class WebhookSourceDatasourceRefreshSucceeded {   
    }
    
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class WebhookSourceDatasourceRefreshFailed {   
    }
    
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class WebhookSourceDatasourceCreated {   
    }

    /**
     * A null result means the element was absent or was never set.
     */
    public WebhookSourceDatasourceRefreshSucceeded getWebhookSourceDatasourceRefreshSucceeded() {
        return m_webhookSourceDatasourceRefreshSucceeded;
    }

    public void setWebhookSourceDatasourceRefreshSucceeded(WebhookSourceDatasourceRefreshSucceeded webhookSourceDatasourceRefreshSucceeded) {
        m_webhookSourceDatasourceRefreshSucceeded = webhookSourceDatasourceRefreshSucceeded;
    }

    public WebhookSourceDatasourceRefreshFailed getWebhookSourceDatasourceRefreshFailed() {
        return m_webhookSourceDatasourceRefreshFailed;
    }

    public void setWebhookSourceDatasourceRefreshFailed(WebhookSourceDatasourceRefreshFailed webhookSourceDatasourceRefreshFailed) {
        m_webhookSourceDatasourceRefreshFailed = webhookSourceDatasourceRefreshFailed;
    }

    public WebhookSourceDatasourceCreated getWebhookSourceDatasourceCreated() {
        return m_webhookSourceDatasourceCreated;
    }

    public void setWebhookSourceDatasourceCreated(WebhookSourceDatasourceCreated webhookSourceDatasourceCreated) {
        m_webhookSourceDatasourceCreated = webhookSourceDatasourceCreated;
    }

    

}
