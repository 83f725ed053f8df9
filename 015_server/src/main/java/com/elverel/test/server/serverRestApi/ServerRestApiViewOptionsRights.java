/*
 * Holds four editable flags for a project's view options, parsed from a viewOptionsPermissions
 * element. Site and project ids stay out of the XML and only form the request path.
 * queryViewOptionsRights builds a validated instance, passes it to the current user's handler for
 * a GET, and returns the handler's result in place of the request object.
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

@XmlRootElement(name="viewOptionsPermissions")
/**
 * Represents a ServerRestApiViewOptionsRights entity, which is the response body of the GET request
 * for viewOptionsRights. 
 */
public class ServerRestApiViewOptionsRights extends TabRestEntity {
  
  /**
   * The Java field names drop the _editable suffix that the XML attributes carry, so getShowShare
   * here maps show_share_editable, not show_share; the other three flags follow the same pattern.
   */
  @XmlAttribute(name = "show_share_editable")
  private Boolean m_showShare;
  
  @XmlAttribute(name = "show_watermark_editable")
  private Boolean m_showWatermark;
  
  @XmlAttribute(name = "allow_data_access_editable")
  private Boolean m_allowDataAccess;
  
  @XmlAttribute(name = "show_byline_editable")
  private Boolean m_showByline;
  
  @XmlTransient
  private String m_siteLuid;
  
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

  public String getSiteId() {
    return m_siteLuid;
  }

  public void setSiteId(String siteId) {
    this.m_siteLuid = siteId;
  }
  
  public ServerRestApiViewOptionsRights() {
    setClassType(getClass());
  }

  /**
   * The site id is checked first, then the entity id; setClassType and the field assignments run
   * only once both are non-empty.
   */
  public ServerRestApiViewOptionsRights(String siteId, String entityLuid) {
    // validation
    // 1.site Id
    if (Strings.isNullOrEmpty(siteId)) {
      throw new TabRestException("Null or Empty Site ID ");
    }
    // 2. entityLuid
    if (Strings.isNullOrEmpty(entityLuid)) {
      throw new TabRestException("Null or Empty entityLuid ");
    }
    setClassType(getClass());
    this.m_entityLuid = entityLuid;
    this.m_siteLuid = siteId;
  }
  
  @Override
  public String getRelativeGetUrl() {
    // Same path that ServerRestApiViewOptionsRight builds for its PUT, for example
    // sites/s1/projects/p1/viewOptionsRights, so one resource is both read and updated.
    return String.format("sites/%s/projects/%s/viewOptionsRights", m_siteLuid, m_entityLuid);
  }
  
  public static ServerRestApiViewOptionsRights queryViewOptionsRights(String siteId,
      String entityLuid) { 
    ServerRestApiViewOptionsRights viewOptions = new ServerRestApiViewOptionsRights(siteId, entityLuid);
    // The handler's result replaces the local variable, so the caller gets the object the handler
    // returned rather than the request instance.
    viewOptions = ServerRestApiHost.getCurrentUserHandler().get(viewOptions);
    return viewOptions;
  }
}
