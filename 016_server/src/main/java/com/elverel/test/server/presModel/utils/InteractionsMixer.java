package com.elverel.test.server.presModel.utils;

import com.elverel.test.server.perfLib.PerfTestConfig;
import com.elverel.test.tools.interactor.wrappedinteractions.WrappedInteraction;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.log4j.Logger;
import org.json.JSONObject;

/**
 * Helper class to consider weighting of interactions.
 * <p>
 * The weighting is read from the configured JSON interactions mix:<br>
 * String interactionsMix = "{\"InteractionName\" : weight, \"AnotherInteractionName\": weight}<br><br>
 * where:<br><br>
 * 0 means never run the interaction (also used when an interaction is not listed),<br>
 * a higher weight gives the interaction a proportionally higher chance of being chosen.
 * <p>
 * An interaction is chosen at random with a probability of its weight divided by
 * the sum of the weights of all available interactions.
 */
public final class InteractionsMixer {
    /**
     * The static initializer calls getInstance, so the weights are read from PerfTestConfig as
     * soon as this class is loaded.
     */
    private static Logger s_logger = Logger.getLogger(InteractionsMixer.class);

    private static Map<String, Integer> s_interactionWeights;
    private static InteractionsMixer s_interactionsMixer;

    static {
        getInstance();
    }

    private InteractionsMixer() {
    }

    /**
     * Synchronized so the single instance is created and its weights read only once, even when
     * called from several threads.
     */
    public synchronized static InteractionsMixer getInstance() {
        if (s_interactionsMixer == null) {
            s_interactionsMixer = new InteractionsMixer();
            s_interactionsMixer.initializeWeightingInfo();
        }

        return s_interactionsMixer;
    }

    private void initializeWeightingInfo() {
        String interactionsMix = PerfTestConfig.getInstance().interactionsMix();
        // With no mix configured the weight map stays null, and any later weight lookup fails on
        // it.
        if (interactionsMix == null) {
            s_logger.info("No interactions mix is configured");
            return;
        }
        s_logger.info(String.format("Configured interactionsMix=%s", interactionsMix));

        // A malformed mix string makes this throw, and the failure surfaces from class loading.
        JSONObject interactionWeightings = new JSONObject(interactionsMix);

        // Initialize weighting scheme per interaction
        s_interactionWeights = new HashMap<String, Integer>();

        // All other interactions exist as WrappedInteraction objects.
        // Loop through all available interactions:
        for (Class<? extends WrappedInteraction> wrappedInteractionClass : InteractionsHelper.getWrappedInteractions()) {

            // Skip over wrapped interaction classes that cannot be instantiated
            WrappedInteraction wrappedInteraction;
            try {
                wrappedInteraction = InteractionsHelper.instantiateWrappedInteraction(wrappedInteractionClass);
            } catch (Exception ex) {
                s_logger.error(String.format("Could not instantiate wrapped interaction class %s", wrappedInteractionClass.getSimpleName()));
                // An interaction whose class cannot be instantiated gets no map entry, so it
                // always counts as weight 0.
                continue;
            }

            // Make sure to add this wrapped interaction's underlying interaction to the list of weighted interactions
            String interaction = wrappedInteraction.getUnderlyingInteraction().getFriendlyName();
            addWeightedInteraction(interaction, interactionWeightings);
        }
        
        // Additionally, the <FilterInteraction> and <SelectInteraction> 
        // who are not "WrappedInteractions" need to be added so they can
        // get a weight that is not 0, otherwise the tool outright
        // ignores them.
        
        for(String legacyInteractionName : Arrays.asList("FilterInteraction", "SelectInteraction"))
        {
        	addWeightedInteraction(legacyInteractionName, interactionWeightings);
        }
    }

    /**
     * A value that does not parse as an int, such as 2.5, throws NumberFormatException; a repeated
     * name keeps the last weight put.
     */
    private static void addWeightedInteraction(String interactionName, JSONObject interactionWeightings) {
        int interactionWeight = 0;

        // Interactions not listed in the mix get a weighting of 0
        if (interactionWeightings.has(interactionName)) {
            Object weightingObj = interactionWeightings.get(interactionName);
            interactionWeight = Integer.parseInt(weightingObj.toString());
        }

        s_logger.info(String.format("Interaction %s is configured at %d", interactionName, interactionWeight));
        s_interactionWeights.put(interactionName, interactionWeight);
    }

    /**
     * Matching is by substring over a HashMap with no fixed order, so a name that contains two
     * configured keys may get either key's weight.
     */
    private int getWeightingForInteraction(String interaction) {
        int weighting = 0; // Default to "never run this interaction". Note that if "interaction" does not match "interactionClass", this will result in 0 for the weight contribution towards the sum
        for (String interactionClass : s_interactionWeights.keySet()) {
            if (interaction.contains(interactionClass)) {
                // Found matching interaction. Get its weight
                weighting = s_interactionWeights.get(interactionClass);
                break;
            }
        }
        return weighting;
    }

    /**
     * Throws IllegalArgumentException from nextInt when the summed weight is 0, including for an
     * empty list.
     */
    public AbstractInteraction getNextWeightedInteraction(List<AbstractInteraction> availableInteractions) {
        // Sum up the weights of all allowed interactions
        // For example, if able to pick from the list of:
        // <FilterInteraction> <=> 0,
        // <HighlightInInteraction> <=> 15,
        // <MouseOverInteraction> <=> 0,
        // <ScrollActivityInteraction> <=> 0,
        // ExecuteCaptionCommand <=> 4014
        // the result would be: 4029 
        int totalWeight = 0;
        for (int i = 0; i < availableInteractions.size(); i++) {
            totalWeight += getWeightingForInteraction(availableInteractions.get(i).getInteractionName());
        }

        // Pick a random number from 0 to the total weight (non-inclusive)
        Random randomInteractWeighted = new Random();
        // randomWeight lies in [0, totalWeight); with weights 0, 15, 0 and 4014, the values 0 to
        // 14 pick the second entry and 15 to 4028 pick the last.
        int randomWeight = randomInteractWeighted.nextInt(totalWeight);

        // Iterate through the list of allowed interactions to find the index where we land
        int randIndex = 0;
        int runningWeight = 0;
        for (int i = 0; i < availableInteractions.size(); i++) {
            int thisInteractionWeight = getWeightingForInteraction(availableInteractions.get(i).getInteractionName());

            runningWeight += thisInteractionWeight;

            // The chosen interaction is the first one whose running weight exceeds the random number
            if (runningWeight > randomWeight) {
                randIndex = i;
                break;
            }
        }

        return availableInteractions.get(randIndex);
    }
}
