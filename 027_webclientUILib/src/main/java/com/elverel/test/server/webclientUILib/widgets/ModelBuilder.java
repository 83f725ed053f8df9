/*
 * Exposes three predictive model builder views: header tabs, objective definition and model
 * training. Each getter returns its view only once it is visible. All three fields use the same
 * tb-flex-fill class locator and differ only in the type they are bound as, so they resolve
 * against the same element lookup. Each getter waits up to 5 seconds and ignores stale element
 * errors while the page redraws. It throws TimeoutException if the element never becomes visible.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class ModelBuilder extends Control {
    @FindBy(className="tb-flex-fill") private PredictiveModelBuilderHeaderTab m_spaceHeaderTabs;
    @FindBy(className="tb-flex-fill") private PredictiveModelBuilderDefineObjective m_defineObjective;
    @FindBy(className="tb-flex-fill") private PredictiveModelBuilderTrainModel m_trainModel;

    public ModelBuilder() {
        initElements(getDriver(), this);
    }

    public PredictiveModelBuilderHeaderTab getPredictiveModelBuilderHeaderTab() {
        WebDriverWait wait = new WebDriverWait(getDriver(), 5);
        wait.ignoring(StaleElementReferenceException.class)
        .until(ExpectedConditions.visibilityOf(m_spaceHeaderTabs));

        return m_spaceHeaderTabs;
    }

    public PredictiveModelBuilderDefineObjective getDefineOjbectiveTab() {
        WebDriverWait wait = new WebDriverWait(getDriver(), 5);
        wait.ignoring(StaleElementReferenceException.class)
        .until(ExpectedConditions.visibilityOf(m_defineObjective));

        return m_defineObjective;
    }

    public PredictiveModelBuilderTrainModel getTrainModelTab() {
        WebDriverWait wait = new WebDriverWait(getDriver(), 5);
        wait.ignoring(StaleElementReferenceException.class)
        .until(ExpectedConditions.visibilityOf(m_trainModel));

        return m_trainModel;
    }
}
