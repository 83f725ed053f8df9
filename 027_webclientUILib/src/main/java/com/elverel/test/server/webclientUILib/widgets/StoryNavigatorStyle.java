package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.VizportalPageObjectBase;
import com.elverel.test.server.vizportalUILib.utils.TabBy;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * IT WILL CONTAIN ALL THE RADIO BUTTONS PRESENT UNDER NAVIGATOR STYLE SECTION IN STORY VELLUM
 */
public class StoryNavigatorStyle extends VizportalPageObjectBase {
    @FindBy(className = "tab-FlipboardNavSelectionGroup")
    private WebElement m_navigatorStyleSection;

    //Css locator of all radio buttons
    private static final By RADIO_BUTTON_CSS_LOCATOR = TabBy.dataTbTestId("NavRadioButton-Label");

    /**
     * Constructor for StoryNavigatorStyle
     */
    public StoryNavigatorStyle() {
        PageFactory.initElements(WebDriverInstance.getDriver(), this);
    }

    public enum NavigatorStyle{
        /**
         * These strings must equal the visible button labels exactly, since selection compares
         * label text with equals.
         */
        CAPTION_BOXES("Caption boxes"),
        NUMBERS("Numbers"),
        DOTS("Dots"),
        ARROWS_ONLY("Arrows only");

        private String m_value;
        NavigatorStyle(String value){
            m_value = value;
        }

        @Override
        public String toString(){
            return m_value;
        }
    }

    /**
     * Selects the radio button representing the style described
     *
     * @param style : Style value that needs to be selected. Valid values are  provided in NavigatorStyle enum
     */
    public StoryNavigatorStyle selectStyle(NavigatorStyle style){
        clickOnButton(style);
        return this;
    }

    /**
     * Gets the label of the Buttons in the group. It wil be always returned in the order in which they appear in the dialog.
     *
     * @return Labels of the buttons
     */
    public List<String> getButtonsList() {
        List<WebElement> buttonsList = getButtonWebElementList();
        List<String> res = new ArrayList<>();
        for (WebElement button:buttonsList) {
            res.add(button.getText());
        }
        return res;
    }

    /**
     * Returns the label of the selected button
     */
    public String getSelectedButtonLabelText(){
        List<WebElement> buttonsList = getButtonWebElementList();
        for (WebElement button:buttonsList) {
            if(isRadioButtonSelected(button)){
                return getRadioButtonLabelText(button);
            }
        }
        // Returns an empty string when no radio button in the section is selected.
        return "";
    }

    /**
     * Returns the label of the button
     * @param button : WebElement of the button that the label needs to be returned
     */
    public String getRadioButtonLabelText(WebElement button){
        return button.getText();
    }

    /**
     * Returns whether the button is selected or not
     * @param button : WebElement of the button that we are trying to find whether is selected or not
     */
    public boolean isRadioButtonSelected(WebElement button){
        // Selection is read from the nested radio input, because the label element itself does not
        // report a selected state.
        WebElement radio = button.findElement(By.cssSelector("input[type=radio]"));
        return radio.isSelected();
    }

    private List<WebElement> getButtonWebElementList(){
        // Waits up to 15 seconds for the section; list order follows document order.
        WebDriverWait wait = new WebDriverWait(getDriver(), 15);
        wait.until(ExpectedConditions.visibilityOf(m_navigatorStyleSection));
        return m_navigatorStyleSection.findElements(RADIO_BUTTON_CSS_LOCATOR);
    }

    private void clickOnButton(NavigatorStyle buttonStyle){
        WebDriverWait wait = new WebDriverWait(getDriver(), 15);
        wait.until(ExpectedConditions.visibilityOf(m_navigatorStyleSection));
        WebElement button = getButtonByLabel(buttonStyle.toString());
        clickOrTap(button);
        // Waits for server commands because choosing a style changes the story on the server.
        ServerCommandWrapper.waitForCommandsToComplete();
    }

    private WebElement getButtonByLabel(String label){
        List<WebElement> buttonsList = getButtonWebElementList();
        for (WebElement button:buttonsList) {
            if(getRadioButtonLabelText(button).equals(label)){
                return button;
            }
        }
        // Null when no label matches; clickOrTap then gets null.
        return null;
    }
}
