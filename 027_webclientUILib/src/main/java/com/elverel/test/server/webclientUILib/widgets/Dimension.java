package com.elverel.test.server.webclientUILib.widgets;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

/**
 * Represents a dimension (can be a plain field or a grouping) in the list
 */
public class Dimension extends Field {
    
    /**
     * Nested schema fields found under this element; a plain field yields an empty list.
     */
    @FindBy(className = "tab-schema-field")
    private List<Dimension> m_childrenElements;
    
    Dimension(WebElement element) {
        super(element);
    }

    public List<Dimension> getChildren() {
        return m_childrenElements;
    }

    /**
     * Names come back in on-page order; an empty list means no children.
     */
    public List<String> getChildNames() {
        List<String> childNames = new ArrayList<String>();
        for (Dimension child : getChildren()) {
            childNames.add(child.getName());
        }
        return childNames;
    }

    /**
     * Gets the child dimension with this name in the hierarchy
     *
     * @param name name of the child dimension to query for
     */
    public Dimension getChildByName(String name) {
        // Returns the first exact, case-sensitive name match, or null when none is found.
        for (Dimension d : getChildren()) {
            if (d.getName().equals(name)) {
                return d;
            }
        }
        return null;
    }

}
