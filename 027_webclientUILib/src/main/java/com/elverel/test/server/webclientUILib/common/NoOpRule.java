package com.elverel.test.server.webclientUILib.common;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;

/**
 * Use this rule as a no-op implementation of a JUnit test rule.
 */
public class NoOpRule implements TestRule {

    /**
     * Returns the given statement unchanged, so the test runs exactly as it would without this
     * rule.
     */
    @Override
    public Statement apply(final Statement base, final Description description) {
        return base;
    };
}
