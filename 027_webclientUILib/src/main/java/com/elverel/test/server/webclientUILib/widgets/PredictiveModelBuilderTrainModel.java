/*
 * A page object for a model-training tab. It clicks a start button only after checking that the
 * button is enabled, and it builds the expected progress labels from a private enum. It reads the
 * status labels on the page after polling until at least one status element exists, so the actual
 * and expected lists can be compared in order.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.shared.webuilib.components.Control;
import com.elverel.vizportal.test.serverStateManager.ServerStateManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.FluentWait;

/**
 * The 'Train Model' tab on Predictive Model Builder.
 */
public class PredictiveModelBuilderTrainModel extends Control {

  /**
   * The logger is obtained for ServerStateManager, so messages from this class appear under that
   * class's logger name.
   */
  protected static Logger s_logger = Logger.getLogger(ServerStateManager.class);

  /**
   * Each constant carries the label shown on the page, and toString returns that label; HYPHEN,
   * for example, gives "-". Declaration order defines the expected status sequence.
   */
  private enum TrainingProgressStatus {
    PROCESSING("Processing"),
    DATA_MOVEMENT("Data Movement"),
    DESCRIPTIVE_ANALYSIS("Descriptive Analysis"),
    MODEL_CREATION("Model Creation"),
    HYPHEN("-");

    private final String m_value;

    private TrainingProgressStatus(String value) {
      this.m_value = value;
    }

    public String toString() {
      return m_value;
    }
  }

  public PredictiveModelBuilderTrainModel(By elementLocator) {
    super(elementLocator);
  }

  public PredictiveModelBuilderTrainModel(By elementLocator, WebDriver driver) {
    super(elementLocator, driver);
  }

  PredictiveModelBuilderTrainModel(WebElement element) {
    super(element);
  }

  public static final String LOCATOR = "tb-flex-fill";

  /**
   * 'Train Model' tab - Start Training button
   */
  @TabFindBy(dataTbTestId = "start-training-say-hello-Button")
  private WebElement m_startTrainingButton;

  @FindBy(css = "div[style='display: flex; flex-direction: column; justify-content: flex-start;']")
  private List<WebElement> m_trainingStatusList;

  public WebElement getStartTrainingButton() {
    return m_startTrainingButton;
  }

  public boolean isStartTrainingButtonEnabled() {
    return getStartTrainingButton().isEnabled();
  }

  public void clickStartTrainingButton() {
    // When the button is disabled, nothing is clicked and no exception is thrown; the only trace
    // is the error log entry, so callers must check the state themselves if they need a failure.
    if (isStartTrainingButtonEnabled()) {
      getStartTrainingButton().click();
    } else {
      s_logger.error("The 'Next Step' button is not enabled.");
    }
  }

  public List<String> getExpectedTrainingStatusList() {
    List<String> trainingStatusList = new ArrayList<>();
    TrainingProgressStatus[] list = TrainingProgressStatus.values();
    for (TrainingProgressStatus trainingStatus : list) {
      // toString yields the label text, so the list holds display strings such as "Data Movement"
      // rather than constant names.
      trainingStatusList.add(trainingStatus.toString());
    }

    return trainingStatusList;
  }

  public List<WebElement> getTrainingStatusElements() {
    // The wait uses the driver held by WebDriverInstance. It checks every 100 ms for up to 15
    // seconds, which is roughly 150 checks.
    FluentWait<WebDriver> wait =
        new FluentWait<WebDriver>(WebDriverInstance.getDriver())
            .withTimeout(Duration.ofSeconds(15))
            .pollingEvery(Duration.ofMillis(100));

    // The lambda ignores its driver argument and rereads the field on each poll. If the list is
    // still empty after 15 seconds, until throws TimeoutException.
    wait.until(d -> {
      return !m_trainingStatusList.isEmpty();
    });

    return m_trainingStatusList == null ? null : m_trainingStatusList;
  }

  public List<String> getTrainingStatusList() {
    List<String> trainingStatusList = new ArrayList<>();
    // getTrainingStatusElements waits for at least one status element first, so an empty result
    // cannot occur without an exception being thrown. The texts are trimmed and keep page order.
    List<WebElement> tabsList = getTrainingStatusElements();
    for (WebElement element : tabsList) {
      trainingStatusList.add(element.getText().trim());
    }

    return trainingStatusList;
  }
}
