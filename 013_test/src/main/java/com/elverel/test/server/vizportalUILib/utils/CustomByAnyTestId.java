/*
 * Runtime-visible field annotation holding one test-id value; CustomElementLocatorFactory reads it
 * reflectively and builds an AnyTestIdElementLocator from it.
 */
package com.elverel.test.server.vizportalUILib.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface CustomByAnyTestId
{
	String value();
}
