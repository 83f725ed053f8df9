/*
 * Runtime-visible field annotation naming the aria property to locate by;
 * ControlElementLocatorFactory checks it before any other strategy and passes its value to
 * AriaAttributeElementLocator.
 */
package com.elverel.test.shared.webuilib.components;

import com.elverel.test.server.vizportalUILib.utils.AriaProperties;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Aria annotation for the AriaAttributeElementLocator values of aria attributes
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface AriaAttribute {
    AriaProperties ariaAttribute();
}
