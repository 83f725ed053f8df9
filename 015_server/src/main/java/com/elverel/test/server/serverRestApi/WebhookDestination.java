/*
 * Binds a "webhook-destination" element that holds at most one "webhook-destination-http" child,
 * which carries "method" and "url" attributes. The two-argument constructor builds that child in
 * one step. The no-argument constructor leaves it null, so no child element is written.
 */
package com.elverel.test.server.serverRestApi;

import com.elverel.test.restapi.TabRestEntity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "webhook-destination")
public class WebhookDestination extends TabRestEntity {

    @XmlElement(name = "webhook-destination-http")
    private WebhookDestinationHttp m_webhookDestinationHttp;

    /**
     * Its fields are bound directly as attributes. The implicit no-argument constructor lets JAXB
     * create it while unmarshalling.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class WebhookDestinationHttp 
    {
        @XmlAttribute(name = "method")
        private String m_method;

        @XmlAttribute(name = "url")
        private String m_url;

        public String getMethod() 
        {
            return m_method;
        }

        public void setMethod(String method) 
        {
            m_method = method;
        }

        public String getUrl() 
        {
            return m_url;
        }

        public void setUrl(String url) 
        {
            m_url = url;
        }
    }
    
    public WebhookDestination() {
    }
    
    /**
     * Builds the nested HTTP object, so the marshalled output is, for example, a destination
     * element with a child carrying method="POST" and the given url.
     */
    public WebhookDestination(String method, String url) {
        m_webhookDestinationHttp = new WebhookDestinationHttp();
        m_webhookDestinationHttp.setMethod(method);
        m_webhookDestinationHttp.setUrl(url);
    }

    public WebhookDestinationHttp getWebhookDestinationHttp() 
    {
        return m_webhookDestinationHttp;
    }

    public void setWebhookDestinationHttp(WebhookDestinationHttp webhookDestinationHttp) 
    {
        m_webhookDestinationHttp = webhookDestinationHttp;
    }
    
}
