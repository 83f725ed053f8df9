package com.elverel.test.server.webclientUILib.pages;

import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.pageObjects.pages.VizportalPageBase;
import com.elverel.test.server.vizportalUILib.utils.UrlModel;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientUILib.widgets.ModelBuilder;

import org.apache.log4j.Logger;

/**
 * Base class for the Vizportal Predictive Model Builder page.
 *
 * @param <T> the concrete page object model type
 */
public abstract class PredictiveModelBuilderBasePage<T> extends VizportalPageBase<T>
{
	/**
	 * The query string comes before the "#" route, so the flag is sent to the server, while
	 * everything after the "#" stays on the client.
	 */
	protected static final String RELATIVE_URL = "/?prometheusPredictiveModelEnabled=true/#/predictive-model-editor/";

	private static Logger s_logger = Logger.getLogger(PredictiveModelBuilderBasePage.class);

	/**
	 * The widget is resolved once, when the page object is constructed, for the platform active at
	 * that moment.
	 */
	private ModelBuilder m_modelBuilder = PageObjectUtilities.<ModelBuilder> getPlatformSpecificWidget(ModelBuilder.class);

	/**
	 * Close the current browser instance.
	 */
	public void closeBrowser(){
		
		s_logger.info("Closing the Browser instance.");
		// close shuts only the current window. The driver session keeps running, unless this was
		// the only window.
		WebDriverInstance.getDriver().close();
	}
	
	/**
	 * Constructor is protected, thus only is accessible within derived classes.
	 *
	 * @param pageUrl the base url for this page
	 */
	protected PredictiveModelBuilderBasePage (UrlModel pageUrl)
	{
		super(pageUrl);
	}

	@Override public String getTargetUrl()
	{
		return this.m_pageUrl.getWebAuthoringTargetUrl(ServerTestConfig.getInstance().getHostUri());
	}

	@Override public String getTargetUrl(boolean isEditModeUrl)
	{
		// The edit-mode argument is ignored, so both modes give the web authoring URL.
		return this.getTargetUrl();
	}

	/**
	 * Getter of the model builder.
	 *
	 * @return the model builder object
	 */
	public ModelBuilder getModelBuilder()
	{
		return this.m_modelBuilder;
	}
}
