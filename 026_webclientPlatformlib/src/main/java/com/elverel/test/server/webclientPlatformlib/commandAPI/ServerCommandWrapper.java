package com.elverel.test.server.webclientPlatformlib.commandAPI;

import com.google.gson.annotations.SerializedName;
import com.elverel.test.server.vizportalUILib.utils.ScreenshotTestRule;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.shared.commands.Command;
import com.elverel.test.shared.commands.WebCommandSerializer;

import java.time.Duration;

import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.FluentWait;

/** Class to easily execute server commands from WebDrivers. */
public class ServerCommandWrapper {
	/**
	 * UI blocking modes passed to the server command executor.
	 */
	public static enum CCUIBlocking {

		/**
		 * Each constant's string is sent verbatim to tab.ServerCommands.executeServerCommand.
		 */
		none("none"), afterDelay("afterDelay"), immediately("immediately");

		private final String m_name;

		private CCUIBlocking(String name) {
			this.m_name = name;
		}

		public boolean equalsName(String otherName) {
			// (otherName == null) check is not needed because m_name.equals(null) returns false
			return (otherName == null) ? false : m_name.equals(otherName);
		}

		@Override
		public String toString() {
			return this.m_name;
		}
	}

	/**
	 * Get SerializedName of command field
	 * 
	 * @param commandField the field where we want to get SerializedName of
	 * @return serialized name
	 * @throws NoSuchFieldException
	 * @throws SecurityException
	 */
	public static <E extends Enum<E>> String getSerializedNameOfField(E commandField) throws NoSuchFieldException, SecurityException {
		// Throws NullPointerException if the enum constant has no @SerializedName annotation.
		return commandField.getDeclaringClass().getDeclaredField(commandField.toString()).getAnnotation(SerializedName.class).value();
	}

	/**
	 * Executes a server command with failure and success callbacks that do nothing.
	 * 
	 * @param command The command to execute.
	 * @param uiBlockState The UI blocking mode.
	 */
	public static void executeServerCommand(Command<?> command, CCUIBlocking uiBlockState) {
		executeServerCommand(command, uiBlockState, null, null);
	}

	/**
	 * Executes a server command and passes the result into the given callback functions.
	 * 
	 * @param command The command to execute.
	 * @param uiBlockState The UI blocking mode.
	 * @param successCallback Body of the success callback (the server result is available as "result")
	 * @param errorCallback Body of the error callback (the error is available as "err")
	 */
	public static void executeServerCommand(Command<?> command, CCUIBlocking uiBlockState, String successCallback, String errorCallback) {
		// Null callbacks become empty function bodies so the formatted JS stays valid.
		if (successCallback == null) {
			successCallback = "";
		}
		if (errorCallback == null) {
			errorCallback = "";
		}
		// Callback bodies are inserted as raw JS; "result" and "err" are the parameter names they
		// can use.
		final String javascriptStatement = String
				.format("tab.ServerCommands.executeServerCommand(\n  %s, \n  \"%s\", \n   function(result) {%s}, \n   function(err) {%s}\n)\n",
						WebCommandSerializer.serialize(command), uiBlockState.toString(), successCallback, errorCallback);
		((JavascriptExecutor) WebDriverInstance.getDriver()).executeScript(javascriptStatement);
	}

	/**
	 * Executes a server command
	 * 
	 * @param command to execute
	 * @param uiBlockState The UI blocking mode.
	 * @param type return type of command
	 * @return result cast to T
	 */
	public static <T> T executeServerCommand(Command<?> command, CCUIBlocking uiBlockState, Class<T> type) {
		// executeAsyncScript passes its completion callback as the last argument; calling it with
		// either the result or the error ends the wait.
		String javascriptStatement = String
				.format("var callback = arguments[arguments.length - 1];" +
						"tab.ServerCommands.executeServerCommand(\n  %s, \n  \"%s\", \n   function(result) {callback(result);}, \n   function(err) {callback(err)}\n)\n",
						WebCommandSerializer.serialize(command), uiBlockState.toString());

		Object response = ((JavascriptExecutor) WebDriverInstance.getDriver()).executeAsyncScript(javascriptStatement);
		// Errors come back through the same callback, so an error object here fails the cast with
		// ClassCastException.
		return type.cast(response);
	}

	/**
	 * Waits for all in-progress server commands to be complete (see {@link #isAllContentReady} and {@link
	 * #waitForAllContentReady} for better ways to handle waiting for generic back page load when not chasing of specific commands.
	 */
	public static void waitForCommandsToComplete() {
		waitForCommandsToComplete(15);
	}

