/*
 * Appends page-load metrics to a CSV file, writing the header row first if the file does not exist
 * yet. For each WPTMetrics in the list, save writes eight rows, one per measurement, in this
 * order: TTFB, start render, visual complete, speed index, document complete, fully loaded, total
 * requests and total KB. Each row starts with the 21 identifying columns built by
 * addPreMetricsData and ends with resource type, metric name and value. Custom metrics are then
 * added as extra rows. m_metricsFile, the formatted start and end times and nanoTimeToSeconds are
 * inherited from MetricsCSVOutputBase.
 */
package com.elverel.test.server.vizportalUILib.perfUtils;

import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.log4j.Logger;

/**
 * This class is responsible to write WPT metrics to the file in form of CSV
 *
 */
public class WPTMetricsCSVOutput extends MetricsCSVOutputBase {
	protected static Logger s_logger = Logger.getLogger(WPTMetricsCSVOutput.class);
	/**
	 * Sets the Error column for every row: the metric's own error text when true, JUNIT_ERROR_MSG
	 * when false.
	 */
	private boolean m_junitTestPassed = true;// for WPT junit error can be communicated to the csv metrics file here
	private static final String JUNIT_ERROR_MSG = "Test Failed:Junit Error";
	
	public WPTMetricsCSVOutput(String outputPath) {
		super(outputPath);
	}

	@Override
	public void save(String testName,
			String className,
			List<WPTMetrics> metrics,
			Map<String, Long> customMetrics) throws IOException {
		// Runs first so that a new file gets its header before any data row; I/O errors there are
		// logged, not thrown.
		addTitle();
		// Append mode keeps the rows already in the file; try-with-resources closes the writer
		// even if a write throws.
		try(FileWriter fw = new FileWriter(m_metricsFile, true) )
		{
			int metricsListSize = metrics.size();
			for (int i = 0; i < metricsListSize; i++) {
				WPTMetrics metric = metrics.get(i);
				// Each row gets a freshly built prefix, because one builder holds exactly one row,
				// which ends with CRLF.
				StringBuilder sb = addPreMetricsData(testName, className, metric);
				
				// Write time to first byte (TTFB)
				sb.append("Elapsed Time").append(",");
				sb.append("TTFB").append(",");
				sb.append(metric.getTTFB());
				sb.append("\r\n");
				fw.write(sb.toString());
				
				// Write Start Render
				sb = addPreMetricsData(testName, className, metric);			
				sb.append("Elapsed Time").append(",");
				sb.append("StartRender").append(",");
				sb.append(metric.getStartRender());
				sb.append("\r\n");
				fw.write(sb.toString());
				
				// Write Visual Complete 
				sb = addPreMetricsData(testName, className, metric);			
				sb.append("Elapsed Time").append(",");
				sb.append("VisualComplete").append(",");
				sb.append(metric.getVisualComplete());   
				sb.append("\r\n");
				fw.write(sb.toString());

				// Write Speedindex
				sb = addPreMetricsData(testName, className, metric);			
				// Speed index uses SpeedIndex as its resource type instead of Elapsed Time; total
				// requests and total KB below use Count and Size.
				sb.append("SpeedIndex").append(",");
				sb.append("SpeedIndex").append(",");
				sb.append(metric.getSpeedIndex());   
				sb.append("\r\n");
				fw.write(sb.toString());

				// Write Document Complete
				sb = addPreMetricsData(testName, className, metric);			
				sb.append("Elapsed Time").append(",");
				sb.append("DocumentComplete").append(",");
				sb.append(metric.getDocumentComplete());   
				sb.append("\r\n");
				fw.write(sb.toString());

				// Write Fully Loaded
				sb = addPreMetricsData(testName, className, metric);			
				sb.append("Elapsed Time").append(",");
				sb.append("FullyLoaded").append(",");
				sb.append(metric.getFullyLoaded());   
				sb.append("\r\n");
				fw.write(sb.toString());

				// Write Total Requests
				sb = addPreMetricsData(testName, className, metric);			
				sb.append("Count").append(",");
				sb.append("TotalRequest").append(",");
				sb.append(metric.getTotalRequests());   
				sb.append("\r\n");
				fw.write(sb.toString());

				// Write Total Request Size
				sb = addPreMetricsData(testName, className, metric);			
				sb.append("Size").append(",");
				sb.append("TotalKB").append(",");
				sb.append(metric.getTotalKB());   
				sb.append("\r\n");
				fw.write(sb.toString());
			}
			
			// If we passed in a Map of custom metrics, then write these too
			if (customMetrics != null) 
			{
				Set<Map.Entry<String, Long>> set = customMetrics.entrySet();				
				for (Entry<String, Long> mapEntry : set) {
					// Custom rows reuse the first metric's identifying columns, so metrics must be
					// non-empty whenever customMetrics is given, or get(0) throws
					// IndexOutOfBoundsException.
					StringBuilder sb = addPreMetricsData(testName, className, metrics.get(0));
					sb.append("Custom Elapsed Time").append(",");
					sb.append(mapEntry.getKey()).append(",");
					// The value goes through nanoTimeToSeconds; the map's iteration order decides
					// the row order.
					sb.append(nanoTimeToSeconds(mapEntry.getValue()));   
					sb.append("\r\n");
					fw.write(sb.toString());
				}
			}
			
			fw.flush();			
		}
	}

