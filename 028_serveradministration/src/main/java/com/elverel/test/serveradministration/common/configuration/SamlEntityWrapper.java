/*
 * Compares a SAML settings entity with another through a sequence of JUnit equality assertions,
 * treating the receiver as expected and the argument as actual. It covers the IdP metadata,
 * certificate and key file names and their CFS ids, and the app and desktop access flags. It also
 * covers the IdP attribute mappings, logout options, assertion timing and signing options.
 * Assertion messages give only the field label, and the first mismatch ends validation with
 * AssertionError.
 */
package com.elverel.test.serveradministration.common.configuration;

import com.elverel.tabadmin.webapp.viewmodels.ConfigurationEntityDataType;
import com.elverel.tabadmin.webapp.viewmodels.SAMLSettingsType;

import org.apache.log4j.Logger;
import org.junit.Assert;

/**
 * Wrapper for Saml configuration entity.
 */
public class SamlEntityWrapper extends ConfigEntityWrapper {
    private static Logger s_logger = Logger.getLogger(SamlEntityWrapper.class);

    /**
     * Keeps the entity as the expected side for validate. The factory in ConfigEntityWrapper
     * builds this wrapper for the samlSettings name.
     */
    public SamlEntityWrapper(ConfigurationEntityDataType configEntity) {
        super(configEntity);
    }

    /**
     * Validates the current entity with another entity.
     * @param entity
     * 	Entity to be validated with current entity.
     */
    @Override
    public void validate(ConfigEntityWrapper entity) {
        s_logger.info("Validating the SAML entities.");
        // The casts go through Object, so a wrapper holding another type fails with
        // ClassCastException. A null entity fails at the first getter with NullPointerException.
        SAMLSettingsType expectedEntity =  (SAMLSettingsType) (Object) m_configEntity;
        SAMLSettingsType actualEntity = (SAMLSettingsType) (Object) entity.getConfigEntity();
        Assert.assertEquals("Enabled", expectedEntity.getEnabled(), actualEntity.getEnabled());
        Assert.assertEquals("EntityId", expectedEntity.getEntityId(), actualEntity.getEntityId());
        // Here both the file names and their stored CFS ids are compared for exact equality. The
        // expected entity must therefore already carry the same ids as the actual one, unlike the
        // prefix check used for mutual SSL.
        Assert.assertEquals("IdpMetadataFile", expectedEntity.getIdpMetadataFile(),
            actualEntity.getIdpMetadataFile());
        Assert.assertEquals("CFS: IdpMetadataFileId",
            expectedEntity.getIdpMetadataFileId(), actualEntity.getIdpMetadataFileId());
        Assert.assertEquals("IdpDomainAttribute", expectedEntity.getIdpDomainAttribute(),
            actualEntity.getIdpDomainAttribute());
        Assert.assertEquals("Port", expectedEntity.getPort(), actualEntity.getPort());
        Assert.assertEquals("CertFile", expectedEntity.getCertFile(), actualEntity.getCertFile());
        Assert.assertEquals("CFS: CertFileId", expectedEntity.getCertFileId(), actualEntity.getCertFileId());
        Assert.assertEquals("KeyFile", expectedEntity.getKeyFile(), actualEntity.getKeyFile());
        Assert.assertEquals("CFS: KeyFileId", expectedEntity.getKeyFileId(), actualEntity.getKeyFileId());
        // The message labels name the access type rather than the getter: "Mobile Access" reports
        // the getAppNoSAML flag and the following label reports getDesktopNoSAML.
        Assert.assertEquals("Mobile Access", expectedEntity.getAppNoSAML(),
            actualEntity.getAppNoSAML());
        Assert.assertEquals("Desltop Access", expectedEntity.getDesktopNoSAML(),
            actualEntity.getDesktopNoSAML());
        Assert.assertEquals("IdpAttributeUseDefaultDomain", expectedEntity.getIdpAttributeUseDefaultDomain(),
            actualEntity.getIdpAttributeUseDefaultDomain());
        Assert.assertEquals("IdpDisplayNameAttribute", expectedEntity.getIdpDisplayNameAttribute(),
            actualEntity.getIdpDisplayNameAttribute());
        Assert.assertEquals("IdpDomainAttribute", expectedEntity.getIdpDomainAttribute(),
            actualEntity.getIdpDomainAttribute());
        Assert.assertEquals("IdpEmailAttribute", expectedEntity.getIdpEmailAttribute(),
            actualEntity.getIdpEmailAttribute());
        Assert.assertEquals("IdpUsernameAttribute", expectedEntity.getIdpUsernameAttribute(),
            actualEntity.getIdpUsernameAttribute());
        Assert.assertEquals("IFramedIdpEnabled", expectedEntity.getIFramedIdpEnabled(),
            actualEntity.getIFramedIdpEnabled());
        Assert.assertEquals("LogoutEnabled", expectedEntity.getLogoutEnabled(),
            actualEntity.getLogoutEnabled());
        Assert.assertEquals("LogoutRedirectUrl", expectedEntity.getLogoutRedirectUrl(),
            actualEntity.getLogoutRedirectUrl());
        // Assertion timing is covered by the maximum assertion time and the maximum authentication
        // age. These values are compared through equals, as the other fields are.
        Assert.assertEquals("MaxAssertionTime", expectedEntity.getMaxAssertionTime(),
            actualEntity.getMaxAssertionTime());
        Assert.assertEquals("MaxAssertionTime", expectedEntity.getMaxAssertionTime(),
            actualEntity.getMaxAssertionTime());
        Assert.assertEquals("MaxAuthenticationAge", expectedEntity.getMaxAuthenticationAge(),
            actualEntity.getMaxAuthenticationAge());
        Assert.assertEquals("Protocol", expectedEntity.getProtocol(), actualEntity.getProtocol());
        Assert.assertEquals("ReturnUrl", expectedEntity.getReturnUrl(), actualEntity.getReturnUrl());
        Assert.assertEquals("SHA256Enabled", expectedEntity.getSHA256Enabled(),
            actualEntity.getSHA256Enabled());
        Assert.assertEquals("SignRequests", expectedEntity.getSignRequests(),
            actualEntity.getSignRequests());
        Assert.assertEquals("SignRequests", expectedEntity.getSignRequests(),
            actualEntity.getSignRequests());
    }
}
