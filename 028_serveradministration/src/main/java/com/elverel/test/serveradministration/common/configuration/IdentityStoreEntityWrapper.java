/*
 * Compares two identity store entities field by field with JUnit assertions. The wrapper's own
 * entity is the expected side and the argument's entity is the actual side. validate checks the
 * top-level connection, bind and Kerberos fields first. It then hands the schema objects to
 * compareIdentityStoreSchema, which checks group attributes, then user attributes, then two search
 * options. The first mismatch throws AssertionError with a message naming that field. Instances
 * come from ConfigEntityWrapper.createConfigEntity for the identityStore name.
 */
package com.elverel.test.serveradministration.common.configuration;

import com.elverel.tabadmin.webapp.viewmodels.ConfigurationEntityDataType;
import com.elverel.tabadmin.webapp.viewmodels.IdentityStoreSchemaType;
import com.elverel.tabadmin.webapp.viewmodels.IdentityStoreType;

import org.apache.log4j.Logger;
import org.junit.Assert;

/**
 * Wrapper for Identity Store configuration entity. Provides method for creating and validating the identity store entity.
 */
public class IdentityStoreEntityWrapper extends ConfigEntityWrapper {
    private static Logger s_logger = Logger.getLogger(IdentityStoreEntityWrapper.class);

    /**
     * Passes the entity unchanged to the base class, which keeps it in m_configEntity as the
     * expected side of validate. The factory passes null here when its query returns an error, and
     * that null is accepted until validate runs.
     */
    public IdentityStoreEntityWrapper(ConfigurationEntityDataType configEntity) {
        super(configEntity);
    }

    /**
     * Validates the current entity with another entity.
     * @param entity
     * 	Entity to be validated with current entity.
     */
    @Override
    public void validate(ConfigEntityWrapper entity) {
        s_logger.info("Validating the Identity Store entities.");
        // Both casts throw ClassCastException if either wrapper holds a different entity type. A
        // null expected or actual entity makes the first getter call below throw
        // NullPointerException.
        IdentityStoreType expectedEntity =  (IdentityStoreType) m_configEntity;
        IdentityStoreType actualEntity = (IdentityStoreType) entity.getConfigEntity();
        // assertEquals compares each pair with equals, so two nulls count as a match. The first
        // differing field throws AssertionError, and no later field is checked.
        Assert.assertEquals("Type values are different", expectedEntity.getType(), actualEntity.getType());
        Assert.assertEquals("Nickname values are different", expectedEntity.getNickname(), actualEntity.getNickname());
        Assert.assertEquals("Domain values are different", expectedEntity.getDomain(), actualEntity.getDomain());
        Assert.assertEquals("Directory service values are different", expectedEntity.getDirectoryServiceType(),
            actualEntity.getDirectoryServiceType());
        Assert.assertEquals("Host name values are different", expectedEntity.getHostname(), actualEntity.getHostname());
        Assert.assertEquals("Port values are different", expectedEntity.getPort(), actualEntity.getPort());
        Assert.assertEquals("Bind values are different", expectedEntity.getBind(), actualEntity.getBind());
        Assert.assertEquals("User name values are different", expectedEntity.getUsername(), actualEntity.getUsername());
        Assert.assertEquals("Password values are different", expectedEntity.getPassword(), actualEntity.getPassword());
        Assert.assertEquals("Kerberos config values are different", expectedEntity.getKerberosConfig(),
            actualEntity.getKerberosConfig());
        Assert.assertEquals("Kerberos key tab values are different", expectedEntity.getKerberosKeytab(),
            actualEntity.getKerberosKeytab());
        Assert.assertEquals("Kerberos principal values are different", expectedEntity.getKerberosPrincipal(),
            actualEntity.getKerberosPrincipal());
        // There are three outcomes. If both schemas are present, the detailed comparison runs. If
        // both are absent, the check passes. If exactly one is present, one of the two assertNull
        // calls fails; for example, an expected null schema with an actual schema set fails at the
        // second assertNull.
        if (expectedEntity.getIdentityStoreSchemaType() != null && actualEntity.getIdentityStoreSchemaType() != null) {
            compareIdentityStoreSchema(expectedEntity.getIdentityStoreSchemaType(),
                actualEntity.getIdentityStoreSchemaType());
        } else {
            Assert.assertNull("Identity store schema should be null", expectedEntity.getIdentityStoreSchemaType());
            Assert.assertNull("Identity store schema should be null", actualEntity.getIdentityStoreSchemaType());
        }
    }

