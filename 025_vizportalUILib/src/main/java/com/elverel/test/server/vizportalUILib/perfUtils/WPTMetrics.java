/*
 * Mutable holder for one page-load measurement: identifying strings such as test pass, branch,
 * build, workbook and session ids, plus timing and size numbers. Every field starts as an empty
 * string or zero, so unset values are written to the CSV as empty or 0. Only the three-argument
 * constructor fills m_host, from the normalized host name in PerfUtilsConfig; the no-arg
 * constructor leaves it empty until setHost is called. A few setters apply rules: test pass id,
 * branch, build and page load type reject null, setError ignores "0", setInjector substitutes the
 * local host name, and setRenderType maps a boolean to a label; the others store their argument
 * unchanged.
 */
package com.elverel.test.server.vizportalUILib.perfUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.apache.commons.lang3.StringUtils;

/**
 * Model class encapsulating WPT results
 *
 */
public class WPTMetrics {
	private String m_testPassId = "";
	private String m_branch = "";
	private String m_build = "";
	private String m_scenario = "";
	private String m_workbook = "";
	private String m_worksheet = "";
	private String m_contextId = "";
	private String m_sessionId = "";
	private int m_iteration = 0;
	private String m_pageLoadType = "";
	/**
	 * The timing fields are floats, so StringBuilder prints them with a decimal point, e.g. 0.0 or
	 * 1.5.
	 */
	private float m_ttfb = 0;
	private float m_startRender = 0;
	private float m_visualComplete = 0;
	private float m_documentComplete = 0;
	/**
	 * Speed index and request count are ints and print without a decimal point, e.g. 0.
	 */
	private int m_speedIndex = 0;
	private float m_fullyLoaded = 0;
	private int m_totalRequests = 0;
	private float m_totalKBytes = 0;
	private String m_resultUrl = "";
	private String m_error = "";
	private String m_host = "";
	private String m_injector = "";
	private String m_testUrl = "";
	private String m_browser = "";
	private String m_connection = "";
	private String m_renderType = "";
	private String m_vizClientSessionId = "";

	public WPTMetrics() {}
	
	public WPTMetrics(String branch, String build, String testpassid) {
		m_branch  = branch;
		m_build = build;
		m_testPassId  = testpassid;
		// The host comes from the config singleton, not from an argument.
		m_host = PerfUtilsConfig.getInstance().getNormalizedHostName();
	}

	public void setTestPassId(String testpassid) {
		// Null is rejected with IllegalStateException instead of being stored, so this field never
		// prints as null; an empty string is accepted.
		if (testpassid != null)
			m_testPassId  = testpassid;
		else
			throw new IllegalStateException("TestPassId can not be null");
	}

	public String getTestPassId() {
		return m_testPassId;
	}

	public void setBranch(String branch) {
		if (branch != null)
			m_branch  = branch;
		else
			throw new IllegalStateException("Branch can not be null");
	}

	public String getBranch() {
		return m_branch;
	}

	public void setBuild(String build) {
		if (build != null)
			m_build  = build;
		else
			throw new IllegalStateException("Build can not be null");
	}

	public String getBuild() {
		return m_build;
	}

	public void setScenario(String scenario) {
		// From here on most setters store null unchecked, and StringBuilder would then write the
		// text null into the row.
		m_scenario  = scenario;
	}

	public String getScenario() {
		return m_scenario;
	}

	public void setWorkbook(String workbook) {
		m_workbook  = workbook;
	}

	public String getWorkbook() {
		return m_workbook;
	}

	public void setWorksheet(String worksheet) {
		m_worksheet  = worksheet;
	}

	public String getWorksheet() {
		return m_worksheet;
	}

	public void setContextId(String contextId) {
		m_contextId  = contextId;
	}

	public String getContextId() {
		return m_contextId;
	}

	public void setSessionId(String sessionId) {
		m_sessionId  = sessionId;
	}

