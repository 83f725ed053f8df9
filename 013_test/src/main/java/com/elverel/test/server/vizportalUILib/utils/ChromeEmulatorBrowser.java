/*
 * Creates a local Chrome driver that emulates a mobile device. prepareDriver refuses a remote
 * WebDriver URL and points the chromedriver system property at the configured location. It then
 * builds Chrome options with emulation and an optional language, attaches them to the desired
 * capabilities, and builds and configures a TouchCapableChromeDriver from them.
 */
package com.elverel.test.server.vizportalUILib.utils;

import com.google.common.collect.ImmutableMap;
import com.elverel.test.shared.webuilib.config.BrowserConfig;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.remote.DesiredCapabilities;

/**
 * Chrome emulator based browser.
 *
 */
public class ChromeEmulatorBrowser extends BrowserBase {

    ChromeEmulatorBrowser(BrowserConfig config, DesiredCapabilities desiredCapabilities) {
        super(config, desiredCapabilities);
    }

    @Override
    protected void prepareDriver() {
        // Checked first, so a remote setup fails before any property or option is set.
        if (getRemoteWebDriverUrl() != null) {
            throw new IllegalStateException("Chrome_emu is not supported with the RemoteWebDriver");
        }

        System.setProperty("webdriver.chrome.driver", m_config.getChromeDriverLocation());

        Map<String, String> mobileEmulation = ImmutableMap.of("deviceName", "Google Nexus 7");
        ChromeOptions chromeEmuOptions = new ChromeOptions();
        chromeEmuOptions.addArguments("--test-type");
        chromeEmuOptions.setExperimentalOption("mobileEmulation", mobileEmulation);
        if (!StringUtils.isEmpty(m_browserLang)) {
            chromeEmuOptions.addArguments(String.format("--lang=%s", m_browserLang));
        }

        // Without given capabilities a default Chrome set is created to carry the emulator
        // options.
        if (m_desiredCapabilities == null) {
            m_desiredCapabilities = DesiredCapabilities.chrome();
        }

        // Attach the emulator options to the desired capabilities
        m_desiredCapabilities.setCapability("goog:chromeOptions", chromeEmuOptions);

        m_driver = new TouchCapableChromeDriver(m_desiredCapabilities);

        configureDriver(m_driver);
    }
}
