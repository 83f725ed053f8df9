/*
 * Wraps a shared checkbox widget as a Control so page-object tests can read and act on it. Each
 * query or action takes a shouldWait flag. When the flag is true, the method first waits up to 10
 * seconds for the checkbox to be visible, then delegates to the wrapped widget. The no-argument
 * Control overrides pass true, so calls through Control always wait.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.sharedWidgetWrappers

import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance
import com.elverel.test.shared.sharedwidgets.CheckBoxWidget
import com.elverel.test.shared.webuilib.components.Control
import org.openqa.selenium.WebElement
import org.openqa.selenium.support.ui.ExpectedConditions
import org.openqa.selenium.support.ui.WebDriverWait

class CheckboxWidgetWrapper : Control {
    val checkboxWidget: CheckBoxWidget
    /**
     * The driver is fetched when the wrapper is built, so a driver must already exist at
     * construction time.
     */
    val wait: WebDriverWait = WebDriverWait(WebDriverInstance.getDriver(), 10)

    constructor(testId: String) {
        this.checkboxWidget = CheckBoxWidget(testId)
    }

    constructor(root: WebElement) {
        this.checkboxWidget = CheckBoxWidget(root)
    }

    /**
     * Returns the widget's own element, so Control callers reach the same node the wrapper
     * delegates to.
     */
    override fun getWrappedElement(): WebElement {return this.checkboxWidget.getWrappedElement()}

    @JvmOverloads
    fun getLabel(shouldWait: Boolean = true): String {
        if (shouldWait) {
            waitUntilCheckboxIsVisible()
        }
        return this.checkboxWidget.getLabel()
    }

    fun isEnabled(shouldWait: Boolean): Boolean {
        if (shouldWait) {
            waitUntilCheckboxIsVisible()
        }
        return this.checkboxWidget.isEnabled()
    }

    /**
     * Declared final so subclasses cannot drop the visibility wait from the Control contract.
     */
    final override fun isEnabled(): Boolean { return this.isEnabled(true) }

    fun isSelected(shouldWait: Boolean): Boolean {
        if (shouldWait) {
            waitUntilCheckboxIsVisible()
        }
        return this.checkboxWidget.isSelected()
    }

    final override fun isSelected(): Boolean { return this.isSelected(true) }

    @JvmOverloads
    fun toggle(shouldWait: Boolean = true) {
        if (shouldWait) {
            waitUntilCheckboxIsVisible()
        }
        this.checkboxWidget.toggle()
    }

    /**
     * With false, the click goes straight to the widget with no visibility check.
     */
    fun click(shouldWait: Boolean) {
        if (shouldWait) {
            waitUntilCheckboxIsVisible()
        }
        this.checkboxWidget.click()
    }

    final override fun click() { this.click(true) }

    @JvmOverloads
    fun clickCheckBoxElement(shouldWait: Boolean = true) {
        if (shouldWait) {
            waitUntilCheckboxIsVisible()
        }
        this.checkboxWidget.clickCheckBoxElement()
    }

    /**
     * Waits for the label of the widget to match expectedText
     * @param expectedText The expected text
     * @param timeout Timeout limit; default is 5
     */
    @JvmOverloads
    fun waitForLabelText(expectedText: String, timeout: Int = 5) {
        // Skips the visibility wait and leaves the timeout to the widget, so this timeout is
        // separate from the 10 seconds above.
        this.checkboxWidget.waitForLabelText(expectedText, timeout)
    }

    fun waitUntilCheckboxIsVisible() {
        // Throws a timeout exception if the checkbox is not visible within 10 seconds, so waiting
        // methods fail instead of acting on a hidden checkbox.
        wait.until(ExpectedConditions.visibilityOf(this.checkboxWidget))
    }
    fun helloWorld() {
    }
}
