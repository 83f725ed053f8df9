/*
 * Page object for the background dialog of a dashboard zone, rooted at the element whose test id
 * is LayoutBackgroundControl-Dialog-Content. It sets and reads opacity through the slider's
 * percentage text box and picks or inspects colors through the embedded color grid. Setters return
 * this, so calls can be chained. DashboardAuthoringLayoutPane creates it after opening the
 * Background dropdown, and the constructor is package-private.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.CssMatchType;
import com.elverel.test.server.vizportalUILib.utils.TabBy;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.ColorGridWidget;
import com.elverel.test.shared.webuilib.components.Control;

import java.awt.Color;

import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;

public class DashboardBackgroundDialogContent extends Control{
	static final By COLOR_PICKER_ROOT =  TabBy.dataTbTestId("LayoutBackgroundControl-Dialog-Content");

	@FindBy(className = "tab-custom-button")
	private WebElement m_noneButton;
	  
	@FindBy(className = "tabHorizontalSliderPercentageText")
	private WebElement m_opacityInputBox;
	
	/**
	 * Matches the grid by a test id ending in -ColorGrid, so it is found whatever prefix the
	 * dialog gives it.
	 */
	@TabFindBy(dataTbTestId = "-ColorGrid", matchType = CssMatchType.ENDS_WITH)
	private ColorGridWidget m_colorGrid;
	
	DashboardBackgroundDialogContent() {
    	super(COLOR_PICKER_ROOT);
	}
	
	public DashboardBackgroundDialogContent clickNoneButton() {
		clickOrTap(m_noneButton);
		ServerCommandWrapper.waitForCommandsToComplete();
		clickOrTap(m_noneButton);
		ServerCommandWrapper.waitForCommandsToComplete();
		return this;
	}

	public DashboardBackgroundDialogContent setOpacity(int opacity) {
		waitForWebElementToBeDisplayed(m_opacityInputBox);
		Actions action = new Actions(getDriver());
		// Double-clicking selects the current text so typing replaces it, and RETURN commits it;
		// e.g. setOpacity(40) turns a box showing 100 into 40.
		action.moveToElement(m_opacityInputBox).doubleClick().sendKeys(String.valueOf(opacity)).sendKeys(Keys.RETURN).perform();
		return this;
	}

	public int getOpacity() {
		// Parses the box's value attribute after trimming; text that is not a plain integer makes
		// parseInt throw NumberFormatException.
		return Integer.parseInt(m_opacityInputBox.getAttribute("value").trim());
	}

	public Color getCurrentSelectedColor() {
		return m_colorGrid.getCurrentSelectedColor();
	}

	public boolean hasColorSwatchSelected() {
		return m_colorGrid.hasColorSwatchSelected();
	}

	public DashboardBackgroundDialogContent selectColor(Color clr) {
		m_colorGrid.selectColor(clr);
		CommonVizContainer.waitForVizToLoad();
		return this;
	}
}
