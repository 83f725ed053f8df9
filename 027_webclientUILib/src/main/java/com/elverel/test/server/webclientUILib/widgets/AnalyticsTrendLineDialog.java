/*
 * Page object for the trend line dialog, reading and setting the model type radio buttons, the per
 * color, confidence band, force intercept zero and instant analytics checkboxes, and the
 * polynomial degree stepper. selectModelType compares the requested model with getModelType and
 * clicks only when they differ. selectModelTypeAndWait adds waitForRenderEnd, which waits for the
 * OK button to be shown and enabled and then for the viz to load. Toggle and degree setters return
 * this without waiting, and clickOkAndWait closes the dialog and waits for it to disappear.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.CheckBoxWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;
import com.elverel.test.shared.sharedwidgets.IntegerStepperWidget;
import com.elverel.test.shared.sharedwidgets.RadioButtonWidget;

import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.support.ui.WebDriverWait;

public class AnalyticsTrendLineDialog extends DialogWidget {

    public enum ModelType {
        Linear, Log, Exp, Power, Polynomial;
    }

    protected static final String DIALOG_NAME = "trendLineDialog";

    @TabFindBy(dataTbTestId = "linear-opt-Label")
    protected RadioButtonWidget m_linearButton;

    @TabFindBy(dataTbTestId = "log-opt-Label")
    protected RadioButtonWidget m_logButton;

    @TabFindBy(dataTbTestId = "exp-opt-Label")
    protected RadioButtonWidget m_expButton;

    @TabFindBy(dataTbTestId = "power-opt-Label")
    protected RadioButtonWidget m_powerButton;

    @TabFindBy(dataTbTestId = "polynomial-opt-Label")
    protected RadioButtonWidget m_polynomialButton;

    @TabFindBy(dataTbTestId = "excludeColor-opt-Label")
    protected CheckBoxWidget m_perColorCheckBox;

    @TabFindBy(dataTbTestId = "enableConfidenceBands-opt-Label")
    protected CheckBoxWidget m_confidenceBandCheckBox;

    @TabFindBy(dataTbTestId = "forceInterceptZero-opt-Label")
    protected CheckBoxWidget m_forceInterceptZeroCheckBox;

    @TabFindBy(dataTbTestId = "enableInstantAnalytics-opt-Label")
    protected CheckBoxWidget m_instantAnalyticsCheckBox;

    @TabFindBy(dataTbTestId = "okButton-opt-Button")
    protected ButtonWidget m_okButton;

    @TabFindBy(dataTbTestId = "polynomialDegreeStepper-IntegerStepperWidget-TextInput")
    protected IntegerStepperWidget m_degreeStepper;

    // dialog with the default name
    public AnalyticsTrendLineDialog() {
        super(DIALOG_NAME);
    }

    // dialog with specified locator
    public AnalyticsTrendLineDialog(By locator) {
        super(locator);
    }

    /**
     * Checks the buttons in declaration order and returns the first selected one. If none is
     * selected it throws Selenium's NoSuchElementException rather than returning null.
     */
    public ModelType getModelType() {
        if (m_linearButton.isSelected()) {
            return ModelType.Linear;
        }
        if (m_logButton.isSelected()) {
            return ModelType.Log;
        }
        if (m_expButton.isSelected()) {
            return ModelType.Exp;
        }
        if (m_powerButton.isSelected()) {
            return ModelType.Power;
        }
        if (m_polynomialButton.isSelected()) {
            return ModelType.Polynomial;
        }

        throw new NoSuchElementException("Cannot find valid model type");
    }

    /**
     * Reads the current model first, so it throws the same NoSuchElementException when no button
     * is selected, and a null model throws NullPointerException at the switch. Example: if Log is
     * selected and Log is requested, nothing is clicked.
     */
    public AnalyticsTrendLineDialog selectModelType(ModelType model) {
        if (model != getModelType()) {
            switch (model) {
            case Linear:
                click(m_linearButton);
                break;
            case Log:
                click(m_logButton);
                break;
            case Exp:
                click(m_expButton);
                break;
            case Power:
                click(m_powerButton);
                break;
            case Polynomial:
                click(m_polynomialButton);
                break;
            default:
                break;
            }
        }
        return this;
    }

    /**
     * Waits even when no click happened, because waitForRenderEnd runs unconditionally.
     */
    public AnalyticsTrendLineDialog selectModelTypeAndWait(ModelType model) {
        selectModelType(model);
        return waitForRenderEnd();
    }

    public boolean isPerColorCheckBoxSelected() {
        return m_perColorCheckBox.isSelected();
    }

    /**
     * Flips the checkbox and returns without any render wait; calling waitForRenderEnd afterwards
     * supplies it.
     */
    public AnalyticsTrendLineDialog togglePerColorCheckBox() {
        m_perColorCheckBox.toggle();
        return this;
    }

    public boolean isConfidenceBandCheckBoxSelected() {
        return m_confidenceBandCheckBox.isSelected();
    }

    public AnalyticsTrendLineDialog toggleConfidenceBandCheckBox() {
        m_confidenceBandCheckBox.toggle();
        return this;
    }

    public boolean isForceInterceptZeroCheckBoxSelected() {
        return m_forceInterceptZeroCheckBox.isSelected();
    }

    public AnalyticsTrendLineDialog toggleForceInterceptZeroCheckBox() {
        m_forceInterceptZeroCheckBox.toggle();
        return this;
    }

    public boolean isInstantAnalyticsCheckBoxSelected() {
        return m_instantAnalyticsCheckBox.isSelected();
    }

    public AnalyticsTrendLineDialog toggleInstantAnalyticsCheckBox() {
        m_instantAnalyticsCheckBox.toggle();
        return this;
    }

    /**
     * Clicks only; clickOkAndWait also waits for the dialog to disappear.
     */
    public void clickOk() {
        m_okButton.click();
    }

    public AnalyticsTrendLineDialog waitForRenderEnd() {
        // The WebDriverWait constructor takes the timeout in seconds, giving ten seconds here.
        // ignoring returns the wait typed as FluentWait, which is why the same object is cast
        // back.
        WebDriverWait wait = (WebDriverWait) new WebDriverWait(getDriver(), 10L).ignoring(StaleElementReferenceException.class);
        // Stale element exceptions thrown during re-rendering are swallowed and the condition is
        // retried. A dialog that re-creates the OK button therefore still passes once the new
        // button is shown and enabled.
        wait.until(d -> m_okButton.isElementDisplayed() && m_okButton.isEnabled());
        CommonVizContainer.waitForVizToLoad();

        return this;
    }

    public void clickOkAndWait() {
        clickOk();
        waitForDialogToDisappear();
    }

    public String getPolynomialDegree() {
        return m_degreeStepper.getText();
    }

    /**
     * Takes an int, while getPolynomialDegree returns the stepper's text as a String, so
     * comparisons need a conversion.
     */
    public AnalyticsTrendLineDialog setPolynomialDegree(int degree) {
        m_degreeStepper.setText(degree);
        return this;
    }

    public boolean isLinearButtonSelected() {
        return m_linearButton.isSelected();
    }

    public boolean isLinearButtonEnabled() {
        return m_linearButton.isEnabled();
    }

    public boolean isPolynomialButtonEnabled() {
        return m_polynomialButton.isEnabled();
    }

    /**
     * Display check only; selection state is read by isConfidenceBandCheckBoxSelected.
     */
    public boolean isConfidenceBandCheckboxDisplayed() {
        return m_confidenceBandCheckBox.isElementDisplayed();
    }

    public boolean isForceInterceptZeroCheckboxDisplayed() {
        return m_forceInterceptZeroCheckBox.isElementDisplayed();
    }

    public boolean isInstantAnalyticsCheckboxDisplayed() {
        return m_instantAnalyticsCheckBox.isElementDisplayed();
    }
}
