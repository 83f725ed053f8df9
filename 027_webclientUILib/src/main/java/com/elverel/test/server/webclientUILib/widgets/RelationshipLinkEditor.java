package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * The field link editor in the relationship editor.
 * 
 *
 */
public class RelationshipLinkEditor extends Control {

    public static final String LOCATOR = "div[class^=Widget__fieldRelationship__]";

    @TabFindBy(dataTbTestId="relationship-edit-inequality-dropdown")
    private WebElement m_opertorButton;
    
    @TabFindBy(dataTbTestId="relationship-edit-inequality-dropdown-list")
    private WebElement m_opertorDropdown;
    
    @TabFindBy(dataTbTestId="relationship-edit-inequality-dropdown-list-operator")
    private List<WebElement> m_opertorDropdownValues;
    
    @FindBy(css="button[data-tb-test-id='relationship-edit-field-dropdown']")
    private List<WebElement> m_linkedFields;

    /**
     * Package-private constructor.
     * @param webElement The backing web element for this control.
     */
    RelationshipLinkEditor(WebElement webElement) {
        super(webElement);
    }
    
    /**
     * click the operator dropdown
     */
    public void clickOnOperatorDropdown() {
        // The extra argument is passed as a 5000 wait, giving the dropdown time to become
        // clickable.
        clickOrTap(m_opertorButton,5000);
    }
    
    /**
     * click the linked field dropdown on the right.
     */
    public void clickOnRightFieldDropdown() {
        // Index 1 is the right field dropdown and index 0 the left, following page order.
        clickOrTap(m_linkedFields.get(1),5000);
    }
    
    /**
     * Click on the linked field dropdown on the left.
     */
    public void clickOnLeftFieldDropdown() {
        clickOrTap(m_linkedFields.get(0),5000);
    }
    
    /**
     * Escape the edit link and wait for the link editor to disappear.
     * @return this link editor. 
     */
    public RelationshipLinkEditor exitEditLinkViaEscape() {
        Actions action = new Actions(getDriver());
        // Escape goes to whatever element has focus, not specifically to this editor.
        action.sendKeys(Keys.ESCAPE).perform();
        
        // Waits up to 5 seconds for every matching link editor to disappear; on timeout a
        // TimeoutException is thrown.
        WebDriverWait wait = new WebDriverWait(getDriver(), 5);
        wait.until(ExpectedConditions.invisibilityOfElementLocated(By.cssSelector("div[class^=Widget__fieldRelationship__]")));
        return this;
    }

}
