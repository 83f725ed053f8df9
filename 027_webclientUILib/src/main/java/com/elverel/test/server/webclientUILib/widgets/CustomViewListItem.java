package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;

/**
 * Custom view list item
 */
public class CustomViewListItem extends Control
{
	// This is the button to make a view the default. Not all views have this
	// widget. For example, if a view is the default then this widget does
	// not appear at all.
	@TabFindBy (dataTbTestId = "viewListItem-setdefaultview")
	private WebElement m_defaultActionButton;

	// This is the button to delete a view. This widget only appears in custom
	// views that you own.
	@TabFindBy (dataTbTestId = "viewListItem-deleteview")
	private WebElement m_deleteActionButton;

	// This button is for renaming a customized view.
	@TabFindBy (dataTbTestId = "viewListItem-renameview")
	private WebElement m_renameActionButton;

	// This is the icon for when a view is public. Not having this icon indicates
	// that a view is otherwise private.
	@TabFindBy (dataTbTestId = "viewListItem-publicview")
	private WebElement m_publicIcon;

	/**
	 * This icon's clickable class marks whether the view can be shared, not only that it is
	 * private.
	 */
	@TabFindBy (dataTbTestId = "viewListItem-privateView")
	private WebElement m_privateIcon;

	// This is displayed when a view is default.
	@TabFindBy (dataTbTestId = "viewListItem-currentdefaultview")
	private WebElement m_defaultView;

	// A confirmation button to be used when confirming a deletion.
	@TabFindBy (dataTbTestId = "yes-Button")
	private WebElement m_confirmDeleteButton;

	// Container for the name and author name of the custom view.
	@TabFindBy (className = "viewName")
	private WebElement m_viewName;

	/**
	 * This element's text still includes the author label, which getAuthorName removes.
	 */
	@TabFindBy (className = "authorName")
	private WebElement m_authorName;

	// The author label text, stripped off the author name.
	@TabFindBy (className = "authorLabel")
	private WebElement m_authorLabel;

	private final static String ATTR_VIEWNAME = "data-viewname";

	public CustomViewListItem(WebElement root)
	{
		super(root);
	}

	/**
	 * @return the name of the custom view
	 */
	public String getName()
	{
		return m_viewName.getAttribute(ATTR_VIEWNAME);
	}

	/**
	 * @return the author name without the author label
	 */
	public String getAuthorName()
	{
		// Removes the label text and trims, so "Author: Name" would give "Name".
		return m_authorName.getText().replace(m_authorLabel.getText(), "").trim();
	}

	/**
	 * Clicks on the custom view item.
	 */
	public void clickViewItem()
	{
		// Clicks this item's own root element.
		clickOrTap(this);
	}

	/**
	 * Clicks the rename button of a custom view.
	 */
	public void clickRenameButton()
	{
		clickOrTap(m_renameActionButton);
	}

	/**
	 * Clicks the delete button of a custom view.
	 */
	public void clickDeleteButton()
	{
		clickOrTap(m_deleteActionButton);
	}

	/**
	 * Clicks the set-default button if it is enabled.
	 * @return true if the button was clicked
	 */
	public boolean clickDefaultButton()
	{
		// A default button may be displayed but disabled, so check
		// that the button is enabled before clicking it.
		if(m_defaultActionButton.isEnabled())
		{
			clickOrTap(m_defaultActionButton);
			// Setting the default reloads the viz, so the wait of 5 follows the click.
			CommonVizContainer.waitForVizToLoad(5);
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 *  Returns true if the view is public.
	 */
	public boolean isViewItemPublic()
	{
		// A missing icon counts as not displayed, so a view without it reads as not public.
		return isElementDisplayed(m_publicIcon);
	}

	/**
	 * Returns true if the view is set to display by default.
	 */
	public boolean isViewItemDefault()
	{
		return isElementDisplayed(m_defaultView);
	}

	/**
	 * Returns true if the view can be shared
	 */
	public boolean isViewItemShareable()
	{
		// Sharing is judged only by the clickable class on the private icon.
		return PageObjectUtilities.hasClass(m_privateIcon, "clickable");
	}

}
