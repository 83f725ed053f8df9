/*
 * Reads and sets an opacity value through a stepper's text input in a formatting panel, waiting
 * for the view to reload after each change.
 */
package com.elverel.test.server.webclientUILib.widgets.formattingWidgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.IntegerStepperWidget;

import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;

public class OpacityControl extends FormattingWidget
{

    @TabFindBy(dataTbTestId = "colorpicker-stepper-IntegerStepperWidget-TextInput")
    private IntegerStepperWidget m_stepper;

    public OpacityControl(WebElement element)
    {
        super(element);
    }

    public String getCurrentOpacity()
    {
        // Returns the stepper text as shown, without parsing it.
        return m_stepper.getText();
    }

    public void selectOpacityWithStepper(int opacity)
    {
        m_stepper.setText(opacity);
        // Enter is sent after typing so the value is submitted before the wait.
        m_stepper.sendKeys(Keys.ENTER);

        CommonVizContainer.waitForVizToLoad();
    }
}
