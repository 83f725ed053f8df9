/*
 * Maps a webhook resource to XML and drives list, fetch, create, update, delete and
 * destination-test calls through the current user's REST handler. The site id and the test flag
 * stay out of the XML and only choose which relative URL an operation uses; the webhook id is both
 * marshalled and used in item paths. Static helpers build a throwaway instance holding just the
 * ids a call needs. create and updateWebhook copy the site id onto the object the server returns,
 * because that object is parsed from XML that never carries it.
 */
package com.elverel.test.server.serverRestApi;

import com.elverel.test.restapi.TabRestApiHandler;
import com.elverel.test.restapi.TabRestEntity;
import com.elverel.test.restapi.TabRestException;
import com.elverel.test.server.serverRestApiUtils.ServerRestApiHelpers;
import com.elverel.test.server.utils.TabHttpResponse;

import java.security.InvalidParameterException;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.log4j.Logger;
import org.junit.Assert;

/**
 * Represents a webhook on the server. Use queryWebhook to fetch a webhook, or set up a
 * webhook object with a site id and call create() on it to create it on the server.
 */
@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlRootElement(name = "webhook")
public class ServerRestApiWebhook extends TabRestEntity {

  private static Logger s_logger = Logger.getLogger(ServerRestApiSite.class);

  /**
   * Every webhook built by createWebhook gets this method for its destination; callers of that
   * helper cannot choose another.
   */
  private static final String DESTINATION_METHOD  = "POST";

  @XmlAttribute(name = "id")
  private String m_id;

  @XmlAttribute(name = "name")
  private String m_name;

  @XmlAttribute(name = "isEnabled")
  private Boolean m_isEnabled;

  @XmlAttribute(name = "statusChangeReason")
  private String m_statusChangeReason;

  @XmlAttribute(name = "event")
  private String m_event;

  @XmlElement(name = "webhook-source")
  private WebhookSource m_webhookSource;

  @XmlElement(name = "webhook-destination")
  private WebhookDestination m_webhookDestination;

  /**
   * Not marshalled; setSiteId rejects blank values, so through the setters this is either null, if
   * never set, or non-blank.
   */
  @XmlTransient
  private String m_siteId;

  /**
   * When true and an id is set, getRelativeGetUrl appends /test; testWebhookDestination is the
   * only code here that sets it.
   */
  @XmlTransient
  private boolean m_testWebhookDestination;

  public static List<ServerRestApiWebhook> queryWebhooks(String siteId) {
    if (StringUtils.isBlank(siteId)) {
      throw new TabRestException("No site ID found when trying to query webhooks on site.");
    }
    
    // With only the site id set, getRelativeGetUrl yields the collection path
    // sites/{site}/webhooks.
    ServerRestApiWebhook webhook = new ServerRestApiWebhook();
    webhook.setSiteId(siteId);

    s_logger.info("Querying for all webhooks");
    QueryCollection webhookQueryCollection = new QueryCollection();
    // An empty QueryCollection is passed to get beside the webhook, and the collection get returns
    // supplies the webhook list.
    webhookQueryCollection =
        ServerRestApiHost.getCurrentUserHandler().get(webhook, webhookQueryCollection);

    return webhookQueryCollection.getWebhookPayloadList();
  }

  public static ServerRestApiWebhook queryWebhook(String siteId, String webhookId) {
    if (StringUtils.isBlank(siteId)) {
      throw new TabRestException("No site ID found when trying to query webhook on site.");
    }
    if (StringUtils.isBlank(webhookId)) {
      throw new TabRestException("No webhook ID found when trying to query a webhook.");
    }

    ServerRestApiWebhook webhook = new ServerRestApiWebhook();
    webhook.setSiteId(siteId);
    // Setting the id switches getRelativeGetUrl to the item path sites/{site}/webhooks/{id}.
    webhook.setId(webhookId);

    s_logger.info(String.format("Querying for webhook %s", webhookId));
    return ServerRestApiHost.getCurrentUserHandler().get(webhook);
  }

  public static HttpResponse deleteWebhook(String siteId, String webhookId) {
    if (StringUtils.isBlank(siteId)) {
      throw new TabRestException("No site ID found when trying to delete a webhook.");
    }
    if (StringUtils.isBlank(webhookId)) {
      throw new TabRestException("No webhook ID found when trying to delete a webhook.");
    }

    ServerRestApiWebhook webhook = new ServerRestApiWebhook();
    webhook.setSiteId(siteId);
    webhook.setId(webhookId);

    s_logger.info(String.format("Deleting webhook %s", webhookId));
    return ServerRestApiHost.getCurrentUserHandler().delete(webhook);
  }

