package com.elverel.test.server.vizportalUILib.perfUtils;

/**
 * The test-specific action whose rendering a PerfTestRunner measures.
 */
@FunctionalInterface
public interface IVizAction {
    /**
     * Takes no arguments, returns nothing and throws no checked exception.
     */
    void doAction();
}