	private StringBuilder addPreMetricsData(String testName, String className, WPTMetrics metrics) {
		PerfUtilsConfig perfconfig = PerfUtilsConfig.getInstance();
		StringBuilder sb = new StringBuilder();
		sb.append(perfconfig.getPerfTestLaneName()).append(",");
		sb.append(metrics.getTestPassId()).append(",");
		sb.append(metrics.getBranch() ).append(",");
		sb.append(metrics.getBuild()).append(",");
		sb.append(perfconfig.getConfigName()).append(",");
		sb.append(metrics.getHost()).append(",");
		sb.append(metrics.getInjector()).append(",");
		sb.append(perfconfig.getTestSuiteName()).append(",");
		// The TestSubGroup column packs three values separated by |, e.g. LoginTest|ServerRender
		// followed by |page load type.
		sb.append(className).append("|").append(metrics.getRenderType()).append("|").append(metrics.getPageLoadType()).append(",");
		sb.append(testName).append(",");				
		sb.append(metrics.getWorkbook()).append(",");
		sb.append(metrics.getWorksheet()).append(",");
		// The iteration comes from the shared config, not from the metric's own iteration field.
		sb.append(perfconfig.getCurrentIteration()).append(",");
		sb.append(getFormattedTestStartTime()).append(",");
		sb.append(getFormattedTestEndTime()).append(",");
		sb.append(metrics.getContextId()).append(",");
		sb.append(metrics.getSessionId()).append(",");
		sb.append(metrics.getResultUrl()).append(",");
		if(m_junitTestPassed)
			sb.append(metrics.getError()).append(",");
		else{
			sb.append(JUNIT_ERROR_MSG).append(",");//can change the message here if needed for JUNIT error
			}
		
		sb.append(metrics.getTestUrl()).append(",");
		sb.append(metrics.getVizClientSessionId()).append(",");
		// The trailing comma lets save append the last three columns directly: 21 prefix columns
		// plus 3 make the 24 header columns.
		return sb;
	}

	/*
	 * Creates the metrics file with the column titles if it does not exist yet
	 */
	private void addTitle() {
		try {
		// The header is written only when the file is missing, so an existing file keeps its first
		// line even if the title text changes.
		if (!m_metricsFile.exists()) {
			s_logger.info("Creating new WPT file at: " + m_metricsFile.getPath());
			m_metricsFile.createNewFile();
			String title = "Testlane,TestPassID,Branch,Build,ConfigName,Host,Injector,TestGroup,TestSubGroup,Test," +
		            	"Workbook,Worksheet,Iteration,IterationStartTime,IterationEndTime,ContextId,SessionId,WPTUrl,Error,TestUrl,VizClientSessionId," +
					    "MetricResourceType,MetricResourceInstance,Result\r\n";
			// Opened without append, so the 24-column title replaces the contents of the empty
			// file just created.
			FileWriter fw = new FileWriter(m_metricsFile);
			fw.write(title);
			fw.flush();
			fw.close();
		}
		
		} catch (IOException ex) {
			s_logger.error(ExceptionUtils.getStackTrace(ex));
		}
	}
}