  // Calls the webhook's test endpoint, which sends a request to its destination url
  public static TabHttpResponse testWebhookDestination(String siteId, String webhookId) {
    // There are no explicit checks here, but setSiteId and setId still throw TabRestException on
    // blank input.
    ServerRestApiWebhook webhook = new ServerRestApiWebhook();
    webhook.setSiteId(siteId);
    webhook.setId(webhookId);

    webhook.setTestWebhookDestination(true);

    s_logger.info(String.format("Testing destination url of webhook %s", webhookId));
    // getContent returns a TabHttpResponse rather than a parsed entity, so callers inspect the
    // response themselves.
    return ServerRestApiHost.getCurrentUserHandler().getContent(webhook);
  }

  public static ServerRestApiWebhook createWebhook(String siteId, String webhookName,
      String event, String destinationUrl, Boolean isEnabled, String statusChangeReason) {
    if (StringUtils.isBlank(siteId)) {
      throw new TabRestException("No site ID found when trying to create a new webhook.");
    }

    WebhookDestination webhookDestination = new WebhookDestination(DESTINATION_METHOD, destinationUrl);

    s_logger.info(String.format("Creating a new webhook with destination set to %s - %s",
        destinationUrl, DESTINATION_METHOD));

    ServerRestApiWebhook webhook = new ServerRestApiWebhook();
    webhook.setName(webhookName);
    webhook.setSiteId(siteId);
    webhook.setEvent(event);
    webhook.setWebhookDestination(webhookDestination);
    // isEnabled and statusChangeReason may be null; JAXB omits null attributes, so the request
    // then leaves them out.
    webhook.setIsEnabled(isEnabled);
    webhook.setStatusChangeReason(statusChangeReason);

    s_logger.info(String.format("Creating a new webhook with name %s", webhookName));
    return webhook.create();
  }
  
  public ServerRestApiWebhook create() {
    // setSiteId already rejects blank ids, so this catches only an instance whose site id was
    // never set; it throws InvalidParameterException, not TabRestException.
    if (this.m_siteId == null) {
      throw new InvalidParameterException("A site id is required to create a webhook");
    }
    // The wrapped payload is only logged here; post receives the entity itself.
    String requestPayload =
        ServerRestApiHelpers.wrapTsRequestToRequestEntity(this);
    s_logger.info(String.format("Request payload: %s", requestPayload));
    ServerRestApiWebhook webhook =
        ServerRestApiHost.getCurrentUserHandler().post(this);
    // A null result from post is treated as failure and reported with the name that was sent.
    if (webhook == null) {
      throw new TabRestException(String.format("Failed to create webhook named %s", getName()));
    }
    // The returned object is parsed from XML and has no site id because that field is transient;
    // restoring it keeps the URL builders usable on the result.
    webhook.setSiteId(this.m_siteId);
    return webhook;
  }
  
  /**
   * Mutates this instance first and then PUTs the whole object, so every non-null field goes into
   * the request, changed or not; the new values stay on this object even if the PUT fails.
   */
  public ServerRestApiWebhook updateWebhook(String webhookName, String event,
      WebhookDestination webhookDestination, Boolean isEnabled, String statusChangeReason) {
    // If any of these are set to null, we assume they don't want to be changed,
    // and should keep their current value.
    if (webhookName != null) {
      this.setName(webhookName);
    }
    if (event != null) {
      this.setEvent(event);
    }
    if (webhookDestination != null) {
      this.setWebhookDestination(webhookDestination);
    }
    if (isEnabled != null) {
      this.setIsEnabled(isEnabled);
    }
    if (statusChangeReason != null) {
      this.setStatusChangeReason(statusChangeReason);
    }
    s_logger.info(String.format("Updating webhook with luid %s on site %s", this.m_id,
        this.m_siteId));
    String requestPayload =
        ServerRestApiHelpers.wrapTsRequestToRequestEntity(this);
    s_logger.info(String.format("Request payload: %s", requestPayload));
    ServerRestApiWebhook updatedWebhook = null;
    TabRestApiHandler currentUserHandler = ServerRestApiHost.getCurrentUserHandler();
    // getRelativePutUrl uses m_siteId and m_id, so both must already be set on this object.
    updatedWebhook = currentUserHandler.put(this);
    if (updatedWebhook == null) {
      // On failure the status code is read from the handler's last response, so the exception
      // message names the code the server sent.
      String statusCode =
          ServerRestApiHost.getCurrentUserHandler().getLastTabHttpResponse()
              .getResponseCodeString();
      throw new TabRestException(String.format("Received %s response updating webhook with luid %s",
          statusCode, this.m_id));
    }
    // The same restoration of the transient site id as in create.
    updatedWebhook.setSiteId(m_siteId);
    return updatedWebhook;
  }

