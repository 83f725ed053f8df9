/*
 * Holds the four boolean view option flags read back from the server, plus site, entity type and
 * entity ids that stay out of the XML and only build the request path. The static helpers build a
 * validated instance and hand it to the current user's handler. queryViewOptions issues a GET and
 * returns the handler's result. The two update helpers pair a ServerRestApiViewOption request body
 * with an instance of this class in the response position. Each helper throws TabRestException
 * before any request if an id is null or empty.
 */
package com.elverel.test.server.serverRestApi;

import com.google.common.base.Strings;
import com.elverel.test.restapi.TabRestEntity;
import com.elverel.test.restapi.TabRestException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlType(name = "")

@XmlRootElement(name="viewOptions")
/**
 * Represents a ServerRestApiViewOptions entity, which is the response body of the GET request
 * for viewOptions. 
 */
public class ServerRestApiViewOptions extends TabRestEntity {
  /**
   * Boxed Boolean, so an attribute missing from the XML leaves the field null instead of
   * defaulting to false; the same holds for the other three flags.
   */
  @XmlAttribute(name = "show_share")
  private Boolean m_showShare;
  
  @XmlAttribute(name = "show_watermark")
  private Boolean m_showWatermark;
  
  @XmlAttribute(name = "allow_data_access")
  private Boolean m_allowDataAccess;
  
  @XmlAttribute(name = "show_byline")
  private Boolean m_showByline;
  
  @XmlTransient
  private String m_siteLuid;
  
  @XmlTransient 
  private String m_entityType;
  
  @XmlTransient
  private String m_entityLuid;

  public Boolean getShowShare() {
    return m_showShare;
  }

  public void setShowShare(Boolean showShare) {
    this.m_showShare = showShare;
  }

  public Boolean getShowWatermark() {
    return m_showWatermark;
  }

  public void setShowWatermark(Boolean showWatermark) {
    this.m_showWatermark = showWatermark;
  }

  public Boolean getAllowDataAccess() {
    return m_allowDataAccess;
  }

  public void setAllowDataAccess(Boolean allowDataAccess) {
    this.m_allowDataAccess = allowDataAccess;
  }

  public Boolean getShowByline() {
    return m_showByline;
  }

  public void setShowByline(Boolean showByline) {
    this.m_showByline = showByline;
  }

  public String getEntityLuid() {
    return m_entityLuid;
  }

  public void setEntityLuid(String entityLuid) {
    this.m_entityLuid = entityLuid;
  }

  public String getEntityType() {
    return m_entityType;
  }

  public void setEntityType(String entityType) {
    this.m_entityType = entityType;
  }

  public String getSiteId() {
    return m_siteLuid;
  }

  public void setSiteId(String siteId) {
    this.m_siteLuid = siteId;
  }
  
  public ServerRestApiViewOptions() {
    setClassType(getClass());
  }
  
  /**
   * Checks siteId, then entity, then entityLuid, and throws on the first one that is null or
   * empty; the fields are assigned only after all three pass.
   */
  public ServerRestApiViewOptions(String siteId, String entity, String entityLuid) {
    // validation
    // 1.site Id
    if (Strings.isNullOrEmpty(siteId)) {
      throw new TabRestException("Null or Empty Site ID ");
    }
    // 2.entity type
    if (Strings.isNullOrEmpty(entity)) {
      throw new TabRestException("Null or Empty entity type ");
    }
    // 3. entityLuid
    if (Strings.isNullOrEmpty(entityLuid)) {
      throw new TabRestException("Null or Empty entityLuid ");
    }
    setClassType(getClass());
    this.m_entityLuid = entityLuid;
    this.m_entityType = entity;
    this.m_siteLuid = siteId;
  }
  
  @Override
  public String getRelativeGetUrl() {
    // Builds the same path that the request entity ServerRestApiViewOption uses for its PUT, for
    // example sites/s1/workbooks/w1/viewOptions.
    return String.format("sites/%s/%s/%s/viewOptions", m_siteLuid, m_entityType, m_entityLuid);
  }
  
  public static ServerRestApiViewOptions queryViewOptions(String siteId, String entity,
      String entityLuid) { 
    ServerRestApiViewOptions viewOptions = new ServerRestApiViewOptions(siteId, entity, entityLuid);
    // The handler's returned object replaces the local variable; the request instance only carried
    // the ids.
    viewOptions = ServerRestApiHost.getCurrentUserHandler().get(viewOptions);
    return viewOptions;
  }
  
  public static ServerRestApiViewOptions updateViewOptions(String siteId, String entity,
      String entityLuid, String viewOptionName, boolean value) { 
    ServerRestApiViewOption viewOption = new ServerRestApiViewOption(siteId, entity, entityLuid);
    // Built with the same ids as the request and passed to put beside it, in the response
    // position, so the result comes back typed as ServerRestApiViewOptions.
    ServerRestApiViewOptions viewOptionsResponse = new ServerRestApiViewOptions(siteId, entity, entityLuid);
    viewOption.setViewOptionName(viewOptionName);
    // The primitive argument is autoboxed, so the request always carries a non-null value
    // attribute.
    viewOption.setValue(value);
    viewOptionsResponse = ServerRestApiHost.getCurrentUserHandler()
        .put(viewOption, viewOptionsResponse);
    return viewOptionsResponse;
  }
   
  public static ServerRestApiViewOption updateViewOptionsExpectFailureResponse(String siteId, String entity,
      String entityLuid, String viewOptionName, boolean value) { 
    ServerRestApiViewOption viewOption = new ServerRestApiViewOption(siteId, entity, entityLuid);
    ServerRestApiViewOptions viewOptionsResponse = new ServerRestApiViewOptions(siteId, entity, entityLuid);
    viewOption.setViewOptionName(viewOptionName);
    viewOption.setValue(value);
    // The result of put is discarded and the request object is returned instead, so callers
    // receive the name, value and ids they sent, not anything the server returned.
    ServerRestApiHost.getCurrentUserHandler()
        .put(viewOption, viewOptionsResponse);
    return viewOption;
  }
}
