/*
 * Runtime-visible field annotation holding a test-id value; CustomElementLocatorFactory passes
 * that value to a TestIdElementLocator for the annotated field.
 */
package com.elverel.test.server.vizportalUILib.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface CustomByTbTestId
{
	public final static String ATTRIBUTE_NAME = "tb-test-id";

	String value();
}
