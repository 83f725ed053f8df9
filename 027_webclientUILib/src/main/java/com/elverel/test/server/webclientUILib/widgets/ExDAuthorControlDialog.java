/*
 * Models the ExD author control dialog as a Control rooted at the element whose data-tb-test-id is
 * the dialog floater id. Its fields are bound through TabFindBy test ids. The getters return the
 * bound elements unchanged so callers can inspect or click them. invokeCloseButton is the only
 * action the class performs itself.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.CssMatchType;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

/**
 * Represents an author control dialog model
 */
public class ExDAuthorControlDialog extends Control {

    /**
     * Main locator
     */
    private static final By S_LOCATOR = By.cssSelector("[data-tb-test-id='ExD-AuthorControlDialog-Dialog-Floater']"); //web

    /**
     * Dialog title bar
     */
    @TabFindBy(dataTbTestId = "ExD-AuthorControlDialog-Dialog-TitleBar")
    private WebElement m_titleBar;
    /**
     * Close button
     */
    @TabFindBy(dataTbTestId = "ExD-AuthorControlDialog-Dialog-CloseButton")
    private WebElement m_closeButton;
    /**
     * Tab panels
     */
    @TabFindBy(dataTbTestId = "ExD-AuthorControlDialog-ControlTabs-tabpanel", matchType = CssMatchType.BEGINS_WITH)
    private List < WebElement > m_controlTabs; //There could be multiple tabs, one per knob in the explainable measure
    /**
     * Fields panel
     */
    @TabFindBy(dataTbTestId = "ExD-AuthorControlDialog-FieldsPanel")
    private WebElement m_fieldsPanel;
    /**
     * Fields dropdown
     */
    @TabFindBy(dataTbTestId = "ExD-AuthorControlDialog-IncludeDropdown", matchType = CssMatchType.BEGINS_WITH)
    private List < WebElement > m_fields;
    /**
     * Fields description
     */
    @TabFindBy(dataTbTestId = "ExD-AuthorControlDialog-FieldsDescription")
    private WebElement m_fieldsDescription;
    /**
     * All-No button
     */
    @TabFindBy(dataTbTestId = "ExD-AuthorControlDialog-AllNo-Button")
    private WebElement m_allNoButton;
    /**
     * Reset button
     */
    @TabFindBy(dataTbTestId = "ExD-AuthorControlDialog-Reset-Button")
    private WebElement m_resetButton;
    /**
     * Types panel
     */
    @TabFindBy(dataTbTestId = "ExD-AuthorControlDialog-TypesPanel")
    private WebElement m_typesPanel;
    /**
     * Type rows
     */
    @TabFindBy(dataTbTestId = "ExD-AuthorControlDialog-TypeRow-Label", matchType = CssMatchType.BEGINS_WITH)
    private List < WebElement > m_types;
    /**
     * Types description
     */
    @TabFindBy(dataTbTestId = "ExD-AuthorControlDialog-TypesDescription")
    private WebElement m_typesDescription;
    /**
     * Cancel button
     */
    @TabFindBy(dataTbTestId = "ExD-AuthorControlDialog-Cancel-Button")
    private WebElement m_cancelButton;
    /**
     * OK button
     */
    @TabFindBy(dataTbTestId = "ExD-AuthorControlDialog-OK-Button")
    private WebElement m_okButton;

    /**
     * Constructor
     */
    public ExDAuthorControlDialog() {
        // Hands the floater selector to Control; the class does no other setup of its own.
        super(S_LOCATOR);
    }

    /**
     * Getter methods for the elements
     */
    public WebElement getTitleBar() {
        return m_titleBar;
    }

    /**
     * Tab panels are matched with BEGINS_WITH on the tabpanel test id, and the field note says
     * there can be one per knob. The list size therefore varies, so check it before indexing.
     */
    public List < WebElement > getControlTabs() {
        return m_controlTabs;
    }

    public WebElement getFieldsPanel() {
        return m_fieldsPanel;
    }

    /**
     * The include dropdowns are a prefix-matched list, so callers should check the count before
     * picking one by index.
     */
    public List < WebElement > getFields() {
        return m_fields;
    }

    public WebElement getFieldsDescription() {
        return m_fieldsDescription;
    }

    /**
     * Reset and All-No are returned as raw elements with no click helper here, so callers click
     * them directly.
     */
    public WebElement getResetButton() {
        return m_resetButton;
    }

    public WebElement getAllNoButton() {
        return m_allNoButton;
    }

    public WebElement getTypesPanel() {
        return m_typesPanel;
    }

    /**
     * Type row labels are matched by the TypeRow-Label prefix, so each row's label is a separate
     * entry in the list.
     */
    public List < WebElement > getTypes() {
        return m_types;
    }

    public WebElement getTypesDescription() {
        return m_typesDescription;
    }

    /**
     * Cancel and OK have no clicking method here, unlike the close button, so callers act on the
     * returned elements themselves.
     */
    public WebElement getCancelButton() {
        return m_cancelButton;
    }

    public WebElement getOkButton() {
        return m_okButton;
    }


    /**
     * Invoke the close button to close the author control dialog
     */
    public void invokeCloseButton() {
        // Clicks or taps the close button through the inherited clickOrTap and does not wait for
        // the dialog to go away, so callers that need that must wait themselves.
        clickOrTap(m_closeButton);
    }
}
