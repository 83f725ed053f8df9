/*
 * Page object for a subscription dialog that fills a text box, picks a schedule from a drop-down
 * menu, chooses between the sheet and workbook buttons, and then submits or cancels. The
 * constructor binds the element fields once through CustomElementLocatorFactory on the driver, and
 * each action clicks or types into them. waitForDialogToLoad and selectSchedule share one private
 * helper, which polls up to five seconds for an element with a given class name to be displayed.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs;

import com.elverel.test.server.vizportalUILib.pageObjects.components.VizportalPageObjectBase;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.WebDriverWait;

public class SubscribeDialog extends VizportalPageObjectBase {

	@FindBy (className = "tabSubscribeTextbox")
	private WebElement m_emailTextBox;

	@FindBy (className = "tabSubscribeSchedules")
	private WebElement m_scheduleSelectBox;

	@FindBy (className = "tabSubscribeSheetButtonLeft")
	private WebElement m_sheetSubscribeButton;

	@FindBy (className = "tabSubscribeSheetButtonRight")
	private WebElement m_workbookSubscribeButton;

	@FindBy (className = "tabSubscribeSubscribeButton")
	private WebElement m_subscribeButton;

	@FindBy (className = "tabSubscribeCancelButton")
	private WebElement m_cancelButton;

	@FindBy (className = "tabMenuContent")
	private WebElement m_menuItem;

	private static final String TAB_SUBSCRIBE_BUTTON = "tabSubscribeSubscribeButton";

	private static final String TAB_MENU_ITEM = "tabMenuItem";

	private static final String SCHEDULE_MENU_XPATH=".//div[*[text()='%s']]";

	public SubscribeDialog() {
		PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
	}

	/**
	 * Clearing first and clicking to focus means the box ends up holding only the given text, not
	 * text appended to earlier input.
	 */
	public void addSubject(String subject) {
		m_emailTextBox.clear();
		click(m_emailTextBox);
		m_emailTextBox.sendKeys(subject);
	}

	public void clickSubscribe() {
		click(m_subscribeButton);
	}

	public void clickCancel() {
		click(m_cancelButton);
	}

	public void selectSingleView() {
		click(m_sheetSubscribeButton);
	}

	public void selectWorkbook() {
		click(m_workbookSubscribeButton);
	}

	/**
	 * Opens the schedule menu and waits until an element with class tabMenuItem is displayed. It
	 * then searches under the tabMenuContent element for a div whose child has exactly the given
	 * text. For "Weekly" the XPath is .//div[*[text()='Weekly']], and a name with no match makes
	 * findElement throw.
	 */
	public void selectSchedule(String scheduleName) {
		m_scheduleSelectBox.click();
		waitForElementToLoad(TAB_MENU_ITEM);
		WebElement menuItem = m_menuItem.findElement(By.xpath(String.format(SCHEDULE_MENU_XPATH, scheduleName)));
		menuItem.click();
	}

	public void waitForDialogToLoad() {
		// The dialog counts as loaded once its subscribe button, class
		// tabSubscribeSubscribeButton, is displayed.
		waitForElementToLoad(TAB_SUBSCRIBE_BUTTON);
	}

	private void waitForElementToLoad(final String elementClassName) {
		ExpectedCondition<Boolean> condition = new ExpectedCondition<Boolean>() {

			@Override
			public Boolean apply(WebDriver driver) {
				// Any lookup failure, such as the element not yet being in the page, counts as not
				// displayed, so the wait keeps polling instead of aborting.
				try {
					if (getDriver().findElement(By.className(elementClassName)).isDisplayed()) {
						return true;
					}
				} catch (Exception e) {
					return false;
				}
				return false;
			}

			// WebDriverWait uses this description in its timeout message.
			@Override
			public String toString() {
				return String.format("element %s to load", elementClassName);
			}
		};
		WebDriverWait wait = new WebDriverWait(WebDriverInstance.getDriver(), 5);
		wait.until(condition);
	}
}
