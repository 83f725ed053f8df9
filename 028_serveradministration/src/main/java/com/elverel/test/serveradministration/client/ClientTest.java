package com.elverel.test.serveradministration.client;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Indicates if this test can be automated against a real server
 * in the lab, or part of the server-manager build, or both.
 *
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ClientTest
{
    /**
     * Possible values for test runs.  Unless noted otherwise, tests
     *  should use the Any setting.
     */
    TestMode value();
}
