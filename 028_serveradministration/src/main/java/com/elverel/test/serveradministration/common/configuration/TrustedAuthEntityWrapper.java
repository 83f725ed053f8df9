/*
 * Compares trusted authentication settings. The token length must match, and the trusted host
 * lists must have the same size and, after sorting, the same entry at each position.
 */
package com.elverel.test.serveradministration.common.configuration;

import com.elverel.tabadmin.webapp.viewmodels.ConfigurationEntityDataType;
import com.elverel.tabadmin.webapp.viewmodels.TrustedAuthenticationSettingsType;

import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;
import org.junit.Assert;

/**
 * Wrapper for Trusted Auth configuration entity.
 */
public class TrustedAuthEntityWrapper extends ConfigEntityWrapper {
    private static Logger s_logger = Logger.getLogger(TrustedAuthEntityWrapper.class);

    /**
     * Keeps the entity as the expected side for validate. The factory in ConfigEntityWrapper
     * builds this wrapper for the trustedAuthenticationSettings name.
     */
    public TrustedAuthEntityWrapper(ConfigurationEntityDataType configEntity) {
        super(configEntity);
    }

    /**
     * Validates the current entity with another entity.
     * @param entity
     * 	Entity to be validated with current entity.
     */
    @Override
    public void validate(ConfigEntityWrapper entity) {
        s_logger.info("Validating the Trusted Auth entities.");
        TrustedAuthenticationSettingsType expectedEntity = (TrustedAuthenticationSettingsType) (Object) m_configEntity;
        TrustedAuthenticationSettingsType actualEntity = (TrustedAuthenticationSettingsType) (Object) entity.getConfigEntity();
        Assert.assertEquals("Token length is different", expectedEntity.getTokenLength(),
            actualEntity.getTokenLength());
        List<String> expecetdTrustedHosts = expectedEntity.getTrustedHosts();
        List<String> actualTrustedHosts = actualEntity.getTrustedHosts();
        // The sizes are checked first so that get(index++) below never reads past the end of the
        // actual list. A null host list from either entity throws NullPointerException here.
        Assert.assertEquals("Trusted host count is different", expecetdTrustedHosts.size(),
            actualTrustedHosts.size());
        // Sorting both lists makes the comparison ignore order: expected ["b","a"] and actual
        // ["a","b"] both become ["a","b"] and pass. Duplicates still count, so ["a","a"] against
        // ["a","b"] fails at index 1.
        Collections.sort(expecetdTrustedHosts);
        Collections.sort(actualTrustedHosts);
        int index = 0;
        for (String trustedHost : expecetdTrustedHosts) {
            Assert.assertEquals("Trusted host is different", trustedHost, actualTrustedHosts.get(index++));
        }
    }
}
