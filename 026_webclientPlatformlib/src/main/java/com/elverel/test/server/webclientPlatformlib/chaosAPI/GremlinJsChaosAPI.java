package com.elverel.test.server.webclientPlatformlib.chaosAPI;

import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.logging.LogType;
import org.openqa.selenium.logging.LoggingPreferences;
import org.openqa.selenium.remote.CapabilityType;
import org.openqa.selenium.remote.DesiredCapabilities;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Implementation of the chaos API using the gremlins.js library.
 */
public class GremlinJsChaosAPI implements IChaosAPI {

	/**
	 * Accumulates the horde script; setDesiredInteractors or setAllOptionsToDefault fill it, and
	 * startChaos appends ".unleash()" before running it.
	 */
	private StringBuilder m_script = new StringBuilder();
	/**
	 * True once a horde has been built or started, so the next build clears the buffer
	 * instead of appending a second horde.
	 */
	private boolean m_interactorsSet = false;
	/**
	 * Empty means "not configured"; setDesiredInteractors throws if FORM_FILLER is requested while
	 * this is still empty.
	 */
	private String m_formFillerParameters = "";
	private String m_clickParameters = "";
	private String m_touchParameters = "";
	/**
	 * Maps each interactor to its gremlins.js species factory name, as used after
	 * "gremlins.species.".
	 */
	private Map<Interactor, String> m_speciesName = new EnumMap<Interactor, String>(Interactor.class);
	/**
	 * Only the three configurable interactors have an element filter; SCROLLER and TYPER are
	 * absent and never looked up here.
	 */
	private Map<Interactor, String> m_speciesCapbilityName = new EnumMap<Interactor, String>(Interactor.class);
	private WebDriver m_currentDriverInstance;

	/**
	 * Constructor for the GremlinJsChaosAPI class.
	 */
	public GremlinJsChaosAPI() {
		// Activate browser log
		DesiredCapabilities caps = DesiredCapabilities.chrome();
		// Browser logging must be set before the driver is obtained, or console output from the
		// gremlins would not be captured.
		LoggingPreferences logPrefs = new LoggingPreferences();
		logPrefs.enable(LogType.BROWSER, Level.ALL);
		caps.setCapability(CapabilityType.LOGGING_PREFS, logPrefs);
		WebDriverInstance.setDesiredCapabilities(caps);
		// The driver is fetched once and reused, so every script in this object runs in the same
		// browser session.
		m_currentDriverInstance = WebDriverInstance.getDriver();

		// Initialize Enum Mapping for Gremlins.js
		m_speciesName = new EnumMap<Interactor, String>(Interactor.class);
		m_speciesName.put(Interactor.FORM_FILLER, "formFiller");
		m_speciesName.put(Interactor.CLICKER, "clicker");
		m_speciesName.put(Interactor.TOUCHER, "toucher");
		m_speciesName.put(Interactor.SCROLLER, "scroller");
		m_speciesName.put(Interactor.TYPER, "typer");

		m_speciesCapbilityName = new EnumMap<Interactor, String>(Interactor.class);
		m_speciesCapbilityName.put(Interactor.FORM_FILLER, "canFillElement");
		m_speciesCapbilityName.put(Interactor.CLICKER, "canClick");
		m_speciesCapbilityName.put(Interactor.TOUCHER, "canTouch");

		// Runs last because it needs the driver; the species maps are filled before it but do not
		// depend on it.
		includeGremlinsJsLibrary();
	}

