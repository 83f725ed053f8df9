/*
 * Holds one underlying interaction and the features chosen for it, and lets subclasses find a
 * feature: first among the features set by the caller, then at random among matching features in
 * the state. Subclasses declare the feature types they need, fill in properties on the single
 * underlying instance from a state, and then execute it. Because that instance is reused,
 * properties set in one call remain until the next call overwrites them.
 */
package com.elverel.test.tools.interactor.wrappedinteractions;

import com.elverel.test.server.utils.RandomNumberGenerator;
import com.elverel.test.tools.auditor.State;
import com.elverel.test.tools.auditor.features.Feature;
import com.elverel.test.tools.interactor.interactions.Interaction;

import java.util.List;

import org.hamcrest.CoreMatchers;
import org.hamcrest.MatcherAssert;
import org.hamcrest.Matchers;

/**
 * The abstract base class of all interactions wraps an existing interaction, adds brains to it for life-like properties
 */
public abstract class WrappedInteraction {
    protected Interaction m_underlyingInteraction;
    /**
     * Optional; it stays null until setRequiredFeatures is called, and until then getSetFeature
     * finds nothing.
     */
    protected List<? extends Feature> m_features;

    protected WrappedInteraction(Interaction underlyingInteraction) {
        m_underlyingInteraction = underlyingInteraction;
    }

    public Interaction getUnderlyingInteraction() {
        return m_underlyingInteraction;
    }

    public void setRequiredFeatures(List<? extends Feature> features) {
        m_features = features;
    }

    /**
     * Execute the wrapped Interaction
     * @param currentState the current state
     * @return the state after the Interaction was executed
     */
    public abstract State executeWrappedInteraction(State currentState);
    
    /**
     *
     * @param currentState the current state
     * @return the underlying Interaction with actual parameters set.
     */
    public abstract Interaction getUnderlyingInteractionWithProperties(State currentState);

    public abstract List<Class<? extends Feature>> getRequiredFeatureTypes();

    protected Feature getSetFeature(Class<? extends Feature> requiredFeatureClass) {
        Feature feature = null;

        if (m_features != null && !m_features.isEmpty()) {
            for (int i = 0; i < m_features.size(); i++) {
                // Matches only the exact runtime class, not subclasses. The loop does not stop on
                // a match, so if two features share a class, the later one wins.
                if (m_features.get(i).getClass().equals(requiredFeatureClass)) {
                    feature = m_features.get(i);
                }
            }
        }
        return feature;
    }

    protected Feature getFeatureFromState(State currentState, Class<? extends Feature> desiredFeatureClass) {
        Feature feature = null;
        List<Feature> allFeatures = currentState.getFeatures(desiredFeatureClass);
        if (allFeatures.size() > 0) {
            // Uniform random pick: with three matching features, nextInt(3) yields 0, 1 or 2.
            feature = allFeatures.get(RandomNumberGenerator.getInstance().nextInt(allFeatures.size()));
        }
        return feature;
    }

    public Feature getRequiredFeature(State currentState, Class<? extends Feature> desiredFeatureClass) {
        Feature feature = getSetFeature(desiredFeatureClass);
        if (null == feature) {
            feature = getFeatureFromState(currentState, desiredFeatureClass);
        }
        // Fails with an assertion error when neither the set features nor the state supply the
        // class.
        MatcherAssert.assertThat(feature, CoreMatchers.is(Matchers.notNullValue()));

        return feature;
    }
}
