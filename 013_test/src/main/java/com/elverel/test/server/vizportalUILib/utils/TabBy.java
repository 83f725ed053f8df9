/*
 * Builds Selenium CSS attribute selectors from an attribute name, a value and a CssMatchType. Each
 * named helper fixes the attribute name, rejects a null value with its own message and passes on
 * to attribute(name, value, matchType). The one-argument overloads default to CssMatchType.EQUALS.
 */
package com.elverel.test.server.vizportalUILib.utils;

import org.openqa.selenium.By;

/**
 * Builds CSS selectors on test id attributes.
 */
public class TabBy
{

    /**
     * Finds elements by the value of their data-tb-test-id attribute.
     */
    public static By dataTbTestId(final String dataTestIdValue, final CssMatchType matchType)
    {
        final String attribute = "data-tb-test-id";
        // Checked here as well as in attribute, so that the exception names the specific
        // attribute.
        if (dataTestIdValue == null)
        {
            throw new IllegalArgumentException("Cannot find elements when the data-tb-test-id value is null.");
        }
        return attribute(attribute, dataTestIdValue, matchType);
    }

    /**
     * Finds elements by the value of their data-tb-test-id attribute.
     */
    public static By dataTbTestId(final String dataTestIdValue)
    {
        return dataTbTestId(dataTestIdValue, CssMatchType.EQUALS);
    }

    public static By dataTestId(final String dataTestIdValue)
    {
        return dataTestId(dataTestIdValue, CssMatchType.EQUALS);
    }

    public static By tbTestId(final String tbTestIdValue, final CssMatchType matchType)
    {
        final String attribute = "tb-test-id";
        if (tbTestIdValue == null)
        {
            throw new IllegalArgumentException("Cannot find elements when the tb-test-id value is null.");
        }
        return attribute(attribute, tbTestIdValue, matchType);
    }

    public static By tbTestId(final String tbTestIdValue)
    {
        return tbTestId(tbTestIdValue, CssMatchType.EQUALS);
    }


    /**
     * Finds elements by the value of their data-test-id attribute.
     */
    public static By dataTestId(final String dataTestIdValue, final CssMatchType matchType)
    {
        final String attribute = "data-test-id";
        if (dataTestIdValue == null)
        {
            throw new IllegalArgumentException("Cannot find elements when the data-test-id value is null.");
        }
        return attribute(attribute, dataTestIdValue, matchType);
    }

    public static By attribute(String attributeName, String attributeValue, final CssMatchType matchType)
    {
        if (attributeName == null || attributeValue == null)
        {
            throw new IllegalArgumentException("Cannot find elements when the attribute or value is null.");
        }
        // For example, attribute("data-test-id", "save", EQUALS) yields [data-test-id, then the
        // text of EQUALS.toString(), then "save" in double quotes, then ]. The match type alone
        // therefore picks the CSS operator, and the value is inserted exactly as given.
        return By.cssSelector(String.format("[%s" + matchType.toString() + "\"%s\"]", attributeName, attributeValue));
    }

    public static By attribute(String attributeName, String attributeValue)
    {
        return attribute(attributeName, attributeValue, CssMatchType.EQUALS);
    }
}
