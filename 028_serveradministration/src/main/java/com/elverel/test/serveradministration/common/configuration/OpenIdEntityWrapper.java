/*
 * Checks that two OpenID settings entities agree on client authentication, id and secret,
 * enablement, configuration URL, static file, external URL and the id and username claims. The
 * first field whose values differ throws AssertionError.
 */
package com.elverel.test.serveradministration.common.configuration;

import com.elverel.tabadmin.webapp.viewmodels.ConfigurationEntityDataType;
import com.elverel.tabadmin.webapp.viewmodels.OpenIDSettingsType;

import org.apache.log4j.Logger;
import org.junit.Assert;

/**
 * Wrapper for OpenId configuration entity. Provides method for validating the OpenId entity.
 */
public class OpenIdEntityWrapper extends ConfigEntityWrapper {
    private static Logger s_logger = Logger.getLogger(OpenIdEntityWrapper.class);


    /**
     * Keeps the entity as the expected side for validate. The factory in ConfigEntityWrapper
     * builds this wrapper for the openIDSettings name.
     */
    public OpenIdEntityWrapper(ConfigurationEntityDataType configEntity) {
        super(configEntity);
    }

    /**
     * Validates the current entity with another entity.
     * @param entity
     * 	Entity to be validated with current entity.
     */
    @Override
    public void validate(ConfigEntityWrapper entity) {
        s_logger.info("Validating the OpenId entities.");
        // The receiver's entity is the expected argument of each assertion and the other wrapper's
        // entity is the actual argument. Both casts go through Object and throw ClassCastException
        // on a different runtime type.
        OpenIDSettingsType seConfigEntity = (OpenIDSettingsType) (Object) m_configEntity;
        OpenIDSettingsType cvConfigEntity = (OpenIDSettingsType) (Object) entity.getConfigEntity();
        // Each check uses equals, so a field that is null on both sides counts as a match.
        Assert.assertEquals("Client Auth is different", seConfigEntity.getClientAuthentication(),
            cvConfigEntity.getClientAuthentication());
        Assert.assertEquals("Client id is different", seConfigEntity.getClientId(),
            cvConfigEntity.getClientId());
        Assert.assertEquals("Client secret is different", seConfigEntity.getClientSecret(),
            cvConfigEntity.getClientSecret());
        Assert.assertEquals("Enabled is different", seConfigEntity.getEnabled(),
            cvConfigEntity.getEnabled());
        Assert.assertEquals("Config Url is different", seConfigEntity.getConfigURL(),
            cvConfigEntity.getConfigURL());
        Assert.assertEquals("Static file is different", seConfigEntity.getStaticFile(),
            cvConfigEntity.getStaticFile());
        Assert.assertEquals("External Url is different", seConfigEntity.getExternalURL(),
            cvConfigEntity.getExternalURL());
        Assert.assertEquals("Id Claim is different", seConfigEntity.getIdClaim(),
            cvConfigEntity.getIdClaim());
        Assert.assertEquals("Username claim different", seConfigEntity.getUsernameClaim(),
            cvConfigEntity.getUsernameClaim());
    }

}
