/*
 * Wraps the objective step of a predictive model builder. The three objective dropdowns come from
 * one list in page order, each chosen by index. Selection opens a dropdown and then searches the
 * whole page for its option elements. Disabled controls and missing options are logged as errors
 * instead of thrown, so callers must check state themselves, for example with
 * isNextStepButtonEnabled.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.CssMatchType;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.shared.webuilib.components.Control;
import com.elverel.vizportal.test.serverStateManager.ServerStateManager;

import java.util.List;

import org.apache.log4j.Logger;
import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;

/**
 * Predictive Model Builder : define objective modal
 */
public class PredictiveModelBuilderDefineObjective extends Control {
    public static final String LOCATOR = "tb-flex-fill";
    /**
     * CSS prefix match: any div whose id starts with the given text counts as a dropdown option
     * element.
     */
    protected static final String DROPDOWN_LIST_LOCATOR = "div[id^='tab-shared-widget-']";
    protected static Logger s_logger = Logger.getLogger(ServerStateManager.class);

    @TabFindBy(dataTbTestId = "datasourceid-dropdown-options")
    private WebElement m_selectDataSetDropdownButton;
    
    /**
     * Collects several dropdowns; the getters below rely on their page order.
     */
    @TabFindBy(dataTbTestId = "-dropdown-list", matchType = CssMatchType.ENDS_WITH)
    private List<WebElement> m_defineObjectiveDropdownButtonList;
    
    @TabFindBy(dataTbTestId = "choose-target-next-step-button-Button")
    private WebElement m_nextStepButton;
    
    // String value of every selectable drop down option
    public enum GoalOptions {
        MAXIMIZE("Maximize"),
        MINIMIZE("Minimize");
    
        private final String m_value;
    
        private GoalOptions(String value) {
            this.m_value = value;
        }
    
        @Override
        public String toString() {
            return m_value;
        }
    }
    public enum ModelAlgorithmOptions {
        GBM("GBM"),
        GLM("GLM"),
        /**
         * toString gives the label rather than the constant name, for example MODEL_TOURNAMENT
         * gives "Model Tournament".
         */
        MODEL_TOURNAMENT("Model Tournament"),
        RANDOM_FOREST("RandomForest"),
        XGBOOST("XGBoost");

        private final String m_value;

        private ModelAlgorithmOptions(String value) {
            this.m_value = value;
        }

        @Override
        public String toString() {
            return m_value;
        }
    }


    public PredictiveModelBuilderDefineObjective(By locator) {
        super(locator);
    }

    public PredictiveModelBuilderDefineObjective(By locator, WebDriver containingDriver) {
        super(locator, containingDriver);
    }

    PredictiveModelBuilderDefineObjective(WebElement containingElement) {
        super(containingElement);
    }

    // get Outcome Field drop down
    public WebElement getOutcomeFieldDropdown() {
        // Indexes 0, 1 and 2 assume all three dropdowns are present; with fewer, List.get throws
        // IndexOutOfBoundsException.
        return m_defineObjectiveDropdownButtonList.get(0);
    }

    // get Goal drop down
    public WebElement getGoalDropdown() {
        return m_defineObjectiveDropdownButtonList.get(1);
    }

    // get Model Algorithm drop down
    public WebElement getModelAlgorithmDropdown() {
        return m_defineObjectiveDropdownButtonList.get(2);
    }

    public WebElement getNextStepButton() {
        return m_nextStepButton;
    }

    // Get the drop down list elements
    private List<WebElement> getDropDownElementsList() {
        // Queries the whole driver, not this control, so option elements of any open dropdown on
        // the page are included.
        return WebDriverInstance.getDriver().findElements(By.cssSelector(DROPDOWN_LIST_LOCATOR));
    }
    
    // click drop down to choose dataset
    public void selectDatasetDropdownValue() {
        if (m_selectDataSetDropdownButton.isEnabled()) {
            m_selectDataSetDropdownButton.click();
            List<WebElement> dropDownOpitonList = getDropDownElementsList();
            if (dropDownOpitonList.size() == 0) {
                s_logger.error("The drop down list is empty");
                return;
            }
            // Takes the second matched element, so at least two must be found; the check above
            // covers only an empty result.
            dropDownOpitonList.get(1).click();
        } else {
            s_logger.error("Drop down is not enabled.");
        }
    }

    /*
     * Click Drop Down List and then click selected item.
     */
    public void selectDropdownOption(WebElement dropDown, String optionName) {
        if (dropDown.isEnabled()) {
            dropDown.click();
            List<WebElement> dropDownOpitonList = getDropDownElementsList();
            if (dropDownOpitonList.size() == 0) {
                s_logger.error("The drop down list is empty");
                return;
            }
            // The first matched element's text serves as the list of available options. The
            // containment test is case-sensitive, while the loop below matches case-insensitively.
            String dropDownListAvailableOptions = dropDownOpitonList.get(0).getText();
            if (!dropDownListAvailableOptions.contains(optionName)) {
                s_logger.error("The available drop down list <" + dropDownListAvailableOptions
                        + "> didn't contian the expected value <" + optionName + ">");
                return;
            }
            // Clicks the first element whose whole text equals the option, ignoring case. If none
            // equals it, nothing is clicked and nothing is logged.
            for(WebElement dropDownOption : dropDownOpitonList) {
                if (dropDownOption.getText().equalsIgnoreCase(optionName)) {
                    dropDownOption.click();
                    break;
                }
            }
        } else {
            s_logger.error("Drop down is not enabled.");
        }
    }

    public boolean isNextStepButtonEnabled() {
        return getNextStepButton().isEnabled();
    }

    public void clickNextStepButton() {
        // A disabled button leads to a logged error and a normal return, not an exception.
        if(isNextStepButtonEnabled()) {
        getNextStepButton().click();
        } else {
            s_logger.error("The 'Next Step' button is not enabled.");
        }
    }
}
