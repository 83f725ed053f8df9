/*
 * Reads the browser client's current application presentation model by running a script through
 * the shared WebDriver and parsing the returned JSON into an ApplicationPresModel with the
 * mapper's Gson instance. The no-argument overload uses the checked script, which returns the
 * world checkpoint only when no deferred server responses are queued and the current world matches
 * that checkpoint. Otherwise the checked script returns an empty string instead of a model.
 */
package com.elverel.test.server.webclientPlatformlib.presmodel;

import com.elverel.presModel.generatedObjs.ApplicationPresModel;
import com.elverel.presModel.typeAdapter.PresModelMapper;
import com.elverel.test.server.vizportalUILib.utils.BrowserUtils;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;

import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebDriver;

/**
 * Class to get application presmodel
 */
public class ApplicationUtil {

    /**
     * Returns the ApplicationPresModel once rendering has finished
     */
    public static ApplicationPresModel getPresModel () {
        return getPresModel(false);
    }
    
    /**
     * Returns the ApplicationPresModel
     */
    public static ApplicationPresModel getPresModel (boolean noCheck) {
        WebDriver webdriver = WebDriverInstance.getDriver();
        BrowserUtils.verifyDebugState();

        // Get global application presmodel
        String script = "var cc = tab.CommandController.get().e2eAutomationTestHooks;\n" +
            "if (cc.get_deferredServerResponseQueueSize() == 0 &&\n" +
            "    cc.get_currentWorldDiffersFromCheckpoint() == false) {\n" +
            "    return JSON.stringify(cc.getWorldCheckpoint());}\n" +
            "else {\n" +
            "    return \"\";}";
 
        // Don't check return null
        if (noCheck) {
            // Skipping the checks returns the checkpoint even while server responses are pending
            // or the world has changed, so the model may not match what is on screen.
            script = "cc=tab.CommandController.get().e2eAutomationTestHooks;\n" +
                "return JSON.stringify(cc.getWorldCheckpoint());";
        }

        String presModelString = (String) ((JavascriptExecutor)webdriver).executeScript(script, new Object[]{});
        return (ApplicationPresModel) PresModelMapper.GSON.fromJson(presModelString, ApplicationPresModel.class);
    }
}
