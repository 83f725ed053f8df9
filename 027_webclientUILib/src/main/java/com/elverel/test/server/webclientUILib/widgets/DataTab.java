package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.DocCommands;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.webuilib.components.Control;

import java.io.File;

import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * This class models the data tab page object.
 * 
 */
public class DataTab extends DataTabBase
{
    private By m_joinDiagramLocator = By.cssSelector("[class^=JoinArea__tabDataTabJoinDiagramDropContainer__]");
    
    @FindBy(className = "tabAuthDSLeft")
    private DataTabLeftPane m_leftPane;

    @FindBy(className = "tabAuthDSJoinArea")
    private JoinArea m_joinArea;

    @FindBy(className = "tabAuthDSJoinBox")
    private ObjectGraphBox m_graphBox;
    
    @FindBy (className = "tabAuthDSRight")
    private WebElement m_dataTabRightDropPane;


    /**
     * Constructor.
     */
    public DataTab()
    {
        Control.initElements(getDriver(), this);
    }

    /**
     * Gets the join area of the data tab.
     * 
     * @return The join area
     */
    public JoinArea getJoinArea()
    {
    	WebDriverWait wait = new WebDriverWait(getDriver(), 15);
        // The join diagram can be re-rendered while loading, so the locator is re-queried and
        // stale references are ignored for up to 15 seconds.
        wait.ignoring(StaleElementReferenceException.class).until(
                ExpectedConditions.refreshed(ExpectedConditions.presenceOfElementLocated(m_joinDiagramLocator)));
    	
        return m_joinArea;
    }

    /**
     * Gets the object graph box of the data tab.
     * 
     * @return The object graph box.
     */
    public ObjectGraphBox getObjectGraphBox()
    {
        // The glass pane is awaited before and after, since loading can start again once the graph
        // box shows.
        CommonVizContainer.waitForLoadingGlassPaneToDisappear();
        waitForElementToLoad(m_graphBox);
    	WebDriverWait wait = new WebDriverWait(getDriver(), 15);
        wait.ignoring(StaleElementReferenceException.class).until(
                ExpectedConditions.visibilityOf(m_graphBox));
        CommonVizContainer.waitForLoadingGlassPaneToDisappear();
        return m_graphBox;
    }

    /**
     * Gets the height and width of the data pane on the left.
     * 
     * @return The height and width of the data pane.
     */
    public org.openqa.selenium.Dimension getLeftPaneDimensions()
    {
        WebDriverWait wait = new WebDriverWait(getDriver(), 5);
        wait.ignoring(StaleElementReferenceException.class).until(ExpectedConditions.visibilityOf(m_leftPane));

        return m_leftPane.getSize();
    }

    /**
     * Gets the object representing the left pane (where the connections would be displayed for instance).
     * 
     * @return The left pane
     */
    public DataTabLeftPane getLeftPane()
    {
        WebDriverWait wait = new WebDriverWait(getDriver(), 5);
        wait.ignoring(StaleElementReferenceException.class).until(ExpectedConditions.visibilityOf(m_leftPane));

        return m_leftPane;
    }

    /**
     * Drop the file on the drop target on the right pane of the data
     * tab to create a new data source using file upload functionality
     * 
     * @param filePath
     *            The full path of the file to be uploaded
     */
    public void dropFileOnRightPane(String filePath)
    {
        ServerCommandWrapper.runActionAndWaitForCommand(
                () -> simulateFileDrop(m_dataTabRightDropPane, filePath), DocCommands.createDataSourceFromFileUpload);
        ServerCommandWrapper.waitForCommandsToComplete();
        ServerCommandWrapper.waitForAllContentReady();
    }

    /**
     * Drop the file on the drop target on the right pane of the data
     * tab to create a new data source using file upload functionality. Then waits for the File upload progress dialog
     * to disappear so the process of file upload completes.
     * 
     * @param filePath
     *            The full path of the file to be uploaded
     */
    public void dropFileOnRightPaneAndWaitForUpload(String filePath)
    {
        dropFileOnRightPane(filePath);

        // Wait for upload to complete or timeout
        FileUploadProgressDialog fileUploadProgressDialog = new FileUploadProgressDialog();
        fileUploadProgressDialog.waitForDialogToAppear();
        // A failed upload is only logged; the method still waits for the progress dialog to close
        // and returns normally.
        if (!fileUploadProgressDialog.isUploadSuccessful()) {
            m_logger.error("File upload was not successful: " + filePath);
         }
        fileUploadProgressDialog.waitForDialogToDisappear();
    }

    /**
     * Drop the file to the drop target on the data pane to add a connection
     * using file upload functionality
     * 
     * @param filePath
     *            The full path of the file to be uploaded
     */
    public void dropFileToSharedTableSection(String filePath)
    {
        ServerCommandWrapper.runActionAndWaitForCommand(
                () -> simulateFileDrop( getLeftPane().getTableSectionDropTarget(), filePath), DocCommands.replaceFileConnectionFromFileUpload);
        ServerCommandWrapper.waitForCommandsToComplete();
        ServerCommandWrapper.waitForAllContentReady();
    }

    private void simulateFileDrop(WebElement dropTarget, String filePath)
    {
        int offsetX = 0;
        int offsetY = 0;
        WebDriverWait wait = new WebDriverWait(WebDriverInstance.getDriver(), 10);
        File f = new File(filePath);
        // A missing file is only logged; the drop is still attempted with the given path.
        if (!f.exists()) {
            m_logger.error("File not found: " + filePath);
        }
        // A hidden file input is created; once sendKeys fills it, its change handler fires
        // dragenter and drop events on the target carrying the chosen files, then removes the
        // input.
        final String javascriptStatement = "var target = arguments[0];"
                + "var input = document.createElement('INPUT');" // Creates a file input
                + "input.type = 'file';" + "input.style.display = 'none';" + "input.onchange = function () { "
                + "target.scrollIntoView(true); "
                + "var rect = target.getBoundingClientRect(), " // Gives info on the coordinate of the drop target
                + "    x = rect.left + rect.width / 1, " // gives the x location
                + "    y = rect.top + rect.height / 1, " // gives the y location
                + "    dataTransfer = { files: this.files }; " // Transmit the information of the desired file to the 'target'
                + "['dragenter', 'drop'].forEach(function (name) { " // Trigger the appropriate JavaScript event listeners
                + "    var evt = new MouseEvent(name, { " // Create a MouseEvent object
                + "    clientX: x, " + "    clientY: y, " + "    view: window, " + "    bubbles: true, "
                + "    cancelable: true " + "    }); " + "  evt.dataTransfer = dataTransfer; " // Sets the dragevent object's dataTransfer parameter to pass data to the JavaScript event listener
                + "  target.dispatchEvent(evt); " + " }); " // Triggers the JavaScript event listener on the element in question
                + "document.body.removeChild(input);" + "};" + "document.body.appendChild(input);" // Adds temporary ‘input’ element to the body of the page
                + "return input;";

        // offsetX and offsetY are passed but the script reads only arguments[0].
        WebElement input = (WebElement) ((JavascriptExecutor) WebDriverInstance.getDriver()).executeScript(javascriptStatement, dropTarget, offsetX, offsetY);
        input.sendKeys(filePath);
        // The input is removed in its change handler, so its going stale marks that the drop
        // events were sent, with a 10 second limit.
        wait.until(ExpectedConditions.stalenessOf(input));
    }
}
