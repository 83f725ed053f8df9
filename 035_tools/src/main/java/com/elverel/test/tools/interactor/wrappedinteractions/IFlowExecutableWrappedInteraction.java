package com.elverel.test.tools.interactor.wrappedinteractions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation goes on the top of any WrappedInteractions that can be executed directly in an
 * IFlow test. The 'executableInteraction' parameter specifies what Interaction it wraps.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IFlowExecutableWrappedInteraction {
    /**
     * The class of the Interaction this wrapper produces; it is read by reflection at runtime,
     * which is why the retention is RUNTIME.
     */
    Class<?> executableInteraction();
}
