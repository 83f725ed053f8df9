/*
 * Models the ExD explain pane as a Control rooted at the element with the ExD-Pane test id. Its
 * fields are bound by TabFindBy test ids, and the getters return them unchanged for callers to
 * read or click. invokeCloseButton is the one action the class performs itself, clicking or
 * tapping the close button.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.CssMatchType;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

/**
 * Represents ExD explain pane in the full screen viz
 */

public class ExDPane extends Control {

    /**
     * Main locator
     */
    private static final By S_LOCATOR = By.cssSelector("[data-tb-test-id='ExD-Pane']"); //web

    /**
     * Pane header
     */
    @TabFindBy(dataTbTestId = "ExD-Pane-PaneHeader")
    private WebElement m_paneHeader;
    /**
     * Close button
     */
    @TabFindBy(dataTbTestId = "ExD-Pane-Close-Button")
    private WebElement m_closeButton;
    /**
     * Context mark card
     */
    @TabFindBy(dataTbTestId = "ExD-Pane-MarkCard")
    private WebElement m_markCard;
    /**
     * Pane status
     */
    @TabFindBy(dataTbTestId = "ExD-Pane-PaneStatus")
    private WebElement m_paneStatus;
    /**
     * Explainable measures card
     */
    @TabFindBy(dataTbTestId = "ExD-Pane-ExplainableMeasuresCard", matchType = CssMatchType.BEGINS_WITH)
    private WebElement m_explainableMeasuresCard;
    /**
     * Explainable measures view
     */
    @TabFindBy(dataTbTestId = "ExD-Pane-ExplainableMeasuresView")
    private WebElement m_explainableMeasuresView;
    /**
     * Measure cards
     */
    @TabFindBy(dataTbTestId = "ExD-Pane-MeasureCard", matchType = CssMatchType.BEGINS_WITH)
    private List < WebElement > m_measureCards;
    /**
     * Unique card
     */
    @TabFindBy(dataTbTestId = "ExD-Pane-UniqueCard", matchType = CssMatchType.BEGINS_WITH)
    private WebElement m_uniqueCard;
    /**
     * Measure toolbar
     */
    @TabFindBy(dataTbTestId = "ExD-Pane-MeasureToolBar")
    private WebElement m_measureToolBar;
    /**
     * Explanation groups view
     */
    @TabFindBy(dataTbTestId = "ExD-Pane-ExplanationGroupsView")
    private WebElement m_explanationGroupsView;
    /**
     * Explanation dropdowns
     */
    @TabFindBy(dataTbTestId = "ExD-Pane-ExplanationDropDown", matchType = CssMatchType.BEGINS_WITH)
    private List < WebElement > m_explanationDropDowns;
    /**
     * Field details view
     */
    @TabFindBy(dataTbTestId = "ExD-Pane-FieldDetailsView")
    private WebElement m_fieldsDetailsView;
    /**
     * Settings button
     */
    @TabFindBy(dataTbTestId = "ExD-Pane-Settings-Button")
    private WebElement m_exdSettings;

    /**
     * Constructor
     */
    public ExDPane() {
        // Passes the ExD-Pane selector to Control; no other setup happens here.
        super(S_LOCATOR);
    }

    /**
     * Getter methods for the elements
     */
    public WebElement getPaneHeader() {
        return m_paneHeader;
    }

    public WebElement getMarkCard() {
        return m_markCard;
    }

    public WebElement getPaneStatus() {
        return m_paneStatus;
    }

    /**
     * The explainable measures card is a single element even though it is matched by test id
     * prefix, so if several elements share that prefix only one is bound.
     */
    public WebElement getExplainableMeasuresCard() {
        return m_explainableMeasuresCard;
    }

    public WebElement getExplainableMeasuresView() {
        return m_explainableMeasuresView;
    }

    /**
     * Measure cards are a prefix-matched list, and its size follows how many cards the pane shows.
     */
    public List < WebElement > getMeasureCards() {
        return m_measureCards;
    }

    /**
     * Like the explainable measures card, this is a single element matched by prefix.
     */
    public WebElement getUniqueCard() {
        return m_uniqueCard;
    }

    public WebElement getMeasureToolBar() {
        return m_measureToolBar;
    }

    public WebElement getExplanationGroupsView() {
        return m_explanationGroupsView;
    }

    /**
     * Explanation dropdowns form a prefix-matched list, so callers pick one by index after
     * checking the count.
     */
    public List < WebElement > getExplanationDropDowns() {
        return m_explanationDropDowns;
    }

    /**
     * The field and getter are named FieldsDetails, while the test id they match is
     * FieldDetailsView.
     */
    public WebElement getFieldsDetailsView() {
        return m_fieldsDetailsView;
    }

    /**
     * The settings button is only exposed here and never clicked, so opening settings is left to
     * the caller.
     */
    public WebElement getExDSettings() {
        return m_exdSettings;
    }

    /**
     * Invoke the close button to close the ExD explain pane
     */
    public void invokeCloseButton() {
        // Closes the pane through the inherited clickOrTap and does not wait for the pane to
        // disappear.
        clickOrTap(m_closeButton);
    }

}
