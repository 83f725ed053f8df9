/*
 * Wraps the dropdown overlay that lists logical tables and relationships in up to two role=group
 * sections. Group headings are read into m_groupsText, and the first heading decides which of the
 * two positional option lists holds relationships and which holds tables. Those lists feed the
 * text, by-index and by-title lookups, which compare the title attribute ignoring case. Call
 * waitUntilVisible after opening the overlay so lookups don't run before it renders.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;
import com.elverel.test.shared.webuilib.components.Control;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.FluentWait;

public class DataPreviewSelectorDropdown extends Control
{
	@TabFindBy(dataTbTestId = "-TextInput")
	private WebElement m_searchTextInput;

	public static final String LOCATOR = "DropdownOverlay-Root";

	@TabFindBy(dataTbTestId = "-TextInput")
	private TextFieldInputWidget m_textInput;

	/**
	 * One heading span per group; hasTwoGroups relies on this count.
	 */
	@FindBy(css = "div[role='presentation'] span")
	private List<WebElement> m_groupsText;

	/**
	 * Positional selectors: options of the first and the second role=group element, whatever
	 * heading each carries.
	 */
	@FindBy(css = "div[role=group]:nth-of-type(1) div[role='option']")
	private List<WebElement> m_firstGroupOptions;

	@FindBy(css = "div[role=group]:nth-of-type(2) div[role='option']")
	private List<WebElement> m_secondGroupOptions;

	private static final String REL_GRP_STRING = "Relationships";
	private static final String TAB_GRP_STRING = "Logical Tables";

	DataPreviewSelectorDropdown(WebElement root)
	{
		super(root);
	}

	public boolean hasTwoGroups()
	{
		return m_groupsText.size() == 2;
	}

	/**
	 * If the first heading is "Relationships" the first group is returned; for any other first
	 * heading the second group is taken as the relationships. With only a table group shown, this
	 * yields the second group's list, which is then empty. Throws IndexOutOfBoundsException when
	 * no heading exists.
	 */
	public List<WebElement> getAllRelationOptions()
	{
		if (m_groupsText.get(0).getText().equalsIgnoreCase(REL_GRP_STRING))
		{
			return m_firstGroupOptions;
		}
		else
		{
			return m_secondGroupOptions;
		}
	}

	/**
	 * Mirror of getAllRelationOptions, keyed on the "Logical Tables" heading.
	 */
	public List<WebElement> getAllTableOptions()
	{
		if (m_groupsText.get(0).getText().equalsIgnoreCase(TAB_GRP_STRING))
		{
			return m_firstGroupOptions;
		}
		else
		{
			return m_secondGroupOptions;
		}
	}

	/**
	 * Collects the title attribute, not the visible text, in on-screen order.
	 */
	public List<String> getAllRelationOptionsText()
	{
		List<String> optionsTextList = new ArrayList<>();
		List<WebElement> options = getAllRelationOptions();
		for (WebElement e : options)
		{
			optionsTextList.add(e.getAttribute("title"));
		}
		return optionsTextList;
	}

	public List<String> getAllTableOptionsText()
	{
		List<String> optionsTextList = new ArrayList<>();
		List<WebElement> options = getAllTableOptions();
		for (WebElement e : options)
		{
			optionsTextList.add(e.getAttribute("title"));
		}
		return optionsTextList;
	}

	public WebElement getNthRelationOption(int index)
	{
		return getAllRelationOptions().get(index);
	}

	/**
	 * Returns the first option whose title matches ignoring case, or null when none does.
	 */
	public WebElement getRelationOptionByText(String relationString)
	{
		List<WebElement> options = getAllRelationOptions();
		for (WebElement e : options)
		{
			if (e.getAttribute("title").equalsIgnoreCase(relationString))
			{
				return e;
			}
		}
		return null;
	}

	public WebElement getNthTableOption(int index)
	{
		return getAllTableOptions().get(index);
	}

	public WebElement getTableOptionByText(String tableString)
	{
		List<WebElement> options = getAllTableOptions();
		for (WebElement e : options)
		{
			if (e.getAttribute("title").equalsIgnoreCase(tableString))
			{
				return e;
			}
		}
		return null;
	}

	public TextFieldInputWidget getTextInput(int index)
	{
		return m_textInput;
	}

	/**
	 * Uses the first group's options when the second group has none.
	 */
	public void scrollToBottom()
	{
		List<WebElement> options = m_secondGroupOptions.isEmpty() ? m_firstGroupOptions : m_secondGroupOptions;
		PageObjectUtilities.scrollElementView(options.get(options.size() - 1));
	}

	public void scrollToTop()
	{
		// Needs at least one option in the first group, or get(0) throws.
		PageObjectUtilities.scrollElementView(m_firstGroupOptions.get(0));
	}

	public DataPreviewSelectorDropdown waitUntilVisible()
	{
		// Polls isElementDisplayed every 100 ms for up to 10 seconds; until throws
		// TimeoutException if the overlay never shows.
		FluentWait<WebDriver> wait = new FluentWait<>(WebDriverInstance.getDriver()).withTimeout(Duration.ofSeconds(10)).pollingEvery(Duration.ofMillis(100));
		wait.until((d) -> isElementDisplayed());
		return this;
	}
}
