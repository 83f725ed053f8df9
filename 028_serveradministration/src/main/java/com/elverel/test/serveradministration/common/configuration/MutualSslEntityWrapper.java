/*
 * Validates a mutual SSL settings entity against another with JUnit assertions, treating the
 * receiver as expected and the argument as actual. The CA certificate is checked loosely: the
 * actual stored file id must begin with the expected file's base name. When the expected file name
 * has an extension, the id must also share that extension. Every other listed field must be equal,
 * and the first difference throws AssertionError.
 */
package com.elverel.test.serveradministration.common.configuration;

import com.elverel.tabadmin.webapp.viewmodels.ConfigurationEntityDataType;
import com.elverel.tabadmin.webapp.viewmodels.MutualSSLSettingsType;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.junit.Assert;

/**
 * Wrapper for Mutual SSL configuration entity.
 */
public class MutualSslEntityWrapper extends ConfigEntityWrapper {
    private static Logger s_logger = Logger.getLogger(MutualSslEntityWrapper.class);

    /**
     * Keeps the entity as the expected side for validate. The factory in ConfigEntityWrapper
     * builds this wrapper for the mutualSSLSettings name.
     */
    public MutualSslEntityWrapper(ConfigurationEntityDataType configEntity) {
        super(configEntity);
    }

    /**
     * Validates the current entity with another entity.
     * @param entity
     * 	Entity to be validated with current entity.
     */
    @Override
    public void validate(ConfigEntityWrapper entity) {
        s_logger.info("Validating the entities.");
        // Casting through Object compiles whatever the declared relation between the two types is.
        // A wrong runtime type still throws ClassCastException here.
        MutualSSLSettingsType expectedEntity =  (MutualSSLSettingsType) (Object) m_configEntity;
        MutualSSLSettingsType actualEntity = (MutualSSLSettingsType) (Object) entity.getConfigEntity();

        // CaCertFileId has been uploaded to CFS and may be named with some uuid. However it should retain the
        // name and extension from the original file.

        // First, verify that the CaCertFile and caCertFileId share the same basename and extension
        String expectedFileName = FilenameUtils.getName(expectedEntity.getCaCertFile());
        // Worked example: a CaCertFile of "/certs/ca.pem" gives the name "ca.pem", the base name
        // "ca" and the extension "pem". A CaCertFileId such as "ca_1.pem" therefore passes both
        // checks below.
        String expectedBaseName = FilenameUtils.removeExtension(expectedFileName);
        String expectedExtension = FilenameUtils.getExtension(expectedFileName);

        // This check runs before startsWith, so a missing id fails with this message rather than
        // with a NullPointerException.
        Assert.assertNotNull("CaCertFileId is not present",
            actualEntity.getCaCertFileId());
        Assert.assertTrue("CaCertFileId does not begin as expected",
            actualEntity.getCaCertFileId().startsWith(expectedBaseName));

        // A file name without an extension yields an empty extension, so this block is skipped and
        // only the prefix test applies.
        if (!StringUtils.isEmpty(expectedExtension)) {
            String actualExtension = FilenameUtils.getExtension(actualEntity.getCaCertFileId());
            Assert.assertEquals("CaCertFileId does not end as expected",
                actualExtension, expectedExtension);
        }

        // Second, CaCertFile is replaced by CaCertFileId when entity is uploaded to CFS. So ignore differences.

        Assert.assertEquals("Cert values are different", expectedEntity.getCertFileName(),
            actualEntity.getCertFileName());
        // From here on, the remaining certificate, cipher, protocol, port and flag fields must
        // match exactly through equals, with two nulls counting as equal.
        Assert.assertEquals("Chain values are different", expectedEntity.getChainFile(),
            actualEntity.getChainFile());
        Assert.assertEquals("Cipher values are different", expectedEntity.getCipherSuite(),
            actualEntity.getCipherSuite());
        Assert.assertEquals("Client cert mapping values are different", expectedEntity.getClientCertMapping(),
            actualEntity.getClientCertMapping());
        Assert.assertEquals("Key file values are different", expectedEntity.getKeyFileName(),
            actualEntity.getKeyFileName());
        Assert.assertEquals("Key passphrase values are different", expectedEntity.getKeyPassphrase(),
            actualEntity.getKeyPassphrase());
        Assert.assertEquals("Protocols name values are different", expectedEntity.getProtocols(),
            actualEntity.getProtocols());
        Assert.assertEquals("Revocation values are different", expectedEntity.getRevocationFile(),
            actualEntity.getRevocationFile());
        Assert.assertEquals("Client cert required config values are different", expectedEntity.getClientCertRequired(),
            actualEntity.getClientCertRequired());
        Assert.assertEquals("fallback key tab values are different", expectedEntity.getFallbackToPassword(),
            actualEntity.getFallbackToPassword());
        Assert.assertEquals("Force http principal values are different", expectedEntity.getForceHTTPForPublicEmbed(),
            actualEntity.getForceHTTPForPublicEmbed());
        Assert.assertEquals("Port principal values are different", expectedEntity.getPort(),
            actualEntity.getPort());
        Assert.assertEquals("Prodxy login principal values are different", expectedEntity.getProxyLogin(),
            actualEntity.getProxyLogin());
        Assert.assertEquals("Redirect principal values are different", expectedEntity.getRedirect(),
            actualEntity.getRedirect());
        Assert.assertEquals("SSL enabled principal values are different", expectedEntity.getSSLEnabled(),
            actualEntity.getSSLEnabled());
    }
}
