package com.elverel.test.server.serverRestApi;

import com.elverel.test.restapi.TabRestEntity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

//==================================================================================================================================
//
//tsresp : Response to GET REST call to http://<host>/api/api-version/sites/{site-id}/personalSpace, which returns information about
//         the current user's personal space.  This information is returned:
//
//======
//<?xml version="1.0" encoding="UTF-8" standalone="yes"?>
//<tsResponse xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" xmlns="http://tableau.com/api" xsi:schemaLocation="http://tableau.com/api http://<host>/api/api-version/xsd/rest/tsapi.xsd">
//  <personalSpace luid="bb6a5097-cc38-4e27-8060-6361d28ecc0f" ownerLuid="0e04d090-6586-4ac6-90e6-f883b07002ef" readOnly="true" />
//</tsResponse>
//======
//
//==================================================================================================================================


@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "personalSpace")
public class ServerRestApiPersonalSpace extends TabRestEntity {

   /**
    * Attributes map straight from the personalSpace element shown above; readOnly is kept as text,
    * not as a boolean.
    */
   @XmlAttribute(name = "luid")
   private String m_luid;
   @XmlAttribute(name = "ownerLuid")
   private String m_ownerLuid;
   @XmlAttribute(name = "readOnly")
   private String m_readOnly;

   /**
    * Transient, so it is used only to build the URL and is never read from or written to XML.
    */
   @XmlTransient
   private String m_siteLuid;

   //---------------------------------------------------------------------------

   public ServerRestApiPersonalSpace() {
      setClassType(getClass());
   }

   //---------------------------------------------------------------------------

   // sites/{site-id}/personalSpace - return details about the current user's personal space.
   //
   public static ServerRestApiPersonalSpace getPersonalSpace(String siteLuid) {
      // The site LUID must be set before the GET, because the handler builds the request from
      // getRelativeGetUrl.
      ServerRestApiPersonalSpace pSpace = new ServerRestApiPersonalSpace();
      pSpace.setSiteLuid(siteLuid);

      // Returns whatever the handler gives back, with no null check, so a failed call may
      // yield null instead of an exception.
      return ServerRestApiHost.getCurrentUserHandler().get(pSpace);
   }

   public String getLuid() {
      return m_luid;
   }

   public void setLuid(String luid) {
      this.m_luid = luid;
   }

   public String getOwnerLuid() {
      return m_ownerLuid;
   }

   public void setOwnerLuid(String ownerLuid) {
      this.m_ownerLuid = ownerLuid;
   }

   public String getReadOnly() {
      return m_readOnly;
   }

   public void setReadOnly(String readOnly) {
      this.m_readOnly = readOnly;
   }

   public String getSiteLuid() {
      return m_siteLuid;
   }

   public void setSiteLuid(String siteId) {
      this.m_siteLuid = siteId;
   }

   /**
    * Has no blank check; a null site LUID gives "sites/null/personalSpace".
    */
   @Override
   public String getRelativeGetUrl() {
      StringBuilder relativeUrl = new StringBuilder();

      // sites/{site-id}/personalSpace
      String urlBase = String.format("sites/%s/personalSpace", m_siteLuid);
      relativeUrl.append(urlBase);
      return relativeUrl.toString();
   }

}
