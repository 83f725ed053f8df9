/*
 * Runtime field annotation whose value CustomElementLocator turns into a CSS selector on the
 * tb-test-id attribute.
 */
package com.elverel.test.server.vizportalUILib.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(value = ElementType.FIELD)
public @interface CustomByTbTestId
{
    String value();
}
