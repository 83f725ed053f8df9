package com.elverel.test.server.webclientUILib.pages;

import com.elverel.test.server.vizportalUILib.pageObjects.components.NLPFieldsPanel;
import com.elverel.test.server.vizportalUILib.pageObjects.nlpPages.DataSourceNLPBasePage;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.server.webclientUILib.widgets.NLPBottomSection;
import com.elverel.test.server.webclientUILib.widgets.NLPToolbar;
import com.elverel.test.server.webclientUILib.widgets.NLPVizToolbar;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

public class NLPExplorationPage extends DataSourceNLPBasePage implements IVizClientPage
{

	/**
	 * Constructor to support forming the url
	 *
	 * @param relativeUrl the target url of the ask data exploration page
	 * @param featureFlags additional feature flags to set
	 */
	public NLPExplorationPage (String relativeUrl, String featureFlags)
	{
		super(relativeUrl, featureFlags);

		//Initialize the elements in BasePage
		//All code below will pertain to ask data exploration page only

		Control.initElements(new CustomElementLocatorFactory(this.getDriver()), this);

		// Represents all components in fields panel
		m_fieldsPanel = new NLPFieldsPanel();

		// Represents the Sheet related Objects
		m_nlpBottomSectionObj = new NLPBottomSection();

		// Represents the undo, redo, format viz actions
		m_nlpToolbar = new NLPToolbar();

		m_nlpVizToolbar = new NLPVizToolbar();

	}

	@Override
	public IVizClientPage switchToFrame()
	{
		//Currently this method leaves you at the default frame
		this.getDriver().switchTo().defaultContent();
		return this;
	}

	/**
	 * Constructs the url for the ask data lens exploration page given the lens name, site name and feature flags
	 * e.g. /t/stabletest/askData/lens/Flights?:jsdebug=true&...
	 *
	 * @param datasouceName the lens name
	 * @param testSite the site name, empty for the default site
	 * @param featureFlags additional feature flags to append
	 * @return the relative url
	 */
	public static String getLensExplorationPageUrl (String datasouceName, String testSite, String featureFlags)
	{
		// All whitespace and every "+" are removed from the name, so "My Flights+" becomes
		// "MyFlights".
		String trimmedDatasourceName = datasouceName.replaceAll("\\s+", "");
		trimmedDatasourceName = trimmedDatasourceName.replace("+", "");
		// featureFlags is appended after "&" without checking, so an empty value leaves a trailing
		// "&".
		String askDataUrl =  "/t/" + testSite + "/askData/lens/" + trimmedDatasourceName + "?:jsdebug=true&" + featureFlags;

		// A blank or whitespace-only site means the default site, which has no "/t/<site>" prefix.
		// A null site throws here, because the URL has already been concatenated.
		if (testSite.trim().equals(""))
		{
			askDataUrl = "/askData/lens/" + trimmedDatasourceName + "?:jsdebug=true&" + featureFlags;
		}

		return askDataUrl;
	}

	/**
	 * Constructs the url for the ask data lens exploration page given the lens name and site name
	 * e.g. /t/stabletest/askData/lens/Flights?:jsdebug=true
	 *
	 * @param datasouceName the lens name
	 * @param testSite the site name, empty for the default site
	 * @return the relative url
	 */
	public static String getLensExplorationPageUrl (String datasouceName, String testSite)
	{
		String trimmedDatasourceName = datasouceName.replaceAll("\\s+", "");
		trimmedDatasourceName = trimmedDatasourceName.replace("+", "");
		String askDataUrl =  "/t/" + testSite + "/askData/lens/" + trimmedDatasourceName + "?:jsdebug=true";

		if (testSite.trim().equals(""))
		{
			askDataUrl = "/askData/lens/" + trimmedDatasourceName + "?:jsdebug=true";
		}

		return askDataUrl;
	}

	/**
	 * Constructs the url for the ask data exploration page given the datasource name and site name
	 * e.g. /t/stabletest/askData/Flights?:jsdebug=true
	 *
	 * @param datasouceName the datasource name
	 * @param testSite the site name
	 * @return the relative url
	 */
	public static String getDatasourceExplorationPageUrl (String datasouceName, String testSite)
	{
		String trimmedDataSourceName = datasouceName.replaceAll("\\s+", "");
		trimmedDataSourceName = trimmedDataSourceName.replace("+", "");
		// Unlike the lens variants, a blank site is not special-cased here, so an empty site gives
		// "/t//askData/...".
		return "/t/" + testSite + "/askData/" + trimmedDataSourceName + "?:jsdebug=true";
	}

	protected NLPBottomSection m_nlpBottomSectionObj;
	protected NLPToolbar m_nlpToolbar;
	protected NLPVizToolbar m_nlpVizToolbar;

	public void createNewSheet ()
	{
		this.m_nlpBottomSectionObj.createNewNLPSheet();
	}

	public void duplicateSheet ()
	{
		String duplicateWebId = NLPBottomSection.MultiSheetAction.Duplicate.m_value.toString();
		this.m_nlpBottomSectionObj.rightClickSheetTab();
		this.m_nlpBottomSectionObj.performMultiSheetAction(duplicateWebId);
		// Duplicating or deleting a sheet re-renders the viz, so the method waits for it to finish
		// before returning.
		CommonVizContainer.waitForVizToLoad();
	}

	public void deleteSheet ()
	{
		String deleteWebId = NLPBottomSection.MultiSheetAction.Delete.m_value.toString();
		this.m_nlpBottomSectionObj.rightClickSheetTab();
		this.m_nlpBottomSectionObj.performMultiSheetAction(deleteWebId);
		CommonVizContainer.waitForVizToLoad();
	}

	public int numberOfNLPSheets()
	{
		return this.m_nlpBottomSectionObj.numberOfNLPSheets();
	}

	//methods for toolbar
	public void clickUndo ()
	{
		this.m_nlpToolbar.undo();
	}

	public void clickRedo ()
	{
		this.m_nlpToolbar.redo();
	}

	public void clickSwapAxes ()
	{
		this.m_nlpToolbar.swapAxes();
	}

	public void clickVizToolbarSwapAxes ()
	{
		this.m_nlpVizToolbar.swapAxes();
	}

	public void clickShareLink()
	{
		this.m_nlpToolbar.shareLink();
	}

	public void clickSharingIntegrationButton()
	{
		this.m_nlpToolbar.sharingIntegrationButton();
	}

	public void clickFeedbackToCurator()
	{
		this.m_nlpToolbar.provideFeedbackToCurator();
	}

	//method to expand or collapse a specific suggestion category
	public void expandOrCollapseSuggestionCategory (int index)
	{
		WebElement categoryToSelect = getSuggestionCategory(index);
		// The label is clicked rather than the category element itself, which suggests the label
		// handles the toggle.
		clickOrTap(categoryToSelect.findElement(By.tagName("label")));
	}

	public void selectSuggestion (int index)
	{
		clickOrTap(getSuggestedQuestion(index));
	}
}
