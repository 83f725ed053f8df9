/*
 * Runtime-visible field annotation whose value, paired with the data-tb-test-id attribute name,
 * becomes the CSS selector used by DataTestIdElementLocator.
 */
package com.elverel.test.server.vizportalUILib.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface CustomByDataTestId
{
	public final static String ATTRIBUTE_NAME = "data-tb-test-id";

	String value();
}
