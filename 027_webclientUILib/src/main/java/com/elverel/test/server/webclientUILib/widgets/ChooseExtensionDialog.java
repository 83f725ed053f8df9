package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.ExtensionCommands;
import com.elverel.test.server.vizportalUILib.utils.BrowserUtils;
import com.elverel.test.server.vizportalUILib.utils.TabBy;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Handles extensions dialog frames.
 */
public class ChooseExtensionDialog extends Control {

    private static final By S_LOCATOR = TabBy.dataTbTestId("choose-extension-dialog-Dialog-Floater");
    private static final String MY_EXTENSIONS_CSS_LOCATOR = ".my-extensions";

    @FindBy(css = "a[href^='https://www.product.example']")
    protected WebElement m_learnMoreLink;

    public ChooseExtensionDialog() {
        this(S_LOCATOR);
    }

    public ChooseExtensionDialog(By locator) {
        super(locator);
    }

    /**
     * Runs the upload inside the command wrapper so the call returns only after the
     * afterExtensionSelected command has been seen, and switches back to the top frame afterwards.
     */
    public void chooseManifestFile(String filePath) {
        ServerCommandWrapper.runActionAndWaitForCommand(() -> conditionallySwitchToIFrameAndSendKeys(filePath, true), ExtensionCommands.afterExtensionSelected);

    }

    /**
     * The switchBackToTopFrame flag only matters on the non-IE path, because the IE path never
     * leaves the current frame.
     */
    protected void conditionallySwitchToIFrameAndSendKeys(String filePath, boolean switchBackToTopFrame) {
        // On IE the button is made visible through JavaScript in the current frame;
        // other browsers switch to the gallery iFrame first
        boolean isIE = BrowserUtils.isIE();
        if (isIE) {
            sendKeysToMyExtensionsButton(filePath, true);
        } else {
            switchToIFrameAndSendKeys(filePath, switchBackToTopFrame);
        }
    }

    /**
     * Waits up to 10 seconds for the .my-extensions element to be present, not visible. On IE the
     * element is then forced to display as inline-block so that sendKeys can reach it.
     */
    private void sendKeysToMyExtensionsButton(String filePath, boolean isIE) {
        WebDriver driver = getDriver();
        final WebElement myExtensionsButtonElement = new WebDriverWait(driver, 10L)
                        .until(ExpectedConditions.presenceOfElementLocated(By.cssSelector(MY_EXTENSIONS_CSS_LOCATOR)));
        if (isIE) {
            // Inject javascript to make the button visible
            String setupScript = "document.querySelector('" + MY_EXTENSIONS_CSS_LOCATOR + "').style.display='inline-block';";
            ((JavascriptExecutor) driver).executeScript(setupScript);
        }

        // Sending a path to the element acts as a file-input upload, so filePath must be a path on
        // the machine running the browser.
        myExtensionsButtonElement.sendKeys(filePath);
    }

    /**
     * The driver is left inside gallery-iframe unless switchBackToTopFrame is true. Callers that
     * keep working inside the frame pass false.
     */
    protected void switchToIFrameAndSendKeys(String filePath, boolean switchBackToTopFrame) {
        // The extension gallery is in an iFrame, so we have to switch to it to manipulate it
        BrowserUtils.switchToFrameById("gallery-iframe");
        WebDriver driver = getDriver();

        // Insert the file location locating by css selector
        sendKeysToMyExtensionsButton(filePath, false);

        // Switch driver back to top frame
        if (switchBackToTopFrame) driver.switchTo().defaultContent();
    }

    public void clickLearnMoreLink() {
        clickOrTap(m_learnMoreLink);
    }
}
