package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.DocCommands;
import com.elverel.test.server.vizportalUILib.utils.CustomByDataTestId;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

/**
 * Pane for the standard deviation option, with a factors input and sample or population choice.
 */
public class DistributionStdDevPane extends Control {
    public static final String LOCATOR = "tab-standardDeviation";

    @TabFindBy(dataTbTestId = "Factors-TextInput")
    private TextFieldInputWidget m_factors;
    @FindBy(className = "tab-factorsTitle")
    private WebElement m_factorsTitle;
    @CustomByDataTestId("stdev-sample-Label")
    private WebElement m_sample;
    @CustomByDataTestId("stdev-population-Label")
    private WebElement m_population;

    public DistributionStdDevPane(WebElement root) {
        super(root);
    }


    /**
     * Getter method for Factors Text Input Widget Field
     * 
     * @return Factors Text Input Widget Field
     */
    public TextFieldInputWidget getFactorsTextInput() {
        return m_factors;
    }

    /**
     * Method to set text in Factors Text Input Widget Field
     * 
     * @return Factors Text Input Widget Field
     */
    public TextFieldInputWidget setFactorsText(String textInput) {
        // Waits for the updateReferenceLine command and then the viz reload, so the new factors
        // are applied before returning.
        ServerCommandWrapper.runActionAndWaitForCommand(() -> {
            getFactorsTextInput().setText(textInput);
            clickOrTap(m_factorsTitle);
        }, DocCommands.updateReferenceLine);

        CommonVizContainer.waitForVizToLoad();
        return getFactorsTextInput();
    }

    /**
     * Method to select the Sample button for Standard Deviation
     */
    public void selectSample() {
        selectButton(m_sample);
    }

    /**
     * Method to select the Population button for Standard Deviation
     */
    public void selectPopulation() {
        selectButton(m_population);
    }

    /**
     * Waits for the viz to reload after the click, because switching between sample and population
     * redraws the line.
     */
    private void selectButton(WebElement element) {
        clickOrTap(element);
        CommonVizContainer.waitForVizToLoad();
    }
}
