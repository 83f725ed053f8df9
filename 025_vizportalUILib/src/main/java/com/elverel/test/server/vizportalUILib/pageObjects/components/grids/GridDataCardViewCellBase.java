package com.elverel.test.server.vizportalUILib.pageObjects.components.grids;

import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;

/**
 * A base class for grid cells that contain a card view of data.
 */
public abstract class GridDataCardViewCellBase extends GridCell {
    // value meant to represent the checked state of the thumbnail checkbox on the card view.
    private static final String CHECKED_VALUE = "tb-checked";

    // The element forming the card view to click on if you want to open a page.
    protected abstract WebElement getCardViewElement();
    
    // The element showing the text caption for the card
    protected abstract WebElement getCaptionElement();

    // Checkbox used to select the card item.
    // It is reached by hovering over the card view first.
    @CacheLookup
    @FindBy(className = "tb-thumbnail-checkbox-target")
    private WebElement m_thumbnailCheckbox;

    /**
     * The cell element becomes the search root for the annotated fields, so the thumbnail checkbox
     * is looked up inside this card only and not across the page.
     */
    GridDataCardViewCellBase(WebElement element) {
        super(element);
        PageFactory.initElements(new CustomElementLocatorFactory(element), this);
    }
    
    public String getCaption() {
        return getCaptionElement().getText();
    }

    // Gets the url for this card representation.
    public String getRedirectUrl() {
        return getCardViewElement().getAttribute("href");
    }

    // Hovers over the card and clicks the checkbox to select the thumbnail item.
    public void clickThumbnailCheckbox() {
        // The checkbox is reached only after hovering, so the mouse-over has to come before the
        // click.
        mouseOverElement(getCardViewElement());
        click(m_thumbnailCheckbox);
        waitForFrameworkToFinish();
    }

    // Checks if the thumbnail item has had it's checkbox checked.
    public boolean isThumbnailChecked() {
        // The check is a substring test on the class list, so any class containing the checked
        // value also counts as checked.
        return m_thumbnailCheckbox.getAttribute("class").contains(CHECKED_VALUE);
    }

    /**
     * Opens the card by clicking its card view element and waits for the framework before
     * returning.
     */
    public void clickCardView() {
        WebElement cardView = getCardViewElement();
    
        // clicks through JavaScript instead of the page object base click().
        JavascriptExecutor executor = (JavascriptExecutor)getDriver();
        // A script click fires on the element even when another element overlaps it or it is out
        // of view, which a native click may refuse to do.
        executor.executeScript("arguments[0].click();", cardView); 

        waitForFrameworkToFinish();
    }

    /**
     * A plain click on this cell always goes through the script click on the card view.
     */
    @Override
    public void click() {
        clickCardView();
    }

}
