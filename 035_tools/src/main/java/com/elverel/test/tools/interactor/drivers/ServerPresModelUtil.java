package com.elverel.test.tools.interactor.drivers;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.elverel.presModel.generatedObjs.ApplicationPresModel;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.tools.auditor.ServerPresModelContainer;
import com.elverel.test.tools.interactionlogger.InteractionLogger;

import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebDriverException;

/**
 * 
 * Class extracting presModel information from the current world state
 * 
 */
public class ServerPresModelUtil {

    /**
     * Gets the current state of the world
     * 
     * @return the state of the world, as a ServerPresModelContainer. Returns null
     * if the worldCheckpoint is not set.
     */
    public static ServerPresModelContainer getPresmodel() {
        return getPresmodel(false);
    }

    /**
     * Executes a call to retrieve presmodel from client.
     * 
     * @param noCheck whether the presmodel should be returned even if the command
     * controller indicates that we're not ready.
     * @return the state of the world, as a ServerPresModelContainer. Returns null
     * if noCheck is false and either the worldCheckpoint is not set or we have
     * pending deferred server responses.
     */
    public static ServerPresModelContainer getPresmodel(boolean noCheck) {
        WebDriver currentInstance = WebDriverInstance.getDriver();
        ServerPresModelContainer presModelContainer = null;
        // The checkpoint is returned only when no deferred server responses are queued and the
        // world matches the checkpoint; otherwise an empty string comes back.
        String script = "var cc = tab.CommandController.get().e2eAutomationTestHooks;\n"
                + "if (cc.get_deferredServerResponseQueueSize() == 0 &&\n    cc.get_currentWorldDiffersFromCheckpoint() == false) {\n    return cc.getWorldCheckpoint();"
                + "}\n" + "else {\n" + "    return \"\";" + "}";
        // Just call getWorldCheckpoint and ignore the fact that there may be
        // deferred responses.
        if (noCheck) {
            // This variant skips both readiness checks.
            script = "cc=tab.CommandController.get().e2eAutomationTestHooks;\n" + "return cc.getWorldCheckpoint();";
        }
        try {
            // the call below is synchronous
            Object obj = ((JavascriptExecutor)currentInstance).executeScript(script);

            Gson gson = new Gson();
            // Round trip through JSON maps the untyped script result onto the pres model classes;
            // the JSON text is also kept in the container.
            String presModelJson = gson.toJson(obj);// Convert to object back to
                                                    // json
            Gson g = new Gson();
            ApplicationPresModel presModel = g.fromJson(presModelJson, ApplicationPresModel.class);
            // When the checked script returns an empty string, that value is still parsed here
            // rather than skipped, so callers cannot treat a non-null container as proof the world
            // was ready.
            presModelContainer = new ServerPresModelContainer(presModel, presModelJson);
        } catch (WebDriverException | JsonParseException | NullPointerException ex) {
            // Any of these failures is logged and yields null.
            InteractionLogger.logError("Error getting presmodel info: ", ex,
                            ServerPresModelUtil.class);
        }
        
        return presModelContainer;

    }
}
