/*
 * Builds a driver that attaches chromedriver to a browser already listening at the configured
 * debugger address, with the browser name set to electron. Only the Local execution context is
 * accepted; any other context throws InvalidExecutionContextException. If a remote WebDriver URI
 * is configured, it talks to that server through an HTTP executor whose clients come from
 * ElectronHttpClientFactory with 30-second timeouts. Otherwise it starts a local ChromeDriver,
 * optionally with verbose logging to a configured directory. Resizing is refused, and the browser
 * reports itself as embedded.
 */
package com.elverel.test.server.vizportalUILib.utils;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.elverel.test.shared.webuilib.config.BrowserConfig;
import com.elverel.test.shared.webuilib.exceptions.InvalidBrowserActionException;
import com.elverel.test.shared.webuilib.exceptions.InvalidExecutionContextException;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.logging.Level;

import org.apache.commons.lang3.StringUtils;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.logging.LoggingPreferences;
import org.openqa.selenium.remote.DesiredCapabilities;
import org.openqa.selenium.remote.HttpCommandExecutor;
import org.openqa.selenium.remote.RemoteWebDriver;
import org.openqa.selenium.remote.http.HttpClient;
import org.openqa.selenium.remote.internal.OkHttpClient;

public class ElectronBrowser extends ChromeBrowser
{
	/**
	 * Shared by the connect and read timeouts: 30000 ms is 30 seconds. It is static, so it applies
	 * to every client the factory creates.
	 */
	private static int s_defaultHttpTimeoutMS = 30000;

	ElectronBrowser(BrowserConfig config, DesiredCapabilities desiredCapabilities)
	{
		super(config, desiredCapabilities);
	}

	@Override
	protected void prepareDriver()
	{
		// The caller may leave the capabilities null. In that case an empty set is created so the
		// setters below can run.
		if (m_desiredCapabilities == null)
		{
			m_desiredCapabilities = new DesiredCapabilities();
		}

		if (m_config.getContext() == ExecutionContext.Local)
		{
			ChromeOptions chromeOptions = new ChromeOptions();

			// Set the remote debugger address
			m_desiredCapabilities.setBrowserName("electron");
			// debuggerAddress makes chromedriver connect to an existing browser at that address
			// instead of launching a new one.
			chromeOptions.setExperimentalOption("debuggerAddress", m_config.getDebuggerAddress());

			// Set up the capabilities for the desired sessions
			m_desiredCapabilities.setCapability("goog:chromeOptions", chromeOptions);
			LoggingPreferences logPrefs = new LoggingPreferences();
			// Enables capture of the browser console log at every level.
			logPrefs.enable("browser", Level.ALL);
			m_desiredCapabilities.setCapability("loggingPrefs", logPrefs);
			m_desiredCapabilities.setCapability("nativeEvents", true);

			// Create a command executor and web driver
			if (m_config.getRemoteWebDriverUri() != null)
			{
				try
				{
					HttpClient.Factory httpClientFactory = new ElectronHttpClientFactory();
					// The empty map adds no extra commands. The custom factory replaces the
					// default HTTP client so the fixed timeouts apply.
					HttpCommandExecutor executor = new HttpCommandExecutor(ImmutableMap.of(),
							new URL(m_config.getRemoteWebDriverUri()), httpClientFactory);
					m_driver = new RemoteWebDriver(executor, m_desiredCapabilities);
				}
				catch (MalformedURLException e)
				{
					// A malformed URI is rethrown unchecked, which stops driver preparation.
					throw new RuntimeException(e);
				}
			}
			else
			{
				System.setProperty("webdriver.chrome.driver", m_config.getChromeDriverLocation());

				// Give chromedriver a directory to know where to put the log
				String chromeLogDir = m_config.getChromeDriverLog();
				// Logging is set up only when a log directory is configured. mkdir creates only
				// the final directory level, not any missing parents.
				if (!StringUtils.isEmpty(chromeLogDir))
				{
					File logDir = new File(chromeLogDir);
					if (!(logDir.exists()))
					{
						logDir.mkdir();
					}

					// For example, a directory of logs/electron gives
					// logs/electron/chromedriver.log. These are JVM-wide system properties, so
					// they also apply to any chromedriver started later in the same process.
					System.setProperty("webdriver.chrome.logfile", Paths.get(logDir.getPath(),
							"chromedriver.log").toString());
					System.setProperty("webdriver.chrome.verboseLogging", "true");
				}

				m_driver = new ChromeDriver(m_desiredCapabilities);
				// configureDriver is applied only on this local branch; the remote branch above
				// leaves its driver as constructed.
				configureDriver(m_driver);
			}
		}
		else
		{
			// Remote, BrowserStack and SauceLabs contexts all end here.
			throw new InvalidExecutionContextException(m_config.getContext());
		}
	}

	/**
	 * Declared to return a Runnable but always throws InvalidBrowserActionException, so callers
	 * must not resize this browser.
	 */
	@Override
	public Runnable resizeBrowser(int width, int height)
	{
		// The Electron browser can't be resized.
		throw new InvalidBrowserActionException("Electron Browser can't be resized.");
	}

	@Override
	public boolean isEmbeddedBrowser()
	{
		return true;
	}

	/**
	 * Creates HTTP clients with fixed timeouts for the Electron remote executor.
	 */
	public static class ElectronHttpClientFactory extends OkHttpClient.Factory
	{
		/**
		 * A null URL fails with Guava's NullPointerException. Otherwise it builds an OkHttp-backed
		 * client whose connect and read timeouts both use the shared 30-second value.
		 */
		public HttpClient createClient(URL url)
		{
			Preconditions.checkNotNull(url, "null URL");

			return builder().connectionTimeout(Duration.ofMillis(s_defaultHttpTimeoutMS))
					.readTimeout(Duration.ofMillis(s_defaultHttpTimeoutMS)).createClient(url);

		}
	}
}
