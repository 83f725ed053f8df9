package com.elverel.test.tools.results;

/**
 * The outcome of replaying one session: a row of the run's session results.
 */
public interface ISessionResult {

    void setAccessRequestID(String accessRequestID);

    void setUrl(String url);

    /** the browser the session was replayed in, "http" for HTTP requests */
    void setBrowser(String browser);

    void setSessionReplayTime(String sessionReplayTime);

    void setLoadStatus(boolean loaded);

    boolean getLoadStatus();

    /** in milliseconds */
    void setLoadTime(Long loadTime);

    /**
     * May be null; the summary then counts it as 0 ms. The value is in milliseconds, while
     * BrowserSession records microseconds.
     */
    Long getLoadTime();

    void setLoadFailureReason(String loadFailureReason);

    int getNumOfInteractions();

    int getNumOfFailedInteractions();

    /** the CSV row of the session (see ReplayResultProcessor.RESULTS_HEADER) */
    String toCsvRow();
}
