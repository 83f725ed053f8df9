package com.elverel.test.server.testCategories;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Allows TCM metadata to be attached to a UI test method.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface TcmAttributes {
    /**
     * The id to use as the case id (DONT use <code>TC-</code> as a prefix).
     */
    String id() default "";

    /**
     * The owner of the test
     */
    String owner() default "";

    /**
     * The priority of the test
     */
    String priority() default "";
}
