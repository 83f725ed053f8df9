package com.elverel.test.server.vizportalUILib.perfUtils;

/**
 * Which attribute changes end a measurement: ALL takes any change of the observed attribute, ADD
 * only the change that adds valueOfTheChange to it, REMOVE only the change that removes it.
 */
public class PerfAttributeChangeConfiguration {
    public enum AttributeValueChangeMode {
        ALL, ADD, REMOVE
    }

    private final AttributeValueChangeMode m_attributeValueChangeMode;
    private final String m_valueOfTheChange;

    /**
     * Any change of the attribute ends the measurement.
     */
    public PerfAttributeChangeConfiguration() {
        // ALL needs no value, so the value is null.
        this(AttributeValueChangeMode.ALL, null);
    }

    /**
     * Neither argument is checked; a null value is stored as it is, even for ADD and REMOVE.
     */
    public PerfAttributeChangeConfiguration(AttributeValueChangeMode attributeValueChangeMode, String valueOfTheChange) {
        m_attributeValueChangeMode = attributeValueChangeMode;
        m_valueOfTheChange = valueOfTheChange;
    }

    public AttributeValueChangeMode getAttributeValueChangeMode() {
        return m_attributeValueChangeMode;
    }

    public String getValueOfTheChange() {
        return m_valueOfTheChange;
    }
}
