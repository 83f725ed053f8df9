/*
 * Holds one view option name and boolean value as the XML body of a PUT request. Three ids are
 * kept out of the XML and only fill the request path. The three-argument constructor rejects null
 * or empty ids before storing any of them. The no-arg constructor stores no ids, so a caller using
 * it must set all three through the setters before asking for a path.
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
 * Represents a ServerRestApiViewOption entity, which is the body of the PUT request
 * for updating the viewOption. 
 */
public class ServerRestApiViewOption extends TabRestEntity {
  @XmlAttribute(name = "viewOptionName")
  private String m_viewOptionName;
  
  @XmlAttribute(name = "value")
  private Boolean m_value;
  
  /**
   * XmlTransient keeps this and the next two id fields out of JAXB marshalling; they exist only to
   * build the relative URLs below.
   */
  @XmlTransient
  private String m_siteLuid;
  
  @XmlTransient 
  private String m_entityType;
  
  @XmlTransient
  private String m_entityLuid;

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
  
  public ServerRestApiViewOption() {
    setClassType(getClass());
  }
  
  @Override
  public String getRelativeGetUrl() {
    // For site s1, type workbooks and luid w1 this gives sites/s1/workbooks/w1/viewOptions; an id
    // that was never set is formatted as the text null.
    return String.format("sites/%s/%s/%s/viewOptions", m_siteLuid, m_entityType, m_entityLuid);
  }

  public String getRelativePutUrl() {
    // Same path as the GET URL, so reading and updating address one resource.
    return String.format("sites/%s/%s/%s/viewOptions", m_siteLuid, m_entityType, m_entityLuid);
  }
  
  public ServerRestApiViewOption(String siteId, String entity, String entityLuid) {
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
    // Reached only after all three checks pass, so a constructor call with a bad id returns no
    // object; the site id is checked first, so its message wins when several ids are empty.
    setClassType(getClass());
    this.m_entityLuid = entityLuid;
    this.m_entityType = entity;
    this.m_siteLuid = siteId;
  }
}