  public String getRelativePostUrl() {
    return String.format("sites/%s/webhooks", this.m_siteId);
  }

  public String getRelativePutUrl() {
    return String.format("sites/%s/webhooks/%s", this.m_siteId, this.m_id);
  }

  @Override
  public String getRelativeGetUrl() {
    // With site s1 and id h1 this gives sites/s1/webhooks/h1, or sites/s1/webhooks/h1/test when
    // the test flag is set; a blank id gives sites/s1/webhooks and ignores the flag.
    if (!StringUtils.isBlank(this.m_id)) {
      String webhookUrl = String.format("sites/%s/webhooks/%s", this.m_siteId, this.m_id);
      if (this.m_testWebhookDestination) {
        webhookUrl = String.format("%s/test", webhookUrl);
      }
      return webhookUrl;
    } else {
      return String.format("sites/%s/webhooks", this.m_siteId);
    }
  }

  public String getRelativeDeleteUrl() {
    return String.format("sites/%s/webhooks/%s", this.m_siteId, this.m_id);
  }

  public String getId() {
    return m_id;
  }

  public void setId(String id) {
    // Once set through here, m_id is never blank; with field access, JAXB writes parsed values
    // straight into the field and does not pass through this setter.
    if (StringUtils.isBlank(id)) {
      throw new TabRestException("Cannot set a webhook id to null.");
    }
    this.m_id = id;
  }

  public String getName() {
    return m_name;
  }

  public void setName(String name) {
    this.m_name = name;
  }
  
  public WebhookSource getWebhookSource() {
    return m_webhookSource;
  }

  public void setWebhookSource(WebhookSource webhookSource) {
    this.m_webhookSource = webhookSource;
  }

  public WebhookDestination getWebhookDestination() {
    return m_webhookDestination;
  }

  public void setWebhookDestination(WebhookDestination webhookDestination) {
    this.m_webhookDestination = webhookDestination;
  }

  public String getSiteId() {
    return m_siteId;
  }

  public void setSiteId(String siteId) {
    if (StringUtils.isBlank(siteId)) {
      throw new TabRestException("Cannot set the site id for a webhook to null.");
    }
    this.m_siteId = siteId;
  }

  public boolean getTestWebhookDestination() {
    return m_testWebhookDestination;
  }

  public void setTestWebhookDestination(boolean testWebhookDestination) {
    this.m_testWebhookDestination = testWebhookDestination;
  }

  /**
   * Returns the boxed value, so it is null when the attribute was absent, and unboxing it then
   * throws NullPointerException.
   */
  public Boolean isEnabled() {
    return m_isEnabled;
  }

  public void setIsEnabled(Boolean isEnabled) {
    this.m_isEnabled = isEnabled;
  }

  public String getStatusChangeReason() {
    return m_statusChangeReason;
  }

  public void setStatusChangeReason(String statusChangeReason) {
    this.m_statusChangeReason = statusChangeReason;
  }

  public String getEvent() {
    return m_event;
  }

  public void setEvent(String event) {
    this.m_event = event;
  }
  
  /**
   * Checks if the webhook exists, and fails the test if the webhook exists
   * when expected not to or vice versa
   * @param webhookId
   * @param siteId
   * @param expectedToExist
   */
  public static void checkWebhookExists(String webhookId, String siteId, boolean expectedToExist) {
    ServerRestApiWebhook webhook = null;
    try {
      // Arguments go in as siteId then webhookId, the reverse of this method's own parameter
      // order.
      webhook = queryWebhook(siteId, webhookId);
    } catch (TabRestException trex) {
      // When absence is expected, the exception is swallowed and webhook stays null for the
      // assertion below.
      if (expectedToExist) {
        // rethrow exception upstack
        throw trex;
      }
    }
    // Fails when a webhook came back though none was expected; when one was expected, a missing
    // webhook shows up either as the rethrown exception above or as a null result here.
    Assert.assertSame(expectedToExist, webhook != null);
  }
}
