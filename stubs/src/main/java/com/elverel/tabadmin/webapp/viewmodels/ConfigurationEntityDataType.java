// Stand-in for the server administration API's view model of the same name: the base of the
// configuration entities (bootstrap, gateway settings, run-as user...). The concrete type travels
// with the entity, as a type name in JSON and as xsi:type in XML.
package com.elverel.tabadmin.webapp.viewmodels;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({BootstrapType.class, CustomizationSettingsType.class, GatewaySettingsType.class, IdentityStoreType.class,
    MutualSSLSettingsType.class, OpenIDSettingsType.class, RepositorySSLType.class, RunAsUserType.class,
    SAMLSettingsType.class, ShareProductUsageDataSettingsType.class, TrustedAuthenticationSettingsType.class})
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME)
@JsonSubTypes({@JsonSubTypes.Type(BootstrapType.class), @JsonSubTypes.Type(CustomizationSettingsType.class),
    @JsonSubTypes.Type(GatewaySettingsType.class), @JsonSubTypes.Type(IdentityStoreType.class),
    @JsonSubTypes.Type(MutualSSLSettingsType.class), @JsonSubTypes.Type(OpenIDSettingsType.class),
    @JsonSubTypes.Type(RepositorySSLType.class), @JsonSubTypes.Type(RunAsUserType.class),
    @JsonSubTypes.Type(SAMLSettingsType.class), @JsonSubTypes.Type(ShareProductUsageDataSettingsType.class),
    @JsonSubTypes.Type(TrustedAuthenticationSettingsType.class)})
public abstract class ConfigurationEntityDataType {
}
