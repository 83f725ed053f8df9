package com.elverel.test.server.vizportalUILib.utils;

/**
 * Defines the Aria attributes which are frequently used for connecting a widget element to an offscreen element that contains
 * the widget's runtime DOM content.
 */
public enum AriaProperties
{
    ARIA_CONTROLS("aria-controls"),
    ARIA_OWNS("aria-owns");

    /**
     * toString returns this attribute name, which callers pass straight to getAttribute.
     */
    private String m_ariaProperty;

    AriaProperties(String ariaProperty)
    {
        m_ariaProperty = ariaProperty;
    }

    @Override
    public String toString()
    {
        return m_ariaProperty;
    }
}
