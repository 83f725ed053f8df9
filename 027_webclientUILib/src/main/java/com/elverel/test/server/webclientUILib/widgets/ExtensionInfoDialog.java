/*
 * Reads the fields of the extension information dialog as strings. By default the dialog is found
 * with a test-id locator; a caller can supply a different locator instead. Each getter reads one
 * element found by its id inside the dialog. Every getter returns the element's visible text
 * except the support-link-target getter, which returns the link's href attribute.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabBy;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

/**
 * A Dialog displaying the Extension's information.
 * 
 * <u>Alert!</u>: This Dialog has a different layout for the mobile than the
 * desktop.
 * 
 * If you notice the S_LOCATOR is different for the mobile then you should used
 * ExtensionInfoDialogContent otherwise use this class.
 * 
 * @see ExtensionInfoDialogContent
 */
public class ExtensionInfoDialog extends Control {

    /**
     * Default locator used by the no-argument constructor; the subclass for the other layout
     * passes its own id locator through the second constructor instead.
     */
    private static final By S_LOCATOR = TabBy
            .dataTbTestId("extension-info-dialog-Dialog-Floater");

    @FindBy(id = "extension-icon")
    protected WebElement m_extensionIcon;

    @FindBy(id = "extension-name")
    protected WebElement m_extensionName;

    @FindBy(id = "extension-author-name")
    protected WebElement m_extensionAuthorName;

    @FindBy(id = "extension-url")
    protected WebElement m_extensionUrl;

    @FindBy(id = "extension-version-number")
    protected WebElement m_extensionVersionNumber;

    @FindBy(id = "extension-instance-id")
    protected WebElement m_extensionInstanceId;

    @FindBy(id = "extension-support-link")
    protected WebElement m_extensionSupportLink;

    @FindBy(id = "extension-support-link-target")
    protected WebElement m_extensionSupportLinkTarget;

    public ExtensionInfoDialog() {
        super(S_LOCATOR);
    }

    public ExtensionInfoDialog(By locator) {
        super(locator);
    }

    public String getExtensionName() {
        return m_extensionName.getText();
    }

    public String getExtensionAuthorName() {
        return m_extensionAuthorName.getText();
    }

    public String getExtensionUrl() {
        return m_extensionUrl.getText();
    }

    public String getExtensionVersionNumber() {
        return m_extensionVersionNumber.getText();
    }

    public String getExtensionInstanceId() {
        return m_extensionInstanceId.getText();
    }

    public String getExtensionSuppotLink() {
        return m_extensionSupportLink.getText();
    }

    /**
     * Returns the href attribute, which is where the link points, rather than its visible text;
     * the getter above returns the visible text of the neighbouring support link element.
     */
    public String getExtensionSuppotLinkTarget() {
        return m_extensionSupportLinkTarget.getAttribute("href");
    }

}
