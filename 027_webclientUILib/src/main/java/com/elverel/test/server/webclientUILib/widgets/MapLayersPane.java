/*
 * Page object for the map layers side pane, found through the left-pane class, whose annotated
 * fields bind to its dropdowns, washout stepper, background checkbox and close and reset buttons.
 * Callers first wait for the pane with waitForMapLayersPaneToAppear, then read or change settings
 * through the getters and setters. Most setters drive a shared dropdown or checkbox widget
 * directly. setWashoutValue also waits for the server command and a viz reload. Closing the pane
 * and resetting both wait for the clicked button to become invisible before returning.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.MapsCommands;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.CheckBoxWidget;
import com.elverel.test.shared.sharedwidgets.IntegerStepperWidget;
import com.elverel.test.shared.sharedwidgets.ListMenuWidget;
import com.elverel.test.shared.sharedwidgets.ListWidget;
import com.elverel.test.shared.sharedwidgets.SingleSelectDropdownWidget;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.HashMap;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * PageObject of the Map Layers Pane that appears when the map card's options is clicked
 * in a map card (or worksheet) in Chorus.
 */
public class MapLayersPane extends Control
{
    static final By S_LOCATOR = By.className("tabAuthLeftPane");

    @FindBy(className = "map-layers-pane-body")
    private WebElement m_mapLayersPaneBody;

    @TabFindBy(dataTbTestId = "mapLayersPane_closeButton")
    private WebElement m_mapLayersPaneCloseBtn;

    @TabFindBy(dataTbTestId = "mapLayersPane_styleDropdown")
    private SingleSelectDropdownWidget m_styleOptionsBtn;

    @TabFindBy(dataTbTestId = "mapLayersPane_washoutIntegerStepper-IntegerStepperWidget-TextInput")
    private IntegerStepperWidget m_washoutIntegerStepperTextInput;

    @TabFindBy(dataTbTestId = "mapLayersPane_repeatBackgroundCheckbox-Label")
    private CheckBoxWidget m_repeatBackgroundCheckbox;

    @TabFindBy(dataTbTestId = "mapLayersPane_resetButton-Button")
    private WebElement m_resetButton;

    @TabFindBy(dataTbTestId = "mapLayersPane_demographicsLayerDropdown")
    private SingleSelectDropdownWidget m_dmgLayerDropdown;

    @TabFindBy(dataTbTestId = "mapLayersPane_demographicsAreaTypeDropdown")
    private SingleSelectDropdownWidget m_dmgAreaTypeDropdown;

    @TabFindBy(dataTbTestId = "mapLayersPane_demographicsPaletteDropdown")
    private SingleSelectDropdownWidget m_dmgPaletteDropdown;

    /**
     * A 10-second wait built when the pane object is constructed. It uses the driver that
     * getDriver returns at that moment, and waitForMapLayersPaneToAppear uses it.
     */
    WebDriverWait m_mediumWait = new WebDriverWait(getDriver(), 10L);

    private HashMap<String, CheckBoxWidget> m_bgLayerMap = new HashMap<>();

    public MapLayersPane()
    {
        super(S_LOCATOR);
    }

    public void waitForMapLayersPaneToAppear()
    {
        // The pane counts as ready once its close button is visible and enabled, which is what
        // elementToBeClickable checks.
        m_mediumWait.until(ExpectedConditions.elementToBeClickable(m_mapLayersPaneCloseBtn));
    }

    public void closeMapLayersPane()
    {
        clickOrTap(m_mapLayersPaneCloseBtn);

        //The pane should be INVISIBLE after this call.
        waitForInvisible(m_mapLayersPaneCloseBtn);
    }

    public String getCurrentStyleNameOnPane()
    {
        return m_styleOptionsBtn.getText();
    }

    public void setMapStyle(String styleName)
    {
        // open returns the dropdown's menu as a ListWidget, and selectItem then picks the entry by
        // its name.
        ListWidget styleDropdownListMenu = m_styleOptionsBtn.open();
        styleDropdownListMenu.selectItem(styleName);
    }

    public String getCurrentWashoutValueOnPane()
    {
        return m_washoutIntegerStepperTextInput.getText();
    }

    public void setWashoutValue(String washoutVal)
    {
        // The text is typed inside runActionAndWaitForCommand, so the wait is tied to the
        // setMapWashout command that this edit triggers. After that the method also waits for the
        // viz to reload before returning.
        ServerCommandWrapper.runActionAndWaitForCommand(
                () -> {
                    m_washoutIntegerStepperTextInput.setText(washoutVal);
                },
                MapsCommands.setMapWashout
        );
        CommonVizContainer.waitForVizToLoad();
    }

    public void enableRepeatBackground(boolean enable)
    {
        // Toggles only when the current state differs, so repeated calls are harmless. For
        // example, with the box already checked, enableRepeatBackground(true) does nothing.
        if (m_repeatBackgroundCheckbox.isSelected() != enable)
        {
            m_repeatBackgroundCheckbox.toggle();
        }
    }

    public void clickResetButton()
    {
        clickOrTap(m_resetButton);

        //The button should be INVISIBLE after this call.
        waitForInvisible(m_resetButton);
    }

    public boolean isResetButtonClickable()
    {
        // A reset button that is absent from the DOM is reported as false instead of throwing.
        // Only display is checked, not whether the button is enabled.
        try
        {
            return m_resetButton.isDisplayed();
        }
        catch (NoSuchElementException e)
        {
            return false;
        }
    }

    /**
     * Sets the demographic layer on selection of the demographic data layer dropdown element on
     * the Map Layers pane in Chorus.  Iterates through the dropdown menu and selects whichever
     * layer is specified by the method parameter
     *
     * @param dataLayerName The name of the demographic layer to select (case-insensitive).
     */
    public void setDemographicLayer(String dataLayerName)
    {
        // Opens the dropdown with clickButton and then searches the menu entries itself, so a name
        // matches regardless of case. For example, "population" selects an entry shown as
        // "Population".
        m_dmgLayerDropdown.clickButton();
        String listMenuName = "mapLayersPane_demographicsLayerDropdown";
        clickOrTap(findMenuOption(listMenuName, dataLayerName));
    }

    public void setDemographicAreaType(String areaTypeName)
    {
        ListWidget areaTypeMenu = m_dmgAreaTypeDropdown.open();
        areaTypeMenu.selectItem(areaTypeName);
    }

    public void setDemographicPalette(String paletteName)
    {
        ListWidget paletteNameMenu = m_dmgPaletteDropdown.open();
        paletteNameMenu.selectItem(paletteName);
    }

    /**
     * Searches the ListMenuWidget named listMenuName for items whose test id ends in
     * "<listMenuName>-TextMenuItem". It returns the first one whose visible text equals
     * dataLayerName, ignoring case. If nothing matches, including when the menu is empty, it
     * throws NoSuchElementException.
     */
    private WebElement findMenuOption(String listMenuName, String dataLayerName)
    {
        ListMenuWidget listMenuWidget = new ListMenuWidget(listMenuName);
        List<WebElement> items = listMenuWidget.findElements(
                By.cssSelector(String.format("[data-tb-test-id$='%s-TextMenuItem']", listMenuName)));
        for (WebElement item : items)
        {
            if (item.getText().equalsIgnoreCase(dataLayerName))
                return item;
        }
        throw new NoSuchElementException("Can't find " + '"' + dataLayerName + '"' + " in the iframe as an element");
    }
}
