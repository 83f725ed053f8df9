package com.elverel.test.server.webclientUILib.widgets;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

/**
 *
 * FieldContainer is a field that contains other fields within.  It represents a dimension or datasource folder
 * or a hierarchical field (which has "sub-fields").
 *
 */
public class FieldContainer extends Field {

    /**
     * Only direct children of the .dimensions section count. Fields nested deeper in
     * sub-hierarchies are excluded.
     */
    @FindBy(css = ".dimensions > .tab-schema-field")
    private List<Dimension> m_dimensions;

    @FindBy(css = ".measures > .tab-schema-field")
    private List<Measure> m_measures;

    /**
     * The whole dimensions section is the drop area, so a drop lands in the section and not next
     * to a particular field.
     */
    @FindBy(css = ".dimensions")
    private DropTarget m_dimensionsDropTarget;

    @FindBy(css = ".measures")
    private DropTarget m_measuresDropTarget;

    FieldContainer(WebElement element) {
        super(element);
    }

    /**
     * Retrieves all children of this field (i.e., fields beneath this field in a dimension or hierarchical field).
     *
     * @return The list of child fields of this field container.
     */
    public List<Field> getChildren() {
        // Dimensions come first and measures after them, each in page order. The result is a new
        // list, so changing it does not affect the container.
        List<Field> fields = new ArrayList<Field>(m_dimensions);
        fields.addAll(m_measures);
        return fields;
    }

    /**
     * Returns all child dimensional fields of this field.
     *
     * @return The dimensions beneath this field.
     */
    public List<Dimension> getDimensions() {
        // Returns the injected list itself, not a copy.
        return m_dimensions;
    }

    /**
     * Gets all child measures of this field.
     *
     * @return The measures beneath this field.
     */
    public List<Measure> getMeasures() {
        return m_measures;
    }

    /**
     * Wrapper around getDimensions() that returns the requested dimension.
     *
     * @param name
     *            The name of the dimension to get.
     * @return The Dimension requested or null if not found.
     */
    public Dimension getDimensionByName(String name) {
        // The name match is exact and case-sensitive. When two children share a name, the first in
        // page order wins.
        for (Dimension d : getDimensions()) {
            if (d.getName().equals(name)) {
                return d;
            }
        }
        return null;
    }


    /**
     * Wrapper around getMeasures() that returns the requested measure.
     *
     * @param name
     *            The name of the measure to get.
     * @return The Measure requested or null if not found.
     */
    public Measure getMeasureByName(String name) {
        for (Measure m : getMeasures()) {
            if (m.getName().equals(name)) {
                return m;
            }
        }
        return null;
    }

    /**
     * Indicates whether or not a given dimension exists within this container.
     *
     * @param name
     *            The name of the dimension to look for.
     * @return Whether or not the dimension exists.
     */
    public boolean hasDimension(String name) {
        return getDimensionByName(name) != null;
    }

    /**
     * Indicates whether or not a given measure exists within this container.
     *
     * @param name
     *            The name of the measure to look for.
     * @return Whether or not the measure exists.
     */
    public boolean hasMeasure(String name) {
        return getMeasureByName(name) != null;
    }

    /**
     * @return the measuresDropTarget
     */
    public DropTarget getMeasuresDropTarget() {
        return m_measuresDropTarget;
    }

    /**
     * @return the dimensionsDropTarget
     */
    public DropTarget getDimensionsDropTarget() {
        return m_dimensionsDropTarget;
    }
}
