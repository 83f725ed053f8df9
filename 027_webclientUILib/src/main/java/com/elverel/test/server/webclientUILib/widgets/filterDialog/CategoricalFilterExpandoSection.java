package com.elverel.test.server.webclientUILib.widgets.filterDialog;

import com.elverel.test.shared.sharedwidgets.ExpandoWidget;
import com.elverel.test.shared.sharedwidgets.RadioButtonWidget;
import com.elverel.test.shared.sharedwidgets.SingleSelectDropdownWidget;

import java.util.List;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class CategoricalFilterExpandoSection extends ExpandoWidget {

    CategoricalFilterExpandoSection(WebElement element) {
        super(element);
    }
    
    /**
     * Function that expands the UI section if it is not already expanded.
     */
    public void expandSection() {
        if (!isExpanded()) {
            expand();
        }
    }
    
    /**
     * Function that return a list of dropdown options 
     * 
     * @param radioButton     - The radio button to select
     * @param dropdownWidget  - The dropdown widget to select from
     * @return                - List of strings containing options 
     */
    protected List<String> getDropdownOptions(RadioButtonWidget radioButton, SingleSelectDropdownWidget dropdownWidget) {
        // The section must be expanded and the radio chosen before its dropdown can be opened.
        expandSection();
        selectRadioButton(radioButton);
        return dropdownWidget.open().getItemNames();
    }

    /**
     * Function that selects an option from a dropdown after selecting its radio button
     * 
     * @param radioButton     - The radio button to select
     * @param dropdownWidget  - The dropdown widget to select from
     * @param option          - The option to select
     */
    protected void selectDropdownOption(RadioButtonWidget radioButton, SingleSelectDropdownWidget dropdownWidget,
            String option) {
        expandSection();
        selectRadioButton(radioButton);
        dropdownWidget.open().selectItem(option);
    }
    
    protected void selectDropdownOption(SingleSelectDropdownWidget dropdownWidget, String option) {
        // Overload for dropdowns that are not tied to a radio button.
        expandSection();        
        dropdownWidget.open().selectItem(option);
    }
    
    /**
     * Function that selects a given radio button if it is not already selected
     * 
     * @param radioButton    - Radio button to select
     */
    protected void selectRadioButton(RadioButtonWidget radioButton) {
        expandSection();
        // Clicks only when unselected, so an already selected radio is never clicked.
        if (!radioButton.isSelected()) {
            radioButton.clickRadioButtonElement();
        }
    }

    /**
     * Wait for the section to be ready to be expanded.
     */
    protected void waitForReadyToExpand() {
        // Timeout is 10 seconds; section clickability is taken as readiness to expand.
        WebDriverWait wait = new WebDriverWait(getDriver(), 10L);
        wait.until(ExpectedConditions.elementToBeClickable(getWrappedElement()));
    }

}
