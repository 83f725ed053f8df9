package com.elverel.test.tools.interactor.interactions;

import java.util.Comparator;

/**
 * Comparator to allow for Interactions to be compared by their class type.
 */
public class InteractionClassComparator implements Comparator<Class<? extends Interaction>> {
    @Override
    public int compare(Class<? extends Interaction> i1, Class<? extends Interaction> i2) {
        // Compares simple names only, so classes with equal simple names in different packages
        // compare as equal.
        return i1.getSimpleName().compareTo(i2.getSimpleName());
    }
}