    /**
     * Group attributes are checked first, then user attributes, then the range retrieval and
     * server-side sorting settings. A failure message therefore points to the first differing
     * attribute in that order.
     */
    private void compareIdentityStoreSchema(IdentityStoreSchemaType expectedSchema,
        IdentityStoreSchemaType actualSchema) {
        s_logger.info("Validating OpenLdap schema.");
        compareIdentityStoreSchemaForGroup(expectedSchema, actualSchema);
        compareIdentityStoreSchemaForUser(expectedSchema, actualSchema);
        Assert.assertEquals("Range retrieval attribute values are different", expectedSchema.getRangeRetrieval(),
            actualSchema.getRangeRetrieval());
        Assert.assertEquals("Server side sorting attribute values are different",
            expectedSchema.getServerSideSorting(), actualSchema.getServerSideSorting());
    }

    /**
     * Compares the group-side attribute mappings. The distinguished name, GUID and member
     * attributes are read from the same schema object as the group fields.
     */
    private void compareIdentityStoreSchemaForGroup(IdentityStoreSchemaType expectedSchema,
        IdentityStoreSchemaType actualSchema) {
        s_logger.info("Validating OpenLdap schema for groups.");
        Assert.assertEquals("Distinguished name attribute values are different",
            expectedSchema.getDistinguishedNameAttribute(), actualSchema.getDistinguishedNameAttribute());
        Assert.assertEquals("Group base filter name attribute values are different",
            expectedSchema.getGroupBaseFilter(), actualSchema.getGroupBaseFilter());
        Assert.assertEquals("Group description name attribute values are different",
            expectedSchema.getGroupDescription(), actualSchema.getGroupDescription());
        Assert.assertEquals("Group email attribute values are different", expectedSchema.getGroupEmail(),
            actualSchema.getGroupEmail());
        Assert.assertEquals("Group name attribute values are different", expectedSchema.getGroupName(),
            actualSchema.getGroupName());
        Assert.assertEquals("Group guid attribute values are different", expectedSchema.getGUID(),
            actualSchema.getGUID());
        Assert.assertEquals("Group member attribute values are different", expectedSchema.getMember(),
            actualSchema.getMember());
    }

    /**
     * Compares the user-side attribute mappings. The member-of attribute is checked here together
     * with the user fields rather than with the group fields.
     */
    private void compareIdentityStoreSchemaForUser(IdentityStoreSchemaType expectedSchema,
        IdentityStoreSchemaType actualSchema) {
        s_logger.info("Validating OpenLdap schema for users.");
        Assert.assertEquals("User base filter attribute values are different", expectedSchema.getUserBaseFilter(),
            actualSchema.getUserBaseFilter());
        Assert.assertEquals("User certificate attribute values are different", expectedSchema.getUserCertificate(),
            actualSchema.getUserCertificate());
        Assert.assertEquals("User display name attribute values are different", expectedSchema.getUserDisplayName(),
            actualSchema.getUserDisplayName());
        Assert.assertEquals("User email attribute values are different", expectedSchema.getUserEmail(),
            actualSchema.getUserEmail());
        Assert.assertEquals("User jpeg photo attribute values are different", expectedSchema.getUserJpegPhoto(),
            actualSchema.getUserJpegPhoto());
        Assert.assertEquals("User thumbnail attribute values are different", expectedSchema.getUserThumbnail(),
            actualSchema.getUserThumbnail());
        Assert.assertEquals("User user name attribute values are different", expectedSchema.getUserUsername(),
            actualSchema.getUserUsername());
        Assert.assertEquals("User member of attribute values are different", expectedSchema.getMemberOf(),
            actualSchema.getMemberOf());
    }
}
