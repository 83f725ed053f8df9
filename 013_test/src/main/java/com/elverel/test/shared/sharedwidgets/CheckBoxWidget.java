package com.elverel.test.shared.sharedwidgets;

import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * The checkbox widget represents both a checkbox and a label.
 */
public class CheckBoxWidget extends Control {
    // check the parent div that has both the input and the label on it.
    private final static String LABEL_FORMAT_STRING = "[data-tb-test-id$='%s-Label']";
    //data-tb-test-id is found on the parent div.
    private final static String CHECKBOX_FORMAT_STRING = "[data-tb-test-id$='%s-CheckBox']";
    /**
     * Used when wrapping an existing root: the first input inside it is taken as the checkbox.
     */
    private final static String WILDCARD_CHECKBOX_LOCATOR = "input";
    public static final String ROOT_LOCATOR_SUFFIX = "-Label";

    private final By m_internalCheckboxBy;

    /**
     * Constructor for the wrapper which wraps it with the internal root for accessibility.
     *
     * @param testId Queries against checkboxes with the data-tb-test-id ends with $checkBoxName
     */
    public CheckBoxWidget(final String testId) {
        // The root is the label element and the input is looked up separately, so "x" matches ids
        // ending "x-Label" and "x-CheckBox".
        super(By.cssSelector(String.format(LABEL_FORMAT_STRING, testId)));
        m_internalCheckboxBy = By.cssSelector(String.format(CHECKBOX_FORMAT_STRING, testId));
    }

    /**
     * Constructor for the wrapper which wraps it with the internal root for accessibility.
     *
     * @param root Base parent-most WebElement for element-specific control.
     */
    public CheckBoxWidget(final WebElement root) {
        super(root);
        m_internalCheckboxBy = By.cssSelector(WILDCARD_CHECKBOX_LOCATOR);
    }

    /**
     * Returns the label for the checkbox by querying itself.
     *
     * @return the label for this checkbox.
     */
    public String getLabel() {
        return getText();
    }

    /**
     * Returns the status of whether the checkbox is enabled.
     *
     * @return Whether the provided checkbox widget is enabled
     */
    @Override
    public boolean isEnabled() {
        // State comes from the inner input, not the label root.
        return findElement(m_internalCheckboxBy).isEnabled();
    }

    /**
     * Returns if the underlying input checkbox is selected.
     *
     * @return whether the checkbox is checked.
     */
    @Override
    public boolean isSelected() {
        return findElement(m_internalCheckboxBy).isSelected();
    }

    /**
     * Clicks the label root, relying on the label to toggle its input.
     */
    public void toggle() {
        clickOrTap(getWrappedElement());
    }

    /**
     * Clicks the input element with selenium actions so that we guarantee that we directly clicked it.
     */
    public void clickCheckBoxElement() {
        // Actions performs a real pointer click on the input itself, instead of going through the
        // label.
        final Actions builder = new Actions(getDriver());
        builder.click(findElement(m_internalCheckboxBy)).perform();
    }

    /**
     * Wait until the label text contains the expected value with a default timeout of 5 seconds
     *
     * @param expectedText What the label text should contain.
     */
    public void waitForLabelText(String expectedText) {
        waitForLabelText(expectedText, 5);
    }

    /**
     * Wait until the label text contains the expected value
     *
     * @param expectedText What the label text should contain.
     * @param timeOut timeout in seconds to wait before throwing a timeout exception
     */
    public void waitForLabelText(String expectedText, int timeOut) {
        // textToBePresentInElement checks containment, so "Sav" matches "Save".
        new WebDriverWait(getDriver(), timeOut).until(ExpectedConditions.textToBePresentInElement(this, expectedText));
    }

    public boolean isFocusOnCheckbox() {
        return isFocusOn(findElement(m_internalCheckboxBy));
    }
}
