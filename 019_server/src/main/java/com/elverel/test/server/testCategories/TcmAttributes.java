/*
 * Declares a runtime-visible annotation that attaches test metadata strings to methods or classes;
 * every element defaults to an empty string, so any can be omitted.
 */
package com.elverel.test.server.testCategories;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.METHOD, ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface TcmAttributes {

    String id() default "";
    String owner() default "";
    String priority() default "";
    String developmentTeamName() default "";
    String featureTeamName() default "";

}
