/*
 * Wraps a popup, found by the BasePopup class, that takes typed input in a query box and shows a
 * title.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

public class MobileCalendarControl extends Control {
	public static final By LOCATOR = By.className( "BasePopup" );

	@FindBy(className = "BasePopupTitle") private WebElement m_title;
	@FindBy(className = "QueryBox") private WebElement m_queryBox;

	public MobileCalendarControl(WebElement root) {
		super( root );
	}
	
	public MobileCalendarControl commitInput(String input) {
		this.clickOrTap(m_queryBox, 0, 0);
		m_queryBox.sendKeys(input);
		// Enter is sent twice. The second is sent only after the viz has loaded from the first,
		// and the method returns once the second load has finished.
		m_queryBox.sendKeys(Keys.ENTER);
        CommonVizContainer.waitForVizToLoad();
		m_queryBox.sendKeys(Keys.ENTER);
        CommonVizContainer.waitForVizToLoad();
		return this;
	}
	
	public String getTitle() { return m_title.getText(); }
}