	/**
	 * Adds the Gremlins.js library to the Document object model by running a JS snippet that
	 * <ul>
	 * <li>grabs the "HEAD" element.</li>
	 * <li>creates a "SCRIPT" element and sets the script source to the CDN link.</li>
	 * <li>appends the "SCRIPT" element to the "HEAD" element.</li>
	 * </ul>
	 */
	private void includeGremlinsJsLibrary() {
		String script = "var oHead = document.getElementsByTagName('HEAD').item(0);\n" +
				"var oScript= document.createElement(\"script\");\n" +
				"oScript.type = \"text/javascript\";\n" +
				"oScript.src=\"//cdnjs.cloudflare.com/ajax/libs/gremlins.js/0.1.0/gremlins.min.js\";\n" +
				"oHead.appendChild( oScript);";
		// Appending the script tag only starts an asynchronous load; the library is not usable
		// when this returns.
		executeStringAsJs(script);

		// Wait 15 seconds for the gremlins library to become available.
		WebDriverWait wait = new WebDriverWait(m_currentDriverInstance, 15);
		// Polls until the global "gremlins" exists, failing with a timeout after 15 seconds if the
		// library never loads.
		wait.until(new ExpectedCondition<Boolean>() {

			@Override
			public Boolean apply(WebDriver webDriver) {

				return (Boolean) executeStringAsJs("return (typeof gremlins !== 'undefined')");
			}
		});
	}

	@Override
	public GremlinJsChaosAPI beginJsErrorCapture() {
		// Replaces any existing window.onerror and resets the list, so errors from before this
		// call are dropped; a page reload removes the handler.
		String script = "window.__webdriver_javascript_errors = [];\n" +
				"window.onerror = function(errorMsg, url, lineNumber) {\n" +
				"  window.__webdriver_javascript_errors.push(\n" +
				"    errorMsg +' (found at ' + url + ', line ' + lineNumber + ')');\n" +
				"};";
		executeStringAsJs(script);
		return this;
	}

	/**
	 * Sets default Form Filler parameters.
	 * 
	 * @return The current GremlinsJsChaosAPI object.
	 */
	@Override
	public GremlinJsChaosAPI setDefaultFormFillerParameters() {
		// Only marks the form filler as configured with library defaults; the string is inserted
		// as-is into ".gremlin(...)".
		m_formFillerParameters = "gremlins.species.formFiller()";
		return this;

	}

	/**
	 * Sets custom Form Filler parameters.
	 * 
	 * @param cssLocatorsToIgnore CSS Locators used to identify elements that should be ignored by the Form Filler.
	 * @param customLogMessagePrefix Custom log message for when the Form Filler interacts with an element.
	 * 
	 * @return The current GremlinsJsChaosAPI object.
	 */
	@Override
	public GremlinJsChaosAPI setCustomFormFillerParameters(List<String> cssLocatorsToIgnore, String customLogMessagePrefix) {
		m_formFillerParameters = buildCustomInteractorParameters(Interactor.FORM_FILLER, cssLocatorsToIgnore, customLogMessagePrefix);
		return this;
	}

	/**
	 * Sets default clicker parameters.
	 * 
	 * @return The current GremlinsJsChaosAPI object.
	 */
	@Override
	public GremlinJsChaosAPI setDefaultClickParameters() {
		// Restricts the default clicker to plain clicks, so no other click types are generated.
		m_clickParameters = "gremlins.species.clicker().clickTypes(['click'])";
		return this;

	}

	/**
	 * Sets custom clicker parameters.
	 * 
	 * @param cssLocatorsToIgnore CSS Locators used to identify elements that should be ignored by the Clicker.
	 * @param performMouseOver True if the Clicker should also generate mouseover events, false if it should only click.
	 * @param customLogMessagePrefix Custom log message when the Clicker interacts with an element.
	 * 
	 * @return The current GremlinsJsChaosAPI object.
	 */
	@Override
	public GremlinJsChaosAPI setCustomClickParameters(List<String> cssLocatorsToIgnore, boolean performMouseOver,
			String customLogMessagePrefix) {
		// Builds the JS text inline instead of using buildCustomInteractorParameters because the
		// clicker also chooses click types.
		m_clickParameters = "gremlins.species.clicker()\n"
				+ (!performMouseOver ? "  .clickTypes(['click'])" : "  .clickTypes(['click', 'mouseover'])");
		// The prefix and locators are inserted between double quotes without escaping, so a double
		// quote in either breaks the generated JS.
		m_clickParameters += "\n  .canClick(function(element) {    \n    console.log(\"" + customLogMessagePrefix
				+ "\");\n    return (typeof $(element) !== 'undefined') ";
		// An empty list leaves only the "undefined" check, so every element stays eligible.
		for (int i = 0; i < cssLocatorsToIgnore.size(); i++) {
			m_clickParameters += "&& !$(element).is(\"" + cssLocatorsToIgnore.get(i) + "\")";
		}
		m_clickParameters += ";    \n  })";
		return this;
	}

