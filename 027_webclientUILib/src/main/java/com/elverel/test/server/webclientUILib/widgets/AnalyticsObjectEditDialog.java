/*
 * Page object for the analytics object edit dialog, located by its root class. Nested enums carry
 * the display text of the dialog's choices through toString, and CustomLabelType also carries the
 * placeholder inserted into a custom label. The dialog has Line, Band and Distribution tabs; the
 * selected tab is read from its CSS classes, and scope reads and changes go to the scope section
 * of whichever pane that tab shows. Actions that change the viz wait for it to reload before
 * returning.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.webuilib.components.Control;

import org.apache.commons.lang3.NotImplementedException;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.FindBys;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Represents the ref line creation/ edit dialog for a selected WebElement
 * tabReferenceLineEditDialog
 */
public class AnalyticsObjectEditDialog extends Control {

    public enum AnalyticsObjectEditType {
        LINE,
        BAND,
        DISTRIBUTION
    }

    public enum CustomLabelType {
        /**
         * The first string is the text shown in the dialog; the second is the token written into a
         * custom label.
         */
        FIELDNAME("Field Name", "<Field Name>"),
        FIELDLABEL("Field Label", "<Field Label>"),
        COMPUTATION("Computation", "<Computation>"),
        VALUE("Value", "<Value>");

        private String m_name;
        private String m_inputFieldName;

        CustomLabelType(String name, String inputFieldName) {
            m_name = name;
            m_inputFieldName = inputFieldName;
        }

        @Override
        public String toString() {
            return m_name;
        }

        public String getInputFieldName() {
            return m_inputFieldName;
        }
    }

    /**
     * Each value's toString gives the option text shown in the label choice.
     */
    public enum LabelType {
        NONE("None"),
        VALUE("Value"),
        COMPUTATION("Computation"),
        CUSTOM("Custom");

        private String m_name;

        LabelType(String name) {
            m_name = name;
        }

        @Override
        public String toString() {
            return m_name;
        }
    }

    /**
     * toString gives the computation name as it is displayed in the dialog.
     */
    public enum ComputationType {
        TOTAL ("Total"),
        SUM("Sum"),
        CONSTANT("Constant"),
        MINIMUM("Minimum"),
        MAXIMUM("Maximum"),
        AVERAGE("Average"),
        MEDIAN("Median");

        private String m_name;

        ComputationType(String name) {
            m_name = name;
        }

        @Override
        public String toString() {
            return m_name;
        }
    }

    /**
     * toString gives the display text of the trend line confidence interval option.
     */
    public enum ConfidenceInterval {
        LINE("Line only"),
        BOTH("Line and confidence interval"),
        CONFIDENCEINTERVAL("Confidence interval only");

        private String m_name;

        ConfidenceInterval(String name) {
            m_name = name;
        }

        @Override
        public String toString() {
            return m_name;
        }
    }

    /**
     * The first two values name the free-entry options; the rest are numeric levels written as
     * their display text.
     */
    public enum Percentile {
        CICUSTOMVALUE ("Enter a Value..."),
        PERCENTILECUSTOMVALUE ("Enter One or More Values..."),
        FIFTY("50"),
        EIGHTY("80"),
        NINETY("90"),
        NINETYFIVE("95"),
        NINETYNINE("99"),
        NINETYNINEPOINTFIVE("99.5"),
        NINETYNINEPOINTNINE("99.9");

        private String m_name;

        Percentile(String name) {
            m_name = name;
        }

        @Override
        public String toString() {
            return m_name;
        }
    }

    /**
     * toString gives the tile count as a digit string, from 3 to 10.
     */
    public enum NumberOfTiles {
        THREE("3"),
        FOUR("4"),
        FIVE("5"),
        SIX("6"),
        SEVEN("7"),
        EIGHT("8"),
        NINE("9"),
        TEN("10");

        private String m_name;

        NumberOfTiles(String name) {
            m_name = name;
        }

        @Override
        public String toString() {
            return m_name;
        }
    }

    // Locator of the reference line edit dialog
    private static final By S_LOCATOR = By.className("tabReferenceLineEditDialog");

    /*
     * Private elements and sub dialogs
     */
    @FindBy(className = "tab-dialogCloseButton")
    private WebElement m_closeButton;

    @FindBy(className = "tab-dialogTitle")
    private WebElement m_dialogTitle;

    // Field buttons for changing reference line type
    @FindBy(className = "tabTabLabelId-line")
    private WebElement m_lineTabButton;
    @FindBy(className = "tabTabLabelId-band")
    private WebElement m_refBandButton;
    @FindBy(className = "tabTabLabelId-distribution")
    private WebElement m_distributionButton;

    // Used to get the currently selected tab
    @FindBys({
            // Both locators chained: the tab with class tabSelected inside the tab strip, so only
            // one tab element matches at a time.
            @FindBy(className = "tab-editReferenceLineTabs"),
            @FindBy(className = "tabSelected")
    })
    private WebElement m_selectedTab;

    @FindBy(className = "tab-referenceLineTab")
    private AnalyticsObjectEditDialogLinePane m_linePane;

    @FindBy(className = "tab-referenceBandTab")
    private AnalyticsObjectEditDialogBandPane m_bandPane;

