package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.VizportalPageObjectBase;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;

import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Class that contains elements of the SpatialZoneToolbar and provides methods to interact with it
 * TODO: Refactor into IndependentToolbars (placing locators in parent class etc.)
 */
public class ZoneToolbar extends VizportalPageObjectBase {

    // Table Menu Select Buttons
    @FindBy(className = "buttonRectSelect")
    private WebElement m_rectSelect;

    @FindBy(className = "buttonRadialSelect")
    private WebElement m_radialSelect;

    @FindBy(className = "buttonLassoSelect")
    private WebElement m_lassoSelect;

    // Table Menu Zoom Buttons
    @FindBy(className = "buttonZoomArea")
    private WebElement m_zoomArea;

    @FindBy(className = "buttonPan")
    private WebElement m_panButton;

    @FindBy(className = "buttonZoomIn")
    private WebElement m_zoomIn;

    @FindBy(className = "buttonZoomOut")
    private WebElement m_zoomOut;

    @FindBy(className = "buttonZoomHome")
    private WebElement m_zoomHome;

    // Table fly out buttons
    @FindBy(className = "buttonFlyOut")
    private WebElement m_buttonFlyout;

    /**
     * Enum to select different default views
     */
    public static enum ZoneToolbarViews {
        ZOOM_IN,
        ZOOM_OUT,
        ZOOM_HOME,
        FLYOUT,
        LASSO_SELECT,
        ZOOM_AREA,
        RECT_SELECT,
        RADIAL_SELECT,
    }

    public ZoneToolbar() {
        // Fields are bound through the custom locator factory against the current driver; each
        // field is located lazily, on first use.
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    /**
     * Returns the web element of a toolbar button based on the passed in enum
     *
     * @return Returns the web element of a toolbar button based on the passed in enum
     */
    public WebElement getZoneToolbarElement(ZoneToolbarViews view) {

        switch (view) {

        case ZOOM_IN:
            return m_zoomIn;
        case ZOOM_OUT:
            return m_zoomOut;
        case ZOOM_HOME:
            return m_zoomHome;
        case FLYOUT:
            return m_buttonFlyout;
        case LASSO_SELECT:
            return m_lassoSelect;
        case ZOOM_AREA:
            return m_zoomArea;
        case RECT_SELECT:
            return m_rectSelect;
        case RADIAL_SELECT:
            return m_radialSelect;

        // This is reached only if a constant is added to the enum without a case here.
        default:
            throw new NoSuchElementException("Illegal Arguement in switch statement");
        }
    }

    /**
     * Returns whether the element is visible on the screen or not
     *
     * @return Returns whether the element is visible on the screen or not
     */
    public boolean isVisible(ZoneToolbarViews view) {

        // The lookup runs outside the try, so an unmapped enum value still throws rather than
        // reading as not visible.
        WebElement e = getZoneToolbarElement(view);

        // The fields are proxies from PageFactory, so a missing button only fails when touched;
        // that failure is reported as not visible.
        try {
            return e.isDisplayed();
        } catch (NoSuchElementException exp) {
            return false;
        }
    }

    /**
     * Opens the fly out menu by hovering over the fly out button once it is clickable.
     */
    public void openFlyoutMenu() {
        // The wait is capped at five seconds, and an element that never becomes clickable ends the
        // call with a timeout instead of a hover.
        WebDriverWait wait = new WebDriverWait(getDriver(), 5);
        wait.until(ExpectedConditions.elementToBeClickable(m_buttonFlyout));
        Actions action = new Actions(getDriver());
        // The flyout opens on hover, not on click, so the pointer is moved onto the button instead
        // of clicking it.
        action.moveToElement(m_buttonFlyout).build().perform();

        // Hovering can start server commands, and waiting for them lets the caller see the opened
        // menu in a settled state.
        ServerCommandWrapper.waitForCommandsToComplete();
    }
}