	/**
	 * Sets default toucher parameters.
	 * 
	 * @return The current GremlinsJsChaosAPI object.
	 */
	@Override
	public GremlinJsChaosAPI setDefaultToucherParameters() {
		m_touchParameters = "gremlins.species.toucher()";
		return this;

	}

	/**
	 * Sets custom toucher parameters.
	 * 
	 * @param cssLocatorsToIgnore CSS Locators used to identify elements that should be ignored by the Toucher.
	 * @param customLogMessagePrefix Custom log message when the Toucher interacts with an element.
	 * 
	 * @return The current GremlinsJsChaosAPI object.
	 */
	@Override
	public GremlinJsChaosAPI setCustomToucherParameters(List<String> cssLocatorsToIgnore, String customLogMessagePrefix) {
		m_touchParameters = buildCustomInteractorParameters(Interactor.TOUCHER, cssLocatorsToIgnore, customLogMessagePrefix);
		return this;

	}

	/**
	 * Builds custom JS parameters for the specified interactor
	 * 
	 * @param interactor Type of interactor to build custom parameters for.
	 * @param cssLocatorsToIgnore CSS Locators used to identify elements that should be ignored by the interactor.
	 * @param customLogMessagePrefix Custom log message when the interactor interacts with an element.
	 * 
	 * @return A string containing the JS needed to build the parameters for the specified interactor.
	 */
	private String buildCustomInteractorParameters(Interactor interactor, List<String> cssLocatorsToIgnore,
			String customLogMessagePrefix) {
		String parameters = "";
		// parameters was just set to "", so this branch always runs.
		if (parameters.isEmpty() || parameters == null) {
			// Example: TOUCHER with ["#a"] yields
			// gremlins.species.toucher().canTouch(function(element){... return (typeof $(element)
			// !== 'undefined') && !$(element).is("#a");}).
			parameters = "gremlins.species." + m_speciesName.get(interactor) + "()\n  ." + m_speciesCapbilityName.get(interactor)
					+ "(function(element) {" +
					"    \n    console.log(\"" + customLogMessagePrefix
					+ "\");\n    return (typeof $(element) !== 'undefined') ";
			for (int i = 0; i < cssLocatorsToIgnore.size(); i++) {
				parameters += "&& !$(element).is(\"" + cssLocatorsToIgnore.get(i) + "\")";
			}
			parameters += ";" + "    \n  })";
		}

		return parameters;
	}

