package com.elverel.test.tools.interactor.interactions;

import com.google.common.base.Joiner;
import com.elverel.test.tools.interactionlogger.InteractionLogger;

import java.util.Arrays;
import java.util.List;

/**
 * Utility class that provides methods to identify interaction categories, based on criteria defined in this class.
 */
public final class InteractionCategories {
    /**
     * Empty, so every interaction takes a screenshot when screenshots are enabled.
     */
    private static final List<Class<? extends Interaction>> NO_SCREENSHOT_INTERACTIONS = Arrays.asList();

    /**
     * Membership is by exact class, so subclasses of these are not matched.
     */
    private static final List<Class<? extends Interaction>> NO_PRE_STATE_INTERACTIONS = Arrays.asList(
        ServerLoadVizInteraction.class,
        ServerCloseApplicationInteraction.class,
        ServerRedoInteraction.class,
        ServerUndoInteraction.class,
        ServerRevertInteraction.class,
        ServerLoginInteraction.class);

    /**
     * These interactions return an empty State after execution instead of fetching one.
     */
    private static final List<Class<? extends Interaction>> NO_POST_STATE_INTERACTIONS = Arrays.asList(
        ServerCloseApplicationInteraction.class,
        ServerLoginInteraction.class
    );

    /**
     * Login and close produce no WCI metrics, so collection and the missing-metrics checks are
     * skipped for them.
     */
    private static final List<Class<? extends Interaction>> NO_WCI_METRICS_INTERACTIONS = Arrays.asList(
        ServerLoginInteraction.class,
        ServerCloseApplicationInteraction.class
    );

    /**
     * Close is excluded from the error dialog checks, so no dialog is inspected after it.
     */
    private static final List<Class<? extends Interaction>> NO_ERROR_CHECK_INTERACTIONS = Arrays.asList(
            ServerCloseApplicationInteraction.class
    );

    private static final List<Class<? extends Interaction>> NO_HAR_REQUIRED_INTERACTIONS = Arrays.asList(
            ServerCloseApplicationInteraction.class
    );

    /**
     * Empty, so no interaction is currently allowed negative times.
     */
    private static final List<Class<? extends Interaction>> MAY_REPORT_NEGATIVE_INTERACTION_TIMES = Arrays.asList();

    /**
     * Runs once on class load to record which interactions skip state fetching.
     */
    static
    {
        InteractionLogger.logInfo("The following interactions are not going to call GetState before the execution of the interaction: " + Joiner.on(" ").join(NO_PRE_STATE_INTERACTIONS), InteractionCategories.class);
        InteractionLogger.logInfo("The following interactions are not going to call GetState after the execution of the interaction: " + Joiner.on(" ").join(NO_POST_STATE_INTERACTIONS), InteractionCategories.class);
    }
    /**
     * Tells whether a screen shot needs be captured for an interaction type.
     *
     * @param interaction
     *
     * @return whether or not a screenshot needs to be captured for that interaction
     */
    public static boolean isScreenshotRequiredInteraction(final Interaction interaction) {
        return !NO_SCREENSHOT_INTERACTIONS.contains(interaction.getClass());
    }

    /**
     * Tells whether an interaction needs state information to run.
     *
     * @param interaction
     *
     * @return whether GetState is called at before runnning the interaction
     */
    public static boolean isPresStateRequiredInteraction(final Interaction interaction) {
        return !NO_PRE_STATE_INTERACTIONS.contains(interaction.getClass());
    }

    /**
     * Tells whether an interaction needs state information after running.
     *
     * @param interaction
     *
     * @return whether GetState is called after running the interaction
     */
    public static boolean isPostStateRequiredInteraction(final Interaction interaction) {
        return !NO_POST_STATE_INTERACTIONS.contains(interaction.getClass());
    }

    /**
     * Identifies all the interactions where we collect the WCI metrics
     * @param interaction
     *
     * @return whether WCI metrics are collected for the interaction
     */
    public static boolean isWCMAvailableInteraction(Interaction interaction) {
        return !NO_WCI_METRICS_INTERACTIONS.contains(interaction.getClass());
    }

    /**
     * Identifies interactions where we check for server errors. Most likely
     * there will be no error during the close interaction
     * @param interaction
     *
     * @return whether errors are checked after the interaction
     */
    public static boolean isErrorCheckRequiredInteraction(Interaction interaction) {
        return !NO_ERROR_CHECK_INTERACTIONS.contains(interaction.getClass());
    }

    /**
     * Identifies all the interactions where we collect the HAR files
     * @param interaction
     *
     * @return whether a HAR file is created for the interaction
     */
    public static boolean isHarRequiredInteraction(Interaction interaction) {
        return !NO_HAR_REQUIRED_INTERACTIONS.contains(interaction.getClass());
    }

    /**
     * Tells whether an interaction may return a negative interaction time. Positive time is required by default.
     *
     * @param interaction
     *
     * @return whether a negative interaction time is allowed
     */
    public static boolean mayReportNegativeInteractionTimes(final Interaction interaction) {
        // Inverted compared with the other checks: this is an allow-list, so it is false by
        // default.
        return MAY_REPORT_NEGATIVE_INTERACTION_TIMES.contains(interaction.getClass());
    }
}
