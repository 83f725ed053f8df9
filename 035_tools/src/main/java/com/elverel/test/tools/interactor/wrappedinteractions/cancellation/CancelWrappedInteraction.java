package com.elverel.test.tools.interactor.wrappedinteractions.cancellation;

import com.elverel.commands.generatedObjs.Vizqlserver.CancelOnNthCheckCommand;
import com.elverel.commands.generatedObjs.Vizqlserver.CountCancelChecksCommand;
import com.elverel.commands.generatedObjs.Vizqlserver.CreateTestCancelManagerCommand;
import com.elverel.commands.generatedObjs.Vizqlserver.RestoreCancelManagerCommand;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.tools.auditor.State;
import com.elverel.test.tools.interactionlogger.InteractionLogger;
import com.elverel.test.tools.interactor.interactions.Interaction;
import com.elverel.test.tools.interactor.interactions.InteractionLibrary;
import com.elverel.test.tools.interactor.interactions.RevertInteraction;
import com.elverel.test.tools.interactor.wrappedinteractions.WrappedInteraction;

import java.util.Random;

import org.openqa.selenium.JavascriptExecutor;

/**
 * Wrapped interactions that execute vizQL commands needed for mimicking cancellation testing in target commands
 */
public abstract class CancelWrappedInteraction extends WrappedInteraction {
    /**
     * Set by the first, uncancelled run and used as the exclusive bound of the random cancel
     * index.
     */
    private int m_numCancelChecks = 0;

    public CancelWrappedInteraction(Interaction underlyingInteraction) {
        super(underlyingInteraction);
    }

    /**
     * Return the vizQL command name to be cancelled by this wrapped interaction
     * Used to create a test cancel manager
     * @return the command name to be cancelled
     */
    public abstract String getSrvCommandName();

    /**
     * Return the vizQL command namespace to be cancelled by this wrapped interaction
     * Used to create a test cancel manager
     * @return the command namespace to be cancelled
     */
    public abstract String getSrvCommandNamespace();

    /**
     * Perform in-order cancellation test using only vizQL commands and a JavaScript test hook.
     *
     * Step 1) Perform command once without cancelling it. While doing this, count the number of cancellation points
     * Step 2) Perform the command again after doing a reverting action to reset the state of the document.
     *         While doing this, randomly select a cancellation point and cancel based on that point.
     *
     * @param currentState the current state
     * @return the state after the second execution
     */
    @Override
    public State executeWrappedInteraction(final State currentState) {
        // The test cancel manager must exist before the first run, or no cancel checks would be
        // counted for the target command.
        createTestCancelManager();

        // First, count cancel points then revert
        State newState = getUnderlyingInteractionWithProperties(currentState).execute(currentState);
        // Counting must happen before the revert, since it reports the checks hit by the run just
        // finished.
        countCancelChecks();
        // Reverting resets the document so that the second run starts from the same point as the
        // first.
        InteractionLibrary.getPlatformSpecificInteraction(RevertInteraction.class).execute();

        // Now, set a random cancellation point then execute again
        setRandomCancelPoint();
        // Properties are rebuilt from the original state, which the revert has restored.
        newState = getUnderlyingInteractionWithProperties(currentState).execute(currentState);
        // The cancel manager is restored only inside this method, so an exception earlier leaves
        // the test manager installed.
        performCancellation();

        return newState;
    }

    private void createTestCancelManager() {
        final CreateTestCancelManagerCommand createCommand = new CreateTestCancelManagerCommand()
                .setSrvCommandName(getSrvCommandName()).setSrvCommandNamespace(getSrvCommandNamespace());
        ServerCommandWrapper.executeServerCommand(createCommand, ServerCommandWrapper.CCUIBlocking.immediately);
        ServerCommandWrapper.waitForCommandsToComplete();
    }

    private void countCancelChecks() {
        final CountCancelChecksCommand countCommand = new CountCancelChecksCommand();
        // The server returns a Long; the narrowing cast assumes the count fits in an int.
        m_numCancelChecks = (int) (long) ServerCommandWrapper.executeServerCommand(countCommand,
                ServerCommandWrapper.CCUIBlocking.immediately, Long.class);
        ServerCommandWrapper.waitForCommandsToComplete();
        InteractionLogger.logInfo("CancelWrappedInteraction: Number of cancellation checks detected = "
                + m_numCancelChecks, this.getClass());
    }

    private void setRandomCancelPoint() {
        // A fresh unseeded Random, unlike the shared generator in WrappedInteraction, so the
        // chosen point cannot be reproduced from a seed.
        final Random rand = new Random();
        // nextInt throws IllegalArgumentException when the count is 0, so the command must pass at
        // least one cancel check. With 5 checks, the index is drawn from 0 to 4.
        final int targetCancelCheck = rand.nextInt(m_numCancelChecks);
        InteractionLogger.logInfo("CancelWrappedInteraction: Target cancel check = " + targetCancelCheck,
                this.getClass());
        final CancelOnNthCheckCommand cancelCommand = new CancelOnNthCheckCommand()
                .setCancelCheckIndex(targetCancelCheck);
        ServerCommandWrapper.executeServerCommand(cancelCommand, ServerCommandWrapper.CCUIBlocking.immediately);
        ServerCommandWrapper.waitForCommandsToComplete();
    }

    private void performCancellation() {
        // Namespace and name must match those given to the cancel manager, or the hook targets a
        // different command.
        final String urlHook = String.format("tab.CommandController.get().e2eAutomationTestHooks."
                + "cancelRunningCommand(\"%s\", \"%s\")", getSrvCommandNamespace(), getSrvCommandName());
        ((JavascriptExecutor) WebDriverInstance.getDriver()).executeScript(urlHook);
        ServerCommandWrapper.waitForCommandsToComplete();

        // Restore old cancel manager and wait for any pending requests to ensure clean shutdown
        final RestoreCancelManagerCommand restoreCommand = new RestoreCancelManagerCommand();
        ServerCommandWrapper.executeServerCommand(restoreCommand, ServerCommandWrapper.CCUIBlocking.immediately);
        ServerCommandWrapper.waitForCommandsToComplete();
    }
}
