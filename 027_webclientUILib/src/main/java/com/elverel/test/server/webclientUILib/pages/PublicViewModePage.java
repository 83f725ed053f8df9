package com.elverel.test.server.webclientUILib.pages;

import com.elverel.test.server.vizportalUILib.utils.UrlModel;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;

public class PublicViewModePage extends DashboardViewModePage {

	protected PublicViewModePage(UrlModel pageUrl) {
		super(pageUrl);
	}
	
	/**
	 * The relative URL is set to "views" on the caller's pageUrl, which this mutates, so pageUrl
	 * must not be null.
	 */
	public static PublicViewModePage createPublicViewModePage(UrlModel pageUrl) {
		final String PUBLIC_DASHBOARD_MIDDLE_PART_OF_PUBLIC_URL = "views";
		pageUrl.setRelativeUrl(PUBLIC_DASHBOARD_MIDDLE_PART_OF_PUBLIC_URL);
		return new PublicViewModePage(pageUrl);
	}
	
    /*
	 * Returns the Page Object with driver switched to the iframe After using this
	 * method driver no longer can access elements in the parent Page
	 */
	@Override
	public ViewModePage switchToFrame() {
		// This returns to top-level content first so the figure is found whatever frame the driver
		// was in. Unlike ViewModePage there is no wait, so a missing figure or iframe throws at
		// once.
		WebDriver driver = WebDriverInstance.getDriver();
		driver.switchTo().defaultContent();
		WebElement vizFigure = driver.findElement(By.cssSelector("figure[class='tableau-viz']"));
		WebElement frame = vizFigure.findElement(By.tagName("iframe"));
		driver.switchTo().frame(frame);
		return this;
	}
}
