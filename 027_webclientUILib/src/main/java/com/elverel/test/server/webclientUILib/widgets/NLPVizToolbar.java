/*
 * Drives the visualization toolbar on the NLP Q&A page in UI tests. The control is anchored by a
 * data-tb-test-id CSS locator passed to the Control base. clearAll and swapAxes click buttons
 * matched by their title attributes.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

/**
 * Interface of the Viz toolbar in the NLP Q&A page.
 */
public class NLPVizToolbar extends Control
{
    private static final By S_LOCATOR = By.cssSelector("[data-tb-test-id='NLP-VizToolbar']");

    @FindBy(css = "button[title='Clear All']")
    private WebElement m_clearAllButton;

    @FindBy(css = "button[title='Swap Axes']")
    private WebElement m_swapAxesButton;

    public NLPVizToolbar()
    {
        super(S_LOCATOR);
    }

    public void clearAll()
    {
        clickOrTap(m_clearAllButton);
    }

    public void swapAxes()
    {
        clickOrTap(m_swapAxesButton);
    }
}
