/*
 * Represents a measure field in the schema, whose nested tab-schema-field elements are wrapped as
 * child Measures.
 */
package com.elverel.test.server.webclientUILib.widgets;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

public class Measure extends Field {

    @FindBy(className = "tab-schema-field")
    private List<Measure> m_childrenElements;

    Measure(WebElement element) {
        super(element);
    }

    public List<Measure> getChildren() {
        return m_childrenElements;
    }

    public List<String> getChildNames() {
        List<String> childNames = new ArrayList<>();

        // Names are collected in the order the child elements were found.
        for (Measure child : getChildren()) {
            childNames.add(child.getName());
        }

        return childNames;
    }
}
