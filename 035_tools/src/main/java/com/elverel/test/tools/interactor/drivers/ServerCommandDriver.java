package com.elverel.test.tools.interactor.drivers;

import com.google.gson.Gson;
import com.elverel.test.scout.configuration.ScoutExecutionSettings;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.tools.commands.Command;
import com.elverel.test.tools.logmanager.CommandLogger;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.FluentWait;

/**
 * 
 * Executes server commands on the current page through JavaScript
 * 
 */
public class ServerCommandDriver {

    /**
     * The constant names match the strings passed to the page script; toString supplies that
     * string.
     */
    public enum CCUIBlocking {
        none("none"),
        afterDelay("afterDelay"),
        immediately("immediately");

        private final String m_name;

        private CCUIBlocking(String name) {
            m_name = name;
        }

        public boolean equalsName(String otherName) {
            // (otherName == null) check is not needed because
            // m_name.equals(null) returns false
            return (otherName == null) ? false : m_name.equals(otherName);
        }

        @Override
        public String toString() {
            return m_name;
        }
    }

    /**
     * Execute a server command.
     * 
     * @param c The command to execute.
     * @param uiBlockState A {@link CCUIBlocking} instance describing how it
     * should modify the UI during the tableau run.
     */
    public static void executeServerCommand(Command c, CCUIBlocking uiBlockState) {
        executeServerCommand(c, uiBlockState, null, null);
    }

    /**
     * Execute a server command with callback hooks.
     * 
     * @param c The command to execute.
     * @param uiBlockState A {@link CCUIBlocking} instance describing how it should
     * modify the UI during the tableau run.
     * @param successCallback A JS string to execute on the server command's success
     * @param errorCallback A JS string to execute on the server command's failure
     */
    public static void executeServerCommand(Command c,
            CCUIBlocking uiBlockState,
            String successCallback,
            String errorCallback) {
        // Null callbacks become empty strings so the generated JavaScript has empty function
        // bodies rather than the literal text null.
        if (successCallback == null) {
            successCallback = "";
        }
        if (errorCallback == null) {
            errorCallback = "";
        }

        CommandLogger.logServerCommandInfo(c);

        // The command's toString output is placed into the script verbatim as a JavaScript
        // expression, and the callbacks are raw JavaScript bodies, so both must be valid script
        // text. executeScript does not wait for the command's callbacks, so this returns before
        // the command completes.
        String javascriptStatement = String.format(
                "tab.ServerCommands.executeServerCommand(\n" +
                        "  %s, \n" +
                        "  \"%s\", \n" +
                        "   function(result) {" + successCallback + "}, \n" +
                        "   function(err) {" + errorCallback + "}\n" +
                        ")\n",
                c.toString(), uiBlockState.toString());

        ((JavascriptExecutor) WebDriverInstance.getDriver())
                .executeScript(javascriptStatement);
    }

    /**
     * Execute a server command and return the javascript presentation model of the
     * final world state.
     * 
     * @param c The command to execute.
     * @param uiBlockState A {@link CCUIBlocking} instance describing how it should
     * modify the UI during the server command execution.
     * @param type the class into which the JSON response should be deserialized
     * @return the deserialized JSON response
     */
    public static <T> T executeServerCommandAsync(Command c, CCUIBlocking uiBlockState, Class<T> type) {
        CommandLogger.logServerCommandInfo(c);

        // executeAsyncScript passes its completion callback as the last argument, and the script
        // finishes when that callback is called. Both success and error call it, so an error
        // object is also deserialized as the result type.
        String javascriptStatement = String.format(
                "var callback = arguments[arguments.length - 1];" +
                        "tab.ServerCommands.executeServerCommand(\n" +
                        "  %s, \n" +
                        "  \"%s\", \n" +
                        "   function(result) {callback(result);}, \n" +
                        "   function(err) {callback(err)}\n" +
                        ")\n",
                c.toString(), uiBlockState.toString());

        // Give the async script the configured time to finish
        WebDriverInstance.getDriver()
                .manage()
                .timeouts()
                .setScriptTimeout(ScoutExecutionSettings.getInstance()
                        .getJsAsyncTimeout(), TimeUnit.SECONDS);

        // Throws Selenium's script timeout if neither callback fires within the timeout configured
        // above.
        Object response =
                ((JavascriptExecutor) WebDriverInstance.getDriver()).executeAsyncScript(javascriptStatement);

        // The untyped result is converted to JSON and back so Gson can map it into the requested
        // class.
        String presModelJsonStr = new Gson().toJson(response);
        return new Gson().fromJson(presModelJsonStr, type);
    }

    /**
     * Wait for all the commands to end on the page before proceeding
     * 
     * @param timeout, Duration, in seconds to wait before timing out.
     * @throws InteractionTimeoutException if exceed timeout
     */
    public static void waitForCommandsToComplete(long timeout) {
        String script = "return !tab.CommandController.get()" +
                ".e2eAutomationTestHooks.get_waitingOnCommands();";

        // Polling every millisecond runs the check script almost continuously until it returns
        // true or the timeout, given in seconds, runs out.
        FluentWait<WebDriver> wait = new FluentWait<>(WebDriverInstance.getDriver())
                .withTimeout(Duration.ofSeconds(timeout))
                .pollingEvery(Duration.ofMillis(1));

        ExpectedCondition<Boolean> condition = new ExpectedCondition<Boolean>() {
            @Override
            public Boolean apply(WebDriver d) {
                // The check returns true once no commands are waiting; a null script result would
                // fail on unboxing.
                return ((Boolean) ((JavascriptExecutor) d).executeScript(script)).booleanValue();
            }
        };

        // Throw a timeout exception if we don't finish in the time allocated
        try {
            wait.until(condition);
        } catch (TimeoutException ex) {
            // Rethrown as the interaction timeout so callers deal with one exception type.
            throw new InteractionTimeoutException(ex);
        }
    }
}
