package com.elverel.test.server.serverRestApi;

import com.google.common.base.Strings;
import com.elverel.test.restapi.TabRestEntity;
import com.elverel.test.restapi.TabRestException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import org.apache.http.HttpResponse;

/**
 * Item representing a subscription available on a Server.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "subscription")
public class ServerRestApiSubscription extends TabRestEntity {

    /** ID for object. */
    @XmlAttribute(name = "id")
    private String m_id;

    /** Subject for object. */
    @XmlAttribute(name = "subject")
    private String m_subject;

    /** Attach image for object. */
    @XmlAttribute(name = "attachImage")
    private Boolean m_attachImage;

    /** Attach PDF for object. */
    @XmlAttribute(name = "attachPdf")
    private Boolean m_attachPdf;

    /** Page orientation for object. */
    @XmlAttribute(name = "pageOrientation")
    private String m_pageOrientation;

    /** Page size option for object. */
    @XmlAttribute(name = "pageSizeOption")
    private String m_pageSizeOption;

    /** Subscription content for the object. */
    @XmlElement(name = "content")
    private ServerRestApiSubscriptionContent m_content;

    /** Schedule for the object. */
    @XmlElement(name = "schedule")
    private ServerRestApiSchedule m_schedule;

    /** User for the object. */
    @XmlElement(name = "user")
    private ServerRestApiUser m_user;

    /** Page size. */
    @XmlTransient
    private String m_pageSize;

    /** Page number. */
    @XmlTransient
    private String m_pageNumber;

    /** Boolean to check if page size and number is required. */
    @XmlTransient
    private Boolean m_pageRequired = Boolean.FALSE;

    /** Site to which this subscription belongs. */
    @XmlTransient
    private String m_siteId;

    /**
     * Get ID value for object.
     *
     * @return ID value for object.
     */
    public String getId() {
        return m_id;
    }


    /**
     * Sets the ID value for object.
     *
     * @param id ID value for object.
     */
    public void setId(String id) {
        m_id = id;
    }

    /**
     * Gets the subject value for object.
     *
     * @return Subject value for object.
     */

    public String getSubject() {
        return m_subject;
    }

    /**
     * Sets the subject value for object.
     *
     * @param subject Subject value for object.
     */
    public ServerRestApiSubscription setSubject(String subject) {
        m_subject = subject;
        return this;
    }

    /**
     * Returns the subscription content for the subscription object
     *
     * @return The subscription content.
     */
    public ServerRestApiSubscriptionContent getSubscriptionContent() {
        return m_content;
    }

    /**
     * Set the subscription content for the subscription object.
     *
     * @param content Subscription content.
     */
    public ServerRestApiSubscription setSubscriptionContent(ServerRestApiSubscriptionContent content) {
        m_content = content;
        return this;
    }

    /**
     * Retrieves the schedule for the subscription object.
     *
     * @return Schedule for the object.
     */
    public ServerRestApiSchedule getSchedule() {
        return m_schedule;
    }

    /**
     * Sets the schedule for the subscription object.
     *
     * @param schedule Subscription schedule for the object.
     */
    public ServerRestApiSubscription setSchedule(ServerRestApiSchedule schedule) {
        m_schedule = schedule;
        return this;
    }

    /**
     *  Retrieves the user for the object.
     *
     * @return User for the object.
     */
    public ServerRestApiUser getUser() {
        return m_user;
    }

    /**
     * Sets the user for the object.
     *
     * @param user User for the object.
     */
    public ServerRestApiSubscription setUser(ServerRestApiUser user) {
        m_user = user;
        return this;
    }

    /**
     * Get the boolean to check if object should attach image only.
     *
     * @return Attach image object.
     */
    public Boolean getAttachImage() {
        return m_attachImage;
    }

    /**
     * Sets the attach image boolean.
     *
     * @param attachImage Attach image for object.
     */
    public ServerRestApiSubscription setAttachImage(Boolean attachImage) {
        m_attachImage = attachImage;
        return this;
    }

    /**
     * Get the boolean to check if object should attach PDF.
     *
     * @return Attach PDF object.
     */
    public Boolean getAttachPdf() {
        return m_attachPdf;
    }

    /**
     * Sets the attach PDF for object.
     *
     * @param attachPdf Attach PDF for object.
     */
    public ServerRestApiSubscription setAttachPdf(Boolean attachPdf) {
        m_attachPdf = attachPdf;
        return this;
    }

    /**
     * Gets the page orientation for object.
     *
     * @return Page orientation for object.
     */
    public String getPageOrientation() {
        return m_pageOrientation;
    }

    /**
     * Sets the page orientation for object.
     *
     * @param pageOrientation Page orientation for object.
     */
    public ServerRestApiSubscription setPageOrientation(String pageOrientation) {
        m_pageOrientation = pageOrientation;
        return this;
    }

    /**
     * Gets the page size option for object.
     *
     * @return Page size for object.
     */
    public String getPageSizeOption() {
        return m_pageSizeOption;
    }

    /**
     * Sets the page size for object.
     *
     * @param pageSizeOption Pagesize for object.
     */
    public ServerRestApiSubscription setPageSizeOption(String pageSizeOption) {
        m_pageSizeOption = pageSizeOption;
        return this;
    }

    /**
     * Gets whether page size and number are required.
     *
     * @return Page required boolean.
     */
    public Boolean isPageRequired() {
        return m_pageRequired;
    }

    /**
     * Sets the page required boolean.
     *
     * @param pageRequired Boolean to check if subscriptions are paged.
     * @return This object.
     */
    public ServerRestApiSubscription setPageRequired(Boolean pageRequired) {
        m_pageRequired = pageRequired;
        return this;
    }

    /**
     * Gets the page size for object.
     *
     * @return  Page size for object.
     */
    public String getPageSize() {
        return m_pageSize;
    }

    /**
     * Sets the page size.
     *
     * @param pageSize Page size.
     */
    public ServerRestApiSubscription setPageSize(String pageSize) {
        m_pageSize = pageSize;
        return this;
    }

    /**
     * Get the page number.
     *
     * @return Page number.
     */
    public String getPageNumber() {
        return m_pageNumber;
    }

    /**
     * Sets the page number.
     *
     * @param pageNumber Page number.
     */
    public ServerRestApiSubscription setPageNumber(String pageNumber) {
        m_pageNumber = pageNumber;
        return this;
    }

    /**
     * Constructor.
     */
    public ServerRestApiSubscription() {
        setClassType(this.getClass());
    }

    /**
     * Constructor.
     *
     * @param siteId Site ID for <subscription> element.
     */
    public ServerRestApiSubscription(String siteId) {
        if (Strings.isNullOrEmpty(siteId)) {
            throw new TabRestException("Null or Empty Site ID ");
        }
        setClassType(this.getClass());
        m_siteId = siteId;
    }

    /**
     * Without an ID this lists the site's subscriptions, optionally with paging query parameters;
     * with an ID it addresses one subscription.
     */
    @Override
    public String getRelativeGetUrl() {

        if (Strings.isNullOrEmpty(m_id)) {
            // m_pageRequired is a Boolean, so setting it to null would throw on unboxing here.
            if (m_pageRequired) {
                // With page size 10 and page number 2 this gives
                // "sites/s/subscriptions?pageSize=10&pageNumber=2". If only one is set, only that
                // one is sent.
                if (m_pageSize != null && m_pageNumber != null) {
                    return String.format("sites/%s/subscriptions?pageSize=%s&pageNumber=%s",
                            m_siteId, m_pageSize, m_pageNumber);
                } else if (m_pageSize == null) {
                    return String.format("sites/%s/subscriptions?pageNumber=%s", m_siteId, m_pageNumber);
                } else {
                    return String.format("sites/%s/subscriptions?pageSize=%s", m_siteId, m_pageSize);
                }
            } else {
                return String.format("sites/%s/subscriptions", m_siteId);
            }
        } else {
            // Paging flags are ignored once an ID is set.
            return String.format("sites/%s/subscriptions/%s", m_siteId, m_id);
        }
    }

    /**
     * Returns the relative URL for POST requests.
     *
     * @return The relative URL.
     */
    public String getRelativePostUrl() {
        // POST never carries an ID; the server assigns it and it comes back in the response.
        return String.format("sites/%s/subscriptions", m_siteId);
    }

    /**
     * Returns the relative URL for DELETE requests.
     *
     * @return the relative URL.
     */
    public String getRelativeDeleteUrl() {
        // DELETE and PUT need m_id; if it is null the path ends in "null".
        return String.format("sites/%s/subscriptions/%s", m_siteId, m_id);
    }

    /**
     * Returns the relative URL for PUT requests.
     *
     * @return the relative URL.
     */
    public String getRelativePutUrl() {
        return String.format("sites/%s/subscriptions/%s", m_siteId, m_id);
    }

    /**
     * Create a subscription object.
     *
     * @param siteId Site ID for the subscription.
     * @param subject Subject for the object.
     * @param contentId Content ID for the object.
     * @param contentType Content type for the object.
     * @param scheduleId Schedule ID.
     * @param userId User ID.
     * @param attachImage Boolean that tells subscription to attach image only.
     * @param attachPdf Boolean that tells subscription to attach PDF only.
     * @param pageOrientation Page orientation of PDF.
     * @param pageSizeOption Page size of PDF.
     * @return Subscription object.
     */
    public static ServerRestApiSubscription createSubscription(String siteId,
                                                               String subject,
                                                               String contentId,
                                                               String contentType,
                                                               String scheduleId,
                                                               String userId,
                                                               Boolean attachImage,
                                                               Boolean attachPdf,
                                                               String pageOrientation,
                                                               String pageSizeOption) {

        // Fails before any request if contentId is null or empty; contentType is passed through
        // unchecked.
        ServerRestApiSubscriptionContent subscriptionContent =
                ServerRestApiSubscriptionContent.getSubscriptionContent(contentId, contentType);

        // Only IDs are set on the schedule and user, so just the references are sent, not full
        // objects.
        ServerRestApiSchedule schedule = new ServerRestApiSchedule(scheduleId);

        ServerRestApiUser user = new ServerRestApiUser();

        user.setId(userId);

        // This constructor rejects a null or empty siteId, so the site check runs before the
        // content and schedule objects are used.
        ServerRestApiSubscription subscription = new ServerRestApiSubscription(siteId)
                .setSubject(subject)
                .setSubscriptionContent(subscriptionContent)
                .setSchedule(schedule)
                .setUser(user);

        // Optional attributes stay null when not given, so they are left out of the XML and the
        // server applies its own values.
        if (attachImage != null) {
            subscription.setAttachImage(attachImage);
        }

        if (attachPdf != null) {
            subscription.setAttachPdf(attachPdf);
        }

        if (pageOrientation != null) {
            subscription.setPageOrientation(pageOrientation);
        }

        if (pageSizeOption != null) {
            subscription.setPageSizeOption(pageSizeOption);
        }

        // The posted object is replaced by the server's response, which carries the new
        // subscription's ID.
        subscription =
                ServerRestApiHost.getCurrentUserHandler().post(subscription);

        return subscription;
    }

    /**
     * Delete subscription object.
     *
     * @param subscriptionId Subscription ID.
     * @param siteId         Site ID for the subscription.
     */
    public static HttpResponse deleteSubscriptionById(String siteId, String subscriptionId) {
        // Checked first because an empty ID would turn the DELETE into a request on the whole
        // subscriptions collection path.
        if (Strings.isNullOrEmpty(subscriptionId)) {
            throw new TabRestException("Null or Empty Subscription ID ");
        }

        ServerRestApiSubscription subscription = new ServerRestApiSubscription(siteId);

        subscription.setId(subscriptionId);

        return ServerRestApiHost.getCurrentUserHandler().delete(subscription);
    }

    /**
     * Query a subscription object.
     *
     * @param subscriptionId ID value for the subscription object that is to be retrieved.
     * @param siteId         Site ID for the subscription.
     * @return Delivered subscription object.
     */
    public static ServerRestApiSubscription querySubscriptionById(String siteId, String subscriptionId) {
        // An empty ID would make getRelativeGetUrl take the list branch instead of fetching one
        // subscription.
        if (Strings.isNullOrEmpty(subscriptionId)) {
            throw new TabRestException("Null or Empty Subscription ID ");
        }

        ServerRestApiSubscription subscription = new ServerRestApiSubscription(siteId);

        subscription.setId(subscriptionId);

        subscription =
                ServerRestApiHost.getCurrentUserHandler().get(subscription);
        return subscription;
    }

    /**
     * Get all subscription objects for a site.
     *
     * @param siteId Site ID for the subscription.
     * @return Subscription object collection.
     * @throws TabRestException
     */
    public static QueryCollection querySubscriptions(String siteId) throws TabRestException {
        // Paging is turned off explicitly, so the GET URL has no query string and the server's
        // default page applies.
        ServerRestApiSubscription subscription = new ServerRestApiSubscription(siteId)
                .setPageRequired(false);

        QueryCollection subscriptionCollection = new QueryCollection();
        // An empty collection is supplied so the list response has a target type to be read into.
        subscriptionCollection =
                ServerRestApiHost.getCurrentUserHandler().get(subscription, subscriptionCollection);

        return subscriptionCollection;
    }


    /**
     * Get all subscription objects for a site.
     *
     * @param siteId Site ID for the subscription.
     * @param pageSize Maximum page size for the collection.
     * @param pageNumber Page number.
     * @return Subscription object collection.
     * @throws TabRestException
     */
    public static QueryCollection querySubscriptions(String siteId, String pageSize,
                                                     String pageNumber) throws TabRestException {
        // Either value may be null; getRelativeGetUrl then sends only the other one.
        ServerRestApiSubscription subscription = new ServerRestApiSubscription(siteId)
                .setPageRequired(true)
                .setPageNumber(pageNumber)
                .setPageSize(pageSize);

        QueryCollection subscriptionCollection = new QueryCollection();
        subscriptionCollection =
                ServerRestApiHost.getCurrentUserHandler().get(subscription, subscriptionCollection);

        return subscriptionCollection;
    }

    /**
     * Get all subscription objects for a site.
     *
     * @param pageSize Maximum page size for the collection.
     * @param pageNumber Page number.
     * @return Subscription object collection.
     * @throws TabRestException
     */
    public static QueryCollection querySubscriptions(String siteId, Integer pageSize, Integer pageNumber)
            throws TabRestException {
        // Integer.toString needs an int, so a null pageSize or pageNumber throws
        // NullPointerException on unboxing.
        String pageSizeString = Integer.toString(pageSize);
        String pageNumberString = Integer.toString(pageNumber);

        return querySubscriptions(siteId, pageSizeString, pageNumberString);
    }


    /**
     * Update a subscription object.
     *
     * @param subscriptionId  ID value for the subscription object that is to be updated.
     * @param subject         New subject for the object.
     * @param scheduleId      New schedule ID for the object.
     * @param attachImage     Boolean that tells subscription to attach image only.
     * @param attachPdf       Boolean that tells subscription to attach PDF only.
     * @param pageOrientation New page orientation of PDF.
     * @param pageSizeOption  New page size of PDF.
     * @return Updated subscription object.
     */
    public static ServerRestApiSubscription updateSubscription(String siteId,
                                                               String subscriptionId,
                                                               String subject,
                                                               String scheduleId,
                                                               Boolean attachImage,
                                                               Boolean attachPdf,
                                                               String pageOrientation,
                                                               String pageSizeOption) {
        // Required because the PUT URL is built from the ID.
        if (Strings.isNullOrEmpty(subscriptionId)) {
            throw new TabRestException("Null or Empty Subscription ID ");
        }

        ServerRestApiSubscription subscription = new ServerRestApiSubscription(siteId);

        subscription.setId(subscriptionId);

        // Only non-null arguments are set, so null means leave that field unchanged and it is left
        // out of the request body.
        if (subject != null) {
            subscription.setSubject(subject);
        }

        // The schedule is wrapped only when an ID is given, so a null scheduleId keeps the current
        // schedule.
        if (scheduleId != null) {
            ServerRestApiSchedule schedule = new ServerRestApiSchedule(scheduleId);
            subscription.setSchedule(schedule);
        }

        if (attachImage != null) {
            subscription.setAttachImage(attachImage);
        }

        if (attachPdf != null) {
            subscription.setAttachPdf(attachPdf);
        }

        if (pageOrientation != null) {
            subscription.setPageOrientation(pageOrientation);
        }

        if (pageSizeOption != null) {
            subscription.setPageSizeOption(pageSizeOption);
        }

        return
                ServerRestApiHost.getCurrentUserHandler().put(subscription);
    }
}
