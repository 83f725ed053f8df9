package com.elverel.test.server.webclientUILib.containers;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;

import org.apache.log4j.Logger;

public abstract class ContainerBase {
    protected static Logger s_logger = Logger.getLogger(ContainerBase.class);

    /**
     * Returns the widget class that matches the current platform for the given base class.
     */
    protected <T> T getPlatformSpecificWidget (Class<T> baseWidgetClass) {
        return PageObjectUtilities.getPlatformSpecificWidget(baseWidgetClass);
    }
}
