/*
 * Element map for the async job progress dialog: title, step count, progress bar, running message,
 * step log, time estimate and cancel button, each located by id. Both presence and disappearance
 * are judged by the log view alone.
 */
package com.elverel.test.serveradministration.client;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObject;
import com.elverel.test.serveradministration.client.components.Button;
import com.elverel.test.serveradministration.client.components.Container;
import com.elverel.test.serveradministration.client.components.JobLog;
import com.elverel.test.serveradministration.client.components.TextBlock;

/**
 * Represents all the HTML elements of the job progress dialog.
 *
 */
public class JobProgressDialog extends PageObject {
    public final TextBlock title = new TextBlock("AsyncJob-Title");
    public final TextBlock jobDialogStepCount = new TextBlock("Step-Message");
    public final Container progressBarContainer = new Container("ProgressBar-Container");
    public final TextBlock runningStepMessage = new TextBlock("Running-Message");
    public final JobLog completedStepLogView = new JobLog("AsyncJob-Log");
    public final TextBlock timeEstimate = new TextBlock("AsyncJob-TimeEstimate");
    public final Button cancelJobButton = new Button("AsyncJob-CancelButton-Button");

    /**
     * Presence is tested on the same log element that awaitDialogDisappearance waits on; if the
     * marker changes, change both methods or they will disagree.
     */
    public boolean isDisplayed() {
        return completedStepLogView.exists();
    }

    public boolean awaitDialogDisappearance() {
        return completedStepLogView.awaitDisappearance();
    }
}
