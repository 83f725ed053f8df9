/*
 * Wraps the description area's edit controls. The constructor finds the element with class
 * tb-about once, and every annotated field is then resolved inside that element rather than across
 * the whole page. Query methods report whether a button, a hint toggle or the hint table is shown,
 * and each click method waits for Angular requests afterward. The fields carry no CacheLookup, so
 * each field access searches again within that element.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components;

import com.elverel.test.server.vizportalUILib.utils.CustomByTbTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;

public class DescriptionEditControl extends PageObjectBase {

    @CustomByTbTestId("btnEdit")
    private WebElement m_edit;

    @CustomByTbTestId("btnPreview")
    private WebElement m_preview;

    @CustomByTbTestId("btnSave")
    private WebElement m_save;

    @CustomByTbTestId("btnCancel")
    private WebElement m_cancel;

    @FindBy(tagName = "textarea")
    private WebElement m_editBox;

    @FindBy(className = "tb-textile")
    private WebElement m_text;

    @FindBy(className = "tb-hide-formatting-hints")
    private WebElement m_hideFormattingHints;

    @FindBy(className = "tb-show-formatting-hints")
    private WebElement m_showFormattingHints;

    @FindBy(className = "tb-formatting-hints-table")
    private WebElement m_formattingHintsTable;

    private static final String DESCRIPTION_AREA_CLASS = "tb-about";

    public DescriptionEditControl() {
        // Runs at construction, so the description area must already be on the page; findElement
        // throws NoSuchElementException otherwise.
        WebElement descriptionElement = getDriver().findElement(
            By.className(DESCRIPTION_AREA_CLASS));
        PageFactory.initElements(new CustomElementLocatorFactory(descriptionElement), this);
    }

    public boolean isEditDisplayed() {
        return isDisplayed(m_edit);
    }

    public boolean isPreviewDisplayed() {
        return isDisplayed(m_preview);
    }

    public boolean isSaveDisplayed() {
        return isDisplayed(m_save);
    }

    public boolean isCancelDisplayed() {
        return isDisplayed(m_cancel);
    }

    public boolean isShowHintsDisplayed() {
        return isDisplayed(m_showFormattingHints);
    }

    public boolean isHideHintsDisplayed() {
        return isDisplayed(m_hideFormattingHints);
    }

    public boolean isHintsTableDisplayed() {
        return isDisplayed(m_formattingHintsTable);
    }

    public String getText() {
        return m_text.getText();
    }

    public String getInputBoxText() {
        // Reads the value property, which holds what is currently typed into the textarea, while
        // getText returns the rendered tb-textile text.
        return m_editBox.getAttribute("value");
    }

    public void inputText(String text) {
        // sendKeys adds to whatever the box already holds; nothing is cleared first.
        m_editBox.sendKeys(text);
        waitForAngularRequestToFinish();
    }

    public void clickEdit() {
        click(m_edit);
        waitForAngularRequestToFinish();
    }

    public void clickSave() {
        click(m_save);
        waitForAngularRequestToFinish();
    }

    public void clickCancel() {
        click(m_cancel);
        waitForAngularRequestToFinish();
    }

    public void clickPreview() {
        click(m_preview);
        waitForAngularRequestToFinish();
    }

    public void clickHideFormattingHints() {
        click(m_hideFormattingHints);
        waitForAngularRequestToFinish();
    }

    public void clickShowFormattingHints() {
        click(m_showFormattingHints);
        waitForAngularRequestToFinish();
    }

    /**
     * Turns a missing element into false, so each is...Displayed query answers false instead of
     * throwing when its control is absent from the description area.
     */
    private boolean isDisplayed(WebElement e) {
        try {
            return e.isDisplayed();
        } catch (NoSuchElementException ex) {
            return false;
        }
    }
}
