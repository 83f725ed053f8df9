package com.elverel.test.tools.interactor.interactions;

import com.elverel.test.scout.configuration.ScoutExecutionSettings;
import com.elverel.test.tools.interactionlogger.InteractionLogger;

/**
 * Static collection of Tableau Interactions.
 */
public class InteractionLibrary {
    /** The prefix for Server Interaction implementations */
    private static String s_serverInteractionPrefix = "Server";

    /**
     * This is useful to only return the Interaction that is relevant to the Platform that is currently being tested.  Thus,
     * a ServerFooInteraction should only be returned in Server contexts, or else null.
     *
     * @param baseInteractionType - A friendly base Interaction Name.  Not Platform-specfic.
     *
     * @return a template Interaction to run against the Platform.  May return null when an Interaction is not supported.
     */
    public static <T extends Interaction> T getPlatformSpecificInteraction(Class<T> baseInteractionType) {
        T interaction = null;
        String platformPrefix = "";
        // Always the Server prefix, whatever platform is configured.
        platformPrefix = s_serverInteractionPrefix;

        // Build the platform specific class name of the interaction
        String childInteractionClassName = getChildInteractionClassName(baseInteractionType, platformPrefix);

        try {
            // Needs a public no-argument constructor; the cast is unchecked and only fails when
            // the result is used.
            interaction = (T) Class.forName(childInteractionClassName).newInstance();
        } catch (ClassNotFoundException ex) {
            String errorMessage = "Interaction " + baseInteractionType.getSimpleName() +
                    " not supported on platform " + ScoutExecutionSettings.getInstance().getPlatform();
            InteractionLogger.logWarning(errorMessage, ex, InteractionLibrary.class);
        } catch (InstantiationException | IllegalAccessException ex) {

            String errorMessage = "Exception occurred while trying to get platform specific interaction";
            InteractionLogger.logError(errorMessage, ex, InteractionLibrary.class);
            throw new IllegalStateException(errorMessage, ex);
        }

        return interaction;
    }

    private static <T extends Interaction> String getChildInteractionClassName(final Class<T> baseInteractionType, final String platformPrefix) {
        // Replaces the simple name inside the full name, e.g. pkg.UndoInteraction becomes
        // pkg.ServerUndoInteraction; a package segment equal to the simple name would also be
        // replaced.
        return baseInteractionType.getName().replace(baseInteractionType.getSimpleName(),
                String.format("%s%s", platformPrefix, baseInteractionType.getSimpleName()));
    }
}
