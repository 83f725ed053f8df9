/*
 * Drives the lock-permissions confirmation dialog in one of two renderings, chosen by the modal
 * class. "tb-modal" uses the Angular radio fields and a tb-test-id root; any other value uses the
 * React label fields and a data-tb-test-id root. Each constructor sets the root selector fields
 * first, then binds the annotated elements inside the modal element. The check methods click a
 * control only when its state differs from the wanted one, so repeating a call leaves the dialog
 * unchanged. isLockPermissionsSet reads the React controls back to verify the result.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs;

import com.elverel.test.server.vizportalUILib.utils.CustomByDataTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class LockConfirmationDialog extends ConfirmationDialog
{
    /**
     * Found once and then reused, so it only serves while the same Angular dialog stays in the
     * page.
     */
    @CacheLookup
    @CustomByDataTestId("locked-to-the-project")
    private WebElement m_lockedToProjectRadioButtonAngular;

    @CacheLookup
    @CustomByDataTestId("managed-by-the-owner")
    private WebElement m_managedByOwnerRadioButtonAngular;

    private static final String CSS_LOCATOR_ATTRIBUTE_ANGULAR = "tb-test-id";
    private static final String CSS_LOCATOR_VALUE_ANGULAR = "confirm-action-dialog-form";

    /**
     * Used by the React path; the nested-projects checkbox is also searched beneath this element.
     */
    @TabFindBy
    (
            dataTbTestId = "permissions-lock-dialog-locked-Label"
    )
    private WebElement m_lockedToProjectRadioButton;


    @TabFindBy
    (
            dataTbTestId = "permissions-lock-dialog-unlocked-Label"
    )
    private WebElement m_managedByOwnerRadioButton;


    @TabFindBy
    (
            dataTbTestId = "permissions-lock-dialog-save-Button"
    )
    private WebElement m_saveButton;

    private static final String CSS_LOCATOR_ATTRIBUTE_REACT = "data-tb-test-id";

    private static final String CSS_LOCATOR_VALUE_REACT = "permissions-lock-dialog-Dialog-Content";

    private static final String NESTED_PROJECTS_CHECKBOX_REACT = "[data-tb-test-id='permissions-lock-dialog-nested-projects-Label']";

    /**
     * Set by setCssProperties and read by getModalBy, so both must hold values before the modal
     * element is looked up.
     */
    private String m_cssLocatorAttribute;
    private String m_cssLocatorValue;

    public LockConfirmationDialog()
    {
        m_modalClass = "tb-modal";
        // Runs before initElements because getModalBy reads the fields this fills in.
        setCssProperties(m_modalClass);
        PageFactory.initElements(
                new CustomElementLocatorFactory(getModalElement()),
                this);
    }

    /**
     * A null modalClass throws NullPointerException in setCssProperties, because a Java switch on
     * a null String throws.
     */
    public LockConfirmationDialog(String modalClass)
    {
        m_modalClass = modalClass;
        setCssProperties(modalClass);
        PageFactory.initElements(
                new CustomElementLocatorFactory(getModalElement()),
                this);
    }


    @Override
    protected By getModalBy()
    {
        // For "tb-modal" this gives [tb-test-id="confirm-action-dialog-form"]; for
        // "tb-react-modal" or any other class it gives
        // [data-tb-test-id="permissions-lock-dialog-Dialog-Content"].
        String cssSelector = String.format("[%s=\"%s\"]", m_cssLocatorAttribute, m_cssLocatorValue);
        return By.cssSelector(cssSelector);
    }


    public LockConfirmationDialog checkLockedValue(Boolean lockedValue)
    {
        // A null lockedValue throws NullPointerException when it is unboxed here.
        if (lockedValue)
        {
            return checkLockedToProject();
        }
        else
        {
            return checkManagedByOwner();
        }
    }

    public LockConfirmationDialog checkLockedToProject()
    {
        // Any class other than "tb-modal" falls to the React branch, matching the choice made in
        // setCssProperties.
        switch (m_modalClass)
        {
            case "tb-modal":
                // Angular radios report their state through isSelected, while React labels report
                // it through their class attribute.
                if (!m_lockedToProjectRadioButtonAngular.isSelected())
                {
                    m_lockedToProjectRadioButtonAngular.click();
                }
                break;
            case "tb-react-modal":
            default:
                if (!isSelected(m_lockedToProjectRadioButton))
                {
                    m_lockedToProjectRadioButton.click();
                }
                break;
        }

        return this;
    }

    public LockConfirmationDialog checkIncludeNestedProjects(Boolean includeNestedProjects)
    {
        WebElement includeNestedProjectsCheckBox = getNestedProjectsCheckBoxWebElement();
        // True exactly when the wanted and shown states differ. Wanting true while the box shows
        // unchecked gives true and one click; wanting false while it is unchecked gives false and
        // no click. A null argument throws when it is unboxed.
        Boolean isClickEvent = includeNestedProjects != isSelected(includeNestedProjectsCheckBox);
        if (isClickEvent)
        {
            includeNestedProjectsCheckBox.click();
        }

        return this;
    }

    public LockConfirmationDialog checkManagedByOwner()
    {
        switch (m_modalClass)
        {
            case "tb-modal":
                if (!m_managedByOwnerRadioButtonAngular.isSelected())
                {
                    m_managedByOwnerRadioButtonAngular.click();
                }
                break;
            case "tb-react-modal":
            default:
                if (!isSelected(m_managedByOwnerRadioButton))
                {
                    m_managedByOwnerRadioButton.click();
                }
                break;
        }

        return this;
    }

    public Boolean isManagedByOwnerRadioButtonAngularSelected()
    {
        return m_managedByOwnerRadioButtonAngular.isSelected();
    }

    public Boolean isLockedToProjectRadioButtonAngularSelected()
    {
        return m_lockedToProjectRadioButtonAngular.isSelected();
    }

    public LockConfirmationDialog save()
    {
        m_saveButton.click();

        return this;
    }

    public Boolean isIncludeNestedProjectCheckBoxSelected()
    {
        return isSelected(getNestedProjectsCheckBoxWebElement());
    }

    public Boolean isManagedByOwnerRadioButtonSelected()
    {
        return isSelected(m_managedByOwnerRadioButton);
    }

    public Boolean isLockedToProjectRadioButtonSelected()
    {
        return isSelected(m_lockedToProjectRadioButton);
    }

    public Boolean isLockPermissionsSet(Boolean lockedValue, Boolean includeNestedProjects)
    {
        // Example: lockedValue true, locked radio selected, includeNestedProjects false but the
        // checkbox selected gives true && false, so false. When lockedValue is false the checkbox
        // is never read.
        Boolean isLockPermissionSet = (lockedValue == isLockedToProjectRadioButtonSelected());
        if (lockedValue)
        {
            isLockPermissionSet = isLockPermissionSet && (includeNestedProjects == isIncludeNestedProjectCheckBoxSelected());
        }

        return isLockPermissionSet;
    }

    public boolean isNestedProjectsCheckBoxEnabled(){
        // Waits up to 10 seconds for the checkbox to exist anywhere on the page, then reads the
        // enabled state of the one found under the locked-to-project label.
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        wait.until(ExpectedConditions.presenceOfElementLocated(By.cssSelector(NESTED_PROJECTS_CHECKBOX_REACT)));
        return getNestedProjectsCheckBoxWebElement().isEnabled();
    }

    private WebElement getNestedProjectsCheckBoxWebElement()
    {
        return m_lockedToProjectRadioButton.findElement(By.cssSelector(NESTED_PROJECTS_CHECKBOX_REACT));
    }

    private void setCssProperties(String modalClass)
    {
        switch (modalClass)
        {
            case "tb-modal":
                m_cssLocatorAttribute = CSS_LOCATOR_ATTRIBUTE_ANGULAR;
                m_cssLocatorValue = CSS_LOCATOR_VALUE_ANGULAR;
                break;
            case "tb-react-modal":
            default:
                m_cssLocatorAttribute = CSS_LOCATOR_ATTRIBUTE_REACT;
                m_cssLocatorValue = CSS_LOCATOR_VALUE_REACT;
                break;
        }
    }

    private boolean isSelected(WebElement option)
    {
        // An element counts as selected when its class attribute contains the text "checked".
        return option.getAttribute("class").contains("checked");
    }

}
