package com.elverel.test.alpo.differentVizCrawler.StatusWriter;

import com.elverel.test.alpo.vizCrawler.VizCrawlerResult;

/**
 * Interface to all VizCrawler status writers.
 * Used to write the result out in whatever form from different internal and automated test runs
 *
 */
public interface IStatusWriter {
    /**
     * Called once per crawled view; each implementation decides whether to write at once or
     * buffer.
     */
    public void writeStatus(VizCrawlerResult result);
}