    @FindBy(className = "tab-distributionTab")
    private AnalyticsObjectEditDialogDistributionPane m_distributionPane;

    /**
     * Creates a new class instance.
     */
    public AnalyticsObjectEditDialog() {
        super(S_LOCATOR);
    }

    /**
     * Returns a new instance of the dialog object.
     * @return The Analytics Object edit dialog.
    */
    public static AnalyticsObjectEditDialog getInstance() {
        return new AnalyticsObjectEditDialog();
    }

    /**
     * Waits up to 10 seconds for the dialog to become visible.
    */
    public AnalyticsObjectEditDialog waitForDialogToAppear() {
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        wait.until(ExpectedConditions.visibilityOf(this));
        return this;
    }

    /**
    * Closes the dialog and waits for the viz to reload.
    */
    public void clickCloseButton() {
        m_closeButton.click();
        CommonVizContainer.waitForVizToLoad();
    }

    public void clickEditDialogueTitle() {
        clickOrTap(m_dialogTitle);
        CommonVizContainer.waitForVizToLoad();
    }

    /**
     * Clicks the tab for the requested type and waits for the viz, so later reads see the new
     * pane; the null check throws for any value the switch does not map.
     */
    public AnalyticsObjectEditDialog changeType(AnalyticsObjectEditType analyticsObjectType) {
        WebElement analyticsObject = null;
        switch(analyticsObjectType) {
            case LINE:
                analyticsObject = m_lineTabButton;
                break;
            case BAND:
                analyticsObject = m_refBandButton;
                break;
            case DISTRIBUTION:
                analyticsObject = m_distributionButton;
                break;
        }
        if (analyticsObject == null)
        {
            throw new NotImplementedException(String.format("Unsupported type: %s", analyticsObjectType));
        }
        clickOrTap(analyticsObject);
        CommonVizContainer.waitForVizToLoad();
        return this;
    }

    public AnalyticsObjectEditType getSelectedType() {
        String tabClassFormat = "tabTabLabelId-%s";
        // used to get the object's type Line/Band/Distribution from the class of the selected tab
        // The array is to iterate over the enum and get them in lowercase
        AnalyticsObjectEditType selectedType = null;
        String classText = m_selectedTab.getAttribute("class");
        for (AnalyticsObjectEditType editType : AnalyticsObjectEditType.values()) {
            // Builds the expected class from the enum name in lower case, so LINE is matched as
            // tabTabLabelId-line; a selected tab with class tabTabLabelId-band tabSelected yields
            // BAND, and the first match in enum order wins.
            if (classText.contains(String.format(tabClassFormat, editType.toString().toLowerCase()))) {

                selectedType = editType;
                break;
            }
        }
        // No tab class matched any type, which would leave callers without a pane, so this fails
        // loudly instead of returning null.
        if (selectedType == null) {
            throw new IllegalStateException("Failed to get the selected edit type.");
        }

        return selectedType;
    }

    public boolean getTypeEnabledState(AnalyticsObjectEditType analyticsObjectType) {
        WebElement analyticsObject = null;
        switch(analyticsObjectType) {
            case LINE:
                analyticsObject = m_lineTabButton;
                break;
            case BAND:
                analyticsObject = m_refBandButton;
                break;
            case DISTRIBUTION:
                analyticsObject = m_distributionButton;
                break;
        }
        if (analyticsObject == null) {
            throw new NotImplementedException(String.format("Unsupported type: %s", analyticsObjectType));
        }
        // A tab counts as enabled when its element lacks the disabled class.
        return !PageObjectUtilities.hasClass(analyticsObject, "disabled");
    }

    /**
     * Acts on the scope section of the currently selected tab, so change the type first to set the
     * scope of another pane.
     */
    public AnalyticsObjectEditDialog changeScope(AnalyticsObjectEditDialogScopeSection.AnalyticsObjectScope scope) {
        getCurrentScopeSection().changeScope(scope);
        return this;
    }

    public AnalyticsObjectEditDialogScopeSection.AnalyticsObjectScope getSelectedScope()
    {
        return getCurrentScopeSection().getSelectedScope();
    }

    public AnalyticsObjectEditDialogLinePane getLinePane() {
        return m_linePane;
    }

    public AnalyticsObjectEditDialogBandPane getBandPane() {
        return m_bandPane;
    }

    public AnalyticsObjectEditDialogDistributionPane getDistributionPane() {
        return m_distributionPane;
    }

    /**
     * Depends on getSelectedType, so it throws IllegalStateException when no tab can be identified
     * as selected.
     */
    private AnalyticsObjectEditDialogScopeSection getCurrentScopeSection() {
        // retrieves the scope section of the current reference line type
        AnalyticsObjectEditDialogScopeSection currentSection = null;
        AnalyticsObjectEditType selectedType = getSelectedType();
        switch(selectedType) {
            case LINE:
                currentSection = getLinePane().getScopeSection();
                break;
            case BAND:
                currentSection = getBandPane().getScopeSection();
                break;
            case DISTRIBUTION:
                currentSection = getDistributionPane().getScopeSection();
                break;
        }
        if (currentSection == null) {
            throw new IllegalStateException("Failed to get the current scope section.");
        }
        return currentSection;
    }
}
