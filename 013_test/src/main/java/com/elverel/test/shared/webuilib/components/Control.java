package com.elverel.test.shared.webuilib.components;

import com.elverel.test.server.ImageCompareLib.Comparer.IWidgetsImageComparer;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObject;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.Dimension;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.Point;
import org.openqa.selenium.Rectangle;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.WrapsElement;
import org.openqa.selenium.interactions.Locatable;
import org.openqa.selenium.interactions.Coordinates;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.pagefactory.ElementLocatorFactory;

/**
 * A page object that is itself a web element: the widget's root element is wrapped and every
 * WebElement call goes to it, and the widget's annotated fields are located inside that root.
 */
public abstract class Control extends PageObject implements WebElement, WrapsElement, Locatable, IWidgetsImageComparer {

    // Set once by the constructor; never decorated itself.
    @NoDecorate
    private WebElement m_element;
    /**
     * When set, every call looks the root element up again, so a control keeps working after the
     * page replaces that element; m_element then stays null.
     */
    private By m_by;

    /**
     * A control without a root element of its own: its fields are located from the driver, like a
     * page's, and subclasses that are used as an element override getWrappedElement.
     */
    protected Control() {
        // Fields are located from the driver across the whole page; m_element and m_by stay null
        // here.
        initElements(getDriver(), this);
    }

    /**
     * @param element the root element of the control; fields are located under it.
     */
    protected Control(WebElement element) {
        // Set before the fields are bound, so the root element is already in place when the
        // locator factory is built on this control.
        m_element = element;
        initElements(new ControlElementLocatorFactory(getDriver(), this), this);
    }

    /**
     * @param by locates the root element from the driver, again on every use; fields are located
     *           under it.
     */
    protected Control(By by) {
        this(by, null);
    }

    protected Control(By by, WebDriver driver) {
        m_by = by;
        // Must come before getDriver on the next line, so that the bound fields and child controls
        // use this driver.
        setDriver(driver);
        initElements(new ControlElementLocatorFactory(getDriver(), this, by), this);
    }

    /**
     * Binds the fields of a page or control: Control fields get an instance wrapping their
     * element, other WebElement fields a plain proxy.
     */
    public static void initElements(WebDriver driver, Object page) {
        // Locates from the driver, not under an element, so it suits pages and controls without a
        // root element.
        PageFactory.initElements(new ControlDecorator(new CustomElementLocatorFactory(driver), page, driver), page);
    }

    public static void initElements(ElementLocatorFactory factory, Object page) {
        // A ControlElementLocatorFactory knows its driver and hands it to the controls it binds;
        // with any other factory they use the shared driver.
        WebDriver driver = factory instanceof ControlElementLocatorFactory
                ? ((ControlElementLocatorFactory) factory).getDriver() : null;
        PageFactory.initElements(new ControlDecorator(factory, page, driver), page);
    }

    @Override
    public WebElement getWrappedElement() {
        // For a By-based control, findElement throws NoSuchElementException when the element is
        // not on the page. An element-based control returns the element it was given, even if that
        // element is stale.
        return m_by != null ? getDriver().findElement(m_by) : m_element;
    }

    @Override
    public WebElement getImageComparisonElement() {
        // Image comparison captures the same element that the WebElement calls go to.
        return getWrappedElement();
    }

    /**
     * @return true if the control's element is on the page and visible.
     */
    public boolean isElementDisplayed() {
        return isElementDisplayed(this);
    }

    /**
     * Waits up to the default time for the control's element to be displayed.
     */
    protected void waitForVisibility() {
        waitForElementToLoad(this);
    }

    @Override
    public void click() {
        getWrappedElement().click();
    }

    @Override
    public void submit() {
        getWrappedElement().submit();
    }

    @Override
    public void sendKeys(CharSequence... keysToSend) {
        getWrappedElement().sendKeys(keysToSend);
    }

    @Override
    public void clear() {
        getWrappedElement().clear();
    }

    @Override
    public String getTagName() {
        return getWrappedElement().getTagName();
    }

    @Override
    public String getAttribute(String name) {
        return getWrappedElement().getAttribute(name);
    }

    @Override
    public boolean isSelected() {
        return getWrappedElement().isSelected();
    }

    @Override
    public boolean isEnabled() {
        return getWrappedElement().isEnabled();
    }

    @Override
    public String getText() {
        return getWrappedElement().getText();
    }

    @Override
    public List<WebElement> findElements(By by) {
        return getWrappedElement().findElements(by);
    }

    @Override
    public WebElement findElement(By by) {
        return getWrappedElement().findElement(by);
    }

    @Override
    public boolean isDisplayed() {
        return getWrappedElement().isDisplayed();
    }

    @Override
    public Point getLocation() {
        return getWrappedElement().getLocation();
    }

    @Override
    public Dimension getSize() {
        return getWrappedElement().getSize();
    }

    @Override
    public Rectangle getRect() {
        return getWrappedElement().getRect();
    }

    @Override
    public String getCssValue(String propertyName) {
        return getWrappedElement().getCssValue(propertyName);
    }

    @Override
    public <X> X getScreenshotAs(OutputType<X> target) {
        return getWrappedElement().getScreenshotAs(target);
    }

    @Override
    public Coordinates getCoordinates() {
        // Throws ClassCastException if the driver's element does not implement Locatable.
        return ((Locatable) getWrappedElement()).getCoordinates();
    }

    /**
     * Equal to another control or element on the same DOM element, so a control can be compared
     * with the active element.
     */
    @Override
    public boolean equals(Object other) {
        // The other object is passed unchanged to the wrapped element's equals, so for a Control
        // the element's own equals decides.
        return this == other || other instanceof WebElement && getWrappedElement().equals(other);
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing the wrapped element. For a By-based control this looks the
        // element up, so it throws when the element is absent and can change after a reload.
        return getWrappedElement().hashCode();
    }

    /**
     * Names the control and how its element is found, without looking the element up, so that a
     * control whose element is missing can still be logged.
     */
    @Override
    public String toString() {
        return getClass().getSimpleName() + " " + (m_by != null ? m_by : m_element);
    }
}
