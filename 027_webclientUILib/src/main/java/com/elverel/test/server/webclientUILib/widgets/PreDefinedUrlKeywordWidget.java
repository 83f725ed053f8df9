/*
 * Models the popup of predefined URL keywords as a DialogBox. Fields are bound by PageFactory when
 * the object is constructed, and choosing a keyword clicks its button and then blocks until the
 * popup closes.
 */
package com.elverel.test.server.webclientUILib.widgets;

import java.util.List;

import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;

public class PreDefinedUrlKeywordWidget extends DialogBox {

    public enum PredefinedUrlKeywordButtons {
        SHEET_NAME,
        WORKBOOK_NAME,
        FULL_NAME,
        USER_NAME
    }

    PreDefinedUrlKeywordWidget() {
        // PageFactory installs lazy proxies, so each field is looked up when it is used, not here;
        // a missing element surfaces as an exception at the point of use.
        PageFactory.initElements(getDriver(), this);
    }

    @FindBy(className = "tab-SelectorContainer")
    private WebElement m_predefinedKeywordOptionContainer;

    /**
     * Button group in the widget.
     */
    @FindBy(className = "tab-SelectableButtonGroup")
    private List<WebElement> m_buttonGroup;

    /**
     * Buttons in the widget.
     */
    @FindBy(className = "tab-UnifiedButton")
    private List<WebElement> m_buttons;

    @FindBy(css = "[data-test-id='Sheet Name']")
    private WebElement m_sheetName;

    @FindBy(css = "[data-test-id='Workbook Name']")
    private WebElement m_workbookName;

    @FindBy(css = "[data-test-id='Full Name']")
    private WebElement m_fullName;

    @FindBy(css = "[data-test-id='User Name']")
    private WebElement m_userName;

    /**
     * @return true if {@code m_predefinedKeywordOptionContainer} is visible. Other wise, return false.
     */
    public boolean isPresentAndVisible() {
        // Because the proxy searches on each call, an absent container throws
        // NoSuchElementException from isDisplayed, which is reported as false.
        try {
            return m_predefinedKeywordOptionContainer.isDisplayed();
        }
        catch (NoSuchElementException e) {
            return false;
        }
    }

    /**
     * Click the given keyword button, and then wait until the dialog disappears.
     */
    public void clickPredefinedUrlKeyword(PredefinedUrlKeywordButtons button) {
        // Each constant maps to one button located by its data-test-id. A null argument throws
        // NullPointerException from the switch.
        switch (button) {
        case SHEET_NAME: clickButton(m_sheetName); break;
        case WORKBOOK_NAME: clickButton(m_workbookName); break;
        case FULL_NAME: clickButton(m_fullName); break;
        case USER_NAME: clickButton(m_userName); break;
        // Reached only by a constant that has no case above.
        default: throw new NoSuchElementException("Wrong input in switch statement");
        }

        waitForDialogToDisappear();
    }

}
