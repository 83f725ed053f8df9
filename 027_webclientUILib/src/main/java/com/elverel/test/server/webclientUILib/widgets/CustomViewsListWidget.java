package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.shared.sharedwidgets.AbstractListWidget;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.WebElement;

public class CustomViewsListWidget extends AbstractListWidget<CustomViewListItem, CustomViewsListWidget> {
	

	/**
	 * Class that represents a group of views list elements. 
	 */
	public CustomViewsListWidget(WebElement root) {
		super(root);
	}

	/*********************** Public Interface **********************/
	
	/**
	 * Returns whether the current list contains the view item specified.
	 */
	public boolean isViewItemInList(String viewName) {
		// Matching is exact and case-sensitive on the displayed name.
		for (CustomViewListItem viewItem : m_items) {
			if (viewItem.getName().equals(viewName)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns a list of the view names of all of the view items in the views list.
	 */
	public List<String> getViewItemNames() {
		final List<String> itemNames = new ArrayList<String>();
		for (CustomViewListItem viewItem : m_items) {
			final String itemName = viewItem.getName();
			itemNames.add(itemName);
		}
		return itemNames;
	}
	
	/*********************** Public Presummed Interface **********************/
	
	/**
	 * Returns a view list item representing the view specified in the
	 * current views list.
	 */
	CustomViewListItem getViewItemByName(String viewName) {
		CustomViewListItem viewItem = null;
		// Returns the first item with that name; a missing name throws instead of returning null.
		for (CustomViewListItem item : m_items) {
			if (item.getName().equals(viewName)) {
				viewItem = item;
				break;
			}
		}
		if (viewItem == null) {
			throw new IllegalStateException("This view does not exist: " + viewName);
		}
		return viewItem;
	}
	
	/**
	 * Returns the current view item.
	 */
	CustomViewListItem getCurrentViewItem() {
		CustomViewListItem currentViewItem = null;
		for (CustomViewListItem item : m_items) {
			// The current item is the one marked aria-checked="true". If several are marked, the
			// last one wins; if none is, the result is null.
			if (("true").equals(item.getAttribute("aria-checked"))) {
				currentViewItem = item;
			}
		}
		return currentViewItem;
	}

	/**
	 * Returns the default view item if it is present; returns null if absent.
	 */
	public CustomViewListItem getDefaultViewItem() {
		CustomViewListItem defaultViewItem = null;
		for (CustomViewListItem item : m_items) {
			// If several items report default, the last one wins.
			if (item.isViewItemDefault()) {
					defaultViewItem = item;
			}
		}
		return defaultViewItem;
	}
}
