/*
 * Page object for the data usage analytics view of one datasource. The constructor builds the
 * relative URL with the debug flag and stores the id and site so getUsageAnalyticsUrl can rebuild
 * it without the flag. The dashboard lives in an iframe, so switchFrame must run before lookups
 * such as doesDashboardExist.
 */
package com.elverel.test.server.webclientUILib.pages;

import com.elverel.test.server.vizportalUILib.pageObjects.pages.VizportalPageBase;
import com.elverel.test.server.vizportalUILib.utils.NLPUtil;
import com.elverel.test.server.webclientUILib.widgets.Dashboard;
import com.elverel.test.server.webclientUILib.widgets.DashboardSpacer;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class NLPDataUsageAnalyticsPage extends VizportalPageBase<NLPDataUsageAnalyticsPage>
{
	protected int m_unifiedDatasourceId;
	protected String m_siteName;

	public NLPDataUsageAnalyticsPage(int unifiedDatasourceId, String siteName)
	{
		super(NLPDataUsageAnalyticsPage.prepareUrl(unifiedDatasourceId, siteName, true), "");
		m_unifiedDatasourceId = unifiedDatasourceId;
		m_siteName = siteName;
	}

	public void switchFrame()
	{
		WebDriverWait wait = new WebDriverWait(this.getDriver(), 10);
		// Waits up to 10 seconds for an iframe whose class starts with nlpdatasourceowner and
		// switches into it; the next wait then checks for the dashboard inside that frame and gets
		// its own 10 seconds.
		wait.until(ExpectedConditions.frameToBeAvailableAndSwitchToIt(By.cssSelector("iframe[class^='nlpdatasourceowner']")));
		wait.until(p -> this.doesDashboardExist());
	}

	public static String prepareUrl(int datasourceId, String siteName, boolean debugMode)
	{
		StringBuffer url = new StringBuffer();
		url.append("#/");
		// If NLPUtil returns "X", debug mode gives "#/X/askDataUsageAnalytics?:jsdebug=true".
		url.append(NLPUtil.getNLPRelatedPageUrl(datasourceId, siteName));
		url.append("/askDataUsageAnalytics");
		if (debugMode)
		{
			url.append("?:jsdebug=true");
		}

		return url.toString();
	}

	public String getUsageAnalyticsUrl()
	{
		return NLPDataUsageAnalyticsPage.prepareUrl(m_unifiedDatasourceId, m_siteName, false);
	}

	public Dashboard getDashboard()
	{
		return new DashboardSpacer().getDashboard();
	}

	public boolean doesDashboardExist()
	{
		// findElements returns an empty list rather than throwing, so this check never blocks or
		// fails when nothing is present.
		List<WebElement> dashboards = this.getDriver().findElements(By.className("tab-dashboard"));
		return dashboards.size() > 0;
	}
}