	/**
	 * Waits for all in-progress server commands to be complete (see {@link #isAllContentReady} and {@link
	 * #waitForAllContentReady} for better ways to handle waiting for generic back page load when not chasing of specific commands.
	 * 
	 * @param timeout The maximum number of seconds to wait for the commands to complete.
	 */
	public static void waitForCommandsToComplete(int timeout) {
		String script = "return !tab.CommandController.get().e2eAutomationTestHooks.get_waitingOnCommands();";
		// A 1 ms poll re-runs the script nearly continuously until commands finish or the timeout
		// passes.
		FluentWait<WebDriver> wait = new FluentWait<>(WebDriverInstance.getDriver())
				.withTimeout(Duration.ofSeconds(timeout))
				.pollingEvery(Duration.ofMillis(1));

		ExpectedCondition<Boolean> condition = new ExpectedCondition<Boolean>() {
			public Boolean apply(WebDriver d) {
				return (boolean) ((JavascriptExecutor) d).executeScript(script);
			}
		};
		wait.until(condition);
		// A screenshot is taken only after the wait succeeds; a timeout throws before it.
		ScreenshotTestRule.captureLocalizationScreenshot();
	}

	/**
	 * Returns whether or not the CommandController considers that the page is ready for interaction (all caught up).
	 * 
	 * @return Whether or not the CommandController believes the page is ready (all caught up)
	 */
	public static boolean isAllContentReady() {
		String script = "return tab.CommandController.isAllContentReady();";
		try {
			return (boolean) ((JavascriptExecutor) WebDriverInstance.getDriver()).executeScript(script);
		} catch (WebDriverException | NullPointerException ex) {
			return false;
		}
	}

	/** Waits for the CommandController to believe that the page is ready for interaction (all caught up). */
	public static void waitForAllContentReady() {
		FluentWait<WebDriver> wait = new FluentWait<WebDriver>(WebDriverInstance.getDriver())
				.withTimeout(Duration.ofSeconds(120))
				.pollingEvery(Duration.ofMillis(20));

		// Up to 120 seconds, checked every 20 ms; errors are already turned into false by
		// isAllContentReady.
		wait.until(d -> isAllContentReady());
		ScreenshotTestRule.captureLocalizationScreenshot();
	}

	/** Returns whether or not the tab object is defined and the CommandController object is defined. */
	public static boolean isTabDefined() {
		String script = "return (typeof tab !== 'undefined' && typeof tab.CommandController !== 'undefined')";
		return (boolean) ((JavascriptExecutor) WebDriverInstance.getDriver()).executeScript(script);
	}

	/**
	 * Runs the given action and waits until the given command has been sent.
	 * 
	 * @param action The runnable to run to execute the command.
	 * @param command The command to wait for.
	 */
	public static <E extends Enum<E>> void runActionAndWaitForCommand(Runnable action, E command) {
		runActionAndWaitForCommand(action, command, 10);
	}

	/**
	 * Runs the given action and waits until the given command has been sent.
	 * 
	 * @param action The runnable to run to execute the command.
	 * @param command The command to wait for.
	 * @param timeout The maximum number of seconds to wait for the command.
	 */
	public static <E extends Enum<E>> void runActionAndWaitForCommand(Runnable action, E command, int timeout) {
		// A SecurityException is not caught and propagates to the caller.
		String commandName = null;
		try {
			commandName = getSerializedNameOfField(command);
		} catch (NoSuchFieldException e) {
			throw new UnsupportedOperationException("Can't get serialized name of command.", e);
		}
		// Attach to SendCommand to keep track of whether or not the desired command has been sent.
		String setupScript = "global.tab.CommandController.isDone = false;"
				+ "global.tab.CommandController.originalSendCommand = global.tab.CommandController.SendCommand;"
				+ "var sendHook = function sendHook(e) {"
				+ "    global.tab.CommandController.originalSendCommand(e);"
				+ "    if (e.get_displayName() == \"" + commandName + "\") {"
				+ "        global.tab.CommandController.isDone = true;"
				+ "    }"
				+ "};"
				+ "global.tab.CommandController.SendCommand = sendHook;";

		((JavascriptExecutor) WebDriverInstance.getDriver()).executeScript(setupScript);

		// The original SendCommand is restored even if the action or the wait throws.
		try {
			action.run();

			// Wait for the command to be sent.
			String waitScript = "return global.tab.CommandController.isDone;";
			FluentWait<WebDriver> wait = new FluentWait<>(WebDriverInstance.getDriver())
					.withTimeout(Duration.ofSeconds(timeout))
					.pollingEvery(Duration.ofMillis(1));

			wait.until(driver -> (boolean) ((JavascriptExecutor) driver).executeScript(waitScript));
		} finally {
			// Always clean up the send hook.
			String cleanupScript = "global.tab.CommandController.isDone = false;"
					+ "global.tab.CommandController.SendCommand = global.tab.CommandController.originalSendCommand;";
			((JavascriptExecutor) WebDriverInstance.getDriver()).executeScript(cleanupScript);
		}
	}

	/**
	 * Sets the CommandController's "all content ready" state to false. Should only be used when you are positive that there was a
	 * refresh of content that is not caused by the completion of a server command (such as the loading of a new page or certain grid
	 * actions like reordering). Use with caution.
	 * 
	 * @return Whether or not this call was successful.
	 */
	public static boolean resetAllContentReady() {
		String script = "return tab.CommandController.resetAllContentReady();";
		try {
			return (boolean) ((JavascriptExecutor) WebDriverInstance.getDriver()).executeScript(script);
		} catch (WebDriverException | NullPointerException ex) {
			return false;
		}
	}

}
