/*
 * Page object for the story layout tab. It builds a navigator-style section object and reports
 * whether the layout tab is selected.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.pageObjects.components.VizportalPageObjectBase;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;

/**
 * Defines the story layout option menu available
 */
public class StoryLayoutPane extends VizportalPageObjectBase {

    @FindBy(className = "tabTabLabelId-story-layout")
    WebElement m_layoutTab;

    StoryNavigatorStyle m_navigatorStyle;

    /**
     * Constructor
     */
    public StoryLayoutPane() {
        // The @FindBy fields are bound against the whole page, not a container element.
        PageFactory.initElements(getDriver(), this);
        m_navigatorStyle = new StoryNavigatorStyle();
    }

    public StoryNavigatorStyle getNavigatorStyle(){
        return m_navigatorStyle;
    }
    /**
     * @return if the layout tab is selected or not
     */
    public boolean isTabSelected() {
        // The tab counts as selected only while its element has the "tabSelected" CSS class.
        return PageObjectUtilities.hasClass(m_layoutTab, "tabSelected");
    }
}