	public String getSessionId() {
		return m_sessionId;
	}

	public void setIteration(int iteration) {
		m_iteration  = iteration;
	}

	public int getIteration() {
		return m_iteration;
	}

	public void setPageLoadType(String pageLoadType) {
		if (pageLoadType != null)
			m_pageLoadType  = pageLoadType;
		else
			throw new IllegalStateException("PageLoadType can not be null");
	}

	public String getPageLoadType() {
		return m_pageLoadType;
	}


	public void setTTFB(float ttfb) {
		m_ttfb  = ttfb;
	}

	public float getTTFB() {
		return m_ttfb;
	}

	public void setStartRender(float startRender) {
		m_startRender  = startRender;
	}

	public float getStartRender() {
		return m_startRender;
	}

	public void setVisualComplete(float visualComplete) {
		m_visualComplete  = visualComplete;
	}

	public float getVisualComplete() {
		return m_visualComplete;
	}

	public void setDocumentComplete(float documentComplete) {
		m_documentComplete  = documentComplete;
	}

	public float getDocumentComplete() {
		return m_documentComplete;
	}

	public void setSpeedIndex(int speedIndex) {
		m_speedIndex  = speedIndex;
	}

	public int getSpeedIndex() {
		return m_speedIndex;
	}

	public void setFullyLoaded(float fullyLoaded) {
		m_fullyLoaded  = fullyLoaded;
	}

	public float getFullyLoaded() {
		return m_fullyLoaded;
	}

	public void setTotalRequests(int totalRequests) {
		m_totalRequests  = totalRequests;
	}

	public int getTotalRequests() {
		return m_totalRequests;
	}

	public void setTotalKB(float totalKB) {
		m_totalKBytes  = totalKB;
	}

	public float getTotalKB() {
		return m_totalKBytes;
	}

	public void setResultUrl(String resultUrl) {
		m_resultUrl  = resultUrl;
	}

	public String getResultUrl() {
		return m_resultUrl;
	}

	public void setError(String error) {
		// "0" counts as no error and keeps the previous value, initially empty: setError("0")
		// leaves "", while setError("timeout") stores it. A null argument throws
		// NullPointerException from equals.
		if(!error.equals("0"))
			m_error = error;
	}

	public String getError() {
		return m_error;
	}

	public void setHost(String host) {
		m_host = host;
	}

	public String getHost() {
		return m_host;
	}

	public void setInjector(String injector) {
		// A blank value, or one containing "Imported Test", is replaced by this machine's host
		// name, and by an empty string if the local host cannot be resolved; e.g. "" becomes the
		// local host name, while "agent-3" is kept.
		if (StringUtils.isBlank(injector) || injector.contains("Imported Test"))
		{
			try {
				m_injector = InetAddress.getLocalHost().getHostName();
			} catch (UnknownHostException e) {
				m_injector = "";
			}
		}
		else {
			m_injector = injector;
		}
	}

	public String getInjector() {
		return m_injector;
	}

	public void setTestUrl(String testUrl) {
		m_testUrl = testUrl;
	}

	public String getTestUrl() {
		return m_testUrl;
	}

	public void setBrowser(String browser){
		m_browser = browser;
	}

	public String getBrowser(){
		return m_browser;
	}

	public void setConnection(String connection){
		m_connection = connection;
	}
	
	public String getConnection(){
		return m_connection;
	}

	

	public void setRenderType(boolean isServerRender) {
		// true gives ServerRender, false gives BrowserRender; until this is called the field stays
		// empty.
		if (isServerRender)
			m_renderType = "ServerRender";
		else
			m_renderType = "BrowserRender";
	}

	public String getRenderType() {
		return m_renderType;
	}

	public void setVizClientSessionId(String vizClientSessionId) {
		m_vizClientSessionId =  vizClientSessionId;
	}

	public String getVizClientSessionId() {
		return m_vizClientSessionId;
	}
}
