/*
 * Page object for the border dialog of a dashboard zone, rooted at the
 * LayoutBorderControl-Dialog-Content test id. It picks a line pattern and a stroke width by
 * clicking the element that matches each enum constant, selects or inspects the border color
 * through the embedded color grid, and has a none button. Each setter waits for the viz to load or
 * for server commands and returns this, so calls can be chained after
 * openSpecifiedDropdown(BORDER) creates the dialog.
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
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

public class DashboardBorderDialogContent extends Control{
	
	static final By BORDER_PICKER_ROOT =  TabBy.dataTbTestId("LayoutBorderControl-Dialog-Content");

	/**
	 * Constants map one to one onto the linepattern-solid, linepattern-dash and linepattern-dotted
	 * elements clicked in selectLineStyle.
	 */
	public enum BorderLineStyle{Solid, Dash, Dotted}
	/**
	 * StrokeWidth1 through StrokeWidth5 each map to the element of class strokewidth1 through
	 * strokewidth5 in selectLineWidth.
	 */
	public enum BorderLineWidth{StrokeWidth1, StrokeWidth2, StrokeWidth3, StrokeWidth4, StrokeWidth5}
	
	@FindBy(className = "tabLinePatternTextButton")
	private WebElement m_noneButton;

	@FindBy(className = "linepattern-solid")
	private WebElement m_linePatternSolid;

	@FindBy(className = "linepattern-dash")
	private WebElement m_linePatternDash;

	@FindBy(className = "linepattern-dotted")
	private WebElement m_linePatternDotted;
	
	@FindBy(className = "strokewidth1")
	private WebElement m_strokeWidth1;

	@FindBy(className = "strokewidth2")
	private WebElement m_strokeWidth2;

	@FindBy(className = "strokewidth3")
	private WebElement m_strokeWidth3;

	@FindBy(className = "strokewidth4")
	private WebElement m_strokeWidth4;

	@FindBy(className = "strokewidth5")
	private WebElement m_strokeWidth5;
	  
	@TabFindBy(dataTbTestId = "-ColorGrid", matchType = CssMatchType.ENDS_WITH)
	private ColorGridWidget m_colorGrid;
	
    DashboardBorderDialogContent() {
    	super(BORDER_PICKER_ROOT);
	}

	public DashboardBorderDialogContent clickNoneButton() {
		clickOrTap(m_noneButton);
		ServerCommandWrapper.waitForCommandsToComplete();
		clickOrTap(m_noneButton);
		ServerCommandWrapper.waitForCommandsToComplete();
		return this;
	}

	public DashboardBorderDialogContent selectLineStyle(BorderLineStyle borderLineStyle) {
		// A null style makes the switch throw NullPointerException before any click; the default
		// branch is reached only by a constant that has no case.
		switch(borderLineStyle) {
		case Solid:
			clickOrTap(m_linePatternSolid);
			break;
		case Dash:
			clickOrTap(m_linePatternDash);
			break;
		case Dotted:
			clickOrTap(m_linePatternDotted);
			break;
		default:
			throw new IllegalArgumentException("Unexpected border line style enum: " + borderLineStyle.toString());
		}
		// Waits for the viz to redraw with the new pattern before returning, so callers can check
		// the result at once.
		CommonVizContainer.waitForVizToLoad();
		return this;
	}
	
	public DashboardBorderDialogContent selectLineWidth(BorderLineWidth borderLineWidth) {
		// Same mapping rule as selectLineStyle: one click per constant, then a wait for the viz to
		// load.
		switch(borderLineWidth) {
		case StrokeWidth1:
			clickOrTap(m_strokeWidth1);
			break;
		case StrokeWidth2:
			clickOrTap(m_strokeWidth2);
			break;
		case StrokeWidth3:
			clickOrTap(m_strokeWidth3);
			break;
		case StrokeWidth4:
			clickOrTap(m_strokeWidth4);
			break;
		case StrokeWidth5:
			clickOrTap(m_strokeWidth5);
			break;
		default:
			throw new IllegalArgumentException("Unexpected border line width enum: " + borderLineWidth.toString());
		}
		CommonVizContainer.waitForVizToLoad();
		return this;
	}

	public Color getCurrentSelectedColor() {
		return m_colorGrid.getCurrentSelectedColor();
	}

	public boolean hasColorSwatchSelected() {
		return m_colorGrid.hasColorSwatchSelected();
	}

	public DashboardBorderDialogContent selectColor(Color clr) {
		// Hands the swatch click to the color grid, then waits for the viz so the new border color
		// is applied before returning.
		m_colorGrid.selectColor(clr);
		CommonVizContainer.waitForVizToLoad();
		return this;
	}
}
