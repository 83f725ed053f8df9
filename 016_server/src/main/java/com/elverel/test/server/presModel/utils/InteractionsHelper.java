/*
 * Gathers the interactions that can run against a loaded sheet state. getValidInteractions builds
 * a SelectInteraction and a FilterInteraction from the container's application model and keeps
 * each one whose isAvailable is true. When includeScout is set, it also walks the fixed list of
 * wrapped interaction types. For each, it instantiates the type, checks its required features
 * against one ServerState built from the container, asks it for a concrete interaction and wraps
 * that in an InteractorInteraction. Skipped candidates are logged at info level, and the result
 * keeps the order select, filter, then wrapped types in list order.
 */
package com.elverel.test.server.presModel.utils;

import com.elverel.presModel.generatedObjs.ApplicationPresModel;
import com.elverel.presModel.generatedObjs.VisualPresModel;
import com.elverel.presModel.generatedObjs.ZonePresModel;
import com.elverel.test.tools.auditor.ServerPresModelContainer;
import com.elverel.test.tools.auditor.ServerState;
import com.elverel.test.tools.auditor.features.Feature;
import com.elverel.test.tools.interactor.interactions.Interaction;
import com.elverel.test.tools.interactor.wrappedinteractions.ChangeToFirstUnselectedParameterValueWrappedInteraction;
import com.elverel.test.tools.interactor.wrappedinteractions.HalfRectangleHitTestSceneWrappedInteraction;
import com.elverel.test.tools.interactor.wrappedinteractions.RenderTooltipServerWrappedInteraction;
import com.elverel.test.tools.interactor.wrappedinteractions.SelectFirstVizZoneWrappedInteraction;
import com.elverel.test.tools.interactor.wrappedinteractions.WrappedInteraction;
import com.elverel.test.tools.interactor.wrappedinteractions.select.SelectAllMarksUsingTupleIdsWrappedInteraction;
import com.elverel.test.tools.interactor.wrappedinteractions.select.SelectNoneWrappedInteraction;
import com.elverel.test.tools.interactor.wrappedinteractions.zoom.PanePanHalfwayUpRightWrappedInteraction;
import com.elverel.test.tools.interactor.wrappedinteractions.zoom.ZoomInMidRectangleWrappedInteraction;
import com.elverel.test.tools.interactor.wrappedinteractions.zoom.ZoomOutFromPointWrappedInteraction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public final class InteractionsHelper {
    /**
     * Private constructor: the class holds only static members and is never instantiated.
     */
    private InteractionsHelper() { }

    private static Logger s_logger = Logger.getLogger(InteractionsHelper.class);

    // The WrappedInteraction types that are tried when collecting all valid interactions
    private static List<Class<? extends WrappedInteraction>> s_supportedWrappedInteractionTypes = Arrays.asList(
                                                                ChangeToFirstUnselectedParameterValueWrappedInteraction.class,
                                                                HalfRectangleHitTestSceneWrappedInteraction.class,
                                                                PanePanHalfwayUpRightWrappedInteraction.class,
                                                                RenderTooltipServerWrappedInteraction.class,
                                                                SelectAllMarksUsingTupleIdsWrappedInteraction.class,
                                                                SelectFirstVizZoneWrappedInteraction.class,
                                                                SelectNoneWrappedInteraction.class,
                                                                ZoomInMidRectangleWrappedInteraction.class,
                                                                ZoomOutFromPointWrappedInteraction.class
                                                                );

    /**
     * Returns the supported WrappedInteraction types.
     *
     * @return The list of interaction types.
     */
    public static List<Class<? extends WrappedInteraction>> getWrappedInteractions() {
        // Returns the shared list itself; Arrays.asList makes it fixed-size, so add or remove
        // throws UnsupportedOperationException, but set would change what every later call tries.
        return s_supportedWrappedInteractionTypes;
    }

    /**
     * Returns the valid select and filter interactions.
     *
     * @param serverPresModelContainer  The PresModelHolder for the sheet that contains the interactions
     * @param dashboardName The name of the dashboard that the interactions must use
     * @param visualPresModels The visualPresModels that the interactions must use
     * @param zonePresModels The zonePresModels that the interactions must use
     * @return A list of interactions, or an empty list if there are none.
     */
    public static List<AbstractInteraction> getValidInteractions(ServerPresModelContainer serverPresModelContainer,
                                                                 String dashboardName, List<VisualPresModel> visualPresModels,
                                                                 ConcurrentHashMap<String, ZonePresModel> zonePresModels) {
        // Passing false skips the wrapped types, so at most the select and filter interactions
        // come back.
        return getValidInteractions(serverPresModelContainer, dashboardName, visualPresModels, zonePresModels, false);
    }

    /**
     * Returns all of the valid interactions that can be performed, including the wrapped interactions.
     *
     * @param serverPresModelContainer  The PresModelHolder for the sheet that contains the interactions
     * @param dashboardName The name of the dashboard that the interactions must use
     * @param visualPresModels The visualPresModels that the interactions must use
     * @param zonePresModels The zonePresModels that the interactions must use
     * @return A list of interactions, or an empty list if there are none.
     */
    public static List<AbstractInteraction> getAllValidInteractions(ServerPresModelContainer serverPresModelContainer,
                                                                    String dashboardName, List<VisualPresModel> visualPresModels,
                                                                    ConcurrentHashMap<String, ZonePresModel> zonePresModels) {
        // Passing true also adds the wrapped types that pass their feature check and report
        // available.
        return getValidInteractions(serverPresModelContainer, dashboardName, visualPresModels, zonePresModels, true);
    }

    /**
     * Both public variants delegate here. A null container or a blank dashboard name (null, empty
     * or only whitespace) returns the empty list without building anything; the list is an
     * ArrayList, so callers can add to it.
     */
    public static List<AbstractInteraction> getValidInteractions(ServerPresModelContainer serverPresModelContainer,
                                                                 String dashboardName, List<VisualPresModel> visualPresModels,
                                                                 ConcurrentHashMap<String, ZonePresModel> zonePresModels,
                                                                 boolean includeScout) {
        List<AbstractInteraction> validInteractions = new ArrayList<>();

        if (serverPresModelContainer == null) {
            s_logger.info("serverPresModelContainer is null, cannot construct interactions");
            return validInteractions;
        }

        if (StringUtils.isBlank(dashboardName)) {
            s_logger.info("dashboard name is null, cannot construct interactions");
            return validInteractions;
        }

        ApplicationPresModel applicationPresModel = serverPresModelContainer.getApplicationPresModel();

        // Select is tested before filter, so it comes first in the result when both are available.
        SelectInteraction select = new SelectInteraction(dashboardName, applicationPresModel, visualPresModels, zonePresModels);
        if (select.isAvailable()) {
            s_logger.info("SelectInteraction is available");
            validInteractions.add(select);
        } else {
            s_logger.info("SelectInteraction is not available");
        }

        FilterInteraction filter = new FilterInteraction(dashboardName, applicationPresModel, visualPresModels, zonePresModels);
        if (filter.isAvailable()) {
            s_logger.info("FilterInteraction is available");
            validInteractions.add(filter);
        } else {
            s_logger.info("FilterInteraction is not available");
        }
        if (includeScout) {
            // One ServerState is built and shared by every wrapped type's feature check and
            // interaction lookup.
            ServerState serverState = new ServerState(serverPresModelContainer);

            for (Class<? extends WrappedInteraction> wrappedInteractionType : getWrappedInteractions()) {
                // A reflection failure in instantiateWrappedInteraction surfaces as
                // IllegalStateException, which is not caught here and ends the whole call,
                // discarding interactions collected so far.
                WrappedInteraction wrappedInteraction = instantiateWrappedInteraction(wrappedInteractionType);

                if (wrappedInteraction == null) {
                    String message = String.format("Cannot instantiate WrappedInteraction for %s", wrappedInteractionType.getSimpleName());
                    s_logger.info(message);
                    continue;
                }
                // The feature check runs before the interaction is requested, so a type missing
                // any feature never reaches getUnderlyingInteractionWithProperties; the helper
                // logs the missing names.
                boolean hasAllRequiredFeatures = hasRequiredFeatures(wrappedInteraction, serverState);

                if (!hasAllRequiredFeatures) {
                    continue;
                }

                // The container's application model is passed along, so the InteractorInteraction
                // is built against the same model as the select and filter interactions.
                AbstractInteraction interaction = getInteractionWithProperties(wrappedInteraction, applicationPresModel, serverState);

                if (interaction == null) {
                    // Note: a log message is printed in getInteractionWithProperties()
                    continue;
                }
                // Availability is still checked on the wrapper, and an unavailable one is logged
                // and left out.
                if (interaction.isAvailable()) {
                    s_logger.info(String.format("%s is available", wrappedInteractionType.getSimpleName()));
                    validInteractions.add(interaction);
                }
                else {
                    s_logger.info(String.format("%s is not available", wrappedInteractionType.getSimpleName()));
                }
            }
        }
        return validInteractions;
    }

    /**
     * Checks every required feature type without stopping at the first gap, so the logged message
     * lists all missing names, e.g. missing types A and B give "...are not present: A B ". An
     * empty requirement list returns true and logs nothing.
     */
    private static boolean hasRequiredFeatures(WrappedInteraction wrappedInteraction, ServerState serverState) {
        boolean hasAllRequiredFeatures = true;
        StringBuilder diagnosticMessage = new StringBuilder(
                String.format("Required feature(s) for interaction %s are not present: ",
                        wrappedInteraction.getClass().getSimpleName()));

        List<Class<? extends Feature>> requiredFeatureTypes = wrappedInteraction.getRequiredFeatureTypes();

        for (Class<? extends Feature> feature : requiredFeatureTypes) {
            if (!serverState.hasFeature(feature)) {
                diagnosticMessage.append(feature.getSimpleName()).append(" ");
                hasAllRequiredFeatures = false;
            }
        }

        if (!hasAllRequiredFeatures) {
            s_logger.info(diagnosticMessage.toString());
        }
        return hasAllRequiredFeatures;
    }

    /**
     * Returns null when the wrapped interaction, or the InteractorInteraction built from it,
     * throws IllegalStateException; any other exception propagates to the caller.
     */
    private static AbstractInteraction getInteractionWithProperties(WrappedInteraction wrappedInteraction, ApplicationPresModel applicationPresModel, ServerState serverState) {
        AbstractInteraction newInteraction = null;

        try {
            Interaction interactionWithProperties = wrappedInteraction.getUnderlyingInteractionWithProperties(serverState);
            newInteraction = new InteractorInteraction(interactionWithProperties, applicationPresModel);
        }
        // Illegal state indicates that we can't construct a valid interaction in the current state.
        catch (IllegalStateException ex) {
            String message = String.format("Interaction %s is not available in the current state",
                    wrappedInteraction.getClass().getSimpleName());
            s_logger.info(message);
        }

        return newInteraction;
    }

    /**
     * Instantiate a WrappedInteraction from its Class object
     *
     * @param wrappedInteractionType The Class object corresponding to a WrappedInteraction.
     * @return The instantiated interaction.
     */
    public static WrappedInteraction instantiateWrappedInteraction(Class<? extends WrappedInteraction> wrappedInteractionType) {
        // Class.newInstance needs a no-argument constructor this code can reach; access and
        // instantiation failures are logged at error level and rethrown as IllegalStateException
        // with the cause attached.
        try {
            return wrappedInteractionType.newInstance();
        } catch (IllegalAccessException | InstantiationException ex) {
            String errorMessage = "Error instantiating the WrappedInteraction " + wrappedInteractionType.getSimpleName();
            s_logger.error(errorMessage, ex);
            throw new IllegalStateException(errorMessage, ex);
        }
    }
}
