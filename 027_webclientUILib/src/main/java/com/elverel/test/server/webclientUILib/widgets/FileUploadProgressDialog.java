/*
 * Page object for the upload progress dialog, located by the class name in LOCATOR. Tests take a
 * snapshot of what the dialog shows through FileUploadProgressAttributes and wait for completion
 * on the progress bar's value attribute. Success is judged by the bar being gone or lacking an
 * "error" class. From the dialog they reach the fatal-error panel, its same-file-name variant
 * built on that panel's element, and the FileUploadFailure view built on the progress container.
 * Closing clicks the exit button and then waits for the viz, the container and the server commands
 * to settle.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class FileUploadProgressDialog extends DialogWidget {

    public static final String LOCATOR = "tabUploadProgressDialog";
    public static final String PROGRESS_BAR_LOCATOR = "tab-uploadDialog-progressBar";

    @FindBy(className = "tab-uploadDialog-progressContainer")
    private WebElement m_uploadDialogProgressContainer;

    @FindBy(className = "tab-uploadDialog-title")
    private WebElement m_uploadDialogTitle;

    @FindBy(className = "tab-uploadDialog-currentFileName")
    private WebElement m_uploadDialogCurrentFileName;

    @FindBy(className = "tab-uploadDialog-fileDescription")
    private WebElement m_uploadDialogFileDescription;

    @FindBy(className = "tab-uploadDialog-progressBar")
    private WebElement m_uploadDialogProgressBar;

    @FindBy(className = "tab-uploadDialog-fraction")
    private WebElement m_uploadDialogFraction;

    @TabFindBy(dataTbTestId = "FileUploadExitButton-Button")
    private ButtonWidget m_uploadDialogExitButton;

    @FindBy(className = "tab-uploadDialog-fatalError")
    private FileUploadFatalError m_fatalError;

    /**
     * Static so that the static waitForUploadCompletion can use it without a dialog instance.
     */
    private static By s_uploadProgressBarLocator = By.className(PROGRESS_BAR_LOCATOR);

    protected Logger m_logger = Logger.getLogger(this.getClass());

    /**
     * A one-time snapshot taken in the constructor; the fields are never refreshed afterwards. As
     * an inner class it reads the enclosing dialog's elements, so it should be created while the
     * dialog is displayed, as getUploadProgressAttributes ensures.
     */
    public class FileUploadProgressAttributes {

        public String fileName;
        public String fileDescription;
        public String fileMaxSize;
        public String maximumByteType;
        public int fileUploadMaxProgress = -1; // -1 = error - will trigger a test failure if a test attempts to compare to max
        public String fileUploadProgressStatus;
        public float fileCurrentSize = -1; // -1 = error - will trigger a test failure if a test attempts to compare to max
        public String fileCurrentByteType;
        public String exitButtonName;
        public String exitButtonColor;
        public String fractionString;

        public FileUploadProgressAttributes() {
            // Each value is read only if its element is displayed; otherwise it stays null, or -1
            // for the max progress, so a partly rendered dialog still yields a snapshot.
            this.fileName = isElementDisplayed(m_uploadDialogCurrentFileName)
                    ? getUploadFileName() : null;
            this.fileUploadProgressStatus = isElementDisplayed(m_uploadDialogTitle)
                    ? getUploadProgressStatus() : null;
            this.fileUploadMaxProgress = isElementDisplayed(m_uploadDialogProgressBar)
                    ? getUploadProgressBarMaxValue() : -1;
            this.fileDescription = isElementDisplayed(m_uploadDialogFileDescription)
                    ? getUploadFileDescription() : null;
            this.exitButtonName = m_uploadDialogExitButton.isElementDisplayed()
                    ? getExitButtonName() : null;
            this.exitButtonColor = m_uploadDialogExitButton.isElementDisplayed()
                    ? getExitButtonColor() : null;
            this.fractionString = isElementDisplayed(m_uploadDialogFraction)
                    ? m_uploadDialogFraction.getText() : null;

            // Runs after the other fields are set. A null or empty fraction leaves the size fields
            // at their defaults: -1 for fileCurrentSize and null for the rest.
            processUploadDialogFraction(fractionString);
        }

        /**
         * Needs at least five whitespace-separated tokens. For example, "12.5 MB of 100 MB" splits
         * into 12.5, MB, of, 100, MB, giving current size 12.5, current type MB, max size "100"
         * and max type MB; token 2 is skipped. Fewer tokens log an error and keep the defaults. A
         * non-numeric first token makes Float.parseFloat throw. While a fatal error is shown, the
         * fraction is ignored.
         */
        public void processUploadDialogFraction(String fractionString) {
            if (!isFatalErrorPresent() && StringUtils.isNotEmpty(fractionString)) {
                String[] fractionStringSplit = fractionString.split("\\s+");

                if (fractionStringSplit.length < 5) {
                    m_logger.error("Fraction string didn't have enough whitespace: " + fractionString);
                    return;
                }

                this.fileCurrentSize = Float.parseFloat(fractionStringSplit[0]);
                this.fileCurrentByteType = fractionStringSplit[1];
                this.fileMaxSize = fractionStringSplit[3];
                this.maximumByteType = fractionStringSplit[4];
            }
        }
    }

    public FileUploadProgressDialog() {
        super(LOCATOR);
    }

    public FileUploadProgressAttributes getUploadProgressAttributes() {
        try {
            // The dialog can close between the display check and the element reads. Those lookup
            // exceptions become null, just like a dialog that is not displayed.
            return this.isDialogBoxDisplayed() ? new FileUploadProgressAttributes() : null;
        } catch (NoSuchElementException | StaleElementReferenceException ex) {
            m_logger.error("Cannot verify dialog when it closes before fetching data");
            return null;
        }
    }

    @Override
    public FileUploadProgressDialog waitForDialogToDisappear() {
        // Waits only while the dialog is displayed; otherwise it returns this immediately. The
        // cast requires the inherited call to return a FileUploadProgressDialog.
        return this.isDialogBoxDisplayed() ? (FileUploadProgressDialog)(this.waitForDialogToDisappear(10)) : this;
    }

    public void waitForUploadComplete() {
        // The 30 is a timeout in seconds; the wait throws a timeout exception if neither condition
        // holds in time.
        WebDriverWait wait = new WebDriverWait(getDriver(), 30);

        // Done once the progress bar is gone or its 'value' attribute has reached 100
        wait.until(ExpectedConditions.or(
                ExpectedConditions.invisibilityOfElementLocated(s_uploadProgressBarLocator),
                ExpectedConditions.attributeContains(m_uploadDialogProgressBar, "value", "100")));
    }

    public boolean isFileUploadComplete() {
        // getAttribute returns null when "value" is missing, and Integer.parseInt then throws
        // NumberFormatException instead of returning false.
        return getUploadProgressBarValue() == 100;
    }

    public void closeUploadDialog() {
        m_uploadDialogExitButton.clickButton();
        CommonVizContainer.waitForVizToLoad();
        // Waits only if the container is still shown after the viz reloads, so an already-closed
        // dialog adds no delay.
        if (this.isElementDisplayed(m_uploadDialogProgressContainer)) {
            this.waitForInvisible(m_uploadDialogProgressContainer);
        }
        // Server-side commands and content readiness are awaited after the UI is gone, so later
        // test steps see a settled document.
        ServerCommandWrapper.waitForCommandsToComplete();
        ServerCommandWrapper.waitForAllContentReady();
    }

    public void clickOutsideDialogRegion(int x, int y) {
        Actions actions = new Actions(getDriver());
        // x and y are offsets from the container, as Actions.moveToElement defines them; the click
        // lands there even if it is outside the dialog.
        actions.moveToElement(m_uploadDialogProgressContainer, x, y)
                .click()
                .perform();
    }

    public String getUploadProgressStatus() {
        return m_uploadDialogTitle.getText();
    }

    public String getUploadFileName() {
        return m_uploadDialogCurrentFileName.getText();
    }

    public String getUploadFileDescription() {
        return m_uploadDialogFileDescription.getText();
    }

    public int getUploadProgressBarValue() {
        return Integer.parseInt(m_uploadDialogProgressBar.getAttribute("value"));
    }

    public int getUploadProgressBarMaxValue() {
        return Integer.parseInt(m_uploadDialogProgressBar.getAttribute("max"));
    }

    public String getExitButtonName() {
        return m_uploadDialogExitButton.getText();
    }

    public String getExitButtonColor() {
        return m_uploadDialogExitButton.getBackgroundColor();
    }

    public boolean isUploadSuccessful() {
        waitForUploadComplete();

        // True if the bar has disappeared, or if it is still shown without the "error" class. The
        // preceding wait throws if the upload neither finishes nor hides the bar within 30
        // seconds.
        return !isElementDisplayed(m_uploadDialogProgressBar) ||
                (!PageObjectUtilities.hasClass(m_uploadDialogProgressBar, "error"));
    }

    public boolean isFatalErrorPresent() {
        // An immediate display check with no waiting, unlike getFatalError.
        return this.isElementDisplayed(m_fatalError);
    }

    public FileUploadFatalError getFatalError() {
        // Blocks until the panel is displayed, so callers can read its title and message right
        // away.
        this.waitForWebElementToBeDisplayed(m_fatalError);
        return m_fatalError;
    }

    public FileUploadFailure getUploadFailure() {
        // Builds a new FileUploadFailure over the progress container on every call.
        return new FileUploadFailure(m_uploadDialogProgressContainer);
    }

    // Waits on the progress bar locator directly, without needing a dialog instance,
    // until its 'value' attribute is 100; stale elements are ignored while waiting.
    public static void waitForUploadCompletion() {
        // attributeToBe needs the value to equal exactly 100, and unlike waitForUploadComplete it
        // does not accept the bar vanishing.
        WebDriverWait wait = new WebDriverWait(WebDriverInstance.getDriver(), 30);
        wait.ignoring(StaleElementReferenceException.class)
                .until(ExpectedConditions.attributeToBe(s_uploadProgressBarLocator, "value", "100"));
    }

    public FileUploadFatalErrorSameFileName getSameFileNameFatalError() {
        this.waitForWebElementToBeDisplayed(m_fatalError);
        // Wraps the same fatal-error element in the same-file-name subclass, which adds the Add
        // and Replace actions.
        return new FileUploadFatalErrorSameFileName(m_fatalError);
    }
}
