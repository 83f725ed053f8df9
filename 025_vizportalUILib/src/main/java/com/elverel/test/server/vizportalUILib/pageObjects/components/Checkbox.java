package com.elverel.test.server.vizportalUILib.pageObjects.components;

import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.CheckboxState;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.SearchContext;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;

/**
 * Angular checkbox.
 */
public class Checkbox extends VizportalPageObjectBase
{
    // When a check box is checked, it gets a class.
    private static final String CHECKED_VALUE = "tb-checked";
    // When a check box is in the mixed state, it gets a different class.
    private static final String MIXED_VALUE = "tb-mixed";

    /** Checkbox element */
    @FindBy(className = "tb-checkbox")
    private WebElement m_checkbox;



    /**
     * Context for search is the component specified on injection.
     * @param context the context to search for the checkbox in
     */
    public Checkbox(SearchContext context)
    {
        // Binding against the given context scopes the "tb-checkbox" lookup to that component, for
        // example one grid row.
        PageFactory.initElements(new CustomElementLocatorFactory(context), this);
    }


    /**
     * Clicks the checkbox and waits for axios requests to finish.
     */
    public void click()
    {
        click(m_checkbox);
        waitForAxiosRequestToFinish();
    }


    /**
     * Returns whether the checkbox has the "checked" class.
     * @return false if it is not checked or the element cannot be found.
     */
    public boolean isChecked()
    {
        return isAttributeSet(CHECKED_VALUE);
    }


    /**
     * When the "mixed value" indicator is set for a checkbox, the box is filled in instead
     * of having a check image in it.
     * @return true if the 'mixed value' icon is present in the checkbox in this row.
     */
    public boolean isMixed()
    {
        return isAttributeSet(MIXED_VALUE);
    }


    /**
     * Confirms that the checkbox is neither checked nor in the indeterminate/mixed state.
     * @return true if is neither checked nor mixed.
     */
    public boolean isUnchecked()
    {
        return !isChecked() && !isMixed();
    }

    /**
     * Returns a value from CheckboxState enum, indicating the current state of the checkbox.
     * @return the current state
     */
    public CheckboxState getState()
    {
        // Checked is tested first, so an element with both classes reports Checked.
        if(isChecked())
        {
            return CheckboxState.Checked;
        }
        if(isMixed())
        {
            return CheckboxState.Mixed;
        }

        return CheckboxState.Unchecked;
    }

    /**
     * Uses a substring test on the class string, so a class name that merely contains the value
     * would also match.
     */
    private boolean isAttributeSet(String attribute)
    {
        // True if the provided value is found in the class attribute; false if the class attribute
        // is missing or the element cannot be found.
        try
        {

            // The lookup is lazy, so a missing element surfaces here as NoSuchElementException and
            // is treated as not set.
            String checkboxClassValue = m_checkbox.getAttribute("class");
            if(null == checkboxClassValue)
            {
                return false;
            }

            return checkboxClassValue.contains(attribute);

        } catch (NoSuchElementException e)
        {
            return false;
        }

    }
}
