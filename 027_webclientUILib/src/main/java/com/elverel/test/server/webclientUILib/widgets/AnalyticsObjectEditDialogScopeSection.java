/*
 * Page object for the scope toggles in an edit dialog pane, switching between table, pane and cell
 * scope and reading which one is selected. changeScope clicks the matching toggle element and
 * waits for the viz to load, while getSelectedScope maps the selected toggle's class attribute
 * back to an enum value.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.webuilib.components.Control;

import org.apache.commons.lang3.NotImplementedException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

public class AnalyticsObjectEditDialogScopeSection extends Control {

    public static final String LOCATOR = "tab-scopeWrapper";

    public enum AnalyticsObjectScope {
        TABLE,
        PANE,
        CELL
    }

    @FindBy(className = "per-table")
    private WebElement m_tableToggle;

    @FindBy(className = "per-pane")
    private WebElement m_paneToggle;

    @FindBy(className = "per-cell")
    private WebElement m_cellToggle;

    /**
     * The first element with the tabSelected class under the section root.
     */
    @FindBy(className = "tabSelected")
    private WebElement m_selectedToggle;

    public AnalyticsObjectEditDialogScopeSection(WebElement rootElement) {
        super(rootElement);
    }

    /**
     * A null scope throws NullPointerException at the switch, before any click.
     */
    public AnalyticsObjectEditDialogScopeSection changeScope(AnalyticsObjectScope scope) {
        switch (scope) {
        case TABLE:
            m_tableToggle.click();
            break;
        case PANE:
            m_paneToggle.click();
            break;

        case CELL:
            m_cellToggle.click();
            break;
        default:
            throw new NotImplementedException(String.format("Unsupported AnalyticsObjectScope type: %s", scope));
        }
        CommonVizContainer.waitForVizToLoad();
        return this;
    }

    /**
     * Checks values in enum order against the class attribute, building names such as per-pane
     * from PANE. The first contained name wins, and no match throws IllegalStateException.
     */
    public AnalyticsObjectScope getSelectedScope() {
        String scopeClassFormat = "per-%s";
        AnalyticsObjectScope selectedScope = null;
        String classText = m_selectedToggle.getAttribute("class");
        for (AnalyticsObjectScope scope : AnalyticsObjectScope.values()) {
            if (classText.contains(String.format(scopeClassFormat, scope.toString().toLowerCase()))) {
                selectedScope = scope;
                break;
            }
        }

        if (selectedScope == null) {
            throw new IllegalStateException("Failed to get the selected scope.");
        }

        return selectedScope;
    }
}
