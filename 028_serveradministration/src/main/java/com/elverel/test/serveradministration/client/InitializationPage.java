/*
 * Page object for the initialization step of setup, where a job progress dialog reports each step.
 * The progress, step and log elements come from one static JobProgressDialog, while this page's
 * own buttons mark success (Continue) and failure (Retry, ChangeConfig). Callers wait on
 * awaitSuccess or awaitError and read the finished steps through getJobLogs.
 */
package com.elverel.test.serveradministration.client;

import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.serveradministration.client.components.Button;
import com.elverel.test.serveradministration.client.components.Container;
import com.elverel.test.serveradministration.client.components.JobLog;
import com.elverel.test.serveradministration.client.components.TextBlock;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.PageFactory;

public class InitializationPage extends AdminPageBase<InitializationPage> {
    public InitializationPage() {
        super("", "");
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    /**
     * Because this is static, one dialog is built when the class loads, and every
     * InitializationPage shares its element objects.
     */
    private static final JobProgressDialog JOB_DIALOG = new JobProgressDialog();

    public final Container pageContainer = new Container("InitialSetup-Initialization-Page");

    public final Container initContainer = JOB_DIALOG.progressBarContainer;
    public final TextBlock stepMessage = JOB_DIALOG.jobDialogStepCount;
    public final TextBlock runningMessage = JOB_DIALOG.runningStepMessage;
    public final JobLog asyncJobLog = JOB_DIALOG.completedStepLogView;
    public final Button ContinueButton = new Button("Initialization-Done-Button");
    public final Button RetryButton = new Button("InitializationError-Retry-Button");
    public final Button ChangeConfigButton = new Button("InitializationError-GoToSetupConfig-Button");

    @Override
    public boolean atPage() {
        // This also requires the Retry button to be absent, so a failed initialization counts as
        // not at this page even though the container is still present.
        return pageContainer.exists() && !RetryButton.exists();
    }

    public boolean awaitError() {
        return RetryButton.awaitAppearance(10);
    }

    public boolean awaitSuccess() {
        return ContinueButton.awaitAppearance(10);
    }

    @Override
    public void waitForPageToLoad(int timeoutInSeconds) {
        waitForPageToLoad(pageContainer, (long) timeoutInSeconds);
    }

    public List<String> getJobLogs() {
        List<String> children = new ArrayList<String>();
        // The .//div path matches every descendant div of the log element, nested ones included,
        // and each match adds one entry.
        List<WebElement> childDivs = asyncJobLog.getElement().findElements(By.xpath(".//div"));
        for (WebElement entry : childDivs) {
            // Only the last space-separated word of each entry is kept. For example, the text
            // "Step 3 done" splits into [Step, 3, done] and adds "done". Empty text splits to one
            // empty string, so it adds "".
            String[] log = entry.getText().split(" ");
            children.add(log[log.length - 1]);
        }
        return children;
    }

    public boolean awaitStepChange(String stepNames, long timeOutInSeconds) {
        // This delegates to the base wait, watching runningMessage for stepNames for up to
        // timeOutInSeconds.
        return awaitTextToShowInTextBlock(runningMessage, stepNames, timeOutInSeconds);
    }
}
