/*
 * Page object for an embedded authentication prompt's open button. The constructor binds the
 * annotated field through PageFactory, `click` acts on it, and `waitForAuthButtonVisble` waits for
 * the page to finish loading before it waits for that button. `isVisible` looks for the prompt two
 * iframes deep and leaves the driver switched into the inner frame, whichever result it returns.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.google.common.base.Function;
import com.elverel.test.server.testBasics.TestBase;
import com.elverel.test.server.vizportalUILib.pageObjects.components.VizportalPageObjectBase;

import java.time.Duration;
import java.util.List;

import org.apache.log4j.Logger;
import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Widget of openAuthpromptButton
 */
public class OpenAuthPromptButton extends VizportalPageObjectBase {

	protected static Logger s_logger = Logger.getLogger(TestBase.class);

	private By m_buttonSelector = By.className("tb-embedded-auth-prompt");

	/**
	 * Open prompt button
	 */
	@FindBy(className = "auth-btn")
	private WebElement m_openPromptButton = null;

	/**
	 * Default constructor
	 */
	public OpenAuthPromptButton () {
		// Without this binding, m_openPromptButton stays null and click() would throw a
		// NullPointerException.
		PageFactory.initElements(getDriver(), this);
	}

	/**
	 * click open auth button
	 */
	public void click() {
		m_openPromptButton.click();
	}

	/**
	 * wait for auth button visible
	 */
	public void waitForAuthButtonVisble() {
		FluentWait<WebDriver>wait = new FluentWait<>(getDriver()).withTimeout(Duration.ofSeconds(10)).pollingEvery(Duration.ofMillis(20));
		wait.until(new ExpectedCondition<Boolean>() {
			@Override
			public Boolean apply(WebDriver input) {
				JavascriptExecutor jse = (JavascriptExecutor) getDriver();
				// The page counts as loaded only when document.readyState is "complete". The check
				// is polled every 20 ms for up to 10 seconds.
				return jse.executeScript("return document.readyState").equals("complete");
			}
		});

		try{
			// A second wait of 5 seconds checks that the button is visible. Its timeout is caught,
			// so the method returns normally even when the button never appears.
			wait = new WebDriverWait(getDriver(), 5);
            wait.until(ExpectedConditions.visibilityOf(m_openPromptButton));
        }
		catch (org.openqa.selenium.TimeoutException e) {
			// ignore this timeout exception.
		}
	}

	/**
	 * Check whether auth prompt openButton is visible
	 * @return whether button is visible
	 */
	public boolean isVisible() {
		// switch to the last frame
		WebDriverWait wait = new WebDriverWait(getDriver(),10);
		WebElement iFrame = wait.until(new Function<WebDriver, WebElement>() {
			@Override
			public WebElement apply(WebDriver driver) {
				// Each poll returns to the top-level document first, so the search still works if
				// an earlier call left the driver inside a frame.
				driver.switchTo().defaultContent();
				return driver.findElement(By.tagName("iframe"));}});
		getDriver().switchTo().frame(iFrame);
		try {
			new WebDriverWait(getDriver(), 10).until(ExpectedConditions.presenceOfElementLocated(By.tagName("iframe")));
			List<WebElement> frames = getDriver().findElements(By.tagName("iframe"));
			// Of the iframes nested in the outer frame, the last one is taken as the prompt's
			// frame.
			getDriver().switchTo().frame(frames.get(frames.size() - 1));
			// Only the presence of the prompt container is checked, not whether it is visible.
			new WebDriverWait(getDriver(), 5).until(ExpectedConditions.presenceOfElementLocated(m_buttonSelector));
			return true;
		} catch (TimeoutException e) {
			s_logger.info("Auth prompt does not exist");
			return false;
		}
	}

}
