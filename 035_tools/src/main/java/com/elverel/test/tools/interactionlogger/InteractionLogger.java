package com.elverel.test.tools.interactionlogger;

import com.elverel.test.tools.interactor.interactions.Interaction;
import com.elverel.test.tools.logmanager.BaseLogger;

import org.apache.commons.lang3.StringUtils;

/**
 * 
 * This class wraps the BaseLogger calls from the Interactor, so the rest of the
 * calls in Interactor do not need a direct dependency on the BaseLogger
 * 
 */
public class InteractionLogger extends BaseLogger {

    /**
     * Logs that the interaction is about to execute, or that its
     * pre-requisites are not met
     * 
     * @param interaction The interaction being executed
     * @param hasPrerequisiteMet Whether the interaction's pre-requisites are met
     */
    public static void logPreExecutionInfo(Interaction interaction, boolean hasPrerequisiteMet) {
        String msg = "";
        // The simple class name, not the fully qualified one, is what appears in the message, so
        // interactions with the same simple name in different packages log identically.
        String interactionName = interaction.getClass().getSimpleName();

        if (!hasPrerequisiteMet) {
            msg = "Pre-requisites are not met for " + interactionName + "...";
        } else {
            msg = "Executing interaction: " + interactionName + "...";
        }
        // Logged against the interaction's own class rather than this logger, so the entry is
        // attributed to the interaction type.
        BaseLogger.logInfo(msg, interaction.getClass());
    }

    /**
     * Logs the outcome of an interaction that has executed
     * 
     * @param interaction The executed interaction
     */
    public static void logPostExecutionInfo(Interaction interaction) {
        String msg = "";
        String interactionName = interaction.getClass().getSimpleName();
        // An interaction that never ran logs nothing here; the pre-execution message is the only
        // record of it.
        if (interaction.hasExecuted()) {
            // An empty or null error message counts as success, so an interaction that fails
            // without setting a message is reported as successful.
            if (StringUtils.isEmpty(interaction.getErrorMessage())) {
                msg = interactionName + " executed successfully ...";
            } else {
                msg = interactionName + " failed execution. Error: " +
                        interaction.getErrorMessage();
            }
            // Both outcomes are logged at info level, including failures.
            BaseLogger.logInfo(msg, interaction.getClass());
        }
    }

    /**
     * @see BaseLogger#logInfo(String, Class)
     */
    public static void logInfo(String msg, Class<?> type) {
        BaseLogger.logInfo(msg, type);
    }

    /**
     * @see BaseLogger#logWarning(String, Class)
     */
    public static void logWarning(String msg, Class<?> type) {
        BaseLogger.logWarning(msg, type);
    }

    /**
     * @see BaseLogger#logWarning(String, Throwable, Class)
     */
    public static void logWarning(String msg, Throwable ex, Class<?> type) {
        BaseLogger.logWarning(msg, ex, type);
    }

    /**
     * @see BaseLogger#logError(String, Throwable, Class)
     */
    public static void logError(String msg, Throwable ex, Class<?> type) {
        BaseLogger.logError(msg, ex, type);
    }

    /**
     * @see BaseLogger#logError(String, Class)
     */
    public static void logError(String msg, Class<?> type) {
        BaseLogger.logError(msg, type);
    }

    /**
     * @see BaseLogger#logFatalError(String, Throwable, Class)
     */
    public static void logFatalError(String msg, Throwable ex, Class<?> type) {
        BaseLogger.logFatalError(msg, ex, type);
    }

    /**
     * @see BaseLogger#logDebugInfo(String, Class)
     */
    public static void logDebugInfo(String msg, Class<?> type) {
        BaseLogger.logDebugInfo(msg, type);
    }

    /**
     * @see BaseLogger#logDebugWarning(String, Class)
     */
    public static void logDebugWarning(String msg, Class<?> type) {
        BaseLogger.logDebugWarning(msg, type);
    }

    /**
     * @see BaseLogger#logDebugWarning(String, Throwable, Class)
     */
    public static void logDebugWarning(String msg, Throwable ex, Class<?> type) {
        BaseLogger.logDebugWarning(msg, ex, type);
    }

    /**
     * @see BaseLogger#logDebugError(String, Throwable, Class)
     */
    public static void logDebugError(String msg, Throwable ex, Class<?> type) {
        BaseLogger.logDebugError(msg, ex, type);
    }

    /**
     * @see BaseLogger#logDebugError(String, Class)
     */
    public static void logDebugError(String msg, Class<?> type) {
        BaseLogger.logDebugError(msg, type);
    }

    /**
     * @see BaseLogger#logFatalError(String, Throwable, Class)
     */
    public static void logDebugFatalError(String msg, Throwable ex, Class<?> type) {
        // This delegates to the non-debug fatal call, so it logs whether or not debug logging is
        // in effect.
        BaseLogger.logFatalError(msg, ex, type);
    }
}
