/*
 * Drives the dashboard pane of an authoring page: switching to its tab, reading and opening the
 * size selector, toggling tiled versus floating placement and the show-title checkbox, and using
 * the palette of dashboard objects. The constructor initializes the annotated elements, then maps
 * each ZoneObjectType to its palette element. That map lets the double-click, drag and class-name
 * helpers share one lookup. Most actions that change state end by waiting for server commands to
 * complete, so the next step sees the updated page.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.pageObjects.components.VizportalPageObjectBase;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.common.IDraggable;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.CheckBoxWidget;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.HashMap;
import java.util.Map;

import org.junit.Assert;
import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class DashboardAuthoringDashboardPanel extends VizportalPageObjectBase {
    @FindBy(className = "tabTabLabelId-dashboard")
    private WebElement m_dashboardTab;

    @FindBy(className = "tabAuthDashboardPane")
    private WebElement m_dashboardPane;

    @FindBy(className = "tabAuthDashboardSizeSelector")
    private WebElement m_sizeSelector;

    // dashboard objects
    @FindBy(className = "tabGridZoneObject")
    private WebElement m_gridObject;

    @FindBy(className = "tabBlankZoneObject")
    private WebElement m_blankObject;

    @FindBy(className = "tabVerticalZoneObject")
    private WebElement m_verticalObject;

    @FindBy(className = "tabHorizontalZoneObject")
    private WebElement m_horizontalObject;

    @FindBy(className = "tabVerticalStackZoneObject")
    private WebElement m_verticalStackObject;

    @FindBy(className = "tabHorizontalStackZoneObject")
    private WebElement m_horizontalStackObject;

    @FindBy(className = "tabWebPageZoneObject")
    private WebElement m_webPageObject;

    @FindBy(className = "tabTextZoneObject")
    private WebElement m_textObject;

    @FindBy(className = "tabNavigationButtonZoneObject")
    private WebElement m_buttonObject;

    @FindBy(className = "tabImageZoneObject")
    private WebElement m_imageObject;

    @FindBy(className = "tabExtensionZoneObject")
    private WebElement m_extensionObject;

    @TabFindBy(dataTbTestId = "tiledOrFloating-Tiled-Label")
    private WebElement m_tiledButton;

    @TabFindBy(dataTbTestId = "tiledOrFloating-Floating-Label")
    private WebElement m_floatingButton;

    @TabFindBy(className = "tabAuthSchemaCollapsed")
    private WebElement m_collapsedPanel;

    @TabFindBy(className = "tabExpandSidebar")
    private WebElement m_expandSidebarBtn;

    /**
     * Each value has exactly one palette element in m_typeToElement, filled in the constructor.
     */
    public enum ZoneObjectType {
        Grid,
        Blank,
        Horizontal,
        Vertical,
        WebPage,
        Text,
        Button,
        Image,
        Extension,
        HorizontalStack,
        VerticalStack,
    }

    private CommonVizContainer m_commonVizWidgetsContainerWidget;
    private WebDriver m_driver;
    private Actions m_action;
    private LeftPanelVerticalScrollbar m_leftPanelVerticalScrollbar;
    private SheetsList m_sheetsList;
    private DraggableDashboardLeftPanelObjects m_draggableLeftPanelObjects;
    private CheckBoxWidget m_dashboardTitleCheckbox;

    /**
     * This field initializer runs before the constructor body, giving every method that uses it
     * one shared 10-second wait.
     */
    WebDriverWait m_mediumWait = new WebDriverWait(getDriver(), 10);

    private Map<ZoneObjectType, WebElement> m_typeToElement;

    /**
     * initElements must run before the map is built, because each put stores the field's current
     * value. Building the map first would store nulls.
     */
    public DashboardAuthoringDashboardPanel() {
        Control.initElements(getDriver(), this);
        this.m_commonVizWidgetsContainerWidget = new CommonVizContainer();
        this.m_draggableLeftPanelObjects = new DraggableDashboardLeftPanelObjects();
        this.m_driver = getDriver();
        this.m_action = new Actions(m_driver);
        this.m_dashboardTitleCheckbox = new CheckBoxWidget("dash-pane-show-title-checkbox");

        m_typeToElement = new HashMap<ZoneObjectType, WebElement>() {
            {
                put(ZoneObjectType.Grid, m_gridObject);
                put(ZoneObjectType.Blank, m_blankObject);
                put(ZoneObjectType.Horizontal, m_horizontalObject);
                put(ZoneObjectType.Vertical, m_verticalObject);
                put(ZoneObjectType.WebPage, m_webPageObject);
                put(ZoneObjectType.Text, m_textObject);
                put(ZoneObjectType.Button, m_buttonObject);
                put(ZoneObjectType.Image, m_imageObject);
                put(ZoneObjectType.Extension, m_extensionObject);
                put(ZoneObjectType.HorizontalStack, m_horizontalStackObject);
                put(ZoneObjectType.VerticalStack, m_verticalStackObject);

            }
        };
    }

    /**
     * Waits for the tab to be clickable, clicks it through Actions, then waits for the pane to
     * become visible, so callers get a pane ready to use.
     */
    public DashboardAuthoringDashboardPanel switchToDashboardPane() {
        final WebDriverWait wait = m_mediumWait;
        wait.until(ExpectedConditions.elementToBeClickable(m_dashboardTab));
        final Actions action = new Actions(getDriver());
        action.moveToElement(m_dashboardTab).click().perform();
        wait.until(ExpectedConditions.visibilityOf(m_dashboardPane));
        return this;
    }

    public LeftPanelDSDList getLeftPanelDSDList() {
        return new LeftPanelDSDList();
    }

    public boolean isPanelCollapsed() {
        return m_collapsedPanel.isDisplayed();
    }

    /**
     * The button must disappear before the method continues, and pending server commands must
     * finish.
     */
    public void expandLeftPanel() {
        PageObjectUtilities.waitForElementClickable(m_expandSidebarBtn);
        this.clickOrTap(m_expandSidebarBtn);
        this.waitForInvisible(m_expandSidebarBtn);
        ServerCommandWrapper.waitForCommandsToComplete();
    }

    /**
     * Returns a new SheetsList on each call, replacing the stored one.
     */
    public SheetsList getSheetsList() {
        m_sheetsList = new SheetsList();
        return m_sheetsList;
    }

    /**
     * findElements returns an empty list instead of throwing, so a missing pane yields false
     * without waiting.
     */
    public boolean doesPaneExist() {
        return !getDriver().findElements(By.className("tabAuthDashboardPane")).isEmpty();
    }

    public boolean isVisible() {
        return isElementDisplayed(m_dashboardPane);
    }

    /**
     * Finds the left panel's vertical scrollbar anew on each call, as the sheets list does.
     */
    public void hoverOverLeftPanelVerticalScrollbar() {
        m_leftPanelVerticalScrollbar = new LeftPanelVerticalScrollbar();
        m_leftPanelVerticalScrollbar.hoverOverScrollbar();
    }

    public String getDisplayedDashboardSizeText() {
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        wait.until(ExpectedConditions.visibilityOf(m_sizeSelector));
        return m_sizeSelector.getText();
    }

    /**
     * Opening the popup waits for server commands before the DashboardSizePopup is built.
     */
    public DashboardSizePopup clickOpenDashboardSizePopup() {
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        wait.until(ExpectedConditions.elementToBeClickable(m_sizeSelector));
        m_sizeSelector.click();
        ServerCommandWrapper.waitForCommandsToComplete();
        return new DashboardSizePopup();
    }

    /**
     * The pointer moves to the palette item, single-clicks it, then double-clicks, all as one
     * performed action.
     */
    public void doubleClickZoneObject(final ZoneObjectType type) {
        final WebElement objElem = getZoneObjectElement(type);
        m_action.moveToElement(objElem)
                .click()
                .doubleClick()
                .perform();
        ServerCommandWrapper.waitForCommandsToComplete();
    }

    public IDraggable getZoneObjectDraggable(final ZoneObjectType type) {
        final WebElement objElem = getZoneObjectElement(type);
        return new ZoneObjectDraggable(objElem);
    }

    public String getZoneObjectElementClassName(final ZoneObjectType type) {
        return getZoneObjectElement(type).getAttribute("class");
    }

    /**
     * Every enum constant is mapped, so in practice only a null type reaches the exception,
     * because HashMap reports null as absent here.
     */
    private WebElement getZoneObjectElement(final ZoneObjectType type) {
        if (!m_typeToElement.containsKey(type)) {
            throw new RuntimeException("Unsupported zone obj type: " + type);
        }

        return m_typeToElement.get(type);
    }

    /**
     * Adapts a bare palette element to IDraggable by returning it as the element to drag.
     */
    private static class ZoneObjectDraggable extends Control implements IDraggable {
        private WebElement m_element;

        public ZoneObjectDraggable(WebElement element) {
            m_element = element;
        }

        @Override
        public WebElement getDraggableElement() {
            return m_element;
        }
    }

    /**
     * Counts the button as selected whenever its class attribute lacks the substring "unselected".
     */
    public boolean isTiledButtonSelected() {
        m_mediumWait.until(ExpectedConditions.visibilityOf(m_tiledButton));
        return !m_tiledButton.getAttribute("class").contains("unselected");
    }

    public boolean isFloatingButtonSelected() {
        m_mediumWait.until(ExpectedConditions.visibilityOf(m_floatingButton));
        return !m_floatingButton.getAttribute("class").contains("unselected");
    }

    public void selectTiledButton() {
        m_mediumWait.until(ExpectedConditions.elementToBeClickable(m_tiledButton));
        m_tiledButton.click();
        ServerCommandWrapper.waitForCommandsToComplete();
    }

    public void selectFloatingButton() {
        m_mediumWait.until(ExpectedConditions.elementToBeClickable(m_floatingButton));
        m_floatingButton.click();
        ServerCommandWrapper.waitForCommandsToComplete();
    }

    public boolean isShowTitleCheckboxChecked() {
        m_mediumWait.until(ExpectedConditions.visibilityOf(m_dashboardTitleCheckbox));
        return m_dashboardTitleCheckbox.isSelected();
    }

    /**
     * Reads the state, clicks, waits for server commands, then asserts the state flipped. If it
     * did not, an AssertionError is thrown.
     */
    public void toggleShowTitleCheckbox() {
        final boolean originalCheckState = isShowTitleCheckboxChecked();
        m_dashboardTitleCheckbox.click();
        ServerCommandWrapper.waitForCommandsToComplete();
        Assert.assertTrue("Show dashboard title checkbox wasn't successfully toggled", originalCheckState != isShowTitleCheckboxChecked());
    }

    /**
     * Returns the single shared instance after changing its type. A reference obtained by an
     * earlier call therefore now points at the new type as well.
     */
    public DraggableDashboardLeftPanelObjects getDraggableObject(DraggableDashboardLeftPanelObjects.LeftPanelObjectType objectType) {
        m_draggableLeftPanelObjects.setDraggableObjectType(objectType);
        return m_draggableLeftPanelObjects;
    }
}
