/*
 * Picks the platform setup for the configured environment SKU: online gets OnlinePlatformSetup
 * built from OnlineTestConfig, desktop gets DesktopPlatformSetup, and any other SKU gets
 * OnPremPlatformSetup.
 */
package com.elverel.test.server.webclientUILib.common;

import com.elverel.test.online.onlineLib.configuration.OnlineTestConfig;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.configuration.SkuType;

public class PlatformSetupFactory {

    private static ServerTestConfig s_serverConfig = ServerTestConfig.getInstance();

    public static IPlatformSetup getPlatform() {
        // A null override makes the online and on-prem setups use their default site suffix.
        return getPlatform(null);
    }

    public static IPlatformSetup getPlatform(String siteNameSuffixOverride) {
        if (isOnline()) {
            return new OnlinePlatformSetup(OnlineTestConfig.getInstance(), s_serverConfig, siteNameSuffixOverride);
        } else if (isDesktop()) {
            return new DesktopPlatformSetup(s_serverConfig);
        } else {
            return new OnPremPlatformSetup(s_serverConfig, siteNameSuffixOverride);
        }
    }

    public static boolean isOnline() {
        // Enum.valueOf throws IllegalArgumentException if the SKU string matches no SkuType name,
        // so both checks fail loudly on bad config.
        return SkuType.valueOf(s_serverConfig.getEnvSku()) == SkuType.ONLINE;
    }

    public static boolean isDesktop() {
        return SkuType.valueOf(s_serverConfig.getEnvSku()) == SkuType.DESKTOP;
    }

}
