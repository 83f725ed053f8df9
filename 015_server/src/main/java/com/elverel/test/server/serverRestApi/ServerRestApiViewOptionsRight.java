/*
 * Carries one view option name and boolean value as a PUT body for a project's view option rights,
 * marshalled under the root element viewOption. Site and project ids stay out of the XML.
 * updateViewOptionsRights validates both ids through the constructors and fills in the name and
 * value. It then calls put on the current user's handler with a ServerRestApiViewOptionsRights
 * instance in the response position and returns what put returns.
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

@XmlRootElement(name="viewOption")
/**
 * Represents a ServerRestApiViewOptionsRight entity, which is the body of the PUT request
 * for updating a single viewOptionRight. 
 */
public class ServerRestApiViewOptionsRight extends TabRestEntity {
  @XmlAttribute(name = "viewOptionName")
  private String m_viewOptionName;
  
  @XmlAttribute(name = "value")
  private Boolean m_value;
  
  @XmlTransient
  private String m_siteLuid;
  
  @XmlTransient
  private String m_entityLuid;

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

  public String getViewOptionName() {
    return m_viewOptionName;
  }

  public void setViewOptionName(String viewOptionName) {
    this.m_viewOptionName = viewOptionName;
  }

  public Boolean getValue() {
    return m_value;
  }

  public void setValue(Boolean value) {
    this.m_value = value;
  }
  
  public ServerRestApiViewOptionsRight() {
    setClassType(getClass());
  }
  
  /**
   * Throws TabRestException on a null or empty site id before the entity id is examined; the
   * fields are assigned only after both checks pass.
   */
  public ServerRestApiViewOptionsRight(String siteId, String entityLuid) {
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
  
  public String getRelativePutUrl() {
    // The entity id is always placed under projects; for site s1 and luid p1 the path is
    // sites/s1/projects/p1/viewOptionsRights.
    return String.format("sites/%s/projects/%s/viewOptionsRights", m_siteLuid, m_entityLuid);
  }
  
  public static ServerRestApiViewOptionsRights updateViewOptionsRights(String siteId,
      String entityLuid, String viewOptionName, boolean value) { 
    ServerRestApiViewOptionsRight viewOptionRequest = new ServerRestApiViewOptionsRight(siteId, entityLuid);
    // Built with the same two ids, so its GET path matches this request's PUT path.
    ServerRestApiViewOptionsRights viewOptionsResponse = new ServerRestApiViewOptionsRights(siteId, entityLuid);
    viewOptionRequest.setViewOptionName(viewOptionName);
    viewOptionRequest.setValue(value);
    return ServerRestApiHost.getCurrentUserHandler().put(viewOptionRequest, viewOptionsResponse);
  }

}
