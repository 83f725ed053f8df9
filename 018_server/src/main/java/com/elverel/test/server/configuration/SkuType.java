package com.elverel.test.server.configuration;

/**
 * The kind of product a test runs against. getSkuType is the lower-case form the configs and the
 * sign-in calls use; ServerTestConfig.getEnvSku upper-cases it back for valueOf.
 */
public enum SkuType
{
    ONLINE,
    SERVER,
    DESKTOP;

    public String getSkuType()
    {
        // For example, ONLINE gives "online", and upper-casing that gives back the constant name.
        return name().toLowerCase();
    }
}
