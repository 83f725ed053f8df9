/*
 * Switches the workbook to its data tab on the server with a UI-mode change command, which serves
 * as both the tab command and the platform hook. How completion is awaited depends on the
 * constructor flag. A cancel only waits, with a limit of 5, for pending server commands. A normal
 * switch runs the parent's wait and then waits up to 5 seconds for the data tab element to appear
 * in the page.
 */
package com.elverel.test.tools.interactor.interactions;

import com.elverel.presModel.generatedObjs.WorkbookUIMode;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.tools.commands.ChangeWorkbookUIModeCommand;
import com.elverel.test.tools.commands.Command;
import com.elverel.test.tools.interactor.drivers.ServerCommandDriver;

import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class ServerSwitchToDataTabInteraction extends SwitchToDataTabInteraction {

    private boolean m_isCancel = false;

    public static final String DATA_TAB_LOCATOR = "tabAuthDataTab";
    /**
     * The tab is matched by CSS class name, not by id.
     */
    private By m_dataTabLocator = By.className(DATA_TAB_LOCATOR);

    /**
     * The constructor.
     * 
     * When cancelling, only the pending commands are waited for, without waiting for the data tab to appear.
     * @param isCancel -cancel request
     */
    public ServerSwitchToDataTabInteraction(boolean isCancel) {
        m_isCancel = isCancel;
    }

    @Override
    protected Command getPlatformSpecificSwitchToDataTabCommand() {
        return getTabCommand();
    }
    
    @Override
    public Command getTabCommand()
    {
        return new ChangeWorkbookUIModeCommand(WorkbookUIMode.dataTab);
    }
    
    /**
     * Wait for the server command execution to complete
     */
    @Override
    protected void waitForExecutionCompletion() {
        
        if (m_isCancel) {
            ServerCommandDriver.waitForCommandsToComplete(5L);
        } else {
            super.waitForExecutionCompletion();
            
            // Stale and not-found lookups are ignored, so polling retries until the 5-second limit
            // instead of failing on the first miss.
            WebDriverWait wait = (WebDriverWait) new WebDriverWait(WebDriverInstance.getDriver(), 5L)
                    .ignoring(StaleElementReferenceException.class)
                    .ignoring(NoSuchElementException.class);
            wait.until(ExpectedConditions.presenceOfElementLocated(m_dataTabLocator));
        }
    }
}
