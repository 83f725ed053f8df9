/*
 * Uploads a picture in a profile picture dialog by typing a file path into the page's file input.
 * It then waits for the done button to become enabled, clicks it, and waits for the page to finish
 * loading. Each wait lasts up to WAIT_TIMEOUT_SEC seconds.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs;

import com.elverel.test.server.vizportalUILib.pageObjects.components.VizportalPageObjectBase;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;

import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.WebDriverWait;

public class UploadUserImageDialog extends VizportalPageObjectBase {

	@CustomByAnyTestId("profile-picture-upload-Button")
	private WebElement m_done;

	private static final int WAIT_TIMEOUT_SEC = 5;

	public UploadUserImageDialog() {
		PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
	}

	public UploadUserImageDialog clickUploadPicture(String filePath) {
		// Selenium selects a file for upload when a path is typed into a file input; the first
		// input of type file anywhere in the page is used.
		WebElement file = getDriver().findElement(By.cssSelector("input[type=file]"));
		file.sendKeys(filePath);
		ExpectedCondition<Boolean> condition = new ExpectedCondition<Boolean>() {

			@Override
			public Boolean apply(WebDriver driver) {
				// An absent attribute gives parseBoolean(null), which is false, and so counts as
				// enabled; only a value of true, ignoring case, keeps the wait polling.
				String disabledAttr = m_done.getAttribute("disabled");
				Boolean isDisabled = Boolean.parseBoolean(disabledAttr);
				return !isDisabled;
			}
		};

		WebDriverWait wait = new WebDriverWait(WebDriverInstance.getDriver(), WAIT_TIMEOUT_SEC);
		wait.until(condition);

		return this;
	}

	public void clickDone() {
		click(m_done);

		ExpectedCondition<Boolean> documentReadyCondition = new ExpectedCondition<Boolean>() {
			@Override
			public Boolean apply(WebDriver driver) {
				JavascriptExecutor jse = (JavascriptExecutor) driver;
				// Script failures, such as during a page change, count as not ready, so the wait
				// keeps polling.
				try {
					return jse.executeScript("return document.readyState").equals("complete");
				} catch (Exception e) {
					return false;
				}
			}
		};

		WebDriverWait wait = new WebDriverWait(WebDriverInstance.getDriver(), WAIT_TIMEOUT_SEC);
		wait.until(documentReadyCondition);
	}
}