	/**
	 * Adds the specified interactors to the gremlins.js and appends the gremlins to the array defining the gremlins.js call.
	 * 
	 * @param desiredInteractors List of the interactors that will be used by gremlins.js.
	 * 
	 * @return The current GremlinsJsChaosAPI object.
	 */
	@Override
	public GremlinJsChaosAPI setDesiredInteractors(List<Interactor> desiredInteractors) {
		// Clears a horde built or started earlier, so two createHorde() chains are never
		// concatenated.
		if (m_interactorsSet) {
			m_script.setLength(0);
		}
		m_script.append("gremlins.createHorde()\n");
		// Gremlins are added in a fixed order regardless of the order in the list; duplicates in
		// the list add nothing extra.
		if (desiredInteractors.contains(Interactor.FORM_FILLER)) {
			if (m_formFillerParameters.isEmpty()) {
				throw new IllegalArgumentException("Form filler parameters have not been set. Call \"setCustomFormFillerParameters()\""
						+ " or \"setDefaultFormParameters() before calling this method\"");
			}
			else {
				// HappyMonkey Scenario:
				m_script.append("  .gremlin(" + m_formFillerParameters + ")\n");
			}
		}
		if (desiredInteractors.contains(Interactor.CLICKER)) {
			if (m_clickParameters.isEmpty()) {
				throw new IllegalArgumentException("Click parameters have not been set. Call \"setCustomClickParameters()\""
						+ " or \"setDefaultClickParameters() before calling this method\"");
			}
			else {
				// HappyMonkey Scenario:
				m_script.append("  .gremlin(" + m_clickParameters + " )\n");
			}
		}
		if (desiredInteractors.contains(Interactor.TOUCHER)) {
			if (m_touchParameters.isEmpty()) {
				throw new IllegalArgumentException("Toucher parameters have not been set. Call \"setCustomTouchParameters()\""
						+ " or \"setDefaultTouchParameters() before calling this method\"");
			}
			else {
				// HappyMonkey Scenario:
				m_script.append("  .gremlin(" + m_touchParameters + " )\n");
			}
		}

		// Scroller and Typer have no parameters to set.
		if (desiredInteractors.contains(Interactor.SCROLLER)) {
			// Scroller and typer need no prior configuration, so no exception is possible for
			// them.
			m_script.append("  .gremlin(gremlins.species.scroller())\n");
		}
		if (desiredInteractors.contains(Interactor.TYPER)) {
			m_script.append("  .gremlin(gremlins.species.typer())\n");
		}

		// Add a gremlin that replaces $ with a no-op function.
		m_script.append("  .gremlin(function() {" + "\n" + "    window.$ = function() {" + "};\n" + "  })");

		// Left true, so a later rebuild discards this script.
		m_interactorsSet = true;
		return this;
	}

	/**
	 * Adds all available interactors to the gremlins.js call using default settings.
	 * 
	 * @return The current GremlinsJsChaosAPI object.
	 */
	@Override
	public GremlinJsChaosAPI setAllOptionsToDefault() {
		// Same reset as setDesiredInteractors; the per-interactor parameter fields are ignored on
		// this path.
		if (m_interactorsSet) {
			m_script.setLength(0);
		}
		m_script.append("gremlins.createHorde()\n" + "  .allGremlins()\n" + "  .gremlin(function() {" + "\n" + "    window.$ = function() {"
				+ "};\n" + "  })");

		m_interactorsSet = true;
		return this;
	}

	/**
	 * Start running gremlins.js.
	 */
	@Override
	public void startChaos() {
		// Marked as set, so the next build clears the buffer including the appended
		// ".unleash()". Calling this twice without rebuilding appends a second
		// ".unleash()".
		m_interactorsSet = true;
		executeStringAsJs(m_script.append(".unleash()").toString());
	}

	/**
	 * Gets all errors caught during the last chaos test.
	 * 
	 * @return An ArrayList containing all errors caught by the JS onError handler
	 */
	@Override
	public ArrayList<String> getErrors() {
		// Returns null if beginJsErrorCapture was not run on the current page, because the global
		// array is then undefined.
		return (ArrayList<String>) executeStringAsJs("return window.__webdriver_javascript_errors;");
	}

	/**
	 * Executes the given string as JavaScript in the current driver.
	 * 
	 * @param script The JavaScript to execute
	 * @return The result of the script
	 */
	private Object executeStringAsJs(String script) {
		// Runs synchronously, so the script's return value comes back directly; Selenium converts
		// JS arrays to Java lists.
		return ((JavascriptExecutor) m_currentDriverInstance).executeScript(script, new Object[0]);
	}

}
