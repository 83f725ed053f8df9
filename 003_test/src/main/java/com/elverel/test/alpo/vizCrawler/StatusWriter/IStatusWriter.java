/*
 * Contract for reporting one crawler result to some output.
 */
package com.elverel.test.alpo.vizCrawler.StatusWriter;

import com.elverel.test.alpo.vizCrawler.VizCrawlerResult;

public interface IStatusWriter {
	public abstract void writeStatus(VizCrawlerResult result);
}
