package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.DocCommands;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

/**
 * Pane for the percentiles option of a distribution reference line.
 */
public class DistributionPercentilesPane extends Control {
    public static final String LOCATOR = "tab-percentiles";

    @FindBy(className = "tab-Dropdown")
    private Dropdown m_percentilesDropdown;
    @TabFindBy(dataTbTestId = "Percentiles-TextInput")
    private TextFieldInputWidget m_percentilesTextInput;
    @FindBy(className = "tab-percentilesTitle")
    private WebElement m_percentilesTitle;

    /**
     * Initializes the dialog container.
     *
     * @param root the root element of current container.
     */
    public DistributionPercentilesPane(WebElement root) {
        super(root);
    }

    /**
     * Getter method for Percentiles Dropdown
     * 
     * @return Percentiles Dropdown
     */
    public Dropdown getPercentilesDropdown() {
        return m_percentilesDropdown;
    }

    /**
     * Getter method for Percentiles Text Input Widget Field
     * 
     * @return Percentiles Text Input Widget Field
     */
    public TextFieldInputWidget getPercentilesTextInput() {
        return m_percentilesTextInput;
    }

    /**
     * Method to set the value in the Percentiles Text Input Widget Field
     * 
     * @return Percentiles Text Input Widget Field
     */
    public TextFieldInputWidget setPercentilesTextInput(String textInput) {
        // Clicking the title after typing moves focus out of the input, which the action relies on
        // to commit the text. The wait expects updateReferenceLine to fire inside this action.
        ServerCommandWrapper.runActionAndWaitForCommand(() -> {
            getPercentilesTextInput().setText(textInput);

            clickOrTap(m_percentilesTitle);
        }, DocCommands.updateReferenceLine);

        // Returns only after the viz has redrawn with the new percentiles.
        CommonVizContainer.waitForVizToLoad();
        return getPercentilesTextInput();
    }
}
